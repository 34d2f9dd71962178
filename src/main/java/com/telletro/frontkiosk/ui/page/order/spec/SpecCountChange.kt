package com.telletro.frontkiosk.ui.page.order.spec

import androidx.compose.runtime.MutableState
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo

private class SpecCountChange(private val goodsSpecInfoState: MutableState<GoodsSpecInfo>) :
    (Boolean) -> Unit {
    override fun invoke(isAddEvent: Boolean) {
        // Assigns the returned copy, so state readers see a new value.
        goodsSpecInfoState.value = goodsSpecInfoState.value.updateCountAndCopy(isAddEvent)
    }
}
