package com.telletro.frontkiosk.ui.page.order.home

/**
 * Dismiss callback for the receipt page; invoking it changes no state.
 */
internal class GetReceiptPageDismiss : () -> Unit {
    override fun invoke() = Unit
}
