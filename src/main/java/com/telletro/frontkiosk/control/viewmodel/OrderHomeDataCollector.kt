package com.telletro.frontkiosk.control.viewmodel

import com.telletro.frontkiosk.data.entity.Goods
import com.telletro.frontkiosk.data.entity.OrderHomeDataWrapper

import kotlinx.coroutines.flow.FlowCollector

internal class OrderHomeDataCollector(private val model: OrderModel) : FlowCollector<OrderHomeDataWrapper> {
    override suspend fun emit(value: OrderHomeDataWrapper) {
        // Entries in goodsList that are not Goods are skipped.
        value.pageList.forEach {
            it.goodsList.forEach { item ->
                if (item is Goods) {
                    model.useHappyHour(item.goodsSpec)
                }
            }
        }
        // Published only after every Goods spec has passed through useHappyHour.
        model._orderHomeDataState.emit(value)
    }
}
