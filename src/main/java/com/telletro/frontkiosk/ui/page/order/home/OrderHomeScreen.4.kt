package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.evrivex.clientlib.entity.HappyHourSettingEntity
import com.evrivex.clientlib.entity.SpendFreeSettingEntity
import com.telletro.frontkiosk.BuildConfig
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.GoodsInfoWrapper
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.data.entity.needSelectAttr
import com.telletro.frontkiosk.ui.dialog.DialogSpendFree
import com.telletro.frontkiosk.ui.page.order.spec.GoodsDetailScreen
import com.telletro.frontkiosk.ui.state.LinkState
import com.telletro.frontkiosk.ui.state.LocalMainModel
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.colorLLGray
import com.telletro.frontkiosk.ui.widget.WidgetDisconnectWarning
import com.telletro.frontkiosk.ui.widget.HorizontalLine
import com.telletro.frontkiosk.util.ToastUtil
import kotlinx.coroutines.launch

@Composable
private fun OrderHomeBody(modifier: Modifier) {
    val navigator = LocalNavigator.currentOrThrow
    val mainModel = LocalMainModel.current
    val orderModel = LocalOrderModel.current
    val settingsModel = LocalSettingModel.current
    val linkState by mainModel.linkState.collectAsState()
    val model = LocalOrderModel.current
    val orderHomeData by model.orderHomeDataState.collectAsState()
    val menuWrapper by model.menuWrapperState.collectAsState()
    val menuList = menuWrapper.menuList
    val happyHours by orderModel.happyHoursAvailableListState.collectAsState()
    val spendFrees by orderModel.spendFreesAvailableListState.collectAsState()
    val showSpend by orderModel.showSpend.collectAsState()
    if (menuList.isNotEmpty()) {
        // The page count is a lambda, so it follows the current size of menuList when the menu is
        // refreshed.
        val pagerState = rememberPagerState { menuList.size }
        // Starts at the first category. The pager overwrites it with each page it composes, so a
        // menu update can be checked against the last category shown.
        var curMenu by remember { mutableStateOf(menuList.first()) }
        // The previously shown category is no longer in the menu list
        if (menuList.firstOrNull { it.categoryId == curMenu.categoryId } == null) {
            // The message uses the old curMenu name, because curMenu is only replaced once a page
            // of the new list composes.
            ToastUtil.showToast(
                String.format(stringResource(R.string.menu_unavailable_change, curMenu.name))
            )
        }
        val scope = rememberCoroutineScope()
        MarketingActivities(happyHours, spendFrees)
        // The indicator and divider are empty; the selected tab is marked only by its red
        // background and white text.
        ScrollableTabRow(
            selectedTabIndex = pagerState.currentPage,
            modifier = Modifier
                .padding(bottom = 10.dp)
                .fillMaxWidth(),
            containerColor = Color.White,
            contentColor = Color.Red,
            edgePadding = 0.dp,
            indicator = {},
            divider = {},
        ) {
            menuList.forEachIndexed { index, menu ->
                val selected = pagerState.currentPage == index
                // This is remembered by position inside forEachIndexed, so each tab index keeps
                // its own interaction source across recompositions.
                val interactionSource = remember { MutableInteractionSource() }
                val bgColor = if (selected) colorDRed else colorLLGray
                val textColor = if (selected) Color.White else Color(0xFF666666)
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = {
                        scope.launch { pagerState.animateScrollToPage(index) }
                    },
                    modifier = Modifier
                        .padding(horizontal = 6.dp)
                        .background(bgColor, RoundedCornerShape(8.dp))
                        .padding(horizontal = 8.dp),
                    interactionSource = interactionSource,
                ) {
                    Text(text = menu.name, color = textColor)
                }
            }
        }
        HorizontalLine(color = Color(0xFFE1E2E3))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(1f)
        ) {
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.weight(1f),
            ) { page ->
                val categoryId = menuList[page].categoryId
                // Records the category of this page so the missing-category check can detect it on
                // a later menu update.
                curMenu = menuList[page]
                val infoPage = orderHomeData.getInfoPage(categoryId)
                OrderBodyPager(modifier, model, infoPage)
            }
            // Any LinkState other than Connected shows the warning below the pager.
            if (linkState !is LinkState.Connected) {
                WidgetDisconnectWarning()
            }
            MarketingSpendRules(spendFrees = spendFrees) { spend, index ->
                orderModel.showSpend(Pair(spend, index))
            }
        }
    } else {
        HorizontalLine(color = Color(0xFFE1E2E3))
        // With an empty menu no pager state is created, and only the no-data text is shown.
        HomeErrorPage()
    }
    // A non-null (spend, index) pair opens the dialog, and dismissing it clears the pair through
    // showSpend(null).
    showSpend?.let { pair ->
        DialogSpendFree(
            pair.first,
            pair.second,
            { goods: GoodsSpecInfo ->
                navigator.push(GoodsDetailScreen(goods) { spec ->
                    orderModel.addToShoppingCart(spec) {}
                })
            },
            { goods: GoodsSpecInfo ->
                if (goods.goodsEntity.needSelectAttr()) {
                    // Goods whose attributes must be chosen go through the detail screen first;
                    // all others are added straight to the cart.
                    navigator.push(GoodsDetailScreen(goods) { spec ->
                        orderModel.addToShoppingCart(spec) {}
                    })
                } else {
                    orderModel.addToShoppingCart(goods) {}
                }
            },
            { goods: GoodsSpecInfo ->
                orderModel.changeShoppingCart(goods, false)
            },
            {
                orderModel.showSpend(null)
            },
        )
    }
}

@Composable
private fun OrderBodyPager(
    modifier: Modifier,
    model: OrderModel,
    wrapper: GoodsInfoWrapper,
) {
    val navigator = LocalNavigator.currentOrThrow
    // LocalInspectionMode is true only in tooling previews, where selection is applied to the
    // model instead of navigating.
    val tag = LocalInspectionMode.current
    GoodsItemCellsView(
        modifier = modifier,
        wrapper = wrapper,
        isDark = false,
        isPortrait = tag,
        selectedCallback = { goodsInfo ->
            if (goodsInfo.needSelectAttr()) {
                if (tag) {
                    // Goods that need attributes use tempAttrSelection here, while the attribute
                    // callback below uses goodsSelection.
                    model.goodsSetting(goodsInfo, model.tempAttrSelection)
                } else {
                    navigator.push(
                        GoodsDetailScreen(
                            goodsInfo,
                            model.tempAttrSelection
                        )
                    )
                }
            } else {
                model.addToShoppingCart(
                    goodsSetting = goodsInfo,
                ) {
                    // The cart is fetched again after the add, and the view switches to the cart
                    // only once that fetch completes.
                    model.fetchShoppingCart {
                        modelChangeToCart()
                    }
                }
            }
        },
        attrSelectedCallback = { goodsInfo ->
            if (tag) {
                model.goodsSetting(goodsInfo, model.goodsSelection)
            } else {
                navigator.push(GoodsDetailScreen(goodsInfo, model.goodsSelection))
            }
        }
    )
}

@Composable
private fun HomeErrorPage() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(id = R.string.no_data),
        )
    }
}

@Composable
private fun MarketingActivities(
    happyHours: List<HappyHourSettingEntity>,
    spendFrees: List<SpendFreeSettingEntity>
) {
    // The II052b flavor shows only the full spend-free activities, and happy hours are not
    // displayed.
    if (BuildConfig.FLAVOR_TYPE == FlavorType.II052b){
        MarketingSpendFreeFullActivities(spendFrees)
    }else{
        MarketingActivitiesHome(happyHours, spendFrees)
    }
}
