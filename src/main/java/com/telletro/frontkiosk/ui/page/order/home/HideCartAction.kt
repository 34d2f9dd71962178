package com.telletro.frontkiosk.ui.page.order.home

import com.telletro.frontkiosk.control.viewmodel.OrderModel

class HideCartAction(private val orderModel: OrderModel) : () -> Unit {
    override fun invoke() {
        // Closes the cart by calling showCart with false; takes no arguments.
        orderModel.showCart(false)
    }
}
