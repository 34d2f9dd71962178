package com.telletro.frontkiosk.ui.page.order.home

import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.Goods

internal class OrderBodyPagerAddToCart(
    private val model: OrderModel
) : (Goods, Boolean) -> Unit {

    override fun invoke(goods: Goods, checked: Boolean) {
        // The cart receives the clone rather than goods.goodsSpec itself.
        val info = goods.goodsSpec.clone()
        model.changeShoppingCart(info, checked, true)
    }
}
