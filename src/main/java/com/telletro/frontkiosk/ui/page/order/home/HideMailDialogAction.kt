package com.telletro.frontkiosk.ui.page.order.home

import android.util.Log

import androidx.compose.runtime.MutableState

/**
 * Closes the email dialog and logs it; isGetReceipt is left as it is.
 */
internal class HideMailDialogAction(
    private val showMailDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMailDialog.value = false
        Log.i("OrderPayScreen", "onDismiss showMailDialog false")
    }
}
