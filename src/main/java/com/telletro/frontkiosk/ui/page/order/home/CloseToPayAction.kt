package com.telletro.frontkiosk.ui.page.order.home

class CloseToPayAction(private val toPay: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        // Adapts toPay to a no-argument callback that always passes false.
        toPay(false)
    }
}
