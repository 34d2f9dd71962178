package com.telletro.frontkiosk.ui.page.order.home

/**
 * Identity mapping: the text comes back unchanged, with no formatting.
 */
private object ReceiptInputTextMapper : (String) -> String {
    override fun invoke(it: String): String = it
}
