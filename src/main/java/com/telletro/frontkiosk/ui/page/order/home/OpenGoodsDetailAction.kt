package com.telletro.frontkiosk.ui.page.order.home

import cafe.adriel.voyager.navigator.Navigator

import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.ui.page.order.spec.GoodsDetailScreen

class OpenGoodsDetailAction(
    private val navigator: Navigator,
    private val orderModel: OrderModel
) : (GoodsSpecInfo) -> Unit {
    override fun invoke(specInfo: GoodsSpecInfo) {
        // The detail screen gets a clone, while the replace handler keeps the original spec to be
        // replaced.
        val cloneSpec = specInfo.clone()
        navigator.push(GoodsDetailScreen(cloneSpec, ReplaceSpecHandler(orderModel, specInfo)))
    }
}
