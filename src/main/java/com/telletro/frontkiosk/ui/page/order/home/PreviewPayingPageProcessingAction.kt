package com.telletro.frontkiosk.ui.page.order.home

/**
 * Empty action: invoking it changes no state and triggers no work.
 */
internal object PreviewPayingPageProcessingAction : () -> Unit {
    override fun invoke() = Unit
}
