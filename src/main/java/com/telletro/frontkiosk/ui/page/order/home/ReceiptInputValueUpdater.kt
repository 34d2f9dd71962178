package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.MutableState

private class ReceiptInputValueUpdater(
    private val valueParser: (String) -> String,
    private val maxValueLength: Int,
    private val value: MutableState<String>,
    private val showInvalid: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        val parsedValue = valueParser(it)
        // Over-long parsed input is rejected whole, not truncated, keeping the previous value and
        // error flag.
        if (parsedValue.length <= maxValueLength) {
            value.value = parsedValue
            showInvalid.value = false
        }
    }
}
