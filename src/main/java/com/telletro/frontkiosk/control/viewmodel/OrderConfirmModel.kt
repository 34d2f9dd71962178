/*
 * Carries one kiosk order from cart to end in StateFlows the screens collect. Two collectors
 * started in init keep the confirm info in step with the cart and the dine method, and member
 * login, points and coupons come from the cloud through orderService and change the same info.
 * startPay charges amountDue on the pay device, possibly in parts. Once the order is paid in full,
 * or sent unpaid on the pad, sendOrder sends it to the store host under one fixed orderId, and
 * only FAILED answers are retried. reset, run on cancel or completion, clears all per-order state
 * and makes a new orderId.
 */
package com.telletro.frontkiosk.control.viewmodel

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import cafe.adriel.voyager.navigator.Navigator
import com.evrivex.clientlib.Constant
import com.evrivex.clientlib.entity.OrderInfoBean
import com.evrivex.clientlib.entity.PaymentRecordEntity
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.event.EventNoOperationDetectionPause
import com.telletro.frontkiosk.control.event.EventToast
import com.telletro.frontkiosk.control.event.postEvent
import com.telletro.frontkiosk.control.event.postToastEvent
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.cache.SPTools
import com.telletro.frontkiosk.data.constants.DineMethod
import com.telletro.frontkiosk.data.constants.ReceiptsMethod
import com.telletro.frontkiosk.data.constants.SubmitOrderResult
import com.telletro.frontkiosk.data.entity.AllCouponsPageVo
import com.telletro.frontkiosk.data.entity.CouponVo
import com.telletro.frontkiosk.data.entity.ExistingOrderInfo
import com.telletro.frontkiosk.data.entity.MemberInfoCache
import com.telletro.frontkiosk.data.entity.MemberInfoVo
import com.telletro.frontkiosk.data.entity.OrderConfirmInfo
import com.telletro.frontkiosk.data.entity.PointsSettingVO
import com.telletro.frontkiosk.data.entity.SettingStateVo
import com.telletro.frontkiosk.transfer.http.commonDeal
import com.telletro.frontkiosk.transfer.http.request.ReqMember
import com.telletro.frontkiosk.transfer.http.silenceDeal
import com.telletro.frontkiosk.transfer.netty.SendToContentServer
import com.telletro.frontkiosk.ui.page.order.home.SubmitOrderAction
import com.telletro.frontkiosk.ui.state.CardSwipeState
import com.telletro.frontkiosk.ui.state.PayState
import com.telletro.frontkiosk.ui.state.RegisterType
import com.telletro.frontkiosk.ui.state.SubmitState
import com.telletro.frontkiosk.ui.style.ToastDialogState
import com.telletro.frontkiosk.util.DeviceUtils
import com.telletro.frontkiosk.util.PrintTools
import com.telletro.frontkiosk.util.log.LocalLog
import com.telletro.frontkiosk.util.payment1.PayCardCommonUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val TAG = "OrderConfirmModel"

/** Sends of a paid order to the store host before it counts as lost. */
private const val SUBMIT_ATTEMPTS = 3
/**
 * With three sends, a host that keeps failing costs two waits, about four seconds, before
 * PAY_HOST_DISCONNECT.
 */
private const val SUBMIT_RETRY_DELAY_MS = 2_000L

/**
 * One order from its cart to its end: the amounts, the order's choices, the member with points and
 * coupons (cloud), the card payment, the order on the store host and its receipt. A new one is made
 * for each order (SingletonFactory.newConfirmModel); cancelOrder/completeOrder reset it as well.
 */
class OrderConfirmModel(application: Application, val orderModel: OrderModel) : AndroidViewModel(application) {

    /**
     * Built on first use, then reused for every cloud call of this order.
     */
    private val orderService by lazy(OrderServiceLazyLambda)
    /**
     * A getter, so each use reads the current settings model instead of one captured at creation.
     */
    private val settingModel get() = SingletonFactory.settingModel

    /**
     * Seeded with the cart at creation; the collectors in init keep the cart and dine method in
     * step afterwards.
     */
    private val _orderConfirmInfo = MutableStateFlow(OrderConfirmInfo(orderModel.shoppingCartInfoState.value))
    val orderConfirmInfo: StateFlow<OrderConfirmInfo> = _orderConfirmInfo.asStateFlow()

    /** Dine in or take out, chosen on the order-mode page (or switched on the confirm page). */
    private val _orderModeState = MutableStateFlow(firstDineMethod())
    val orderModeState: StateFlow<DineMethod> = _orderModeState.asStateFlow()

    private val _memberInfoState = MutableStateFlow<MemberInfoVo?>(null)
    val memberInfoState: StateFlow<MemberInfoVo?> = _memberInfoState.asStateFlow()

    /** What the customer typed while logging in or as a guest (phone, name). */
    private val _memberInfoCacheState = MutableStateFlow(MemberInfoCache())
    val memberInfoCacheState: StateFlow<MemberInfoCache> = _memberInfoCacheState.asStateFlow()

    private val _pointsSetting = MutableStateFlow<PointsSettingVO?>(null)
    val pointsSetting: StateFlow<PointsSettingVO?> = _pointsSetting.asStateFlow()

    private val _allCouponListState = MutableStateFlow(AllCouponsPageVo())
    val allCouponListState: StateFlow<AllCouponsPageVo> = _allCouponListState.asStateFlow()

    /** True after a login: the member's points and coupons open by themselves once loaded. */
    val autoShowMemberBenefits = MutableStateFlow(false)

    /**
     * Writable from outside, unlike the other states here.
     */
    val payState = MutableStateFlow(PayState.PAY_INIT)

    private val _swipeState = MutableStateFlow<CardSwipeState>(CardSwipeState.Init)
    val swipeState: StateFlow<CardSwipeState> = _swipeState.asStateFlow()

    private val _submitState = MutableStateFlow(SubmitState.SUBMIT_INIT)
    val submitState: StateFlow<SubmitState> = _submitState.asStateFlow()

    /** The order already placed at the pad's table (queryExistingOrder). */
    internal val _existingOrder = MutableStateFlow<ExistingOrderInfo?>(null)
    val existingOrder: StateFlow<ExistingOrderInfo?> = _existingOrder.asStateFlow()

    /** The order as the store host created it; null until then. */
    var orderBean: OrderInfoBean? = null
        private set

    var registerType = RegisterType.ORDER
        private set

    /** The number on the plate the customer takes to the table (EnterNumberPlateScreen); sent with the order. */
    var numberPlate = ""

    /** The receipt's phone and e-mail: the member's, else what the guest typed. */
    val orderMobile: String get() = _memberInfoState.value?.mobile ?: _memberInfoCacheState.value.mobile
    /**
     * Only the member's e-mail is read; without a member it is empty.
     */
    val orderEmail: String get() = _memberInfoState.value?.email.orEmpty()
    /** What is left to pay of the total: less after a part was paid. */
    val amountDue: BigDecimal get() = _orderConfirmInfo.value.total - paid

    /**
     * Kept through retries and partial payments so the store host sees a single order; only reset
     * makes a new one.
     */
    private var orderId = newOrderId()
    private var isGuest = false
    /**
     * Each approved charge adds to this, and amountDue is the total minus it: a 30.00 total after
     * 10.00 paid leaves 20.00.
     */
    private var paid = BigDecimal.ZERO
    /**
     * The order's card payments, sent with the order and refunded together if the host refuses the
     * meal.
     */
    private val payRecords = mutableListOf<PaymentRecordEntity>()
    private var submitJob: Job? = null
    private var autoReceiptSent = false
    /**
     * Lets updatePointsSettingAndCouponList answer from memory; cleared on login, logout and reset
     * so the next call asks the cloud.
     */
    private var benefitsLoaded = false
    private var benefitsJob: Job? = null
    /**
     * Callbacks waiting for the running benefits request; all are answered when it ends.
     */
    private val benefitsCallbacks = mutableListOf<(PointsSettingVO?, List<CouponVo>?) -> Unit>()

    init {
        viewModelScope.launch {
            // Every cart change is copied into the confirm info, so the amounts follow edits made
            // while confirming.
            orderModel.shoppingCartInfoState.collect { cart -> _orderConfirmInfo.update { it.copy(shoppingCartInfo = cart) } }
        }
        // The same for the dine method, whether set by updateOrderMode or by reset.
        viewModelScope.launch { orderModeState.collect { m -> _orderConfirmInfo.update { it.copy(dineMethod = m) } } }
    }

    // ---- member ----

    fun updateOrderMode(method: DineMethod) {
        _orderModeState.value = method
    }

    fun isLogin(): Boolean = _memberInfoState.value != null

    /** A login starts from [type]'s page: nothing typed before is kept. */
    fun startLogin(type: RegisterType) {
        registerType = type
        isGuest = false
        // The old cache is dropped, so nothing typed in an earlier attempt shows up here.
        _memberInfoCacheState.value = MemberInfoCache()
    }

    fun updateMemberInfo(block: (MemberInfoCache) -> MemberInfoCache) = _memberInfoCacheState.update(block)

    /** The guest goes on without joining: the phone and name typed go with this order only. */
    fun skipRegister() {
        // Cleared again by startLogin, loggedIn and reset; sent as the order's guest flag.
        isGuest = true
    }

    /** Sends a login code to [mobile]; callback(true) once sent. */
    fun sendLoginCode(mobile: String, callback: (Boolean) -> Unit) {
        viewModelScope.launch {
            val result = orderService.sendCaptcha(ReqMember(shopId(), mobile))
            // callback(false) comes from the isSuccess check below, not from commonDeal.
            result.commonDeal { callback(true) }
            if (!result.isSuccess) callback(false)
        }
    }

    /**
     * Logs [mobile] in, with [captcha] when the settings ask for a login code. callback(true): logged
     * in; callback(false): not a member yet (the phone is kept for registering); a wrong code: a toast.
     */
    fun loginByPhone(mobile: String, captcha: String?, callback: (Boolean) -> Unit) {
        // The phone is stored first so that register can use it after a not-a-member answer.
        updateMemberInfo { it.copy(mobile = mobile) }
        // Without the login-code setting the code is sent as null, whatever was typed.
        val code = captcha.takeIf { settingModel.settingState.value.isLoginCaptcha }
        viewModelScope.launch {
            val result = orderService.login(ReqMember(shopId(), mobile, code))
            // A 404 means no member has this phone; it returns before commonDeal, so that handling
            // is skipped.
            if (result.code == 404) return@launch callback(false)
            // A success that carries no member calls back false and logs nobody in.
            result.commonDeal { loggedIn(it); callback(it != null) }
        }
    }

    /** Makes the phone and name typed a member and logs it in; callback(true) when done. */
    fun register(callback: (Boolean) -> Unit) {
        val cache = _memberInfoCacheState.value
        viewModelScope.launch {
            // An empty real name falls back to the username typed.
            val result = orderService.register(ReqMember(shopId(), cache.mobile, realName = cache.realName.ifEmpty { cache.username }))
            result.commonDeal { loggedIn(it); callback(it != null) }
            if (!result.isSuccess) callback(false)
        }
    }

    private fun loggedIn(member: MemberInfoVo?) {
        // A null member changes nothing.
        member ?: return
        _memberInfoState.value = member
        isGuest = false
        // Makes the next benefits call ask the cloud for this member's coupons.
        benefitsLoaded = false
        autoShowMemberBenefits.value = true
        // The cart is refreshed for the member now on the order.
        orderModel.refreshShoppingCart()
    }

    /** The member leaves: the coupon and points come off the order, member-only offers too. */
    fun logout() {
        _memberInfoState.value = null
        _memberInfoCacheState.value = MemberInfoCache()
        _allCouponListState.value = AllCouponsPageVo()
        benefitsLoaded = false
        autoShowMemberBenefits.value = false
        // The points and coupon also come off the totals, since they belong to the member who is
        // leaving.
        _orderConfirmInfo.update { it.copy(coupon = null, usePoints = 0) }
        orderModel.showMemberBenefits(false)
        orderModel.refreshShoppingCart()
    }

    /**
     * Gives callback the shop's points rules and the member's coupons (null without a member):
     * asked of the cloud when [refresh] or not loaded yet, else the ones loaded. Calls that come
     * while a request runs get its answer.
     */
    fun updatePointsSettingAndCouponList(refresh: Boolean, callback: (PointsSettingVO?, List<CouponVo>?) -> Unit) {
        // With benefits loaded and refresh false, the stored values come back at once and no
        // request is made.
        if (!refresh && benefitsLoaded) return callback(_pointsSetting.value, couponsOrNull())
        benefitsCallbacks += callback
        // A call while a request runs only queues its callback: two quick calls make one request,
        // and both get its answer.
        if (benefitsJob?.isActive == true) return
        benefitsJob = viewModelScope.launch {
            orderService.getPointsSetting(shopId()).silenceDeal { _pointsSetting.value = it }
            // Coupons are asked for only when there is a member; a guest keeps the empty page.
            _memberInfoState.value?.memberId?.let { id ->
                orderService.getCoupons(shopId(), id).silenceDeal { _allCouponListState.value = it ?: AllCouponsPageVo() }
            }
            // Set even when a request failed, so later calls reuse whatever arrived until a
            // refresh or a new login.
            benefitsLoaded = true
            // The confirm info needs the redeem rate to price points; it is 0 without a setting.
            _orderConfirmInfo.update { it.copy(pointsPerDollar = _pointsSetting.value?.redeemNum ?: 0) }
            // The queue is copied, then cleared, and the callbacks run on the copy.
            val waiting = benefitsCallbacks.toList()
            benefitsCallbacks.clear()
            waiting.forEach { it(_pointsSetting.value, couponsOrNull()) }
        }
    }

    /**
     * Guests get null, not an empty list.
     */
    private fun couponsOrNull(): List<CouponVo>? = if (isLogin()) _allCouponListState.value.list else null

    /** Puts [coupon] (null: none) on the order. */
    fun useCoupon(coupon: CouponVo?) = _orderConfirmInfo.update { it.copy(coupon = coupon) }

    /** Pays with as many of the member's points as the order takes (whole cents), or none. */
    fun usePoints(use: Boolean) {
        // Without a member there are 0 points, so usePoints(true) uses none.
        val points = _memberInfoState.value?.points ?: 0
        val setting = _pointsSetting.value
        _orderConfirmInfo.update { info ->
            if (!use || setting?.isPointsRedeemEnable != true || setting.redeemNum <= 0) return@update info.copy(usePoints = 0)
            // This is the most points the goods can take, cut down to whole points: a subtotal of
            // 12.345 at 100 per dollar gives 1234, and a member with 500 points then uses 500.
            val most = (info.subtotalAfterDiscountAndBeforePoints * BigDecimal(setting.redeemNum)).setScale(0, RoundingMode.DOWN).toLong()
            info.copy(usePoints = minOf(points, most), pointsPerDollar = setting.redeemNum)
        }
    }

    // ---- confirm ----

    fun updateNotes(notes: String) = _orderConfirmInfo.update { it.copy(notes = notes.trim()) }

    fun updateTips(info: OrderConfirmInfo) {
        // Replaces the whole info, so a copy built from an older value drops any changes made
        // since.
        _orderConfirmInfo.value = info
    }

    /** False when the goods (after the happy hours) stay under the settings' minimum order amount. */
    fun checkSubtotal(setting: SettingStateVo): Boolean =
        !setting.isLimitOrderAmount ||
                _orderConfirmInfo.value.subtotalAfterDiscount >= (setting.minimumOrderAmount.toBigDecimalOrNull() ?: BigDecimal.ZERO)

    /** Before the confirm page: the shop's fees and tips from the cloud, gifts the cart no longer earns out. */
    fun prepareConfirm() {
        val main = SingletonFactory.mainModel
        // If no merchant arrives, the one already on the order stays.
        main.getOnlineMerchant(false) { _orderConfirmInfo.update { it.copy(merchant = main.merchantInfoState.value ?: it.merchant) } }
        orderModel.filterShoppingCartWithSpendGet()
    }

    /**
     * Tips are never asked for on the pad.
     */
    fun needSelectTips(): Boolean = settingModel.settingState.value.let { it.tipSelection && !it.isPadScene }

    /**
     * The checkout button: below the minimum a toast; else the first step that applies, in this
     * order: the guest's details, the number plate, the tip, paying (the pad sends unpaid).
     */
    fun saveOrder(context: Context, navigator: Navigator?, settingState: SettingStateVo, memberInfo: MemberInfoVo?, dineMethod: DineMethod) {
        // The dine method is stored first so the confirm info matches what the action sees.
        updateOrderMode(dineMethod)
        // The states are new holders of the values passed in, so the action works on this call's
        // snapshot.
        SubmitOrderAction(this, context, navigator, mutableStateOf(settingState), mutableStateOf(memberInfo), mutableStateOf(dineMethod))()
    }

    // ---- pay ----

    /** Starts paying and then [toPay] (opens the pay page); not without the store host or a pay device. */
    fun checkToPay(context: Context, toPay: () -> Unit) {
        // Runs on Dispatchers.Main, so startPay and toPay run on the main thread.
        viewModelScope.launch(Dispatchers.Main) {
            when {
                // Without the store host a paid order could not be sent, so paying does not start.
                !SendToContentServer.isConnected() -> postToastEvent(R.string.connect_abnormal)
                settingModel.payDevices.value?.paymentType == null -> postToastEvent(R.string.no_swipe)
                else -> {
                    // startPay runs first, so PAY_START is already set when toPay runs.
                    startPay(context)
                    toPay()
                }
            }
        }
    }

    fun updateSwipeState(state: CardSwipeState) {
        _swipeState.value = state
    }

    /** Charges what is left of the total on the settings' pay device; paid in full, the order goes to the store host. */
    fun startPay(context: Context) {
        // Read once; later changes to the order do not alter this charge.
        val amount = amountDue
        payState.value = PayState.PAY_START
        _swipeState.value = CardSwipeState.Init
        // Inactivity detection is paused while paying and released on each way out below.
        postEvent(EventNoOperationDetectionPause(true))
        // When nothing is left to pay, for example because points and a coupon cover the total or
        // earlier parts did, the order goes straight to the host.
        if (amount.signum() <= 0) return submitPaidOrder(context)
        PayCardCommonUtils.startPay(context, settingModel.payDevices.value, orderId, amount) { result ->
            val approved = result.approved
            LocalLog.d(TAG, "pay $amount: approved=$approved ${result.message}")
            // A null approved amount means the charge failed; nothing is added to paid.
            if (approved == null) {
                payState.value = PayState.PAY_FAILED
                postEvent(EventNoOperationDetectionPause(false))
                return@startPay
            }
            paid += approved
            result.record?.let { payRecords += it.apply { orderId = this@OrderConfirmModel.orderId } }
            // With a 50.00 total and 30.00 approved, the state is PAY_PARTIAL and amountDue is
            // 20.00; the next startPay charges 20.00, and approving it submits the order.
            if (paid < _orderConfirmInfo.value.total) {
                payState.value = PayState.PAY_PARTIAL
                postEvent(EventNoOperationDetectionPause(false))
            } else submitPaidOrder(context)
        }
    }

    /** Sends the paid order; no answer: again (retry page), then the host counts as lost. */
    private fun submitPaidOrder(context: Context) {
        submitJob = viewModelScope.launch {
            var attempt = 1
            var result = sendOrder(true)
            // The condition counts sends as attempt goes 1, 2, 3, so there are at most three; only
            // FAILED retries, while MEAL_CHANGE and HOST_DISCONNECT end at once.
            while (result == SubmitOrderResult.FAILED && attempt++ < SUBMIT_ATTEMPTS) {
                payState.value = PayState.PAY_SUBMIT_RETRY
                delay(SUBMIT_RETRY_DELAY_MS)
                result = sendOrder(true)
            }
            payState.value = when (result) {
                // The state turns PAY_SUCCESS only after the member's settlement call returns.
                SubmitOrderResult.SUCCESS -> PayState.PAY_SUCCESS.also { settleMember() }
                SubmitOrderResult.MEAL_CHANGE -> PayState.PAY_MEAL_CHANGE.also { refund(context) }
                else -> PayState.PAY_HOST_DISCONNECT
            }
            postEvent(EventNoOperationDetectionPause(false))
        }
    }

    /** A paid order the store host refused: its card payments go back, nothing counts as paid. */
    private fun refund(context: Context) {
        // Each record is refunded on its own, and each failure shows its own toast.
        payRecords.forEach { record ->
            PayCardCommonUtils.refund(context, settingModel.payDevices.value, record, RefundOrderCallback { ok ->
                if (!ok) postToastEvent(R.string.card_refund_failed)
            })
        }
        // The records and paid amount are cleared at once, before the refund answers arrive.
        payRecords.clear()
        paid = BigDecimal.ZERO
    }

    /** The member's points used and coupon are spent, the paid amount earns points (cloud). */
    private suspend fun settleMember() {
        val member = _memberInfoState.value ?: return
        val info = _orderConfirmInfo.value
        // The points spent are the points discount times the rate, rounded up: 2.505 at 100 per
        // dollar is 250.5, which gives 251.
        val used = (info.pointsDiscount * BigDecimal(info.pointsPerDollar)).setScale(0, RoundingMode.UP).toLong()
        // The coupon is sent only when the order uses it, and the amount leaves out tips.
        val req = ReqMember(shopId(), member.mobile, memberId = member.memberId, orderId = orderBean?.orderId,
            usePoints = used, couponId = info.coupon?.couponId?.takeIf { info.isUseCoupon }, amount = info.totalAmountNoTips.toPlainString())
        orderService.settleMemberOrder(req).silenceDeal { m -> m?.let { _memberInfoState.value = it } }
    }

    // ---- submit ----

    /** The pad's order, sent without paying: [onSubmit] opens the submit page. */
    fun submitOrderNoPay(context: Context, onSubmit: () -> Unit) {
        // The submit page opens with SUBMIT_START already set, before the send starts.
        _submitState.value = SubmitState.SUBMIT_START
        onSubmit()
        submitJob = viewModelScope.launch {
            // There are no retries here, unlike paid orders: any failure ends in SUBMIT_FAILED
            // with a toast.
            _submitState.value = when (sendOrder(false)) {
                SubmitOrderResult.SUCCESS -> SubmitState.SUBMIT_SUCCESS
                SubmitOrderResult.MEAL_CHANGE -> SubmitState.SUBMIT_CHANGE
                else -> SubmitState.SUBMIT_FAILED.also { postToastEvent(R.string.connect_abnormal) }
            }
        }
    }

    /** One send of the order (Constant.LABEL_CREATE_ORDER); the same orderId each time, so a resend is no second order. */
    private suspend fun sendOrder(isPaid: Boolean): SubmitOrderResult = suspendCoroutine { c ->
        SendToContentServer.request<OrderInfoBean>(Constant.LABEL_CREATE_ORDER, orderParams(isPaid), OrderInfoBean::class.java) { e, answer ->
            c.resume(when {
                // The host's order is kept for receipts, printing and member settlement.
                answer?.isSuccess() == true -> SubmitOrderResult.SUCCESS.also { orderBean = answer.data }
                answer?.code == SubmitOrderResult.CODE_MEAL_CHANGE -> SubmitOrderResult.MEAL_CHANGE
                // An answer that is neither a success nor a meal change, or a timeout, counts as
                // FAILED and may be retried; any other error without an answer means the host is
                // gone.
                answer != null || e is TimeoutException -> SubmitOrderResult.FAILED
                else -> SubmitOrderResult.HOST_DISCONNECT
            })
        }
    }

    private fun orderParams(isPaid: Boolean): Map<String, Any?> {
        // Reads the current states at send time, so a resend carries the latest values under the
        // same orderId.
        val info = _orderConfirmInfo.value
        val member = _memberInfoState.value
        val cache = _memberInfoCacheState.value
        // One line per cart item: price is the unit price rounded half-up to cents, gifts have
        // sumPrice 0.00, and only attributes with a count above zero go along.
        val lines = info.shoppingCartInfo.goodsInfoList.map { spec ->
            mapOf(
                "goodsId" to spec.goodsId, "skuId" to spec.skuId, "name" to spec.goodsEntity.name,
                "skuName" to spec.skuEntity.name.orEmpty(), "price" to spec.unitPrice.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                "quantity" to spec.count, "gift" to spec.isSpendFree(),
                "sumPrice" to (if (spec.isSpendFree()) BigDecimal.ZERO.setScale(2) else spec.totalPriceAfterDiscount).toPlainString(),
                "attrEntityList" to spec.tagInfoList.flatMap { it.attrList }.filter { it.count > 0 }
                    .map { mapOf("name" to it.attrEntity.name, "num" to it.count) },
            )
        }
        // Amounts go as plain strings taken from the confirm info; payMethodTitle is filled only
        // for paid orders, couponId only when the coupon is used, and tableId comes from the
        // selected table, if any.
        return mapOf(
            "orderId" to orderId, "type" to info.dineMethod.method, "payTime" to System.currentTimeMillis(),
            "price" to info.amountAfterDiscount.toPlainString(), "totalPrice" to info.subtotal.toPlainString(),
            "discountPrice" to info.totalDiscount.toPlainString(), "serviceFee" to info.serviceFeeTotal.toPlainString(),
            "cardFee" to info.cardFee.toPlainString(), "taxPrice" to info.tax.toPlainString(), "tipPrice" to info.tips.toPlainString(),
            "actualPrice" to info.total.toPlainString(), "payMethodTitle" to if (isPaid) "&_&_Swipe_Bank_Card" else "",
            "note" to info.notes, "numberPlate" to numberPlate, "list" to lines, "paymentRecords" to payRecords.toList(),
            "memberId" to member?.memberId, "mobile" to orderMobile, "customerName" to (member?.realName ?: cache.realName),
            "guest" to isGuest, "couponId" to info.coupon?.couponId?.takeIf { info.isUseCoupon },
            "tableId" to settingModel.selectTable.value?.tableId, "msn" to DeviceUtils.getSN(), "source" to "kiosk",
        )
    }

    // ---- receipt ----

    /** Sends the receipt of [order] by SMS to [value] ([isSms]) or by e-mail, through the store host. */
    fun sendSmsOrEmail(value: String, isSms: Boolean, order: OrderInfoBean, onFinished: (Boolean) -> Unit) {
        // Type 1 with a mobile key means SMS, and type 2 with an email key means e-mail.
        val params = mapOf("orderId" to order.orderId, "type" to if (isSms) 1 else 2, if (isSms) "mobile" to value else "email" to value)
        SendToContentServer.sendData(Constant.LABEL_SEND_SMS_EMAIL, params, SendSmsOrEmailCallback(onFinished))
    }

    /**
     * When the settings send receipts by SMS or e-mail and the phone or e-mail is known, the receipt
     * goes there by itself (once) and true: no receipt choice to offer.
     */
    fun checkAutoSendReceipt(): Boolean {
        val methods = settingModel.settingState.value.receiptsMethods
        // No order from the host yet means no automatic receipt.
        val order = orderBean ?: return false
        // SMS wins when it is set and the phone is known; e-mail is tried only otherwise.
        val (isSms, target) = when {
            ReceiptsMethod.SMS in methods && orderMobile.isNotEmpty() -> true to orderMobile
            ReceiptsMethod.EMAIL in methods && orderEmail.isNotEmpty() -> false to orderEmail
            else -> return false
        }
        // Sent once per order: a second call returns true without sending again, and reset clears
        // the flag.
        if (!autoReceiptSent) sendSmsOrEmail(target, isSms, order, IgnoreSendSmsOrEmailResult)
        autoReceiptSent = true
        return true
    }

    /** Prints the order's receipt on the kiosk's printer (PAY_PRINT_ERROR when it fails). */
    fun startPrint(context: Context) {
        val order = orderBean ?: return
        payState.value = PayState.PAY_PRINT_START
        val shop = SingletonFactory.mainModel.shopInfoState.value
        PrintTools.printCheckoutReceipt(context, shop, order) { code, message ->
            LocalLog.d(TAG, "print: $code $message")
            // A print result of 0 is success; any other code moves to PAY_PRINT_ERROR.
            payState.value = if (code == 0) PayState.PAY_SUCCESS_GET_RECEIPT else PayState.PAY_PRINT_ERROR
        }
    }

    // ---- end ----

    /** The order is dropped: a payment under way stops, nothing of the order is kept. */
    fun cancelOrder() {
        // The device charge is cancelled only while the state is PAY_START.
        if (payState.value == PayState.PAY_START) PayCardCommonUtils.cancelPay(getApplication())
        reset()
    }

    /** The order is done: nothing of it is kept for the next one. */
    fun completeOrder() = reset()

    private fun reset() {
        // Stops a running send or retry loop so it cannot set the states of the next order.
        submitJob?.cancel()
        // The merchant is kept, since it belongs to the shop and not to the order.
        _orderConfirmInfo.value = OrderConfirmInfo(orderModel.shoppingCartInfoState.value, merchant = _orderConfirmInfo.value.merchant)
        _orderModeState.value = firstDineMethod()
        _memberInfoState.value = null
        _memberInfoCacheState.value = MemberInfoCache()
        _pointsSetting.value = null
        _allCouponListState.value = AllCouponsPageVo()
        autoShowMemberBenefits.value = false
        payState.value = PayState.PAY_INIT
        _swipeState.value = CardSwipeState.Init
        _submitState.value = SubmitState.SUBMIT_INIT
        _existingOrder.value = null
        orderBean = null
        // A new id, so the next order is not taken as a resend of this one.
        orderId = newOrderId()
        registerType = RegisterType.ORDER
        numberPlate = ""
        isGuest = false
        paid = BigDecimal.ZERO
        payRecords.clear()
        autoReceiptSent = false
        benefitsLoaded = false
        // Inactivity detection resumes in case a payment left it paused.
        postEvent(EventNoOperationDetectionPause(false))
    }

    /**
     * ALL means both methods are offered, so dine-in is the default.
     */
    private fun firstDineMethod(): DineMethod =
        settingModel.settingState.value.dineMethod.takeIf { it != DineMethod.ALL } ?: DineMethod.DINE_IN

    /**
     * Uses the live shop, else the saved one, else "0".
     */
    private fun shopId(): String =
        SingletonFactory.mainModel.shopState.value?.shopId ?: SPTools.getShopInfo(getApplication())?.shopId ?: "0"

    /**
     * Builds "K", then the last six characters of the serial, then the milliseconds: a serial
     * ending 123456 gives "K123456" followed by the time.
     */
    private fun newOrderId(): String = "K${DeviceUtils.getSN().takeLast(6)}${System.currentTimeMillis()}"
}
