package com.telletro.frontkiosk.ui.page.order.home

import android.content.Context
import com.telletro.frontkiosk.util.payment1.PayCardCommonUtils
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block whose only work is asking PayCardCommonUtils to cancel payment for this context.
 */
private class CancelPayAction(
    private val context: Context,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PayCardCommonUtils.cancelPay(context)
    }
}
