/*
 * Builds the order-confirmation page of the kiosk, a Voyager screen made of a scrolling column of
 * cards over a red-to-gray gradient, with an action bar fixed underneath. The page reads
 * `OrderConfirmInfo` and the member info from the confirm model and passes them down, so any
 * change in those flows recomposes every card. The title row handles member login and dine-type
 * switching. The cards list the cart, the upsell strip, the notes and the fee breakdown. The
 * action bar shows savings and points to be earned, and its checkout button runs a stock check
 * before handing the order to `saveOrder`.
 */
package com.telletro.frontkiosk.ui.page.order.home

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import com.evrivex.clientlib.entity.ServiceFeeItem
import com.evrivex.clientlib.util.GsonUtil
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.event.postLoadingEvent
import com.telletro.frontkiosk.control.viewmodel.OrderConfirmModel
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.entity.CouponVo
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.data.entity.MemberInfoVo
import com.telletro.frontkiosk.data.entity.OrderConfirmInfo
import com.telletro.frontkiosk.data.entity.PointsSettingVO
import com.telletro.frontkiosk.data.entity.SettingStateVo
import com.telletro.frontkiosk.ui.dialog.DialogDelOrderGoods
import com.telletro.frontkiosk.ui.dialog.DialogInputNotes
import com.telletro.frontkiosk.ui.dialog.DialogPointAndCoupon
import com.telletro.frontkiosk.ui.dialog.DialogTaxAndFees
import com.telletro.frontkiosk.ui.page.customer.common.WidgetLogin
import com.telletro.frontkiosk.ui.page.customer.component.LoginIntegrationScreen
import com.telletro.frontkiosk.ui.page.order.common.WidgetCouponDiscount
import com.telletro.frontkiosk.ui.page.order.common.WidgetPointsDiscount
import com.telletro.frontkiosk.ui.page.order.common.WidgetSwitchDineType
import com.telletro.frontkiosk.ui.page.order.goods.UpsellGridItem
import com.telletro.frontkiosk.ui.page.order.goods.WidgetDishList
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.state.RegisterType
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.colorBlack
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.colorLLGray
import com.telletro.frontkiosk.ui.style.colorYellow
import com.telletro.frontkiosk.ui.style.enableVerticalScroll
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.singleClick
import com.telletro.frontkiosk.ui.style.size13sp
import com.telletro.frontkiosk.ui.style.size14sp
import com.telletro.frontkiosk.ui.style.size16sp
import com.telletro.frontkiosk.ui.style.size17sp
import com.telletro.frontkiosk.ui.style.size20sp
import com.telletro.frontkiosk.ui.style.whiteCorner
import com.telletro.frontkiosk.ui.widget.HorizontalDashLine
import com.telletro.frontkiosk.ui.widget.HorizontalLine
import com.telletro.frontkiosk.ui.widget.NormalButton
import com.telletro.frontkiosk.ui.widget.RoundBackButton
import com.telletro.frontkiosk.ui.widget.WidgetLabelAndInfo
import com.telletro.frontkiosk.ui.widget.WidgetLabelInfoClickable
import com.telletro.frontkiosk.util.PriceStringFormat
import com.telletro.frontkiosk.util.cents2dollar
import com.telletro.frontkiosk.util.log.LocalLog
import com.telletro.frontkiosk.util.rendererText
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Log tag for the model-instance line written each time `OrderConfirmPage` composes.
 */
private const val TAG = "OrderConfirmScreen"

private val height = 60.dp
/**
 * Horizontal padding shared by the cards, the title row and the bottom action bar, so their edges
 * line up.
 */
private val contentPadding = 18.dp
private val contentVerticalPadding = 12.dp

/**
 * Fixed height of each fee line and of the payable-total row.
 */
private val itemHeight = 40.dp

/**
 * Voyager entry point; pushing this screen shows `OrderConfirmPage`, which keeps no state of its
 * own beyond what the models and `remember` hold.
 */
class OrderConfirmScreen: Screen {

    @Composable
    override fun Content() {
        OrderConfirmPage()
    }
}

/**
 * 确认订单页
 */
@Composable
fun OrderConfirmPage() {
    // Both models come from `SingletonFactory`, while the child layouts also reach the order model
    // through `LocalOrderModel`.
    val ordModel = SingletonFactory.orderModel
    val confirmModel = SingletonFactory.confirmModel

    LocalLog.d(TAG, "confirmViewModel = ${confirmModel.hashCode()}")

    // Delegated `collectAsState` reads make this function recompose whenever the confirm info, the
    // member or the settings change; the children get the new values as parameters.
    val orderConfirmInfo by confirmModel.orderConfirmInfo.collectAsState()
    val memberInfo by confirmModel.memberInfoState.collectAsState()
    val settingState by LocalSettingModel.current.settingState.collectAsState()

    // 小计变化时重新筛选购物车中的满赠商品
    LaunchedEffect(orderConfirmInfo.subtotalAfterDiscount){
        // The key is only the after-discount subtotal, so the effect runs once on first
        // composition and again only when that amount changes, not on other cart edits.
        ordModel.filterShoppingCartWithSpendGet(true)
    }
    // 一点点视觉效果
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorLLGray)
    ){
        // Drawn first inside the outer Box, so it stays behind the Column and only tints the top
        // half of the screen.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.5f)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            colorDRed,
                            Color.Red,
                            colorLLGray,
                            colorLLGray
                        )
                    )
                )
        )

        Column(modifier = Modifier) {
            // `weight(1f)` gives this scrolling column whatever height is left after
            // `LayoutActions`, which keeps the checkout bar pinned to the bottom however long the
            // cart is.
            Column(
                modifier = Modifier
                    .padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 0.dp)
                    .weight(1f)
                    .enableVerticalScroll(),
                verticalArrangement = Arrangement.spacedBy(3.dp)
            ) {

                // 订单样式标题
                LayoutConfirmHead()

                // 菜品 & 订单信息简述
                LayoutDishInfo(
                    memberInfo = memberInfo,
                    orderConfirmInfo = orderConfirmInfo,
                    content = { LayoutUpsell(false) }, // 购物车 Upsell
                )

                // 口味 订单备注
                if (settingState.enableNotes) {
                    // The notes card is left out entirely when the store setting turns notes off,
                    // and then the dialog cannot be opened either.
                    LayoutNotes(confirmModel, orderConfirmInfo)
                }

                // 费用清单
                LayoutFeeInfo(
                    settingState = settingState,
                    memberInfo = memberInfo,
                    confirmInfo = orderConfirmInfo
                )

                Spacer(modifier = Modifier.height(3.dp))
            }
            // 最终操作
            LayoutActions(
                confirmModel = confirmModel,
                confirmInfo = orderConfirmInfo,
            )
        }
    }

}


// 订单样式标题
@Composable
private fun LayoutConfirmHead() {
    // The title text inserts the language label that the settings model returns for the current
    // dine method, so switching dine type re-labels the page.
    val navi = LocalNavigator.current
    val orderModel = LocalOrderModel.current
    val confirmViewModel = SingletonFactory.confirmModel
    val dineMethod by confirmViewModel.orderModeState.collectAsState()
    val settingsModel = LocalSettingModel.current
    val settingStateVo by settingsModel.settingState.collectAsState()
    val showMemberBenefits by orderModel.showMemberBenefits.collectAsState()
    val memberInfo by confirmViewModel.memberInfoState.collectAsState()

    // Set to true by the first refresh callback below; until then that refresh passes true as its
    // first argument, and afterwards it passes false.
    val isRefreshedData = remember { mutableStateOf(false) }
    val couponList = remember { mutableStateOf<List<CouponVo>?>(null) }
    // Seeded once from the model's current points setting; because of `remember`, later changes
    // reach it only through the refresh callbacks, not through the flow.
    val pointsSetting = remember { mutableStateOf(confirmViewModel.pointsSetting.value) }


    // 标题 + 其他里面内容
    Row(
        modifier = Modifier
            .padding(top = contentPadding)
        ,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // 样式
        BoldText(
            text = stringResource(
                id = R.string.custom_confirm,
                settingsModel.getLanguageOrderType(dineMethod.method)
            ),
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = size17sp
        )

        // The login entry and the dine-type switch are both hidden in the pad scene, so only the
        // title is shown there.
        if (!settingStateVo.isPadScene) {
            if (settingStateVo.memberRegister) {

                // `dialogFlag` receives true when no member is logged in, which starts the login
                // flow, and false when one is, which opens the benefits dialog after a refresh.
                WidgetLogin(
                        loginInfo = memberInfo,
                        pointsSetting = pointsSetting.value,
                        dialogFlag = { needLogin ->
                            if (needLogin) {
                                // The register type is set to CONFIRM before
                                // `LoginIntegrationScreen` is pushed.
                                confirmViewModel.startLogin(RegisterType.CONFIRM)
                                navi?.push(LoginIntegrationScreen())
                            } else {
                                // The loading state is posted before the request. The callback
                                // stores the fresh setting and coupons before loading ends, so the
                                // member benefits dialog opens with them.
                                postLoadingEvent(true)
                                confirmViewModel.updatePointsSettingAndCouponList(true) { pointsSettingVO, coupons ->
                                    pointsSetting.value = pointsSettingVO
                                    couponList.value = coupons
                                    postLoadingEvent(false)
                                    orderModel.showMemberBenefits(true)
                                }
                            }
                        })

            }

            // 外带和内用选择
            if (settingStateVo.dineMethod.supportAll()) {
                // The switch is offered only when the store's dine method supports every type;
                // otherwise the page keeps the current mode.
                WidgetSwitchDineType()
            }
        }
    }

    // Copied to a local val because a delegated property cannot be smart-cast, so the non-null
    // check makes `memberInfoVo` usable as non-null below.
    val memberInfoVo = memberInfo
    if (null != memberInfoVo) {
        // Runs in the composition body, so it is called on each recomposition while a member is
        // logged in. Its callback fills the local coupon and points state that the benefits dialog
        // reads.
        confirmViewModel.updatePointsSettingAndCouponList(!isRefreshedData.value) { pointsSettingVO, coupons ->
            isRefreshedData.value = true
            pointsSetting.value = pointsSettingVO
            couponList.value = coupons
        }
        // The dialog's visibility lives in the order model, so it is opened by the login widget's
        // callback and closed through `onDismiss`. Logging out through the confirm model clears
        // `memberInfo`, which also removes this branch.
        if (showMemberBenefits) {
            DialogPointAndCoupon(
                memberInfo = memberInfoVo,
                pointsSetting = pointsSetting.value,
                couponList = couponList.value,
                onDismiss = {
                    orderModel.showMemberBenefits(false)
                },
                onLogout = {
                    confirmViewModel.logout()
                },
                onCouponClick = { },
            )
        }
    }
}

// 食品/商品详细列表信息
@Composable
private fun LayoutDishInfo(
    memberInfo: MemberInfoVo?,
    orderConfirmInfo: OrderConfirmInfo,
    content: @Composable (() -> Unit)? = null,
) {
    val confirmInfoState by SingletonFactory.confirmModel.orderConfirmInfo.collectAsState()
    val orderInfoModel = LocalOrderModel.current
    val navi = LocalNavigator.current

    // Holds the cart line waiting for a delete confirmation; a non-null value is what shows
    // `DialogDelOrderGoods` below.
    var deleteGoods by remember { mutableStateOf<GoodsSpecInfo?>(null) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .whiteCorner()
            .padding(horizontal = contentPadding, vertical = contentVerticalPadding)
    ) {

        // A tap on a line opens it in the goods detail; the stepper adds or takes one.
        WidgetDishList(
            modifier = Modifier
                .fillMaxWidth()
                .whiteCorner(),
            goodsList = orderConfirmInfo.shoppingCartInfo.goodsInfoList,
            showImage = true,
            toPickSpec = { specInfo -> navi?.let { orderInfoModel.editGoods(it, specInfo) } },
            onCountChange = { specInfo, isAdd ->
                if (!isAdd && orderConfirmInfo.isLastOne) {
                    // 只有一份时，不允许在cart界面移除，移到delete confirm
                    deleteGoods = specInfo
                } else {
                    // Any add, and any decrease when the order has more than one item left,
                    // changes the cart directly; the confirm info then updates and recomposes this
                    // list.
                    orderInfoModel.changeShoppingCart(specInfo, isAdd, false)
                }
            },
        )

        // Optional slot drawn inside the same white card under the dish list; the page uses it for
        // the upsell strip.
        content?.invoke()
    }

    if (null != deleteGoods) {
        // Confirming removes the last item and pops the navigator off the confirm page; dismissing
        // only clears `deleteGoods`.
        DialogDelOrderGoods(
            dismiss = { deleteGoods = null },
            confirm = {
                orderInfoModel.changeShoppingCart(deleteGoods!!, false)
                navi?.pop()
            })
    }
}

// 口味 订单备注
@Composable
private fun LayoutNotes(
    confirmModel: OrderConfirmModel,
    confirmInfo: OrderConfirmInfo
) {
    // 备注输入框默认不显示
    var showInput by remember { mutableStateOf(false) }

    // The click handler sits on the whole Box, so tapping anywhere on the notes card opens the
    // input dialog, not only the text.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .whiteCorner()
            .padding(horizontal = contentPadding, vertical = contentVerticalPadding)
            .silenceClick { showInput = true }
    ) {
        // `TextUtils.isEmpty` treats null and "" alike, so either one shows the taste-input hint
        // instead of the note.
        WidgetLabelInfoClickable(
            label = stringResource(id = R.string.full_order_remarks),
            info = if (TextUtils.isEmpty(confirmInfo.notes)) stringResource(id = R.string.input_taste) else {
                confirmInfo.notes
            },
            labelSize = size13sp,
            infoSize = size14sp
        )
    }


    // 订单备注
    if (showInput) {
        // Seeded with the current notes; a confirmed value goes to the model, whose updated
        // confirm info then redraws the card.
        DialogInputNotes(
            initialNotes = confirmInfo.notes,
            dismiss = { showInput = false },
            onConfirmed = { confirmModel.updateNotes(it) })
    }
}

// 费用清单信息
@Composable
private fun LayoutFeeInfo(
    settingState: SettingStateVo,
    memberInfo: MemberInfoVo?,
    confirmInfo: OrderConfirmInfo,
) {
    val confirmViewModel = SingletonFactory.confirmModel
    val pointsSetting by confirmViewModel.pointsSetting.collectAsState()
    var showTaxDetail by remember { mutableStateOf(false) }

    // `serviceFeeList` is parsed with `GsonUtil` into `ServiceFeeItem` objects on every
    // composition; a null or empty value gives null and no fee rows.
    val serviceFeeItems: List<ServiceFeeItem>? =
        if(confirmInfo.serviceFeeList.isNullOrEmpty().not()){
            GsonUtil.fromJsonList(confirmInfo.serviceFeeList, ServiceFeeItem::class.java)
        } else null

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .whiteCorner()
    ) {
        // 费用管理
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = contentPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // subtotal
            WidgetLabelAndInfo(
                label = stringResource(id = R.string.subtotal),
                info = "$${confirmInfo.subtotal}",
                labelSize = size13sp,
                infoSize = size14sp,
                modifier = Modifier.height(itemHeight),
            )

            HorizontalDashLine()

            // Discount
            if (confirmInfo.orderDiscount.add(confirmInfo.foodDiscount) > BigDecimal.ZERO) {
                // The row shows the sum of order and food discounts and only when it is positive;
                // for example 1.50 + 0.50 shows "-$2.00", and 0 + 0 hides the row.
                WidgetLabelAndInfo(
                    label = stringResource(id = R.string.discount),
                    info = "-$${confirmInfo.orderDiscount.add(confirmInfo.foodDiscount)}",
                    labelSize = size13sp,
                    infoSize = size14sp,
                    modifier = Modifier.height(itemHeight),
                )
            }

            HorizontalDashLine()

            // service fee items
            serviceFeeItems?.forEach { serviceFeeItem ->
                WidgetLabelAndInfo(
                    label = serviceFeeItem.serviceFeeName.toString(),
                    info = serviceFeeItem.priceAndRate,
                    labelSize = size13sp,
                    infoSize = size14sp,
                    modifier = Modifier.height(itemHeight),
                )
                // Each fee row is followed by its own divider, so the tax row below is always
                // separated from the last fee.
                HorizontalDashLine()
            }

            // 税 点击弹窗细项
            WidgetLabelAndInfo(
                label = stringResource(
                    id = if (confirmInfo.isHaveCardFees) {
                        // The label switches to the tax-and-others wording when card fees are part
                        // of the amount returned by `calTaxAndFees`.
                        R.string.tax_and_others
                    } else {
                        R.string.tax
                    }),
                info = "$${confirmInfo.calTaxAndFees()}",
                labelSize = size13sp,
                infoSize = size14sp,
                modifier = Modifier.height(itemHeight),
                content = {
                    Image(
                        modifier = Modifier
                            .padding(start = 10.dp)
                            .size(22.dp)
                            .silenceClick {
                                // Only the tips icon opens the breakdown; the amount row itself
                                // does not react to taps.
                                showTaxDetail = true
                            },
                        painter = painterResource(id = R.drawable.ic_tips),
                        contentDescription = stringResource(id = R.string.tax_details),
                    )
                }
            )

            // Coupon and points rows follow the same rule as the login entry: hidden in the pad
            // scene and when member registration is off.
            if (!settingState.isPadScene && settingState.memberRegister) {
                val allCouponsPageVo by confirmViewModel.allCouponListState.collectAsState()
                // The coupon row appears only when the coupon list reports at least one entry in
                // total.
                if (allCouponsPageVo.total > 0) {
                    HorizontalDashLine()
                    WidgetCouponDiscount(
                        Modifier.height(itemHeight),
                        memberInfo,
                        confirmInfo,
                        13,
                        14
                    )
                }

                // Each check compares against true or false, so a null points setting, or a null
                // result from any check, hides the row. Points must be on, redeemable, within the
                // amount limit for the subtotal before points, and must not conflict with happy
                // hour or coupon use.
                if (pointsSetting?.isPointsEnable == true &&
                    pointsSetting?.isPointsRedeemEnable == true &&
                    pointsSetting?.isMeetAmountLimit(
                            confirmInfo.subtotalAfterDiscountAndBeforePoints) == true &&
                    pointsSetting?.isActivitieConflict(
                            confirmInfo.isUseHappyHour, confirmInfo.isUseCoupon) == false
                ) {
                    HorizontalDashLine()
                    WidgetPointsDiscount(
                        Modifier.height(itemHeight),
                        memberInfo,
                        confirmInfo,
                        13,
                        14
                    )
                }
            }
        }

        // Solid line separating the itemised rows from the payable total.
        HorizontalLine()

        // 总额
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(itemHeight)
                .padding(horizontal = contentPadding),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(id = R.string.payable_amount),
                fontSize = size13sp,
            )
            // The payable amount excludes tips; the checkout button and the points estimate use
            // the same `totalAmountNoTips`.
            Text(
                text = "$${confirmInfo.totalAmountNoTips}",
                color = colorDRed,
                fontSize = size16sp
            )
        }
    }

    // The breakdown dialog gets the whole confirm info and is closed only through its dismiss
    // callback.
    if (showTaxDetail) {
        DialogTaxAndFees(
            confirmInfo,
            dismissEvent = { showTaxDetail = false }
        )
    }
}

// 所有交易操作
@Composable
private fun LayoutActions(
    confirmModel: OrderConfirmModel,
    confirmInfo: OrderConfirmInfo,
) {
    val context = LocalContext.current
    val buttonHeight = 56.dp

    val navi = LocalNavigator.current
    val orderModel = LocalOrderModel.current
    val settingStateVo by LocalSettingModel.current.settingState.collectAsState()
    val memberInfoVo by confirmModel.memberInfoState.collectAsState()

    val dineMethod by confirmModel.orderModeState.collectAsState()

    // A local copy, not the model's flow, so this bar fetches its own points setting.
    val pointsSetting = remember { mutableStateOf<PointsSettingVO?>(null) }

    // Computed on every recomposition from the current confirm info, so the savings banner follows
    // the cart.
    val hasDiscount = confirmInfo.totalDiscount > BigDecimal.ZERO
    var isPointsEnable = false
    var pointsEarned: BigDecimal = BigDecimal.ZERO
    if (null == pointsSetting.value) {
        // Requested during composition while the local setting is null; once the callback has
        // stored a non-null setting, later compositions skip the request.
        confirmModel.updatePointsSettingAndCouponList(true) { pointsSettingVO, _ ->
            pointsSetting.value = pointsSettingVO
        }
    }


    // The points estimate is computed only for a logged-in member whose store has both points and
    // earning turned on; otherwise `pointsEarned` stays zero.
    if (null != memberInfoVo) {
        if (pointsSetting.value?.isPointsEnable == true &&
            pointsSetting.value?.isPointsObtainEnable == true
        ) {
            // 获得 1 积分所需的消费金额
            val earn = pointsSetting.value?.earnNum?.let { cents2dollar(it) } ?: "0"
            // `cents2dollar` turns `earnNum` into the amount spent per point, and a missing
            // `earnNum` falls back to "0".
            val spendPerPoint = BigDecimal(earn)
            // The positive-divisor check keeps `divide` from throwing on zero, and the
            // positive-total check avoids a pointless zero result.
            if (spendPerPoint > BigDecimal.ZERO && confirmInfo.totalAmountNoTips > BigDecimal.ZERO) {
                // Floored to whole points; for example a total of 25.99 with 2.00 per point gives
                // 12.995, which becomes 12.
                pointsEarned = confirmInfo.totalAmountNoTips.divide(
                        spendPerPoint, 0, RoundingMode.FLOOR)
            }

            // The banner shows points only when at least one whole point would be earned; a 1.50
            // order at 2.00 per point shows nothing.
            if (confirmInfo.totalAmountNoTips >= spendPerPoint && pointsEarned > BigDecimal.ZERO) {
                isPointsEnable = true
            }
        }
    }

    // The banner row is left out when there is neither a saving nor a point to show, so the bar
    // then holds only the buttons.
    if (hasDiscount || isPointsEnable) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .requiredHeightIn(min = 32.dp, max = 64.dp)
                .paint(
                    painterResource(id = R.drawable.bg_points_bar),
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            if (hasDiscount) {
                // `rendererText` receives the dark-red colour and the total discount formatted by
                // `PriceStringFormat` with a leading "$".
                Text(
                    modifier = Modifier.padding(vertical = 6.dp),
                    text = stringResource(id = R.string.order_save_discount).rendererText(
                        Color(0xFFB62E29),
                        "$" + PriceStringFormat.formatWithPrice(confirmInfo.totalDiscount.toString())
                    ),
                    color = colorBlack,
                    fontSize = size14sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.width(4.dp))
            }

            if (isPointsEnable) {
                // `compareTo` ignores scale, so exactly one point picks the singular unit and any
                // other count the plural.
                val unit: Int = if (pointsEarned.compareTo(BigDecimal.ONE) == 0) {
                    R.string.unit_point
                } else {
                    R.string.unit_points
                }
                val unitText = stringResource(id = unit)
                Text(
                    modifier = Modifier.padding(vertical = 6.dp),
                    text = stringResource(id = R.string.points_earn_points_on_this_order).rendererText(
                        Color(0xFFB62E29),
                        "${pointsEarned}${unitText}",
                    ),
                    color = colorBlack,
                    fontSize = size14sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.Center
                )
            }


        }
    }
    // Fixed 80 dp white bar: a back button on the left and a checkout button that takes the rest
    // of the width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .background(Color.White)
            .padding(horizontal = contentPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // 返回
        RoundBackButton(
            backClick = { it?.pop() },
        )

        // 确认下单
        NormalButton(
            modifier = Modifier
                .padding(start = contentPadding)
                .height(buttonHeight)
                .weight(1f),
            backgroundColor = colorYellow,
            shape = RoundedCornerShape(18.dp),
            onClick = singleClick(time = 1000L) {
                // Wrapped in `singleClick` with a 1000 ms window. `saveOrder` is called only from
                // inside the callback passed to the stock check, never directly from the click.
                orderModel.checkStockAvailable(context) {
                    // 提交保存订单
                    confirmModel.saveOrder(
                        context,
                        navi,
                        settingStateVo,
                        memberInfoVo,
                        dineMethod,
                    )
                }
            }
        ) {
            // 费用
            val text = if (settingStateVo.isPadScene) {
                // The label follows the same pad-scene split as `SubmitOrderAction`: submit
                // without payment on a pad, checkout otherwise.
                stringResource(id = R.string.submit_order)
            } else {
                stringResource(id = R.string.checkout_order)
            }
            Row(
                modifier = Modifier.fillMaxHeight(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = text,
                    fontSize = size20sp,
                    fontWeight = FontWeight.W600,
                )
                // The button repeats the payable total without tips, the same figure shown in the
                // fee card.
                BoldText(
                    modifier = Modifier.padding(start = 5.dp),
                    text = "$${confirmInfo.totalAmountNoTips}",
                    color = colorDRed,
                    fontSize = size20sp,
                )
            }
        }
    }
}

// 推荐餐食
@Composable
private fun LayoutUpsell(
    isTopLine : Boolean = false
) {
    val orderModel = SingletonFactory.orderModel

    // Keyed on Unit, so the upsell menu is requested once each time this block enters composition,
    // not on every cart change.
    LaunchedEffect(Unit) {
        orderModel.getUpsellMenu(2)
    }

    val upsellItems by orderModel.upsellMenuState.collectAsState()
    // With no upsell items nothing is drawn, not even the heading or the divider.
    if (upsellItems.isEmpty()) return

    // The dish card calls this with false, so the divider is drawn only by callers that pass true.
    if(isTopLine){
        HorizontalDashLine(padding = 10.dp)
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                color = colorLLGray,
                shape = RoundedCornerShape(12.dp)

            )
            .padding(bottom = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {



        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(38.dp)
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = stringResource(id = R.string.special_suggestions),
                fontSize = size17sp,
                color = colorBlack,
            )
        }

        // Horizontal lazy list so a long upsell menu scrolls sideways inside the card without
        // adding height to the page.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Each item gets the shared order model, which its grid cell uses for its actions.
            items(count = upsellItems.size) { index ->
                UpsellGridItem(
                    item = upsellItems[index],
                    model = orderModel,
                )
            }
        }

    }
}
