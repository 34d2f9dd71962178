package com.telletro.frontkiosk.ui.page.order.home

/**
 * Fills a () -> Unit parameter while performing no work at all.
 */
private object ReceiptInputNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
