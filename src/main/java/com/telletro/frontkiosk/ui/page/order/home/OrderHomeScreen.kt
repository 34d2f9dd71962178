/*
 * Builds the ordering home page for both the pad and the kiosk layout with Compose, moving between
 * screens with the Voyager navigator. OrderHomeScreen hosts OrderHome and supplies its checkout
 * callback. Outside the pad scene, that callback blocks checkout below the minimum subtotal and
 * prepares confirmation, then pushes or replaces with the confirm screen. OrderHome stacks the
 * header, the menu body, a sliding cart-detail panel and the cart bar; once a member is present it
 * loads points settings and coupons and may open the benefits dialog. OrderHomeBody keeps a tab
 * row and a pager over the top menus in step, and adds the marketing badges, the spend-free rule
 * strip and the spend-free dialog. Shared state lives in the order, confirm, setting and main
 * models, read through collectAsState; composables here hold only local flags such as dialog
 * visibility and tab selection.
 */
package com.telletro.frontkiosk.ui.page.order.home

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.evrivex.clientlib.entity.HappyHourSettingEntity
import com.evrivex.clientlib.entity.SpendFreeSettingEntity
import com.evrivex.clientlib.entity.TopMenuEntity
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.page.customer.component.LoginIntegrationScreen
import com.telletro.frontkiosk.control.event.EventToast
import com.telletro.frontkiosk.control.event.postEvent
import com.telletro.frontkiosk.control.event.postLoadingEvent
import com.telletro.frontkiosk.control.event.postToastEvent
import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.entity.CouponVo
import com.telletro.frontkiosk.data.entity.Goods
import com.telletro.frontkiosk.data.entity.GoodsInfoWrapper
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.data.entity.PointsSettingVO
import com.telletro.frontkiosk.data.entity.SettingStateVo
import com.telletro.frontkiosk.data.entity.Type
import com.telletro.frontkiosk.data.entity.needSelectAttr
import com.telletro.frontkiosk.ui.dialog.DialogInputPin
import com.telletro.frontkiosk.ui.dialog.DialogPointAndCoupon
import com.telletro.frontkiosk.ui.dialog.DialogSpendFree
import com.telletro.frontkiosk.ui.dialog.WidgetDialog
import com.telletro.frontkiosk.ui.page.customer.common.WidgetLogin
import com.telletro.frontkiosk.ui.page.order.cart.ShoppingCartDetailForKiosk
import com.telletro.frontkiosk.ui.page.order.cart.ShoppingCartDetailForPad
import com.telletro.frontkiosk.ui.page.order.cart.WidgetShoppingCartForKiosk
import com.telletro.frontkiosk.ui.page.order.cart.WidgetShoppingCartForPad
import com.telletro.frontkiosk.ui.page.order.common.CategoryBilingualText
import com.telletro.frontkiosk.ui.page.order.goods.ItemHead
import com.telletro.frontkiosk.ui.page.order.goods.WidgetGoodsItem
import com.telletro.frontkiosk.ui.page.order.spec.GoodsDetailScreen
import com.telletro.frontkiosk.ui.state.LinkState
import com.telletro.frontkiosk.ui.state.LocalMainModel
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.state.OrderGoodsState
import com.telletro.frontkiosk.ui.state.RegisterType
import com.telletro.frontkiosk.ui.state.getBilingualName1Line
import com.telletro.frontkiosk.ui.state.localOrderModel
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.ToastDialogState
import com.telletro.frontkiosk.ui.style.color333
import com.telletro.frontkiosk.ui.style.color666
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.colorGray
import com.telletro.frontkiosk.ui.style.colorLLGray
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size10sp
import com.telletro.frontkiosk.ui.style.size11sp
import com.telletro.frontkiosk.ui.style.size12sp
import com.telletro.frontkiosk.ui.style.size13sp
import com.telletro.frontkiosk.ui.style.size14sp
import com.telletro.frontkiosk.ui.style.size16sp
import com.telletro.frontkiosk.ui.style.sizeTitle
import com.telletro.frontkiosk.ui.widget.GreenButton
import com.telletro.frontkiosk.ui.widget.HorizontalLine
import com.telletro.frontkiosk.ui.widget.NormalButton
import com.telletro.frontkiosk.ui.widget.VerticalFill
import com.telletro.frontkiosk.ui.widget.WidgetDisconnectWarning
import com.telletro.frontkiosk.ui.widget.WidgetNetImage
import com.telletro.frontkiosk.ui.widget.WidgetProgress
import com.telletro.frontkiosk.ui.widget.WidgetSwitchLanguage
import com.telletro.frontkiosk.ui.widget.WidgetTabList
import com.telletro.frontkiosk.util.PriceStringFormat
import com.telletro.frontkiosk.util.cents2dollar
import com.telletro.frontkiosk.util.log.LocalLog
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Log tag used by OrderHomeHead when it logs the dine method on each recomposition.
 */
private const val TAG = "OrderHomeScreen"

/**
 * Voyager screen whose Content reads the settings state and the confirm model, then hands
 * OrderHome the callback that leads to the confirm screen.
 */
class OrderHomeScreen : Screen {

    @Composable
    override fun Content() {
        val context: Context = LocalContext.current
        // currentOrThrow fails at composition if no navigator is provided above this screen.
        val navigator = LocalNavigator.currentOrThrow
        val settingModel = LocalSettingModel.current
        val settingState by settingModel.settingState.collectAsState()
        val confirmModel = SingletonFactory.confirmModel
        // The callback's Boolean chooses replace (true) or push (false). The pad cart bar always
        // passes true. On a kiosk a subtotal below the minimum posts a toast with
        // settingState.minimumOrderAmount and stops before any navigation; the pad scene skips
        // both the check and prepareConfirm.
        OrderHome(settingState = settingState) { replace ->
            if (!settingState.isPadScene) {
                // 未达到起送金额不可下单
                if (!confirmModel.checkSubtotal(settingState)) {
                    // return@OrderHome leaves only this lambda, so no confirm screen is opened.
                    postEvent(EventToast.ToastDialog(ToastDialogState.MinimumAmount(settingState.minimumOrderAmount)))
                    return@OrderHome
                }
                // 进入确认订单页面前的计划任务
                confirmModel.prepareConfirm()
            }
            if (replace) {
                navigator.replace(item = OrderConfirmScreen())
            } else {
                navigator.push(item = OrderConfirmScreen())
            }
            // Keeps the lambda's value Unit, matching the (Boolean) -> Unit parameter.
            Unit
        }
    }
}

// Home page of ordering: header, body, the cart panel for pad or kiosk,
// and the member points and coupon dialog.
@Composable
fun OrderHome(settingState: SettingStateVo, toPay: (Boolean) -> Unit) {
    // Needed by checkStockAvailable in both cart bars.
    val context = LocalContext.current
    val orderModel = localOrderModel.current
    val confirmModel = SingletonFactory.getConfirmModel()
    val memberInfo by confirmModel.memberInfoState.collectAsState()
    val shoppingCartInfo by orderModel.shoppingCartInfoState.collectAsState()
    val autoShowBenefits by confirmModel.autoShowMemberBenefits.collectAsState()
    val showPointsAndCoupons by orderModel.showMemberBenefits.collectAsState()
    val showCartDetail by orderModel.showCartDetail.collectAsState()
    val navigator = LocalNavigator.currentOrThrow
    // Passed negated to updatePointsSettingAndCouponList, so the first request after a member
    // appears gets true and later ones get false once the callback has set the flag.
    var pointAndCouponRequested by remember { mutableStateOf(false) }
    // Stays null until a points-and-coupon request answers; the dialog receives it as is.
    val couponListState = remember { mutableStateOf<List<CouponVo>?>(null) }
    // Seeded from the confirm model's current points setting only on first composition; later
    // values arrive through the request callbacks.
    val pointsSettingState = remember { mutableStateOf(confirmModel.pointsSetting.value) }
    // Pad-only view mode, shared by the pad cart detail and the pad cart bar so both show the same
    // mode.
    val viewGoodsState = remember { mutableStateOf(OrderGoodsState.ADD) }
    // Full screen height in pixels, so the cart detail slides in from below the screen and leaves
    // downward by the same distance.
    val screenHeight = LocalContext.current.resources.displayMetrics.heightPixels
    val enterAnim = slideIn { IntOffset(0, screenHeight) }
    val exitAnim = slideOut { IntOffset(0, screenHeight) }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Weight 1f gives the header and menu whatever height remains after the cart detail and
        // cart bar below.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            Column {
                // Profile tap from the login widget: shows the loading state, requests with true,
                // then hides loading, stores both results and opens the benefits dialog.
                OrderHomeHead(pointsSettingState.value) {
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
        // Visibility follows orderModel.showCartDetail, which both cart bars toggle through
        // showCart.
        AnimatedVisibility(visible = showCartDetail, enter = enterAnim, exit = exitAnim) {
            if (settingState.isPadScene()) {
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
        // Pad bar: the first callback toggles the detail panel; checkout checks stock and then
        // calls toPay(true), replacing this screen.
        if (settingState.isPadScene()) {
            WidgetShoppingCartForPad(
                shoppingCartInfo, viewGoodsState.value, {
                    orderModel.showCart(!showCartDetail)
                }, {
                    orderModel.checkStockAvailable(context) { toPay(true) }
                })
        } else {
            // Kiosk bar: opening the cart with nothing in it posts a toast and leaves the panel
            // unchanged; checkout checks stock and then goes through orderModel.toPay with the
            // navigator and the toPay callback.
            WidgetShoppingCartForKiosk(
                shoppingCartInfo, {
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
        // This call sits directly in the composable body, so it runs on every recomposition while
        // memberInfo is non-null. Only the Boolean argument changes after the first answer.
        memberInfo?.let {
            confirmModel.updatePointsSettingAndCouponList(!pointAndCouponRequested) { pointsSetting: PointsSettingVO?, couponList: List<CouponVo>? ->
                pointAndCouponRequested = true
                pointsSettingState.value = pointsSetting
                couponListState.value = couponList
                //判断是否需要直接弹出会员相关的界面
                if (autoShowBenefits) {
                    // Both branches clear autoShowMemberBenefits. The dialog opens only when
                    // points are enabled or a coupon list exists; a null points setting counts as
                    // disabled.
                    if (pointsSetting?.isPointsEnable() != true && couponList == null) {
                        confirmModel.autoShowMemberBenefits.update { false }
                    } else {
                        confirmModel.autoShowMemberBenefits.update { false }    // opened once per login
                        orderModel.showMemberBenefits(true)
                    }
                }
            }
            // Shown while orderModel.showMemberBenefits is true. Closing sets it false, the second
            // callback logs the member out, and the third does nothing.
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
 * Header row, 80dp tall, containing the shop icon, the order-mode title, the table name on a pad,
 * login on a kiosk with member registration, the language switch and the abort button.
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
    val confirmViewModel = SingletonFactory.confirmModel
    val stateDineMethod = confirmViewModel.orderModeState.collectAsState()
    val stateLogin = confirmViewModel.memberInfoState.collectAsState()
    LocalLog.d(TAG, "OrderHomeHead: dineMethod=${stateDineMethod.value}")
    val stateMch = mainViewModel.shopInfoState.collectAsState()
    // Nullable here, unlike the other composables, so each push below is skipped when no navigator
    // exists.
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
            // The title inserts the localized name of the current dine method.
            BoldText(text = stringResource(R.string.custom_order, settingsModel.getLanguageOrderType(stateDineMethod.value.method)), fontSize = size16sp)
            if (stateUIConfig.value.isPadScene()) {
                // Remembered inside the pad branch, so this flag exists only while the pad scene
                // is shown.
                val showInputPinState = remember { mutableStateOf(false) }
                VerticalFill()
                BoldText(text = stringResource(R.string.table_name, settingsModel.tableName), fontSize = size11sp, color = color666, modifier = Modifier.silenceClick {
                    showInputPinState.value = true
                })
                // A correct PIN is required before switching to the table screen
                if (showInputPinState.value) {
                    // Receives the shop's PIN length; the success callback opens the table screen
                    // and then closes the dialog.
                    DialogInputPin(stateMch.value.pinCodeLength, { showInputPinState.value = false }) {
                        navigator?.push(OrderTableScreen())
                        showInputPinState.value = false
                    }
                }
            }
        }

        // Login is offered only outside the pad scene and only when member registration is on.
        if (!stateUIConfig.value.isPadScene() && stateUIConfig.value.memberRegister) {
            WidgetLogin(
                loginInfo = stateLogin.value,
                pointsSetting = pointsSetting,
                dialogFlag = { isLogin ->
                    if (isLogin) {
                        // Not logged in: starts an ORDER login and opens the login screen. Logged
                        // in: onProfile loads and shows the member benefits.
                        confirmViewModel.startLogin(RegisterType.ORDER)
                        navigator?.push(LoginIntegrationScreen(false, true))
                    } else onProfile()
                })
        }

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
        // Confirming calls cancelOrder; only the dismiss callback clears showAbortState.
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

/**
 * The menu: the marketing activities, the top menus as tabs over a pager of their pages, the
 * spend-free rules and the spend-free dialog.
 */
@Composable
internal fun OrderHomeBody(modifier: Modifier) {
    val navigator = LocalNavigator.currentOrThrow
    val mainModel = LocalMainModel.current
    val orderModel = LocalOrderModel.current
    val linkState by mainModel.linkState.collectAsState()
    val orderHomeData by orderModel.orderHomeDataState.collectAsState()
    val menuWrapper by orderModel.menuWrapperState.collectAsState()
    // The top menus; each one becomes a tab and a pager page.
    val menuList = menuWrapper.menuList
    val happyHours by orderModel.happyHoursAvailableListState.collectAsState()
    val spendFrees by orderModel.spendFreesAvailableListState.collectAsState()
    val showSpend by orderModel.showSpend.collectAsState()
    if (menuList.isNotEmpty()) {
        val pagerState = rememberPagerState { menuList.size }
        // The pager overwrites it with each page it composes, so a menu update can be checked
        // against the last menu shown.
        var curMenu by remember { mutableStateOf(menuList.first()) }
        // The previously shown menu is no longer in the menu list
        if (menuList.firstOrNull { it.categoryId == curMenu.categoryId } == null) {
            postToastEvent(stringResource(R.string.menu_unavailable_change, curMenu.name))
        }
        // Scope for tab clicks, which must scroll the pager from a coroutine.
        val scope = rememberCoroutineScope()
        // Draws nothing when there are neither happy-hour nor spend-free settings.
        MarketingActivities(happyHours, spendFrees)
        // The selected tab is marked only by its red background and white text.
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
            // Selection is read from pagerState.currentPage, so swiping the pager also moves the
            // highlight. Clicking a tab jumps to the page without animation.
            menuList.forEachIndexed { index, menu ->
                val selected = pagerState.currentPage == index
                // remember here is keyed by call position, so each tab index keeps its own
                // interaction source.
                val interactionSource = remember { MutableInteractionSource() }
                Tab(
                    selected = selected,
                    onClick = { scope.launch { pagerState.scrollToPage(index) } },
                    modifier = Modifier
                        .padding(horizontal = 6.dp)
                        .background(if (selected) colorDRed else colorLLGray, RoundedCornerShape(8.dp))
                        .padding(horizontal = 8.dp),
                    interactionSource = interactionSource,
                ) {
                    MenuText(menu, if (selected) Color.White else color666)
                }
            }
        }
        HorizontalLine(color = Color(0xFFE1E2E3))
        Column(modifier = Modifier.fillMaxWidth().fillMaxHeight(1f)) {
            // Each page looks up its menu's goods by categoryId in orderHomeData. It receives the
            // modifier passed to OrderHomeBody.
            HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
                val menuId = menuList[page].categoryId
                curMenu = menuList[page]
                OrderBodyPager(modifier, orderModel, orderHomeData.getInfoPage(menuId))
            }
            // A warning row sits between the pager and the rules whenever the link is not
            // Connected.
            if (linkState !is LinkState.Connected) {
                WidgetDisconnectWarning()
            }
            // Apply stores the setting and rule index in showSpend, which opens the dialog below.
            MarketingSpendRules(spendFrees = spendFrees) { spend, index ->
                orderModel.showSpend(Pair(spend, index))
            }
        }
    } else {
        HorizontalLine(color = Color(0xFFE1E2E3))
        // With an empty menu no pager state is created, and only the no-menu text is shown.
        HomeErrorPage()
    }
    // Lies outside the menu branch, so the spend-free dialog can show even when there is no menu.
    // Goods needing attributes go through the detail screen first, the third callback calls
    // changeShoppingCart with false, and the last one clears showSpend.
    showSpend?.let { pair ->
        DialogSpendFree(
            pair.first,
            pair.second,
            { goods: GoodsSpecInfo ->
                navigator.push(GoodsDetailScreen(goods) { spec -> orderModel.addToShoppingCart(spec) {} })
            },
            { goods: GoodsSpecInfo ->
                if (goods.goodsEntity.needSelectAttr()) {
                    navigator.push(GoodsDetailScreen(goods) { spec -> orderModel.addToShoppingCart(spec) {} })
                } else {
                    orderModel.addToShoppingCart(goods) {}
                }
            },
            { goods: GoodsSpecInfo -> orderModel.changeShoppingCart(goods, false) },
            { orderModel.showSpend(null) },
        )
    }
}

/** A top menu's name in the language state, as the text of its tab. */
@Composable
private fun MenuText(menu: TopMenuEntity, color: Color) {
    val languageState by LocalSettingModel.current.languageState.collectAsState()
    // cnName is used only when non-empty, else name stands in for it; getBilingualName1Line
    // receives both with the language state.
    Text(text = getBilingualName1Line(languageState, menu.name.orEmpty(), menu.cnName?.takeIf { it.isNotEmpty() } ?: menu.name.orEmpty()), color = color)
}

/**
 * 渲染菜品列表: the categories of one top menu as tabs beside their goods. A stepper adds or takes
 * one; a tap opens the goods detail, whose result is added to the cart.
 */
@Composable
private fun OrderBodyPager(modifier: Modifier, model: OrderModel, wrapper: GoodsInfoWrapper) {
    val navigator = LocalNavigator.currentOrThrow
    val state = LocalSettingModel.current.languageState.collectAsState()
    // Rows are typed at runtime: Type rows draw a 100dp category cell and a section head, and
    // Goods rows draw the item. A row of any other type draws nothing in that slot.
    WidgetTabList(
        modifier,
        {},
        {},
        wrapper.types,
        wrapper.goodsList,
        itemContent = {
            if (it is Type) Box(Modifier.width(100.dp).background(Color(0xFFF3F3F4)).padding(12.dp), contentAlignment = Alignment.Center) {
                // Category name in the left-hand category column, centered on a light gray cell.
                CategoryBilingualText(it.category)
            }
        },
        itemHeadContent = { if (it is Type) ItemHead(state.value, it.category) },
        itemBodyContent = {
            if (it is Goods) WidgetGoodsItem(
                state.value,
                it,
                { goods, checked -> model.changeShoppingCart(goods.goodsSpec.clone(), checked, true) },
                { goods ->
                    val info = model.copyGoodsSpec(goods.goodsSpec, 1)
                    // happyHour comes from the listed goods after copying.
                    info.happyHour = goods.goodsSpec.happyHour
                    // The spec returned from the detail screen is added to the cart as is.
                    navigator.push(GoodsDetailScreen(info) { newSpec -> model.addToShoppingCart(newSpec) })
                }
            )
        })
}

/**
 * Full white area with the no-menu text centered, shown when the menu list is empty.
 */
@Composable
private fun HomeErrorPage() {
    Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
        Text(text = stringResource(id = R.string.no_menu_now), Modifier.align(Alignment.Center), fontSize = sizeTitle)
    }
}

// The marketing activities section: a scrollable row of tabs for happy hour
// and spend-free settings.
@Composable
private fun MarketingActivities(
    happyHours: List<HappyHourSettingEntity>? = null,
    spendFrees: List<SpendFreeSettingEntity>? = null,
) {
    // Nothing is drawn when both lists are null or empty.
    if (happyHours.isNullOrEmpty() && spendFrees.isNullOrEmpty()) return
    // Each tab is 160dp wide, with half of the 6dp spacing on each side.
    val spacing = 6.dp
    val tabWidth = 160.dp
    // Offset that places spend-free tabs after the happy hour tabs in the shared index.
    val happyHourCount = happyHours?.size ?: 0
    // Local to this row and used only for the highlight. With 2 happy hours, spend-free item 1 has
    // index 3.
    var selectedTabIndex by remember { mutableIntStateOf(0) }
    Box(modifier = Modifier.padding(vertical = 8.dp)) {
        ScrollableTabRow(
            selectedTabIndex = selectedTabIndex,
            containerColor = Color.Transparent,
            contentColor = Color.White,
            edgePadding = 12.dp,
            divider = {},
            indicator = {},
        ) {
            // Happy-hour tabs take indices 0 to happyHourCount - 1 and show the clock badge.
            happyHours?.forEachIndexed { index, item ->
                Tab(
                    selected = selectedTabIndex == index,
                    onClick = { selectedTabIndex = index },
                    modifier = Modifier.width(tabWidth).padding(horizontal = spacing / 2)
                ) { MarketingCoupon(item) }
            }
            // Spend-free tabs follow the happy hour tabs in the shared index.
            spendFrees?.forEachIndexed { index, item ->
                Tab(
                    selected = selectedTabIndex == index + happyHourCount,
                    onClick = { selectedTabIndex = index + happyHourCount },
                    modifier = Modifier.width(tabWidth).padding(horizontal = spacing / 2)
                ) { MarketingGift(item) }
            }
        }
    }
}

/** Marketing badge for a spend-free (gift) setting. */
@Composable
private fun MarketingGift(entity: SpendFreeSettingEntity) =
    MarketingBadge(entity.zhName, entity.enName, Color(0xFFFFECF5), Color(0xFFFFCCE4), R.drawable.ic_marketing_gift)

/** Marketing badge for a happy-hour (coupon) setting. */
@Composable
private fun MarketingCoupon(entity: HappyHourSettingEntity) =
    MarketingBadge(entity.zhName, entity.enName, Color(0xFFFFE2E0), Color(0xFFFFCBC8), R.drawable.ic_marketing_clock)

/** The activity's name in the app's language (the English one when the other is missing) beside its icon. */
@Composable
private fun MarketingBadge(zh: String?, en: String?, background: Color, border: Color, icon: Int) {
    val settingModel = LocalSettingModel.current
    // Picks en on an English locale, else zh. An empty or null pick falls back to en, then to "".
    // For example, with a non-English locale, zh = "" and en = "Lunch" gives "Lunch".
    val name = (if (settingModel.isEnLocal()) en else zh).takeUnless { it.isNullOrEmpty() } ?: en ?: ""
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(36.dp)
            .background(background, RoundedCornerShape(7.dp))
            .border(BorderStroke(1.dp, border), shape = RoundedCornerShape(7.dp))
            .padding(horizontal = 5.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The name takes 70% of the row and at most two lines, with the 26dp icon pushed to the
        // far end.
        Text(
            text = name,
            modifier = Modifier.fillMaxWidth(0.7f),
            color = Color(0xFFF55A56),
            fontSize = size10sp,
            lineHeight = size11sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        Image(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(26.dp))
    }
}

/**
 * The first spend-free activity's rules as pages over the cart: how far the cart is from each
 * rule, and its apply button. Hidden while the cart is empty.
 */
@Composable
private fun MarketingSpendRules(
    modifier: Modifier = Modifier,
    spendFrees: List<SpendFreeSettingEntity>? = null,
    onApply: ((SpendFreeSettingEntity, Int) -> Unit)? = null,
) {
    val confirmViewModel = SingletonFactory.confirmModel
    val orderModel = SingletonFactory.orderModel
    val orderInfo by confirmViewModel.orderConfirmInfo.collectAsState()
    // Every rule's progress and hint are measured against this discounted subtotal from the
    // confirm model.
    val subtotalAfterDiscount = orderInfo.subtotalAfterDiscount
    // Only the first spend-free setting is shown.
    val spendFree = spendFrees?.firstOrNull() ?: return
    // Without a rule list nothing is drawn.
    val rules = spendFree.merchantFreeItemRulesList ?: return
    //获取当前进度，有几个规则就有几个
    val list = orderModel.getSpendFreeProgresses(rules, subtotalAfterDiscount)
    // Remembered before the empty-cart return, so the pager keeps its state while the cart empties
    // and refills.
    val pageState = rememberPagerState(initialPage = 0, pageCount = { rules.size })
    if (orderInfo.shoppingCartInfo.isEmpty()) return
    // 获取可以滚动到的最后一个: the last full rule, or the first one at least 30% done right after a full one.
    LaunchedEffect(subtotalAfterDiscount) {
        var lastChoose = -1
        for (i in list.indices) {
            val previous = if (i > 0) list[i - 1] else 0f
            val cur = list[i]
            if (i == 0 || cur >= 100f) {
                lastChoose = i
                continue
            }
            // 上一个已满且当前进度不低于30%时，停在当前这个
            if (cur >= 30f && previous >= 100f) {
                lastChoose = i
                break
            }
        }
        if (lastChoose >= 0) pageState.scrollToPage(lastChoose)
    }
    Card(
        modifier = modifier
            .fillMaxWidth()
            .height(79.dp)
            .drawBehind {
                // A fading shadow strip just above the top edge.
                val shadowHeight = 10.dp.toPx()
                // The gradient runs from 20% black at the card's top edge to transparent 10dp
                // above it, drawn outside the card's bounds.
                drawRect(
                    brush = Brush.linearGradient(listOf(Color.Black.copy(alpha = 0.2f), Color.Transparent), Offset.Zero, Offset(0f, -shadowHeight)),
                    topLeft = Offset(0f, -shadowHeight),
                    size = Size(size.width, shadowHeight)
                )
            },
        shape = RectangleShape,
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // One page per rule, with 12dp padding at the sides so neighbouring pages can peek in.
        HorizontalPager(
            state = pageState,
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
            pageSpacing = 12.dp
        ) { page ->
            // Apply goes to the last rule fully reached, else to this page's rule.
            MarketingSpendRule(spendFree, page, subtotalAfterDiscount, true) { spend, index ->
                val lastTargetIndex = list.lastIndexOf(100f)
                onApply?.invoke(spend, if (lastTargetIndex >= 0) lastTargetIndex else index)
            }
        }
    }
}

/**
 * One rule's row: its spend threshold, a progress bar, the remaining-amount hint while the rule is
 * unmet, and an apply button that reports the setting and this rule's index.
 */
@Composable
internal fun MarketingSpendRule(
    entity: SpendFreeSettingEntity,
    ruleIndex: Int,
    cartAmount: BigDecimal,
    enable: Boolean = false,
    onApply: ((SpendFreeSettingEntity, Int) -> Unit)? = null
) {
    // The rule entry may be null, in which case the threshold becomes 0 and progress is 100.
    val rule = entity.merchantFreeItemRulesList[ruleIndex]
    // minimumSpendAmount goes through cents2dollar into a string that BigDecimal parses.
    val minAmount = BigDecimal(rule?.minimumSpendAmount?.cents2dollar() ?: "0")
    // The ratio is floored to two places, so progress is a whole percent: 7.50 of 20.00 gives 37f.
    val progress = if (minAmount > BigDecimal.ZERO && cartAmount <= minAmount)
        // A zero threshold or a cart above it takes the else branch and gives 100f; a cart equal
        // to the threshold gives 1.00 × 100 = 100f.
        cartAmount.divide(minAmount, 2, RoundingMode.FLOOR).multiply(BigDecimal(100)).toFloat()
    else 100f
    // While unmet this is the amount still needed: 20.00 − 7.50 = 12.50. Once met it is the
    // threshold itself, but the hint is hidden then.
    val hintAmount = if (progress < 100f) minAmount.subtract(cartAmount) else minAmount
    // The remaining-amount hint shows only while the rule is not reached;
    // rules after the first one show it only from 30% progress on
    val isVisible = if (ruleIndex == 0 || progress >= 30f) progress < 100f else false
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier
                .fillMaxWidth(0.64f)
                .wrapContentHeight()
                .align(Alignment.CenterStart),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Threshold shown with two decimal places.
            NormalText(
                text = stringResource(R.string.spend_free_item_over_x, PriceStringFormat.formatWithScale2(minAmount.toString())),
                color = color333,
                fontSize = size11sp
            )
            WidgetProgress(progress = progress)
            if (isVisible) {
                Text(
                    modifier = Modifier.padding(top = 1.dp),
                    text = rendererText(
                        stringResource(if (ruleIndex == 0) R.string.spend_x_away_to_get else R.string.spend_x_away_to_update),
                        colorDRed,
                        size14sp,
                        "$${PriceStringFormat.formatWithScale2(hintAmount.toString())}"
                    ),
                    color = color333,
                    fontSize = size13sp,
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        // Disabled by default; MarketingSpendRules passes true.
        GreenButton(
            modifier = Modifier
                .size(width = 114.dp, height = 33.dp)
                .align(Alignment.CenterEnd),
            btnText = stringResource(R.string.spend_apply_free_item),
            btnTextSize = size12sp,
            btnTextPd = 8.dp,
            enable = enable,
            onClick = { onApply?.invoke(entity, ruleIndex) },
        )
    }
}

/** The template with its %s replaced by value, drawn in color and fontSize. */
private fun rendererText(template: String, color: Color, fontSize: TextUnit, value: String) = buildAnnotatedString {
    // Splits at the first %s only; without one, at is the template's length and the value goes at
    // the end. "Spend %s more" with "$12.50" gives "Spend ", a styled "$12.50", then " more".
    val at = template.indexOf("%s").takeIf { it >= 0 } ?: template.length
    append(template.substring(0, at))
    withStyle(SpanStyle(color = color, fontSize = fontSize)) { append(value) }
    // Skips the two characters of "%s". A later %s would stay as literal text.
    if (at < template.length) append(template.substring(at + 2))
}
