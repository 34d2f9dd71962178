package com.telletro.frontkiosk.ui.page.order.home

/**
 * Dismissing through this action does nothing; no state is changed here.
 */
internal object PreviewReceiptEmailDismissAction : () -> Unit {
    override fun invoke() = Unit
}
