package com.telletro.frontkiosk.ui.page.order.home

import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo

/**
 * Adds the chosen spec; unlike quantity changes, upsell is not refreshed.
 */
internal class AddSpecToCartAction(private val model: OrderModel) : (GoodsSpecInfo) -> Unit {
    override fun invoke(newSpec: GoodsSpecInfo) {
        model.addToShoppingCart(newSpec)
    }
}
