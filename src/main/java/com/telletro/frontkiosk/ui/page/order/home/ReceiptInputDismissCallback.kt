package com.telletro.frontkiosk.ui.page.order.home

/**
 * Forwards each invocation to onDismiss once, adding no checks or state.
 */
private class ReceiptInputDismissCallback(
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onDismiss.invoke()
    }
}
