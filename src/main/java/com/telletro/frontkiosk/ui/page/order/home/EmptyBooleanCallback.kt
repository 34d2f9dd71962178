package com.telletro.frontkiosk.ui.page.order.home

/**
 * Accepts any flag and discards it, for spots needing a Boolean callback.
 */
internal object EmptyBooleanCallback : (Boolean) -> Unit {
    override fun invoke(flag: Boolean) = Unit
}
