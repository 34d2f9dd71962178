package com.telletro.frontkiosk.ui.page.order.home

import com.telletro.frontkiosk.control.viewmodel.OrderModel

class HideCartAction2(private val orderModel: OrderModel) : () -> Unit {
    override fun invoke() {
        // Same as HideCartAction: hides the cart by calling showCart(false).
        orderModel.showCart(false)
    }
}
