package com.telletro.frontkiosk.ui.page.order.spec

import androidx.compose.runtime.MutableState
import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.data.entity.SkuEntityInfo

private class SpecSkuChange(
    private val orderModel: OrderModel,
    private val goodsSpecInfoState: MutableState<GoodsSpecInfo>
) : (SkuEntityInfo) -> Unit {
    override fun invoke(it: SkuEntityInfo) {
        // updateSku derives the new spec from the current one; assigning it notifies state
        // readers.
        goodsSpecInfoState.value = orderModel.updateSku(goodsSpecInfoState.value, it)
    }
}
