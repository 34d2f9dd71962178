package com.telletro.frontkiosk.ui.page.order.home

import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo

class AddToCartHandler(private val orderModel: OrderModel) : (GoodsSpecInfo) -> Unit {
    override fun invoke(newSpec: GoodsSpecInfo) {
        // Adds newSpec to the cart and passes NoOpAddAction as the callback.
        orderModel.addToShoppingCart(newSpec, NoOpAddAction)
    }
}
