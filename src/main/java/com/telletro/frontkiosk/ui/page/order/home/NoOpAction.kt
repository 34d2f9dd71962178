package com.telletro.frontkiosk.ui.page.order.home

/**
 * Shared empty callback for places that need a no-argument action.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {}
}
