package com.telletro.frontkiosk.ui.page.order.home

/**
 * Ignores the submitted value; nothing is validated, stored or forwarded.
 */
internal object PreviewReceiptInputSubmitAction : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
