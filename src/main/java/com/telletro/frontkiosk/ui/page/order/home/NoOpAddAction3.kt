package com.telletro.frontkiosk.ui.page.order.home

/**
 * Empty no-argument callback; invoking it has no effect.
 */
object NoOpAddAction3 : () -> Unit {
    override fun invoke() {}
}
