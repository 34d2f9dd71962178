package com.telletro.frontkiosk.ui.page.order.home

/**
 * Back button callback with no effect; invoking it changes no state.
 */
internal class BackButtonClick : () -> Unit {
    override fun invoke() = Unit
}
