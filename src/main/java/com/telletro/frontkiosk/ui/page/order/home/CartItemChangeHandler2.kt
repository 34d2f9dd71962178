package com.telletro.frontkiosk.ui.page.order.home

import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo

class CartItemChangeHandler2(private val orderModel: OrderModel) : (GoodsSpecInfo, Boolean) -> Unit {
    override fun invoke(specInfo: GoodsSpecInfo, add: Boolean) {
        // Same forwarding as CartItemChangeHandler: add or remove, with the third argument always
        // false.
        orderModel.changeShoppingCart(specInfo, add, false)
    }
}
