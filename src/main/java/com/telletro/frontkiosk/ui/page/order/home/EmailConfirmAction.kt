package com.telletro.frontkiosk.ui.page.order.home

/**
 * Discards the confirmed address; nothing is stored or forwarded from here.
 */
private object EmailConfirmAction : (String) -> Unit {
    override fun invoke(it: String) = Unit
}
