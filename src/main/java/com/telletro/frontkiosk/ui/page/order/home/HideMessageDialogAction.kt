package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.MutableState

/**
 * Closes the SMS dialog only; isGetReceipt is left as it is.
 */
internal class HideMessageDialogAction(
    private val showMessageDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMessageDialog.value = false
    }
}
