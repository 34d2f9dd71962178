package com.telletro.frontkiosk.ui.page.order.home

import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.Goods

internal class QuantityChangeAction(
    private val goods: Goods,
    private val model: OrderModel,
    private val isAdd: Boolean
) : (Int) -> Unit {
    override fun invoke(count: Int) {
        // A zero count changes nothing, so no cart call is made.
        if (count == 0) return
        val info = goods.goodsSpec.clone()
        // isAdd picks adding or removing count items.
        model.changeShoppingCart(info, isAdd, true, count, callback = UpdateUpsellAction(model))
    }
}
