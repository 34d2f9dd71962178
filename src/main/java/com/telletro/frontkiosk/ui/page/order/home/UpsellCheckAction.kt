package com.telletro.frontkiosk.ui.page.order.home

import cafe.adriel.voyager.navigator.Navigator

import com.telletro.frontkiosk.control.viewmodel.OrderModel

class UpsellCheckAction(
    private val orderModel: OrderModel,
    private val toPay: (Boolean) -> Unit,
    private val navigator: Navigator
) : () -> Unit {
    override fun invoke() {
        // Fetches menu 1 only when enterUpsellCount is zero and that menu is available; otherwise
        // pays directly.
        if (orderModel.enterUpsellCount == 0 && orderModel.checkUpsellMenuAvailable(1)) {
            orderModel.getUpsellMenu(1, true, UpsellResultHandler(toPay, navigator))
        } else {
            toPay(false)
        }
    }
}
