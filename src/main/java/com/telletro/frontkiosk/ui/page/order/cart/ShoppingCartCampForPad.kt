/*
 * Draws two tablet cart views in Compose: a red bottom bar with the cart icon, a count badge, the
 * discounted total or a prompt, and an action button; and a bottom-sheet overlay that lists either
 * the cart being built or the goods of an existing order. Both read the order model from
 * LocalOrderModel, and the sheet also reads the singleton confirm model. The selected
 * OrderGoodsState comes in from the caller and changes only through onTabChange, so the caller
 * must hold it and pass it back to both views. Each view keeps its own remembered flag for its
 * dialog.
 */
package com.telletro.frontkiosk.ui.page.order.cart

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.data.entity.ShoppingCartInfo
import com.telletro.frontkiosk.ui.dialog.WidgetDialog
import com.telletro.frontkiosk.ui.page.order.goods.WidgetDishList
import com.telletro.frontkiosk.ui.page.order.goods.WidgetExistingOrderGoodsList
import com.telletro.frontkiosk.ui.state.LinkState
import com.telletro.frontkiosk.ui.state.LocalMainModel
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.state.OrderGoodsState
import com.telletro.frontkiosk.ui.state.OrderGoodsState.ADD
import com.telletro.frontkiosk.ui.state.OrderGoodsState.PLACED
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.colorYellow
import com.telletro.frontkiosk.ui.style.color333
import com.telletro.frontkiosk.ui.style.enableVerticalScroll
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size9sp
import com.telletro.frontkiosk.ui.style.size13sp
import com.telletro.frontkiosk.ui.style.size15sp
import com.telletro.frontkiosk.ui.style.size19sp
import com.telletro.frontkiosk.ui.widget.HorizontalFill
import com.telletro.frontkiosk.ui.widget.HorizontalLine
import com.telletro.frontkiosk.ui.widget.NormalButton
import com.telletro.frontkiosk.ui.widget.TabColors
import com.telletro.frontkiosk.ui.widget.TitleText
import com.telletro.frontkiosk.ui.widget.WidgetClose
import com.telletro.frontkiosk.ui.widget.WidgetSimpleTabRow

private const val TAG = "WidgetShoppingCart"
/**
 * @desc: 底部购物车和商品tab
 */
@Composable
fun WidgetShoppingCartForPad(
    shoppingCartInfo: ShoppingCartInfo,
    selectState: OrderGoodsState,
    showDetail: () -> Unit,
    toPay: () -> Unit
) {
    val mainModel = LocalMainModel.current
    val orderModel = LocalOrderModel.current
    var showDialog by remember { mutableStateOf(false) }

    val isPlaceOrder = selectState == PLACED

    //展示购物车列表弹窗
    val showCartDetail by orderModel.showCartDetail.collectAsState()

    // True when the cart is empty, or when the sheet is open on the PLACED tab. For example, with
    // the sheet open on PLACED and 3 items in the cart it is true, so the badge is hidden, the
    // prompt replaces the price and the button reads go_to_add.
    val isShowAddItem = (showCartDetail && isPlaceOrder) || shoppingCartInfo.isEmpty

    Row(
        Modifier
            .fillMaxWidth()
            .height(78.dp)
            .background(colorDRed)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            Modifier
                .fillMaxHeight()
                .weight(1f)
                .silenceClick(showDetail),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier.size(60.dp)
            ) {
                Image(
                    painterResource(R.drawable.ic_shop_car), null, contentScale = ContentScale.Inside
                )
                if (!isShowAddItem) {
                    // widthIn(22.dp, 60.dp) lets the yellow badge widen for multi-digit counts but
                    // never past the 60dp icon box.
                    Box(
                        Modifier
                            .height(22.dp)
                            .widthIn(22.dp, 60.dp)
                            .shadow(2.dp, CircleShape, true)
                            .background(colorYellow, CircleShape)
                            .align(Alignment.TopEnd)
                    ) {
                        NormalText(
                            text = shoppingCartInfo.count.toString(),
                            color = Color.Black,
                            fontSize = size9sp,
                            modifier = Modifier
                                .align(Alignment.Center)
                                .wrapContentWidth()
                        )
                    }
                }
            }
            Spacer(Modifier.width(10.dp))
            if (isShowAddItem) {
                Text(
                    stringResource(R.string.select_products),
                    color = Color(0x99FFFFFF),
                    fontSize = size19sp
                )
            } else {
                // The total is joined to a "$" prefix as it is, with no formatting done here.
                TitleText(text = "$" + shoppingCartInfo.totalPriceAfterDiscount, color = Color.White)
            }
        }
        // With the sheet closed, the button shows only for a non-empty cart. With the sheet open,
        // it shows on PLACED whatever the cart holds, and on ADD only if the cart is non-empty. So
        // an empty cart on the ADD tab never gets a button.
        if (!showCartDetail && !shoppingCartInfo.isEmpty || (showCartDetail && (isPlaceOrder || !shoppingCartInfo.isEmpty))) {
            // The click branches on the same isShowAddItem as the label below, so a go_to_add
            // button always calls showDetail and a checkout button always goes through the link
            // check.
            NormalButton(Modifier.size(120.dp, 56.dp), backgroundColor = colorYellow, shape = RoundedCornerShape(12.dp), onClick = {
                if (isShowAddItem) {
                    showDetail.invoke()
                } else {
                    // linkState is read through .value at click time rather than collected, so a
                    // change in connection does not recompose the bar. It only decides what the
                    // next click does: on Disconnect the local dialog opens instead of toPay.
                    if (mainModel.linkState.value is LinkState.Disconnect) {
                        showDialog = true
                    } else {
                        toPay.invoke()
                    }
                }
            }) {
                val label = if (isShowAddItem) stringResource(R.string.go_to_add) else stringResource(
                    R.string.checkout_order
                )
                NormalText(text = label, color = Color.Black, fontWeight = FontWeight.W600, fontSize = size19sp)
            }
        }

        // The offline notice has only a dismiss callback, which clears showDialog. This is the
        // only way the notice closes.
        if (showDialog) {
            val dialogString = stringResource(R.string.unconnected_prompt)
            val btnString = stringResource(R.string.got_it)
            WidgetDialog(dialogString, btnString, {
                showDialog = false
            })
        }
    }
}

/**
 * Draws the cart sheet over a dimmed backdrop. Tapping above the sheet or on the close button
 * calls hideCart. A header shows a fixed title or the tab row, followed by a count line, an
 * optional clear-cart control, and the list for the selected tab.
 */
@Composable
fun ShoppingCartDetailForPad(
    toPickSpec: (GoodsSpecInfo) -> Unit,
    selectState: OrderGoodsState,
    onTabChange: (OrderGoodsState) -> Unit,
    onCountChange:(GoodsSpecInfo,Boolean)->Unit,
    hideCart: () -> Unit
) {
    val orderModel = LocalOrderModel.current
    val confirmModel = SingletonFactory.getConfirmModel()
    val orderConfirmInfo by confirmModel.orderConfirmInfo.collectAsState()
    val cartInfo by orderModel.shoppingCartInfoState.collectAsState()
    val goodsList = cartInfo.goodsInfoList
    val existingOrder by confirmModel.existingOrder.collectAsState()
    var showDialog by remember {
        mutableStateOf(false)
    }

    // The translucent layer fills the screen, and the weighted Box takes all height left above the
    // sheet. Its silenceClick(hideCart) makes a tap outside the sheet close it.
    Column(Modifier.fillMaxSize().background(Color(0x44000000))) {
        Box(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .silenceClick(hideCart)
        )
        Column(
            Modifier
                .fillMaxWidth()
                .heightIn(min = 200.dp)
                .background(
                    Color.White,
                    RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
                )
                .padding(14.dp)
        ) {
            Box(
                Modifier.fillMaxWidth()
            ) {
                // With no exit order there is only a fixed title. The tab row offering PLACED is
                // rendered only when existingOrder is non-null.
                if (existingOrder == null) {
                    Box(
                        Modifier
                            .align(Alignment.CenterStart)
                            .height(48.dp)
                    , contentAlignment = Alignment.Center) {
                        BoldText(
                            text = stringResource(R.string.pending_order),
                            textAlign = TextAlign.Center,
                            fontSize = size15sp
                        )
                    }
                } else {
                    // defaultSelectIndex is the position of selectState in
                    // OrderGoodsState.entries. A tab click only reports the item through
                    // onTabChange; the selection follows once the caller passes the new
                    // selectState back in.
                    WidgetSimpleTabRow(
                        modifier = Modifier.align(Alignment.Center),
                        height = 48.dp,
                        list = OrderGoodsState.entries,
                        labelTransform = {
                            stringResource(it.desc)
                        },
                        defaultSelectIndex = OrderGoodsState.entries.indexOf(selectState),
                        tabColors = TabColors(content = colorDRed),
                        onClick = { _, item -> onTabChange(item) }
                    )
                }
                // The close button is aligned to the end of the same Box, so it sits beside either
                // the fixed title or the tab row.
                WidgetClose(Modifier.align(Alignment.CenterEnd), hideCart)
            }

            HorizontalLine()

            Row(
                Modifier.padding(vertical = 15.dp)
            ) {
                NormalText(
                    text = if (selectState == PLACED) {
                        // The placed count comes from existingOrder, which is non-null whenever the
                        // PLACED tab can be picked from the row above.
                        stringResource(R.string.already_place_order_count, existingOrder!!.goodsCount)
                    } else {
                        stringResource(R.string.already_add_order, orderConfirmInfo.shoppingCartInfo.count)
                    },
                    color = color333,
                    fontSize = size13sp
                )

                HorizontalFill()

                //已经下单的界面，进不来这里
                if (selectState == ADD) {
                    if (!cartInfo.isEmpty) {
                        WidgetEmptyCart { showDialog = true }
                    }
                }
            }

            // The list area is capped at 80% of the height offered to it, and both list branches
            // scroll through enableVerticalScroll.
            Box(
                Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.8f)
            ) {
                when (selectState) {
                    PLACED -> {
                        // existingOrder!! relies on the same rule as the placed count above:
                        // PLACED can only be chosen when existingOrder is non-null.
                        WidgetExistingOrderGoodsList(goodsList = existingOrder!!.goodsList, modifier = Modifier.enableVerticalScroll())
                    }

                    ADD -> {
                        // An empty cart shows the LayoutCartEmpty placeholder instead of an empty
                        // WidgetDishList.
                        if (cartInfo.isEmpty) {
                            LayoutCartEmpty()
                        } else {
                            WidgetDishList(
                                modifier = Modifier.enableVerticalScroll(),
                                goodsList = goodsList,
                                showImage = true,
                                toPickSpec = toPickSpec,
                                onCountChange = onCountChange
                            )
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    // The dialog is declared after the outer Column, so it composes over the sheet. Dismiss clears
    // showDialog. Confirm calls orderModel.clearShoppingCart, and the sheet picks up the result
    // through the shoppingCartInfoState it collects.
    if (showDialog) {
        WidgetDialog(
            stringResource(R.string.confirm_clear_cart),
            stringResource(R.string.confirm),
            {
                showDialog = false
            },
            {
                orderModel.clearShoppingCart()
            }
        )
    }
}
