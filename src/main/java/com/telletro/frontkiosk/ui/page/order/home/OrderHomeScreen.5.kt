package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import cafe.adriel.voyager.navigator.currentOrThrow
import cafe.adriel.voyager.navigator.LocalNavigator
import com.evrivex.clientlib.entity.TopMenuEntity
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.Goods
import com.telletro.frontkiosk.data.entity.GoodsInfoWrapper
import com.telletro.frontkiosk.data.entity.Type
import com.telletro.frontkiosk.ui.page.order.goods.ItemHead
import com.telletro.frontkiosk.ui.page.order.goods.WidgetGoodsItem
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.style.sizeTitle
import com.telletro.frontkiosk.ui.widget.ItemHolder
import com.telletro.frontkiosk.ui.widget.WidgetTabList

/**
 * 顶部目录
 */
private fun homeBodyTopMenu(state: MutableState<TopMenuEntity>) = state.value

/**
 * 渲染菜品列表
 */
@Composable
private fun OrderBodyPager(
    modifier: Modifier,
    model: OrderModel,
    wrapper: GoodsInfoWrapper
) {
    // currentOrThrow throws if this is composed outside a Voyager Navigator. The navigator is
    // captured here so goods clicks can navigate.
    val navigator = LocalNavigator.currentOrThrow
    // Collected once and read inside each item lambda, so a language switch recomposes every head
    // and goods item.
    val state = LocalSettingModel.current.languageState.collectAsState()
    val tabSelectHandler: (ItemHolder) -> Unit = {}
    val tabChangeHandler: (ItemHolder) -> Unit = {}
    // A head draws only for a Type item and a body only for a Goods item. Any other item kind
    // renders nothing.
    WidgetTabList(
        modifier,
        tabSelectHandler,
        tabChangeHandler,
        wrapper.types,
        wrapper.goodsList,
        itemContent = {},
        itemHeadContent = {
            if (it is Type) ItemHead(state.value, it.category)
        },
        itemBodyContent = {
            if (it is Goods)
                WidgetGoodsItem(
                    state.value,
                    it,
                    goodsAction(model),
                    goodsClickAction(model, navigator)
                )
        })
}

@Composable
private fun HomeErrorPage() {
    // The full-size white background covers the whole area, with the no-menu message centered on
    // top.
    androidx.compose.foundation.layout.Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        Text(
            text = stringResource(id = R.string.no_menu_now),
            Modifier.align(Alignment.Center),
            fontSize = sizeTitle
        )
    }
}
