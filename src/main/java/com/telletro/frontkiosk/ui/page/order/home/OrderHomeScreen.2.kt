package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.event.postLoadingEvent
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.entity.CouponVo
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.data.entity.PointsSettingVO
import com.telletro.frontkiosk.data.entity.SettingStateVo
import com.telletro.frontkiosk.ui.dialog.DialogPointAndCoupon
import com.telletro.frontkiosk.ui.page.order.cart.WidgetShoppingCartForKiosk
import com.telletro.frontkiosk.ui.page.order.cart.WidgetShoppingCartForPad
import com.telletro.frontkiosk.ui.page.order.cart.ShoppingCartDetailForKiosk
import com.telletro.frontkiosk.ui.page.order.cart.ShoppingCartDetailForPad
import com.telletro.frontkiosk.ui.state.OrderGoodsState
import com.telletro.frontkiosk.ui.state.localOrderModel
import com.telletro.frontkiosk.util.ToastUtil
import kotlinx.coroutines.flow.update

// Home page of ordering: header, body, the cart panel for pad or kiosk,
// and the member points and coupon dialog.
@Composable
fun OrderHome(vo: SettingStateVo, toPay: (Boolean) -> Unit) {
    val context = LocalContext.current
    val orderModel = localOrderModel.current
    val confirmModel = SingletonFactory.getConfirmModel()
    val memberInfo by confirmModel.memberInfoState.collectAsState()
    val shoppingCartInfo by orderModel.shoppingCartInfoState.collectAsState()
    val autoShowBenefits by confirmModel.autoShowMemberBenefits.collectAsState()
    val showPointsAndCoupons by orderModel.showMemberBenefits.collectAsState()
    val showCartDetail by orderModel.showCartDetail.collectAsState()
    val navigator = LocalNavigator.currentOrThrow
    var pointAndCouponRequested by remember { mutableStateOf(false) }
    val couponListState = remember { mutableStateOf<List<CouponVo>?>(null) }
    // Read once on first composition. After that it changes only through the two request callbacks
    // below.
    val pointsSettingState = remember { mutableStateOf(confirmModel.pointsSetting.value) }
    // Shared by the pad cart detail and the pad cart widget, so both show the same view mode.
    val viewGoodsState = remember { mutableStateOf(OrderGoodsState.ADD) }
    val screenHeight = LocalContext.current.resources.displayMetrics.heightPixels
    // The offset is the full screen height in pixels, so the cart detail slides in from below the
    // screen and leaves the same way.
    val enterAnim = slideIn {
        IntOffset(0, screenHeight)
    }
    val exitAnim = slideOut {
        IntOffset(0, screenHeight)
    }
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Weight makes the header and body take whatever height the cart widget leaves.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            Column {
                OrderHomeHead(
                    pointsSettingState.value
                ) {
                    // The loading indicator stays up until the callback runs. A header tap always
                    // passes true, unlike the automatic path below.
                    postLoadingEvent(true)
                    confirmModel.updatePointsSettingAndCouponList(true) { pointsSetting: PointsSettingVO?, couponList: List<CouponVo>? ->
                        postLoadingEvent(false)
                        pointsSettingState.value = pointsSetting
                        couponListState.value = couponList
                        orderModel.showMemberBenefits(true)
                    }
                }
                OrderHomeBody(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(1f)
                )
            }
        }

        AnimatedVisibility(visible = showCartDetail, enter = enterAnim, exit = exitAnim) {
            if (vo.isPadScene()) {
                ShoppingCartDetailForPad(
                    { goodsSpecInfo: GoodsSpecInfo -> orderModel.editGoods(navigator, goodsSpecInfo) },
                    viewGoodsState.value,
                    { viewGoodsState.value = it },
                    { goodsSpecInfo, count -> orderModel.updateGoodsCount(goodsSpecInfo, count) },
                    { orderModel.clearShoppingCart() }
                )
            } else {
                ShoppingCartDetailForKiosk(
                    { goodsSpecInfo: GoodsSpecInfo -> orderModel.editGoods(navigator, goodsSpecInfo) },
                    { goodsSpecInfo, count -> orderModel.updateGoodsCount(goodsSpecInfo, count) },
                    { orderModel.clearShoppingCart() }
                )
            }
        }
        if (vo.isPadScene()) {
            WidgetShoppingCartForPad(
                shoppingCartInfo, viewGoodsState.value, {
                    if (!vo.isPadScene()) {
                        if (shoppingCartInfo.isEmpty()) {
                            ToastUtil.showToast(R.string.please_select_products)
                            return@WidgetShoppingCartForPad
                        }
                    }
                    orderModel.showCart(!showCartDetail)
                }, {
                    // Payment starts only after the stock check calls back. Pad calls toPay(true)
                    // directly, while kiosk goes through orderModel.toPay with the navigator.
                    orderModel.checkStockAvailable(context) {
                        toPay(true)
                    }
                })
        } else {
            WidgetShoppingCartForKiosk(
                shoppingCartInfo, {
                    // On kiosk, an empty cart shows a toast and the detail panel stays closed.
                    if (!vo.isPadScene()) {
                        if (shoppingCartInfo.isEmpty()) {
                            ToastUtil.showToast(R.string.please_select_products)
                            return@WidgetShoppingCartForKiosk
                        }
                    }
                    orderModel.showCart(!showCartDetail)
                }, {
                    orderModel.checkStockAvailable(context) {
                        orderModel.toPay(navigator, toPay)
                    }
                }
            )
        }
        memberInfo?.let {
            // This runs on every recomposition while a member is present; only the first call
            // passes true, since the callback then sets pointAndCouponRequested and later calls
            // pass false.
            confirmModel.updatePointsSettingAndCouponList(!pointAndCouponRequested) { pointsSetting: PointsSettingVO?,couponList:List<CouponVo>? ->
                pointAndCouponRequested = true
                pointsSettingState.value = pointsSetting
                couponListState.value = couponList
                //判断是否需要直接弹出会员相关的界面
                if (autoShowBenefits) {
                    // Auto-show is switched off when points are disabled and no coupon list came
                    // back. An empty but non-null list still opens the dialog.
                    if (pointsSetting?.isPointsEnable() != true && couponList == null) {
                        // Clearing the flag stops the dialog from auto-opening on later results.
                        confirmModel.autoShowMemberBenefits.update { false }
                    } else {
                        orderModel.showMemberBenefits(true)
                    }
                }
            }
            // The dialog shows only while a member is present. Closing it clears
            // showMemberBenefits, and its logout action goes to confirmModel.
            if (showPointsAndCoupons) {
                DialogPointAndCoupon(
                    it,
                    pointsSettingState.value,
                    couponListState.value,
                    { orderModel.showMemberBenefits(false) },
                    { confirmModel.logout() },
                    { }
                )
            }
        }

    }

}

private const val TAG = "OrderHomeScreen"
