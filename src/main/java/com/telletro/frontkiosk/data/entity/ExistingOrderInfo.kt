package com.telletro.frontkiosk.data.entity

import com.evrivex.clientlib.entity.OrderInfoBean

/** The order already placed at this table (pad scene) and its lines. */
data class ExistingOrderInfo(
    val order: OrderInfoBean,
    val goodsList: List<OrderGoodsBeanCompact>
) {
    /** Number of items placed: the quantities of all lines. */
    val goodsCount: Int
        get() = goodsList.sumOf { it.orderGoodsBean.quantity }
}
