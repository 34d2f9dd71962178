package com.telletro.frontkiosk.data.entity

import com.evrivex.clientlib.entity.GoodsEntity
import com.evrivex.clientlib.entity.OrderInfoBean

/** A line of an order already placed, with the menu goods it names (null when gone from the menu). */
data class OrderGoodsBeanCompact(
    val orderGoodsBean: OrderInfoBean.OrderGoodsBean,
    val goodsEntity: GoodsEntity?
)
