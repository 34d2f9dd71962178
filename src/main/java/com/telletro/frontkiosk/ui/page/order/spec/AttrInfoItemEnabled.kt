package com.telletro.frontkiosk.ui.page.order.spec

/**
 * Enabled state mirrors isAddEnable only; stock is not considered here.
 */
private class AttrInfoItemEnabled(private val isAddEnable: Boolean) : () -> Boolean {
    override fun invoke(): Boolean {
        return isAddEnable
    }
}
