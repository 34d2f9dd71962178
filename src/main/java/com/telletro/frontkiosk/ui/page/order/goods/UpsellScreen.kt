package com.telletro.frontkiosk.ui.page.order.goods

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.online.OnlineMealVO
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.colorGrayDDD
import com.telletro.frontkiosk.ui.style.size15sp
import com.telletro.frontkiosk.ui.widget.HorizontalFill
import com.telletro.frontkiosk.ui.widget.RoundBackButton
import com.telletro.frontkiosk.ui.widget.TitleText
import com.telletro.frontkiosk.ui.widget.WidgetClose
import com.telletro.frontkiosk.ui.widget.WidgetInAndDecrease
import com.telletro.frontkiosk.ui.widget.WidgetNetImage
import com.telletro.frontkiosk.ui.widget.YellowButton

/**
 * The upsell page before paying: the cloud's upsell goods of the shop, each with its stepper (a
 * count goes to the cart); back returns to the menu, close and checkout go on (toPay).
 */
class UpsellScreen(private val toPay: (Boolean) -> Unit) : Screen {
    @Composable
    override fun Content() {
        val orderModel = LocalOrderModel.current
        val upsellItems by orderModel.upsellMenuState.collectAsState()
        // Shown once an order: checkout from the menu goes straight on afterwards.
        LaunchedEffect(Unit) { orderModel.enterUpsellCount++ }
        Column(Modifier.fillMaxSize().background(Color.White).padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                RoundBackButton { it?.pop() }
                TitleText(stringResource(R.string.want_some_more), Modifier.padding(start = 12.dp))
                HorizontalFill()
                WidgetClose { toPay(false) }
            }
            LazyVerticalGrid(
                GridCells.Fixed(3), Modifier.weight(1f).padding(vertical = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                items(upsellItems.size) { index -> UpsellGridItem(upsellItems[index], orderModel) }
            }
            YellowButton(Modifier.fillMaxWidth().height(56.dp), stringResource(R.string.checkout_order)) { toPay(true) }
        }
    }
}

/** One upsell goods; its count is sent to the cart once the taps settle. */
@Composable
fun UpsellGridItem(meal: OnlineMealVO, orderModel: OrderModel) {
    Column(
        Modifier.border(1.dp, colorGrayDDD, RoundedCornerShape(10.dp)).padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        WidgetNetImage(Modifier.fillMaxWidth().aspectRatio(1.4f).clip(RoundedCornerShape(8.dp)), meal.image)
        BoldText(text = meal.name.orEmpty(), fontSize = size15sp, maxLines = 2)
        Row(verticalAlignment = Alignment.CenterVertically) {
            BoldText(text = "$" + meal.price.orEmpty(), color = colorDRed, fontSize = size15sp)
            HorizontalFill()
            WidgetInAndDecrease(value = meal.count) { isAdd ->
                val goods = orderModel.findGoodsByGoodsId(meal.id.toString()) ?: return@WidgetInAndDecrease
                orderModel.updateUpsellItemCount(meal, isAdd) { count ->
                    // A count of 0 changes nothing in the cart.
                    if (count != 0) {
                        orderModel.changeShoppingCart(goods.goodsSpec.clone(), isAdd, true, count) { orderModel.updateUpsell() }
                    }
                }
            }
        }
    }
}
