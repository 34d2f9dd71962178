package com.telletro.frontkiosk.ui.page.order.home

/**
 * Does nothing when invoked, so calling it has no side effects.
 */
internal object PreviewPayingPageInitialAction : () -> Unit {
    override fun invoke() = Unit
}
