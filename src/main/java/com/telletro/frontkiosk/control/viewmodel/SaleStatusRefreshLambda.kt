package com.telletro.frontkiosk.control.viewmodel

import android.os.SystemClock

import com.telletro.frontkiosk.util.log.LocalLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class SaleStatusRefreshLambda(private val model: OrderModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        LocalLog.d("OrderMainModel", "refreshSaleStatus next: ${model.refreshSaleStatusInterval}")
        // Waits refreshSaleStatusInterval ms, then emits elapsedRealtime, a monotonic clock
        // unaffected by wall-clock changes, as the trigger.
        delay(model.refreshSaleStatusInterval)
        model.refreshSaleStatus.emit(SystemClock.elapsedRealtime())
    }
}
