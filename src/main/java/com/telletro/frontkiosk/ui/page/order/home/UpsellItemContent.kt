package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.online.OnlineMealVO

/**
 * 推荐商品列表的单项内容
 */
internal class UpsellItemContent(
    private val orderModel: OrderModel,
    private val upsellItems: State<List<OnlineMealVO>>
) {
    /**
     * Reads the list on each call; index must be below its current size.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        UpsellGridItem(upsellItems.value[index], orderModel)
    }
}
