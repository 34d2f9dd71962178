/*
 * Builds the kiosk cart pieces: the bar under the menu, the detail sheet over it, and the
 * add-to-cart bar of the goods detail. The bar gets the cart as a parameter. The detail reads the
 * order model's cart state itself, so both follow the same cart while staying separate
 * composables. Showing and hiding the detail is left to the caller through showDetail and
 * hideCart. Each of the bar and the detail keeps its own remembered showDialog flag for its
 * dialog. Prices are shown as "$" plus the value as given, with no rounding or formatting here.
 */
package com.telletro.frontkiosk.ui.page.order.cart

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.data.entity.ShoppingCartInfo
import com.telletro.frontkiosk.ui.dialog.WidgetDialog
import com.telletro.frontkiosk.ui.page.order.goods.WidgetDishList
import com.telletro.frontkiosk.ui.state.LinkState
import com.telletro.frontkiosk.ui.state.LocalMainModel
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.buyCartHeight
import com.telletro.frontkiosk.ui.style.color333
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.colorLGray
import com.telletro.frontkiosk.ui.style.colorYellow
import com.telletro.frontkiosk.ui.style.enableVerticalScroll
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size9sp
import com.telletro.frontkiosk.ui.style.size13sp
import com.telletro.frontkiosk.ui.style.size19sp
import com.telletro.frontkiosk.ui.widget.HorizontalFill
import com.telletro.frontkiosk.ui.widget.HorizontalLine
import com.telletro.frontkiosk.ui.widget.NormalButton
import com.telletro.frontkiosk.ui.widget.TitleText
import com.telletro.frontkiosk.ui.widget.WidgetClose

/**
 * The kiosk's cart bar under the menu: the cart icon with its count, the total, and the checkout
 * button. Tapping the icon side shows or hides the detail; checkout with the store host lost shows
 * the notice instead.
 */
@Composable
fun WidgetShoppingCartForKiosk(
    shoppingCartInfo: ShoppingCartInfo,
    showDetail: () -> Unit,
    toPay: () -> Unit
) {
    val mainModel = LocalMainModel.current
    // Set by a checkout tap while the store host is disconnected and cleared only by the dialog's
    // dismiss.
    var showDialog by remember { mutableStateOf(false) }
    Row(
        Modifier
            .fillMaxWidth()
            .height(buyCartHeight)
            .background(colorDRed)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The left part has weight 1f, so the checkout button keeps its fixed 140x56dp and the
        // icon-and-total area takes the rest; that whole area opens the detail.
        Row(
            Modifier
                .fillMaxHeight()
                .weight(1f)
                .silenceClick(showDetail),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(Modifier.size(56.dp)) {
                Image(painterResource(R.drawable.ic_shop_car), null, contentScale = ContentScale.Inside)
                // The badge appears only for a non-empty cart; its width stays between 22dp and
                // 56dp, so a one-digit count stays a circle and a longer count widens up to the
                // icon's width.
                if (!shoppingCartInfo.isEmpty) {
                    Box(
                        Modifier
                            .height(22.dp)
                            .widthIn(22.dp, 56.dp)
                            .background(colorYellow, CircleShape)
                            .align(Alignment.TopEnd),
                        contentAlignment = Alignment.Center
                    ) {
                        NormalText(text = shoppingCartInfo.count.toString(), color = Color.Black, fontSize = size9sp)
                    }
                }
            }
            Spacer(Modifier.width(10.dp))
            // An empty cart shows the faded "select products" hint in place of a total.
            if (shoppingCartInfo.isEmpty) {
                NormalText(text = stringResource(R.string.select_products), color = Color(0x99FFFFFF), fontSize = size19sp)
            } else {
                TitleText(text = "$" + shoppingCartInfo.totalPriceAfterDiscount, color = Color.White)
            }
        }
        NormalButton(Modifier.size(140.dp, 56.dp), colorYellow, RoundedCornerShape(12.dp), onClick = {
            if (mainModel.linkState.value is LinkState.Disconnect) showDialog = true else toPay()
        }) {
            NormalText(text = stringResource(R.string.checkout_order), color = Color.Black, fontWeight = FontWeight.W600, fontSize = size19sp)
        }
    }
    if (showDialog) {
        // The dialog has a single acknowledge action, which only closes it; checkout is not
        // retried.
        WidgetDialog(stringResource(R.string.unconnected_prompt), stringResource(R.string.got_it), { showDialog = false })
    }
}

/**
 * The kiosk's cart detail over the menu: its lines with their counts (a count down to 0 removes
 * the line), a tap on a line edits it, and clear empties the cart after a confirmation. Tapping
 * above the sheet or its close hides it.
 */
@Composable
fun ShoppingCartDetailForKiosk(
    toPickSpec: (GoodsSpecInfo) -> Unit,
    onCountChange: (GoodsSpecInfo, Boolean) -> Unit,
    hideCart: () -> Unit
) {
    val orderModel = LocalOrderModel.current
    // Collected here so count changes and removals redraw the list while the sheet is open.
    val cartInfo by orderModel.shoppingCartInfoState.collectAsState()
    var showDialog by remember { mutableStateOf(false) }
    // The translucent background covers the full screen behind the sheet.
    Column(Modifier.fillMaxSize().background(Color(0x44000000))) {
        // The empty area above the sheet takes all leftover height through weight(1f), and a tap
        // on it closes the sheet like the close icon does.
        Box(Modifier.fillMaxWidth().weight(1f).silenceClick(hideCart))
        Column(
            Modifier
                .fillMaxWidth()
                .heightIn(min = 200.dp)
                .background(Color.White, RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                .padding(14.dp)
        ) {
            Row(Modifier.fillMaxWidth().height(48.dp), verticalAlignment = Alignment.CenterVertically) {
                // Cart title
                NormalText(text = stringResource(R.string.cart), color = Color.Black, fontSize = size19sp, fontWeight = FontWeight.W600)
                HorizontalFill()
                // The clear action appears only when there is something to clear; it opens the
                // confirmation rather than clearing at once.
                if (!cartInfo.isEmpty) WidgetEmptyCart { showDialog = true }
                WidgetClose(Modifier.padding(start = 12.dp), hideCart)
            }
            HorizontalLine()
            NormalText(
                modifier = Modifier.padding(vertical = 15.dp),
                text = stringResource(R.string.already_add_order, cartInfo.count),
                color = color333,
                fontSize = size13sp
            )
            // Capped at 520dp so a long cart scrolls inside the sheet through enableVerticalScroll
            // instead of pushing the header off screen.
            Box(Modifier.fillMaxWidth().heightIn(max = 520.dp)) {
                if (cartInfo.isEmpty) {
                    LayoutCartEmpty()
                } else {
                    // Both callbacks pass straight through, so what a count change or a line tap
                    // does is decided by the caller.
                    WidgetDishList(
                        modifier = Modifier.enableVerticalScroll(),
                        goodsList = cartInfo.goodsInfoList,
                        showImage = true,
                        toPickSpec = toPickSpec,
                        onCountChange = onCountChange
                    )
                }
            }
        }
    }
    if (showDialog) {
        // Dismiss resets showDialog; confirm calls clearShoppingCart on the order model, and the
        // sheet then shows the empty layout from the collected state.
        WidgetDialog(
            stringResource(R.string.confirm_clear_cart),
            stringResource(R.string.confirm),
            { showDialog = false },
            { orderModel.clearShoppingCart() }
        )
    }
}

/** The clear-cart action of the cart detail: its icon and label. */
@Composable
fun WidgetEmptyCart(onClick: () -> Unit) {
    // The whole row, icon and label, is the click target.
    Row(Modifier.silenceClick(onClick), verticalAlignment = Alignment.CenterVertically) {
        Image(painterResource(R.drawable.v_ic_cart_empty), null, Modifier.size(18.dp))
        NormalText(modifier = Modifier.padding(start = 4.dp), text = stringResource(R.string.empty_cart), color = colorLGray, fontSize = size13sp)
    }
}

/** What the cart detail shows while the cart has no lines. */
@Composable
fun LayoutCartEmpty() {
    // A fixed 160dp height keeps the sheet from collapsing when there are no lines.
    Box(Modifier.fillMaxWidth().height(160.dp), contentAlignment = Alignment.Center) {
        NormalText(text = stringResource(R.string.no_goods_in_cart_now), color = colorLGray)
    }
}

/**
 * The bottom bar of the goods detail: the price of the picked spec and the add-to-cart button
 * (onClick checks the picks).
 */
@Composable
fun BuyCartInfo(goodsSpecInfo: GoodsSpecInfo, onClick: () -> Unit) {
    // SpaceBetween puts the price at the left edge and the button at the right.
    Row(
        Modifier
            .fillMaxWidth()
            .height(buyCartHeight)
            .background(Color.White)
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // The price is the passed spec's discounted total, so it changes whenever the caller
        // passes a different pick.
        TitleText(text = "$" + goodsSpecInfo.totalPriceAfterDiscount, color = colorDRed)
        NormalButton(Modifier.size(180.dp, 56.dp), colorYellow, RoundedCornerShape(12.dp), onClick = onClick) {
            NormalText(text = stringResource(R.string.put_shopping_cart), color = Color.Black, fontWeight = FontWeight.W600, fontSize = size19sp)
        }
    }
}
