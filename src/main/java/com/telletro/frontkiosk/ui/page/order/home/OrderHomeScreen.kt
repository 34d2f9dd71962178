package com.telletro.frontkiosk.ui.page.order.home

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.registry.ScreenProvider
import cafe.adriel.voyager.core.registry.ScreenRegistry
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.event.EventToast
import com.telletro.frontkiosk.control.event.postEvent
import com.telletro.frontkiosk.control.event.postLoadingEvent
import com.telletro.frontkiosk.control.event.postToastEvent
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.entity.CouponVo
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.data.entity.PointsSettingVO
import com.telletro.frontkiosk.data.entity.SettingStateVo
import com.telletro.frontkiosk.ui.dialog.DialogInputPin
import com.telletro.frontkiosk.ui.dialog.DialogPointAndCoupon
import com.telletro.frontkiosk.ui.dialog.WidgetDialog
import com.telletro.frontkiosk.ui.page.customer.common.WidgetLogin
import com.telletro.frontkiosk.ui.page.order.cart.ShoppingCartDetailForKiosk
import com.telletro.frontkiosk.ui.page.order.cart.ShoppingCartDetailForPad
import com.telletro.frontkiosk.ui.page.order.cart.WidgetShoppingCartForKiosk
import com.telletro.frontkiosk.ui.page.order.cart.WidgetShoppingCartForPad
import com.telletro.frontkiosk.ui.state.LocalMainModel
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.state.OrderGoodsState
import com.telletro.frontkiosk.ui.state.RegisterType
import com.telletro.frontkiosk.ui.state.localOrderModel
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.ToastDialogState
import com.telletro.frontkiosk.ui.style.color333
import com.telletro.frontkiosk.ui.style.color666
import com.telletro.frontkiosk.ui.style.colorGray
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size11sp
import com.telletro.frontkiosk.ui.style.size16sp
import com.telletro.frontkiosk.ui.widget.NormalButton
import com.telletro.frontkiosk.ui.widget.VerticalFill
import com.telletro.frontkiosk.ui.widget.WidgetNetImage
import com.telletro.frontkiosk.ui.widget.WidgetSwitchLanguage
import com.telletro.frontkiosk.util.log.LocalLog
import kotlinx.coroutines.flow.update

private const val TAG = "OrderHomeScreen"

/**
 * Pages the menu opens that other parts of the app show; each is a Voyager ScreenProvider, so the
 * screen that shows it registers itself (ScreenRegistry { register<OrderHomeStep.Confirm> { ... } }).
 */
sealed class OrderHomeStep : ScreenProvider {
    /** The confirm page (OrderConfirmScreen). */
    data object Confirm : OrderHomeStep()

    /** The member login started from the menu's head (LoginIntegrationScreen(false, true)). */
    data object Login : OrderHomeStep()
}

class OrderHomeScreen : Screen {

    @Composable
    override fun Content() {
        val context: Context = LocalContext.current
        val navigator = LocalNavigator.currentOrThrow
        val settingModel = LocalSettingModel.current
        val settingState by settingModel.settingState.collectAsState()
        val confirmModel = SingletonFactory.confirmModel
        // In the pad scene the minimum-amount check and prepareConfirm are both skipped, so the
        // confirm screen opens directly.
        OrderHome(vo = settingState) { replace ->
            if (!settingState.isPadScene) {
                // 未达到起送金额不可下单
                if (!confirmModel.checkSubtotal(settingState)) {
                    postEvent(EventToast.ToastDialog(ToastDialogState.MinimumAmount(settingState.minimumOrderAmount)))
                    // Leaves the callback early so no confirm screen is opened while the subtotal
                    // is below the minimum.
                    return@OrderHome
                }
                // 进入确认订单页面前的计划任务
                confirmModel.prepareConfirm()
            }
            // Replace swaps out the current screen, so going back skips it; push stacks on top of
            // it.
            if (replace) {
                navigator.replace(item = ScreenRegistry.get(OrderHomeStep.Confirm))
            } else {
                navigator.push(item = ScreenRegistry.get(OrderHomeStep.Confirm))
            }
            Unit
        }
    }
}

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
    val enterAnim = slideIn { IntOffset(0, screenHeight) }
    val exitAnim = slideOut { IntOffset(0, screenHeight) }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Weight makes the header and body take whatever height the cart widget leaves.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            Column {
                OrderHomeHead(pointsSettingState.value) {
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
                OrderHomeBody(modifier = Modifier.fillMaxWidth().fillMaxHeight(1f))
            }
        }
        AnimatedVisibility(visible = showCartDetail, enter = enterAnim, exit = exitAnim) {
            if (vo.isPadScene()) {
                ShoppingCartDetailForPad(
                    { goodsSpecInfo: GoodsSpecInfo -> orderModel.editGoods(navigator, goodsSpecInfo) },
                    viewGoodsState.value,
                    { viewGoodsState.value = it },
                    { goodsSpecInfo, isAdd -> orderModel.updateGoodsCount(goodsSpecInfo, isAdd) },
                    { orderModel.showCart(false) }
                )
            } else {
                ShoppingCartDetailForKiosk(
                    { goodsSpecInfo: GoodsSpecInfo -> orderModel.editGoods(navigator, goodsSpecInfo) },
                    { goodsSpecInfo, isAdd -> orderModel.updateGoodsCount(goodsSpecInfo, isAdd) },
                    { orderModel.showCart(false) }
                )
            }
        }
        if (vo.isPadScene()) {
            WidgetShoppingCartForPad(
                shoppingCartInfo, viewGoodsState.value, {
                    orderModel.showCart(!showCartDetail)
                }, {
                    // Payment starts only after the stock check calls back. Pad calls toPay(true)
                    // directly, while kiosk goes through orderModel.toPay with the navigator.
                    orderModel.checkStockAvailable(context) { toPay(true) }
                })
        } else {
            WidgetShoppingCartForKiosk(
                shoppingCartInfo, {
                    // On kiosk, an empty cart shows a toast and the detail panel stays closed.
                    if (shoppingCartInfo.isEmpty()) {
                        postToastEvent(R.string.please_select_products)
                        return@WidgetShoppingCartForKiosk
                    }
                    orderModel.showCart(!showCartDetail)
                }, {
                    orderModel.checkStockAvailable(context) { orderModel.toPay(navigator, toPay) }
                }
            )
        }
        memberInfo?.let {
            // This runs on every recomposition while a member is present; only the first call
            // passes true, since the callback then sets pointAndCouponRequested and later calls
            // pass false.
            confirmModel.updatePointsSettingAndCouponList(!pointAndCouponRequested) { pointsSetting: PointsSettingVO?, couponList: List<CouponVo>? ->
                pointAndCouponRequested = true
                pointsSettingState.value = pointsSetting
                couponListState.value = couponList
                //判断是否需要直接弹出会员相关的界面
                if (autoShowBenefits) {
                    // Auto-show is switched off when points are disabled and no coupon list came
                    // back. An empty but non-null list still opens the dialog.
                    if (pointsSetting?.isPointsEnable() != true && couponList == null) {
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

/**
 * Header bar of the order screen. The table name and PIN entry show only in the pad scene. The
 * login widget shows only outside it, and only when member registration is on.
 */
@Composable
private fun OrderHomeHead(
    pointsSetting: PointsSettingVO? = null,
    onProfile: () -> Unit
) {
    val orderViewModel = LocalOrderModel.current
    val mainViewModel = LocalMainModel.current
    val settingsModel = LocalSettingModel.current
    val stateUIConfig = settingsModel.settingState.collectAsState()
    // Taken from SingletonFactory rather than a composition local, unlike the other models here.
    val confirmViewModel = SingletonFactory.confirmModel
    val stateDineMethod = confirmViewModel.orderModeState.collectAsState()
    val stateLogin = confirmViewModel.memberInfoState.collectAsState()
    LocalLog.d(TAG, "OrderHomeHead: dineMethod=${stateDineMethod.value}")
    val stateMch = mainViewModel.shopInfoState.collectAsState()
    val navigator = LocalNavigator.current
    val modifier = Modifier
        .fillMaxWidth()
        .height(80.dp)
        .background(Color.White)
        .padding(12.dp)

    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        WidgetNetImage(
            Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(10.dp)),
            stateMch.value.shopIcon,
            R.drawable.v_ic_shop_placeholder
        )
        Column(
            modifier = Modifier
                .padding(start = 12.dp)
                .weight(1f)
                .fillMaxHeight()
                .padding(vertical = 10.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // The order-mode label is resolved through the settings model, so it follows the
            // current language.
            BoldText(text = stringResource(R.string.custom_order, settingsModel.getLanguageOrderType(stateDineMethod.value.method)), fontSize = size16sp)
            if (stateUIConfig.value.isPadScene()) {
                // Remembered inside the pad-scene branch, so the flag is dropped whenever that
                // branch leaves the composition.
                val showInputPinState = remember { mutableStateOf(false) }
                VerticalFill()
                BoldText(text = stringResource(R.string.table_name, settingsModel.tableName), fontSize = size11sp, color = color666, modifier = Modifier.silenceClick {
                    showInputPinState.value = true
                })
                // A correct PIN is required before switching to the table screen
                if (showInputPinState.value) {
                    DialogInputPin(stateMch.value.pinCodeLength, { showInputPinState.value = false }) {
                        // With no navigator nothing is pushed, but the dialog still closes.
                        navigator?.push(OrderTableScreen())
                        showInputPinState.value = false
                    }
                }
            }
        }

        if (!stateUIConfig.value.isPadScene() && stateUIConfig.value.memberRegister) {
            WidgetLogin(
                loginInfo = stateLogin.value,
                pointsSetting = pointsSetting,
                dialogFlag = { isLogin ->
                    if (isLogin) {
                        // Login is started with RegisterType.ORDER before the login screen is
                        // pushed.
                        confirmViewModel.startLogin(RegisterType.ORDER)
                        navigator?.push(ScreenRegistry.get(OrderHomeStep.Login))
                    } else onProfile()
                })
        }

        // Kept outside the branches above, so the abort dialog flag survives changes of scene.
        val showAbortState = remember { mutableStateOf(false) }

        WidgetSwitchLanguage(Modifier.padding(start = 7.dp), settingsModel, true)

        NormalButton(
            Modifier
                .padding(start = 7.dp)
                .size(34.dp, 34.dp),
            colorGray,
            RoundedCornerShape(22),
            onClick = { showAbortState.value = true }
        ) {
            BoldText(text = stringResource(id = R.string.abort), color = color333, fontSize = size11sp)
        }
        // Cancel only hides the dialog. Submit calls cancelOrder and leaves the flag as it is.
        if (showAbortState.value) {
            WidgetDialog(
                stringResource(R.string.confirm_abort_order),
                stringResource(R.string.confirm),
                { showAbortState.value = false },
                { orderViewModel.cancelOrder() }
            )
        }
    }
}
