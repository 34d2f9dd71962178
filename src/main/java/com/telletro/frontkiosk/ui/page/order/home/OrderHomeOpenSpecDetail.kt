package com.telletro.frontkiosk.ui.page.order.home

import cafe.adriel.voyager.navigator.Navigator
import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.ui.page.order.spec.GoodsDetailScreen

internal class OrderHomeOpenSpecDetail(
    private val navigator: Navigator,
    private val orderModel: OrderModel
) : (GoodsSpecInfo) -> Unit {

    override fun invoke(specInfo: GoodsSpecInfo) {
        // The screen edits a clone, so the cart item changes only through the replace callback.
        navigator.push(GoodsDetailScreen(specInfo.clone(), OrderHomeReplaceSpec(orderModel, specInfo)))
    }
}
