/*
 * Shows the upsell step of an order as a Voyager screen and lets each upsell tile change the cart.
 * UpsellScreen reads the order model from LocalOrderModel, collects its upsell list and lays it
 * out three to a row, handing each entry to UpsellGridItem, which wires a WidgetUpsellGoodsItem
 * tile to the model. A stepper tap goes from the tile through updateUpsellItemCount, then
 * changeShoppingCart, then updateUpsell. A detail tap pushes GoodsDetailScreen, whose result goes
 * through addToShoppingCart and then updateUpsell. A tile finds its menu goods by the upsell
 * entry's id, and without a match its taps do nothing.
 */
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
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.Goods
import com.telletro.frontkiosk.data.entity.needSelectAttr
import com.telletro.frontkiosk.data.entity.online.OnlineMealVO
import com.telletro.frontkiosk.ui.page.order.spec.GoodsDetailScreen
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.colorGrayDDD
import com.telletro.frontkiosk.ui.style.silenceClick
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
        // The grid and every tile share this one model instance, so a count change made on a tile
        // and the list read here go through the same place.
        val orderModel = LocalOrderModel.current
        // The grid recomposes on each emission of upsellMenuState, so the counts drawn on the
        // tiles follow that flow rather than any local state.
        val upsellItems by orderModel.upsellMenuState.collectAsState()
        // Shown once an order: checkout from the menu goes straight on afterwards.
        LaunchedEffect(Unit) { orderModel.enterUpsellCount++ }
        Column(Modifier.fillMaxSize().background(Color.White).padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // pop is reached through a safe call, so a null argument does nothing; leaving
                // this way never calls toPay.
                RoundBackButton { it?.pop() }
                TitleText(stringResource(R.string.want_some_more), Modifier.padding(start = 12.dp))
                HorizontalFill()
                // Close passes false and the checkout button below passes true, so that flag is
                // the only thing telling toPay which exit was taken.
                WidgetClose { toPay(false) }
            }
            // weight(1f) gives the grid the height left between the header row and the checkout
            // button; seven items, for example, lay out as rows of 3, 3 and 1.
            LazyVerticalGrid(
                GridCells.Fixed(3), Modifier.weight(1f).padding(vertical = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Tiles are placed by their position in the current list, and each one gets the
                // shared orderModel.
                items(upsellItems.size) { index -> UpsellGridItem(upsellItems[index], orderModel) }
            }
            YellowButton(Modifier.fillMaxWidth().height(56.dp), stringResource(R.string.checkout_order)) { toPay(true) }
        }
    }
}

/**
 * One upsell goods of the upsell page or the confirm page: its count goes to the cart once the taps
 * settle; its details add it with the choices made there.
 */
@Composable
fun UpsellGridItem(
    item: OnlineMealVO,
    model: OrderModel,
) {
    // currentOrThrow throws when no navigator is provided. The other layouts here use current and
    // skip navigation on null.
    val navi = LocalNavigator.currentOrThrow
    // The goods in both callbacks come from the tile's lookup by the meal id, while
    // updateUpsellItemCount still receives the upsell item; the count and the cart change
    // therefore name the same entry through two different objects.
    WidgetUpsellGoodsItem(
        meal = item,
        upsellMenuCallBack = { goods, isAdd ->
            model.updateUpsellItemCount(item, isAdd) { count ->
                // The cart change runs only inside updateUpsellItemCount's callback. It uses a
                // copy of the goods spec, not the upsell item itself; a count of 0 changes nothing.
                if (count != 0) model.changeShoppingCart(model.copyGoodsSpec(goods.goodsSpec, 1), isAdd, true, count) { model.updateUpsell() }
            }
        },
        onDetails = { goods ->
            // 以 upsell meal 为单位，不以 Goods 明细展示
            val info = model.copyGoodsSpec(goods.goodsSpec, 1)
            navi.push(GoodsDetailScreen(
                    info,
                    { model.addToShoppingCart(it) { model.updateUpsell() } }
            ))
        },
        isEditMode = false
    )
}

/**
 * An upsell goods [meal] as a tile, with the menu's goods of the same id: a tap opens its details
 * ([onDetails]), as does a plus on goods with a required choice; the stepper counts it
 * ([upsellMenuCallBack]). isEditMode: no mode of the tile differs; its callers pass false.
 */
@Composable
fun WidgetUpsellGoodsItem(
    meal: OnlineMealVO,
    upsellMenuCallBack: (Goods, Boolean) -> Unit,
    onDetails: (Goods) -> Unit,
    @Suppress("UNUSED_PARAMETER") isEditMode: Boolean,
) {
    // The lookup uses the meal id as a string. A null result still draws the tile, but its tap and
    // its stepper then do nothing.
    val goods = LocalOrderModel.current.findGoodsByGoodsId(meal.id.toString())
    // The click is applied before the padding, so the whole bordered area, padding included, takes
    // the tap.
    Column(
        Modifier.border(1.dp, colorGrayDDD, RoundedCornerShape(10.dp)).silenceClick { goods?.let(onDetails) }.padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Width fills the tile and the 1.4 ratio sets the height; a tile 140 dp wide gets an image
        // 100 dp tall.
        WidgetNetImage(Modifier.fillMaxWidth().aspectRatio(1.4f).clip(RoundedCornerShape(8.dp)), meal.image)
        BoldText(text = meal.name.orEmpty(), fontSize = size15sp, maxLines = 2)
        Row(verticalAlignment = Alignment.CenterVertically) {
            BoldText(text = "$" + meal.price.orEmpty(), color = colorDRed, fontSize = size15sp)
            HorizontalFill()
            // The stepper shows meal.count from the upsell entry, not a count taken from the cart.
            WidgetInAndDecrease(value = meal.count) { isAdd ->
                goods ?: return@WidgetInAndDecrease
                // A plus on goods whose spec needs a choice opens the detail instead of counting,
                // so this stepper never adds such goods without their attributes; a minus on found
                // goods always goes to the count callback.
                if (isAdd && goods.goodsSpec.needSelectAttr()) onDetails(goods) else upsellMenuCallBack(goods, isAdd)
            }
        }
    }
}
