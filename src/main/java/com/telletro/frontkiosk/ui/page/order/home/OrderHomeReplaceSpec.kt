package com.telletro.frontkiosk.ui.page.order.home

import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo

internal class OrderHomeReplaceSpec(
    private val orderModel: OrderModel,
    private val specInfo: GoodsSpecInfo
) : (GoodsSpecInfo) -> Unit {

    /**
     * specInfo is the captured cart spec being edited; newSpec is the screen's result.
     */
    override fun invoke(newSpec: GoodsSpecInfo) {
        orderModel.replaceShopping(newSpec, specInfo)
    }
}
