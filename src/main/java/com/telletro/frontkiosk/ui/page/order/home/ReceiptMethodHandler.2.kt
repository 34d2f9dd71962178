package com.telletro.frontkiosk.ui.page.order.home

import com.telletro.frontkiosk.data.constants.ReceiptsMethod

/**
 * Ignores every argument and never calls onResult, so no result arrives.
 */
internal object ReceiptMethodHandler : (ReceiptsMethod, String, (Boolean) -> Unit) -> Unit {
    override fun invoke(method: ReceiptsMethod, value: String, onResult: (Boolean) -> Unit) = Unit
}
