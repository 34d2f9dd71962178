package com.telletro.frontkiosk.ui.page.order.home

import com.telletro.frontkiosk.data.constants.ReceiptsMethod

/**
 * Ignores all arguments and never calls onFinished, so no result ever arrives.
 */
internal class GetReceiptPageNoOpHandler : (ReceiptsMethod, String, (Boolean) -> Unit) -> Unit {
    override fun invoke(
        method: ReceiptsMethod,
        target: String,
        onFinished: (Boolean) -> Unit,
    ) = Unit
}
