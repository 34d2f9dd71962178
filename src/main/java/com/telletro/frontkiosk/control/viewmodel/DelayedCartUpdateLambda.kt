package com.telletro.frontkiosk.control.viewmodel

import com.telletro.frontkiosk.data.entity.GoodsSpecInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayedCartUpdateLambda(
    private val goodsListBeforeRemove: List<GoodsSpecInfo>,
    private val model: OrderModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Waits one second, then reapplies each spec captured before removal through
        // updateGoodsSpec.
        delay(1000)
        goodsListBeforeRemove.forEach {
            model.updateGoodsSpec(it)
        }
    }
}
