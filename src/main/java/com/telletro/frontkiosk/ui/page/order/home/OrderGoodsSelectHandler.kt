package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.MutableState

import com.telletro.frontkiosk.ui.state.OrderGoodsState

/**
 * Writing this Compose state makes readers of selectState recompose with the chosen goods.
 */
class OrderGoodsSelectHandler(private val selectState: MutableState<OrderGoodsState?>) : (OrderGoodsState) -> Unit {
    override fun invoke(it: OrderGoodsState) {
        selectState.value = it
    }
}
