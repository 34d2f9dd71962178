package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.MutableState

/**
 * Validates the input captured at construction; only valid text reaches onConfirm, otherwise
 * showInvalid is set.
 */
private class ReceiptInputSubmitAction(
    private val validator: (String) -> Boolean,
    private val input: String,
    private val onConfirm: (String) -> Unit,
    private val showInvalid: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (validator(input)) {
            onConfirm(input)
        } else {
            showInvalid.value = true
        }
    }
}
