package com.telletro.frontkiosk.ui.page.order.home

/**
 * Empty dismiss action; invoking it leaves every state exactly as it was.
 */
internal object PreviewReceiptInputDismissAction : () -> Unit {
    override fun invoke() = Unit
}
