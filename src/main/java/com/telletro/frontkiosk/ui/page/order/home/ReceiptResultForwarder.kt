/*
 * Passes a receipt result unchanged to the wrapped onFinished callback.
 */
package com.telletro.frontkiosk.ui.page.order.home

internal class ReceiptResultForwarder(
    private val onFinished: (Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        onFinished(success)
    }
}
