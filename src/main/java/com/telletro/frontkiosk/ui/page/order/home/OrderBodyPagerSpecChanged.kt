package com.telletro.frontkiosk.ui.page.order.home

import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo

/**
 * Detail-screen callback: the returned spec is added to the cart.
 */
internal class OrderBodyPagerSpecChanged(
    private val model: OrderModel
) : (GoodsSpecInfo) -> Unit {

    override fun invoke(newSpec: GoodsSpecInfo) {
        model.addToShoppingCart(newSpec)
    }
}
