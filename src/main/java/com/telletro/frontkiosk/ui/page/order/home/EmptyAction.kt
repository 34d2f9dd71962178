package com.telletro.frontkiosk.ui.page.order.home

/**
 * Shared no-op for callbacks that need no follow-up.
 */
internal object EmptyAction : () -> Unit {
    override fun invoke() {}
}
