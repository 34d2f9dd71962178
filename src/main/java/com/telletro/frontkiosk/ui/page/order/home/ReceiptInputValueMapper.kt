package com.telletro.frontkiosk.ui.page.order.home

/**
 * Identity mapping: the value is returned exactly as it was given.
 */
private object ReceiptInputValueMapper : (String) -> String {
    override fun invoke(it: String): String = it
}
