/*
 * Runs the order confirm model end to end against the local store host and cloud, the card reader,
 * a replaceable card terminal function and a printer SDK whose output and failures the test sets.
 * It covers member login and registration, a split card payment with coupon and points, receipts
 * and printing, and the refund, unpaid-submit and lost-host paths. Each test links in @Before and
 * waits for the menu, which addToCart reads from. Cart changes reach the confirm model
 * asynchronously and payments finish on other threads, so each step is followed by an await on
 * model state or server records.
 */
package com.telletro.frontkiosk.control.viewmodel

import com.evrivex.clientlib.entity.CategoryEntity
import com.evrivex.clientlib.entity.GoodsEntity
import com.google.gson.Gson
import com.idtechproducts.device.Common
import com.pax.poslink.PosLink
import com.sunmi.printerx.PrinterSdk
import com.telletro.frontkiosk.KioskAppRule
import com.telletro.frontkiosk.app.MyApplication
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.constants.ReceiptsMethod
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.data.entity.PaymentDevice
import com.telletro.frontkiosk.ui.state.PayState
import com.telletro.frontkiosk.ui.state.RegisterType
import com.telletro.frontkiosk.ui.state.SubmitState
import com.telletro.frontkiosk.util.payment1.cardpoint.cardinputdevices.IDTechDeviceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.math.BigDecimal

/** The order model against the store-host and cloud stand-ins, the IDTech reader, PAX terminal and printer stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class)
class OrderConfirmModelTest {
    @get:Rule
    val app = KioskAppRule()
    /**
     * Getters, so each use reads the current rule state and singleton instead of values captured
     * at construction.
     */
    private val cloud get() = app.cloud!!
    private val model get() = SingletonFactory.confirmModel
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun link() {
        SingletonFactory.mainModel.doConnect("127.0.0.1", false)
        // A non-empty category list means the menu has loaded.
        app.await { SingletonFactory.mainModel.isConnected() && SingletonFactory.repository.getCategoryData().value.isNotEmpty() }
    }

    /**
     * The dish is filed under the first category whatever its own is, with its first SKU; passing
     * goods adds a dish the menu lacks. Returns once the confirm model's cart shows the goods id.
     */
    private fun addToCart(goodsId: String, count: Int, goods: GoodsEntity? = null) {
        val category = SingletonFactory.repository.getCategoryData().value.first()
        val entity = goods ?: SingletonFactory.repository.getCategoryData().value.flatMap { it.goodsList }.first { it.goodsId == goodsId }
        SingletonFactory.orderModel.addToShoppingCart(GoodsSpecInfo.create(category, entity, entity.skuList[0], count, 99, emptyMap()))
        app.await { model.orderConfirmInfo.value.shoppingCartInfo.goodsInfoList.any { it.goodsId == goodsId } }
    }

    /**
     * Asks for a code, reads it back from the cloud once issued, and logs in with it; true means a
     * member, false a number still to register, and null never comes back because await throws
     * first.
     */
    private fun login(mobile: String): Boolean? {
        var result: Boolean? = null
        model.sendLoginCode(mobile) {}
        app.await { cloud.captchaOf(mobile) != null }
        model.loginByPhone(mobile, cloud.captchaOf(mobile)) { result = it }
        app.await { result != null }
        return result
    }

    /**
     * Retries until the reader is waiting and takes the card.
     */
    private fun tap(tags: Map<String, ByteArray>) = app.await { IDTechDeviceManager.idtDevice?.presentCard(tags) == true }

    /**
     * Tags keep their insertion order; 9F02 is added only for a partial amount, such as
     * 000000005000.
     */
    private fun card(answer: String, amountCents: String? = null) = linkedMapOf("5A" to Common.base16Decode("4111111111111111"),
        "8A" to answer.toByteArray()) + (amountCents?.let { mapOf("9F02" to Common.base16Decode(it)) } ?: emptyMap())

    @Test
    fun membersLogInWithACodeRegisterAndLogOut() {
        // With captcha login on, a code that was never sent gives no callback and logs no one in.
        SingletonFactory.settingModel.enableLoginCaptcha(true)
        var wrong: Boolean? = null
        model.loginByPhone("4155550101", "9999") { wrong = it }
        app.await(2_000) { true }
        assertNull(wrong)
        assertFalse(model.isLogin())

        assertEquals(true, login("4155550101"))
        assertEquals(1200L, model.memberInfoState.value?.points)
        assertTrue(model.autoShowMemberBenefits.value)
        var coupons: List<*>? = null
        // The callback both hands back the coupon list and checks that point redemption is
        // enabled.
        model.updatePointsSettingAndCouponList(true) { setting, list -> coupons = list; assertTrue(setting!!.isPointsRedeemEnable) }
        app.await { coupons != null }
        assertEquals(2, model.allCouponListState.value.total)

        model.logout()
        assertFalse(model.isLogin())
        // Starting login again in CONFIRM mode leads an unknown number into registration.
        model.startLogin(RegisterType.CONFIRM)
        assertEquals(false, login("4155550199"))            // not a member yet: registration follows
        model.updateMemberInfo { it.copy(realName = "Bo Li") }
        var joined: Boolean? = null
        model.register { joined = it }
        app.await { joined != null }
        // The new member gets the cloud's next id, and the name set above is stored there.
        assertEquals("M002", model.memberInfoState.value?.memberId)
        assertEquals("Bo Li", cloud.member("4155550199")?.get("realName")?.asString)
    }

    @Test
    fun aCardDeclinedThenPaidInTwoPartsCreatesTheOrderSpendsPointsAndCouponAndGivesReceipts() {
        addToCart("1", 10)                                  // 125.00
        model.prepareConfirm()
        app.await { model.orderConfirmInfo.value.merchant != null }
        login("4155550101")
        var loaded = false
        model.updatePointsSettingAndCouponList(true) { _, _ -> loaded = true }
        app.await { loaded }
        model.useCoupon(model.allCouponListState.value.list.first { it.couponId == "CP1" })
        model.usePoints(true)
        val info = model.orderConfirmInfo.value
        assertEquals(BigDecimal("110.00"), info.amountAfterDiscount)   // 3.00 coupon, 1200 points 12.00
        assertEquals(BigDecimal("124.63"), info.total)                 // + 10 % service 11.00 + 3 % card fee 3.63

        SingletonFactory.settingModel.updatePayDevice(PaymentDevice("IDTech"))
        var toPay = false
        model.checkToPay(context) { toPay = true }
        app.await { toPay }
        tap(card("05"))
        // A declined card leaves the order payable, and startPay begins a new attempt on the same
        // total.
        app.await { model.payState.value == PayState.PAY_FAILED }
        model.startPay(context)
        tap(card("00", "000000005000"))                      // the card covers 50.00 only
        app.await { model.payState.value == PayState.PAY_PARTIAL }
        model.startPay(context)
        tap(card("00"))
        // The third card pays the rest: 124.63 - 50.00 = 74.63, as the payment records show.
        app.await { model.payState.value == PayState.PAY_SUCCESS }

        // After full payment the host holds exactly one order, carrying both card parts.
        val order = app.storeHost!!.createdOrders.single()
        assertEquals("124.63", order.get("actualPrice").asString)
        assertEquals(listOf("50.00", "74.63"), order.getAsJsonArray("paymentRecords").map { it.asJsonObject.get("cardPrice").asString })
        assertEquals(order.get("orderNo").asString, model.orderBean?.orderNo)
        // Points change after the order on another thread, so they are awaited.
        app.await { model.memberInfoState.value?.points == 124L }  // 1200 spent, 124 earned
        assertTrue(cloud.member("4155550101")!!.getAsJsonArray("coupons").first { it.asJsonObject.get("couponId").asString == "CP1" }.asJsonObject.get("used").asBoolean)

        SingletonFactory.settingModel.updateReceiptsMethod(listOf(ReceiptsMethod.SMS, ReceiptsMethod.PaperReceipt))
        assertTrue(model.checkAutoSendReceipt())
        assertTrue(model.checkAutoSendReceipt())
        var mailed: Boolean? = null
        model.sendSmsOrEmail("ada@example.com", false, model.orderBean!!) { mailed = it }
        // Two receipts: the member's mobile from the SMS setting, then the email address given
        // here.
        app.await { mailed != null && app.storeHost!!.sentReceipts.size == 2 }
        assertEquals(listOf("4155550101", "ada@example.com"), app.storeHost!!.sentReceipts.map { (it.get("mobile") ?: it.get("email")).asString })

        PrinterSdk.printed.clear()
        model.startPrint(context)
        assertEquals(PayState.PAY_SUCCESS_GET_RECEIPT, model.payState.value)
        val receipt = PrinterSdk.printed.single()
        assertTrue(receipt.any { it.contains("Harbour Noodle Bar") } && receipt.any { it.contains("#" + model.orderBean!!.orderNo) })
        // && binds tighter than ||, so a line passes if it starts with G1 or shows both 12.50 and
        // 125.00, the unit price and ten times it.
        assertTrue(receipt.any { it.startsWith("G1") || it.contains("12.50") && it.contains("125.00") })
        // Each failure is set for one startPrint call and undone right after it, so the next print
        // runs normally.
        PrinterSdk.failCode = 3
        model.startPrint(context)
        PrinterSdk.failCode = 0
        assertEquals(PayState.PAY_PRINT_ERROR, model.payState.value)
        PrinterSdk.present = false                              // no printer: the print fails, it does not hang
        model.startPrint(context)
        PrinterSdk.present = true
        assertEquals(PayState.PAY_PRINT_ERROR, model.payState.value)
        model.orderBean!!.tipPrice = ""                         // an order with no tip prints all the same
        model.startPrint(context)
        assertEquals(PayState.PAY_SUCCESS_GET_RECEIPT, model.payState.value)

        model.completeOrder()
        assertNull(model.orderBean)
        assertFalse(model.isLogin())
        assertEquals(PayState.PAY_INIT, model.payState.value)
    }

    @Test
    fun aGoneDishRefundsAndALostHostSaysSoAndThePadSendsUnpaid() {
        val trans = mutableListOf<String>()
        val terminal = PosLink.terminal
        // Wraps the terminal function so it records each transaction type, then passes the request
        // on to the original.
        PosLink.terminal = terminal.let { approve -> java.util.function.Function { r -> trans += r.TransType; approve.apply(r) } }
        SingletonFactory.settingModel.updatePayDevice(PaymentDevice("PAX", "127.0.0.1"))
        // A dish the store host does not know, parsed from JSON and added without being on the
        // menu.
        val gone = Gson().fromJson("""{"goodsId":"G99","name":"Old dish","price":"5.00","skuList":[{"skuId":"G99-R","goodsId":"G99","price":"5.00"}]}""", GoodsEntity::class.java)
        addToCart("G99", 1, gone)
        model.startPay(context)
        app.await { model.payState.value == PayState.PAY_MEAL_CHANGE }
        // The approved sale is followed by a return, and no order reaches the host.
        app.await { trans == listOf("SALE", "RETURN") }
        PosLink.terminal = terminal
        assertTrue(app.storeHost!!.createdOrders.isEmpty())

        SingletonFactory.orderModel.clearShoppingCart()
        model.cancelOrder()
        addToCart("2", 1)
        model.updateNotes("  no onion ")
        model.submitOrderNoPay(context) {}
        app.await { model.submitState.value == SubmitState.SUBMIT_SUCCESS }
        // The note is sent trimmed: '  no onion ' arrives as 'no onion'.
        assertEquals("no onion", app.storeHost!!.createdOrders.single().get("note").asString)

        model.cancelOrder()
        assertEquals(SubmitState.SUBMIT_INIT, model.submitState.value)
        assertEquals("", model.orderConfirmInfo.value.notes)
        // The host is stopped just before paying, so the payment ends in the disconnect state.
        app.storeHost!!.stop()
        model.startPay(context)
        app.await { model.payState.value == PayState.PAY_HOST_DISCONNECT }
    }
}
