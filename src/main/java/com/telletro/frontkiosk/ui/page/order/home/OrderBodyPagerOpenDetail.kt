package com.telletro.frontkiosk.ui.page.order.home

import cafe.adriel.voyager.navigator.Navigator
import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.Goods
import com.telletro.frontkiosk.ui.page.order.spec.GoodsDetailScreen

internal class OrderBodyPagerOpenDetail(
    private val model: OrderModel,
    private val navigator: Navigator
) : (Goods) -> Unit {

    override fun invoke(goods: Goods) {
        val info = model.copyGoodsSpec(goods.goodsSpec, 1)
        // happyHour comes from the listed goods after copying, overriding whatever copyGoodsSpec
        // set.
        info.happyHour = goods.goodsSpec.happyHour
        navigator.push(GoodsDetailScreen(info, OrderBodyPagerSpecChanged(model)))
    }
}
