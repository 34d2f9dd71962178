package com.telletro.frontkiosk.ui.page.order.home

import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo

/**
 * specInfo is the entry captured at creation; each invoke replaces it with newSpec.
 */
class ReplaceSpecHandler(private val orderModel: OrderModel, private val specInfo: GoodsSpecInfo) : (GoodsSpecInfo) -> Unit {
    override fun invoke(newSpec: GoodsSpecInfo) {
        orderModel.replaceShopping(newSpec, specInfo)
    }
}
