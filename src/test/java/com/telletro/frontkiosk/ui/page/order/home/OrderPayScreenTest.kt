/*
 * Drives checkout end to end through SingletonFactory's shared models: confirmModel.saveOrder or
 * submitOrderNoPay starts payment or submission. Each test then polls with settle or until,
 * advancing the composition clock, and checks the screen text, RouteModel's routes, payState or
 * submitState, and what app.storeHost recorded. The @Before step must run first: it connects
 * mainModel, waits for a loaded menu, routes to Home and clears tip selection and visitor info
 * types. Only then does it compose a Navigator whose root Menu screen records the navigator that
 * checkout needs.
 */
package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import com.evrivex.clientlib.entity.GoodsEntity
import com.google.gson.Gson
import com.sunmi.printerx.PrinterSdk
import com.telletro.frontkiosk.KioskAppRule
import com.telletro.frontkiosk.app.MyApplication
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.constants.ReceiptsMethod
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.data.entity.PaymentDevice
import com.telletro.frontkiosk.ui.base.route.RouteModel
import com.telletro.frontkiosk.ui.base.route.SecondaryRoute
import com.telletro.frontkiosk.ui.base.route.TopRoute
import com.telletro.frontkiosk.ui.state.LocalMainModel
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.state.PayState
import com.telletro.frontkiosk.ui.state.SubmitState
import com.telletro.frontkiosk.util.payment1.cardpoint.cardinputdevices.IDTechDeviceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Checkout to the pay and submit screens and the receipt page, against the store host, reader, PAX and printer stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, qualifiers = "w800dp-h1280dp")
class OrderPayScreenTest {
    /**
     * order = 0 makes this the outer rule, so the kiosk app is set up before the compose rule and
     * torn down after it.
     */
    @get:Rule(order = 0)
    val app = KioskAppRule()

    @get:Rule(order = 1)
    val compose = createComposeRule()

    /**
     * Custom getters read SingletonFactory on each use instead of capturing an instance when the
     * test class is built, which happens before the rules run.
     */
    private val model get() = SingletonFactory.confirmModel
    private val settings get() = SingletonFactory.settingModel
    /**
     * Null until Menu first composes; checkout and PushOrderSubmitAction receive whatever it holds
     * at call time.
     */
    private var navigator: Navigator? = null

    /** In the menu's place at the navigator's root. */
    private inner class Menu : Screen {
        @Composable
        override fun Content() {
            navigator = LocalNavigator.current
            Text("Menu")
        }
    }

    @Before
    fun open() {
        // The menu must be loaded before addToCart, which looks goods up in the repository's
        // categories and would throw on an empty list.
        SingletonFactory.mainModel.doConnect("127.0.0.1", false)
        app.await { SingletonFactory.mainModel.isConnected() && SingletonFactory.repository.getCategoryData().value.isNotEmpty() }
        RouteModel.navigate(SecondaryRoute.Home)
        settings.updateSetting { it.copy(tipSelection = false, visitorInfoTypes = emptyList()) }
        compose.setContent {
            CompositionLocalProvider(
                LocalMainModel provides SingletonFactory.mainModel,
                LocalOrderModel provides SingletonFactory.orderModel,
                LocalSettingModel provides settings,
            ) { Navigator(Menu()) }
        }
    }

    /** A dish the store host's menu no longer has. */
    private val gone get() = Gson().fromJson("""{"goodsId":"G99","name":"Old dish","price":"5.00","skuList":[{"skuId":"G99-R","goodsId":"G99","price":"5.00"}]}""", GoodsEntity::class.java)

    /**
     * Adds one unit of the first SKU under the menu's first category; passing goods skips the menu
     * lookup, which is how a dish absent from the menu gets in. It then waits until confirmModel's
     * cart lists the id, because checkout reads that cart.
     */
    private fun addToCart(goodsId: String, goods: GoodsEntity? = null) {
        val categories = SingletonFactory.repository.getCategoryData().value
        val entity = goods ?: categories.flatMap { it.goodsList }.first { it.goodsId == goodsId }
        SingletonFactory.orderModel.addToShoppingCart(GoodsSpecInfo.create(categories.first(), entity, entity.skuList[0], 1, 99, emptyMap()))
        app.await { model.orderConfirmInfo.value.shoppingCartInfo.goodsInfoList.any { it.goodsId == goodsId } }
    }

    private fun checkout() = compose.runOnIdle {
        model.saveOrder(RuntimeEnvironment.getApplication(), navigator, settings.settingState.value, null, model.orderModeState.value)
    }

    /**
     * A substring match lets lines such as the order number text match on a part;
     * fetchSemanticsNodes returns an empty list rather than failing when nothing shows.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** Waits for [condition], the app's looper and the composition's clock running. */
    private fun settle(condition: () -> Boolean) = app.await { compose.mainClock.advanceTimeBy(50); condition() }

    private fun until(text: String) = settle { shown(text) }

    @Test
    fun aDeclinedCardThenAPartOneThenASwipedOneSendTheOrderAndTheReceiptGoesByEmailAndPrinter() {
        settings.updatePayDevice(PaymentDevice("IDTech"))
        settings.updateReceiptsMethod(listOf(ReceiptsMethod.EMAIL, ReceiptsMethod.PaperReceipt))
        addToCart("1")
        IDTechDeviceManager.disconnect()                       // a reader of its own, not one left paying
        IDTechDeviceManager.endPay()
        checkout()
        until("Amount to pay: $${model.orderConfirmInfo.value.total}")
        assertTrue(shown("Insert, swipe or tap your card"))
        // Cancel is tapped only after the reader reports it is paying, so the test covers stopping
        // a running payment.
        app.await { IDTechDeviceManager.paying }
        compose.onNodeWithText("Cancel payment").performClick()
        settle { shown("Menu") && !IDTechDeviceManager.paying }    // back, the reader stopped
        assertEquals(PayState.PAY_INIT, model.payState.value)
        checkout()
        // The test expects this presentation to end on the failed page, which then returns to the
        // menu without a tap.
        app.presentCard("05")
        until("Payment failed")
        until("Menu")                                          // the declined page goes back by itself
        checkout()
        // A partial approval: with a cart total T, the next page asks for T minus 5.00, as the
        // check below rebuilds it.
        app.presentCard("00", "000000000500")                              // 5.00 of it
        until("Pay the rest with another card")
        compose.onNodeWithText("Pay the rest").performClick()
        until("Amount to pay: $${model.orderConfirmInfo.value.total - "5.00".toBigDecimal()}")
        app.swipeCard(";4111111111111111=2512")
        until("E-mail")
        // single() requires exactly one created order after the cancelled, declined and partial
        // attempts, and its payment records must list the partial amount first and the remainder
        // second.
        val order = app.storeHost!!.createdOrders.single()
        assertEquals(listOf("5.00", "${model.orderConfirmInfo.value.total - "5.00".toBigDecimal()}"),
            order.getAsJsonArray("paymentRecords").map { it.asJsonObject.get("cardPrice").asString })
        val orderNo = order.get("orderNo").asString
        assertTrue(shown("Order No. $orderNo"))

        // The first input lacks a domain ending and must be refused; performTextInput then appends
        // the rest to the same field before the second Confirm.
        compose.onNodeWithText("E-mail").performClick()       // no e-mail known: typed in
        compose.onNode(hasSetTextAction()).performTextInput("ada@example")
        compose.onNodeWithText("Confirm").performClick()
        assertTrue(shown("Enter a valid e-mail address"))
        compose.onNode(hasSetTextAction()).performTextInput(".com")
        compose.onNodeWithText("Confirm").performClick()
        app.await { app.storeHost!!.sentReceipts.any { it.get("email")?.asString == "ada@example.com" } && !shown("Receipt by e-mail") }

        // Cleared so single() counts only this tap's print job, whose lines must include the order
        // number after a hash sign.
        PrinterSdk.printed.clear()
        compose.onNodeWithText("Paper receipt").performClick()
        assertTrue(PrinterSdk.printed.single().any { it.contains("#$orderNo") })
        compose.onNodeWithText("Done").performClick()
        // Done must return to the idle Ad route, reset payState and empty the shared cart for the
        // next customer.
        app.await { RouteModel.secondaryRouteState.value == SecondaryRoute.Ad && model.payState.value == PayState.PAY_INIT }
        assertTrue(SingletonFactory.orderModel.shoppingCartInfoState.value.goodsInfoList.isEmpty())
    }

    @Test
    fun aDishGoneFromTheMenuShowsTheMealChangedPageWithThePaymentRefunded() {
        settings.updatePayDevice(PaymentDevice("PAX", "127.0.0.1"))
        addToCart("G99", gone)
        checkout()
        until("A dish in your order is no longer available")
        assertEquals(model.orderConfirmInfo.value.total, model.amountDue)
        compose.onNodeWithText("Back to the menu").performClick()
        until("Menu")
    }

    @Test
    fun anOrderTheHostKeepsRefusingIsSentAgainThenTheHostCountsAsLost() {
        settings.updatePayDevice(PaymentDevice("PAX", "127.0.0.1"))
        addToCart("5")
        // Set before checkout; the test then expects a resend notice followed by the page saying
        // the host does not answer.
        app.storeHost!!.busyOrders = 3
        checkout()
        until("Sending your order again")
        until("The store host does not answer")
        compose.onNodeWithText("Reconnect").performClick()
        assertEquals(TopRoute.Connect, RouteModel.topRouteState.value)
    }

    @Test
    fun anUnpaidOrderIsSentFromTheSubmitPageAndAGoneDishCancelsIt() {
        addToCart("5")
        // Submits without payment through PushOrderSubmitAction, built with the navigator Menu
        // captured.
        compose.runOnIdle { model.submitOrderNoPay(RuntimeEnvironment.getApplication(), PushOrderSubmitAction(navigator)) }
        until("Your order has been sent")
        assertEquals(1, app.storeHost!!.createdOrders.size)
        compose.onNodeWithText("Done").performClick()
        app.await { RouteModel.secondaryRouteState.value == SecondaryRoute.Ad && model.submitState.value == SubmitState.SUBMIT_INIT }

        // Routing Home and popping to the root resets the page stack, since the first order left
        // the app on the Ad route.
        RouteModel.navigate(SecondaryRoute.Home)            // the next order, its menu anew
        compose.runOnIdle { navigator?.popUntilRoot() }
        addToCart("G99", gone)
        compose.runOnIdle { model.submitOrderNoPay(RuntimeEnvironment.getApplication(), PushOrderSubmitAction(navigator)) }
        // settle advances the clock, so the cancel path can run until the app is back on Ad with
        // an empty cart; the created-order count must stay at one.
        settle { RouteModel.secondaryRouteState.value == SecondaryRoute.Ad && SingletonFactory.orderModel.shoppingCartInfoState.value.goodsInfoList.isEmpty() }
        assertEquals(1, app.storeHost!!.createdOrders.size)
    }
}
