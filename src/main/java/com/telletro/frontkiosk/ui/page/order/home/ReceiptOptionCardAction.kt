package com.telletro.frontkiosk.ui.page.order.home

/**
 * Does nothing when invoked; any handler using it has no effect.
 */
internal object ReceiptOptionCardAction : () -> Unit {
    override fun invoke() = Unit
}
