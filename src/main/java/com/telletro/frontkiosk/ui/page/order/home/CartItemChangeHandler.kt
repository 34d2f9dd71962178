package com.telletro.frontkiosk.ui.page.order.home

import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo

class CartItemChangeHandler(private val orderModel: OrderModel) : (GoodsSpecInfo, Boolean) -> Unit {
    override fun invoke(specInfo: GoodsSpecInfo, add: Boolean) {
        // Forwards the add or remove flag to the model; the third argument is always false here.
        orderModel.changeShoppingCart(specInfo, add, false)
    }
}
