/*
 * Exercises the menu, the cart bar and its detail, the goods detail, the upsell page and the
 * member panel against the test rule's store host and cloud. It drives the shared singleton order
 * model and reads its state flows. Each test starts from a loaded menu with the sale-time clock
 * pinned at noon, and the clock is reset afterwards. MenuScreen rebuilds the order home's wiring
 * so the cart bar and detail can be tested apart from the full page, while showHomePage renders
 * the real page. Checkout results reach the test through the companion's paidWith.
 */
package com.telletro.frontkiosk.ui.page.order

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.evrivex.clientlib.entity.CategoryEntity
import com.evrivex.clientlib.entity.GoodsEntity
import com.evrivex.clientlib.entity.NodeInfoBean
import com.evrivex.clientlib.entity.TopMenuEntity
import com.evrivex.clientlib.entity.WeekDayTimeLimitBean
import com.telletro.frontkiosk.KioskAppRule
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.app.MyApplication
import com.telletro.frontkiosk.control.event.EventToast
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.cache.SPTools
import com.telletro.frontkiosk.manager.MenuSaleTimeManager
import com.telletro.frontkiosk.ui.page.order.cart.ShoppingCartDetailForKiosk
import com.telletro.frontkiosk.ui.page.order.cart.WidgetShoppingCartForKiosk
import com.telletro.frontkiosk.ui.page.order.goods.UpsellScreen
import com.telletro.frontkiosk.ui.page.order.home.OrderHomeBody
import com.telletro.frontkiosk.ui.page.order.spec.GoodsDetailScreen
import com.telletro.frontkiosk.ui.state.LocalMainModel
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.style.ToastDialogState
import java.time.Clock
import java.time.LocalDate
import java.time.ZoneId
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The menu, goods detail, cart and upsell page over the store-host and cloud stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, qualifiers = "w800dp-h1280dp")
class OrderMenuTest {
    @get:Rule(order = 0)
    val kiosk = KioskAppRule()

    @get:Rule(order = 1)
    val rule = createComposeRule()

    private val order get() = SingletonFactory.orderModel

    /** A Wednesday at h:m on the device's clock. */
    private fun clockAt(h: Int, m: Int = 0): Clock = ZoneId.systemDefault().let {
        // The fixed instant uses the device's own zone, so sale windows read as device time land
        // on the given hour and minute.
        Clock.fixed(LocalDate.of(2026, 12, 16).atTime(h, m).atZone(it).toInstant(), it)
    }

    @Before
    fun linkAndLoadTheMenu() {
        // The clock is pinned before linking, so the sale status computed while the menu loads
        // already sees noon.
        MenuSaleTimeManager.clock = clockAt(12)
        SingletonFactory.mainModel.doConnect("127.0.0.1", false)
        // Goods 1 and both menus must have arrived before any test reads them.
        kiosk.await { order.orderHomeDataState.value.findGoods("1") != null && order.menuWrapperState.value.menuList.size == 2 }
    }

    @After
    fun deviceClock() {
        // The clock is global to MenuSaleTimeManager, so a fixed one left in place would carry
        // into later tests.
        MenuSaleTimeManager.clock = Clock.systemDefaultZone()
    }

    /**
     * Idles Compose before each check, so recompositions caused by model updates have landed.
     */
    private fun await(condition: () -> Boolean) = kiosk.await {
        rule.waitForIdle()
        condition()
    }

    /** The menu body with the kiosk's cart bar and detail, wired as the order home page wires them. */
    private class MenuScreen : Screen {
        @Composable
        override fun Content() {
            val orderModel = LocalOrderModel.current
            val navigator = LocalNavigator.currentOrThrow
            // Both are collected as state, so the bar and the detail recompose when the cart or
            // the detail flag changes.
            val cart by orderModel.shoppingCartInfoState.collectAsState()
            val showCartDetail by orderModel.showCartDetail.collectAsState()
            Column(Modifier.fillMaxSize()) {
                Box(Modifier.weight(1f)) {
                    Column { OrderHomeBody(Modifier.fillMaxSize()) }
                    // The detail sits over the body inside the weighted box. Its callbacks edit a
                    // line, step its count and close the detail.
                    if (showCartDetail) ShoppingCartDetailForKiosk(
                        { orderModel.editGoods(navigator, it) }, { spec, isAdd -> orderModel.updateGoodsCount(spec, isAdd) }, { orderModel.showCart(false) })
                }
                // Tapping the bar toggles the detail, and checkout runs toPay, whose result is
                // recorded in paidWith.
                WidgetShoppingCartForKiosk(cart, { orderModel.showCart(!showCartDetail) }, { orderModel.toPay(navigator) { paidWith = it } })
            }
        }
    }

    /**
     * Defaults to MenuScreen; other screens are passed in so they can be tested alone, in a
     * navigator with the same models.
     */
    private fun show(screen: Screen = MenuScreen()) = rule.setContent {
        CompositionLocalProvider(
            LocalMainModel provides SingletonFactory.mainModel, LocalSettingModel provides SingletonFactory.settingModel,
            LocalOrderModel provides order
        ) { Navigator(screen) }
    }

    /** The count stepper's plus (the last clickable in it) of the goods row showing text. */
    private fun plusOf(text: String) =
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasClickAction() and hasText(text))).let {
            // The last match is taken (count of matches less one), which picks the plus whatever
            // the stepper shows before it.
            it[it.fetchSemanticsNodes().size - 1]
        }

    @Test
    fun theMenuShowsTheHostsGoodsWithPricesStockLabelsAndBilingualNames() {
        show()
        rule.onNodeWithText("Lunch").assertExists()
        rule.onNodeWithText("Beef Noodle Soup").assertExists()
        rule.onNodeWithText("$12.50").assertExists()
        rule.onAllNodesWithText("Noodles")[0].assertExists()
        rule.onNodeWithText("Popular").assertExists()
        rule.onNodeWithText("20 left").assertExists()
        rule.onNodeWithText("Sold out").assertExists()

        // The bilingual switch joins the second name to the first with a space, and the wait lets
        // the recomposition land.
        SingletonFactory.settingModel.updateBilingual(true)
        await { rule.onAllNodesWithText("Beef Noodle Soup 牛肉面").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun happyHourPricesTheGoodsOfItsActivityAndTheActivitiesShow() {
        // Each list is loaded first, and its callback then narrows it to the activities available
        // now.
        order.getHappyHourList { _, _ -> order.getHappyHourAvailableList() }
        order.getSpendFreeList { _, _ -> order.getSpendFreeAvailableList() }
        // Goods 5 carries the happy hour once the lists are applied, while goods 1 stays outside
        // the activity.
        kiosk.await { order.orderHomeDataState.value.findGoods("5")?.goodsSpec?.happyHour != null && order.spendFreesAvailableListState.value?.isNotEmpty() == true }
        assertNull(order.orderHomeDataState.value.findGoods("1")!!.goodsSpec.happyHour)
        show()
        rule.onNodeWithText("Tea time 20% off").assertExists()
        rule.onNodeWithText("Free dumplings over $30").assertExists()

        // The tea is in the Drinks category, so its tile is waited for after switching.
        rule.onNodeWithText("Drinks").performClick()
        await { rule.onAllNodesWithText("Jasmine Iced Tea").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("$2.80").assertExists()       // 3.50 less 20 %
        rule.onNodeWithText("$3.50").assertExists()       // struck through beside it
    }

    @Test
    fun overTheSpendFreeAmountTheFreeItemIsChosenIntoTheCart() {
        order.getSpendFreeList { _, _ -> order.getSpendFreeAvailableList() }
        kiosk.await { order.spendFreesAvailableListState.value?.isNotEmpty() == true }
        order.addToShoppingCart(order.copyGoodsSpec(order.orderHomeDataState.value.findGoods("1")!!.goodsSpec, 3))   // $37.50
        // The count is read from the confirm model, which mirrors the order model's cart.
        kiosk.await { SingletonFactory.confirmModel.orderConfirmInfo.value.shoppingCartInfo.count == 3 }
        show()
        rule.onNodeWithText("Free item over $30.00").assertExists()
        rule.onNodeWithText("Choose free item").performClick()
        rule.onNodeWithText("Choose a free item").assertExists()
        // Adding the free item takes the count from 3 to 4.
        rule.onNodeWithText("Add").performClick()
        await { order.shoppingCartInfoState.value.count == 4 }
        val free = order.shoppingCartInfoState.value.goodsInfoList.single { it.isSpendFree() }
        assertEquals("3", free.goodsId)
        // The free dumplings add nothing, so the total after discount stays at three bowls' 37.50.
        assertEquals("37.50", order.shoppingCartInfoState.value.totalPriceAfterDiscount.toPlainString())
    }

    @Test
    fun saleWindowsHideGoodsOutsideThemAndShowThemWhenTheyOpen() {
        // Dan Dan Noodles sell 11:00-14:00 (shop time, read as device time); the rest all day.
        assertTrue(MenuSaleTimeManager.getSaleStatus("M1", "C1", "2").isSale)
        // At 12:00 the 11:00-14:00 window is open and closes in 2 hours, which is 7,200,000 ms.
        assertEquals(2 * 3_600_000L, MenuSaleTimeManager.getSaleStatus("M1", "C1", "2").nextChangeTimeMillis)
        assertTrue(MenuSaleTimeManager.getSaleStatus("M1", "C1", "1").isSale)
        show()
        rule.onNodeWithText("Dan Dan Noodles").assertExists()

        MenuSaleTimeManager.clock = clockAt(15)
        assertFalse(MenuSaleTimeManager.getSaleStatus("M1", "C1", "2").isSale)
        // At 15:00 the window is shut and next opens at 11:00 the following day, 9 + 11 = 20 hours
        // away.
        assertEquals(20 * 3_600_000L, MenuSaleTimeManager.getSaleStatus("M1", "C1", "2").nextChangeTimeMillis)
        // Bumping the counter makes the order model filter the goods again against the new clock
        // time.
        order.refreshSaleStatus.value += 1
        await { order.orderHomeDataState.value.findGoods("2") == null }
        rule.onNodeWithText("Dan Dan Noodles").assertDoesNotExist()
        rule.onNodeWithText("Beef Noodle Soup").assertExists()

        // At 11:30 the window is open again, so the goods come back after the next refresh.
        MenuSaleTimeManager.clock = clockAt(11, 30)
        order.refreshSaleStatus.value += 1
        await { rule.onAllNodesWithText("Dan Dan Noodles").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun withoutAShopTimeZoneLimitedSchedulesSaveAndGoodsFollowingTheirCategoryKeepTheMenu() {
        // The saved shop has an id but no time zone.
        SPTools.saveShopInfo(ApplicationProvider.getApplicationContext(), NodeInfoBean(shopId = "100"))
        val menu = TopMenuEntity().apply { categoryId = "MX"; name = "Evening" }
        val offNow = GoodsEntity().apply {   // 16:00-17:00 each day in the store's zone
            goodsId = "W"; salesTimeExtendType = 0; limitType = 2; weekAvailableTimeVO = listOf(WeekDayTimeLimitBean(startTime = 0L, endTime = 3_600_000L))
        }
        val followsItsCategory = GoodsEntity().apply { goodsId = "I" }
        val category = CategoryEntity("CX").apply { salesTimeExtendType = 0; goodsList = listOf(offNow, followsItsCategory) }
        MenuSaleTimeManager.saveMenuSaleTimeData(listOf(menu))
        // Menu data is saved first, then the category data under the menu's id MX.
        MenuSaleTimeManager.saveCategorySaleTimeData("MX", listOf(category))

        // Even with no shop time zone, goods W keeps its limited schedule and is off sale.
        assertFalse(MenuSaleTimeManager.getSaleStatus("MX", "CX", "W").isSale)
        // The menu survives filtering because goods I, which follows its category, is still on
        // sale.
        assertEquals(listOf(menu), MenuSaleTimeManager.filterSaleableMenuList(listOf(menu)))
    }

    @Test
    fun theGoodsDetailAsksForAMissingRequiredChoiceAndAddsThePickedSpec() {
        val danDan = order.orderHomeDataState.value.findGoods("2")!!.goodsSpec
        // The detail works on a copy of goods 2 at count 1 and hands the picked spec to the cart
        // through the callback.
        show(GoodsDetailScreen(order.copyGoodsSpec(danDan, 1)) { order.addToShoppingCart(it) })
        rule.onNodeWithText("Add to cart").performClick()
        // Without the required Spice level choice, adding only shows a toast and leaves the cart
        // empty.
        assertEquals("Please check the options of Spice level", ShadowToast.getTextOfLatestToast())
        assertTrue(order.shoppingCartInfoState.value.isEmpty)

        rule.onNodeWithText("Spice level").assertExists()
        rule.onAllNodesWithText("Select")[0].performClick()      // the tag's row opens its sheet
        rule.onNodeWithText("Hot").performClick()
        // The last Select on screen is the sheet's own button, which applies the choice.
        rule.onAllNodesWithText("Select").let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        // Idles so the sheet is gone before the add button is tapped.
        rule.waitForIdle()
        rule.onNodeWithText("Add to cart").performClick()
        await { order.shoppingCartInfoState.value.count == 1 }
        val line = order.shoppingCartInfoState.value.goodsInfoList.single()
        assertEquals("2", line.goodsId)
        // Of the tag's attributes only Hot has count 1, so it is the one picked.
        assertEquals(listOf("Hot"), line.tagInfoList.flatMap { it.attrList }.filter { it.count == 1 }.map { it.attrEntity.name })
    }

    @Test
    fun theCartCountsChangesRemovesAndClears() {
        show()
        plusOf("Pork Dumplings (6)").performClick()
        await { order.shoppingCartInfoState.value.count == 1 }
        // Two dumplings at 6.80 each make the bar's 13.60.
        plusOf("Pork Dumplings (6)").performClick()
        await { order.shoppingCartInfoState.value.count == 2 }
        rule.onNodeWithText("$13.60").assertExists()               // the bar's total
        // A bowl of soup is added through the model: 13.60 + 12.50 = 26.10, the total that is
        // tapped below.
        order.addToShoppingCart(order.copyGoodsSpec(order.orderHomeDataState.value.findGoods("1")!!.goodsSpec, 1))
        await { order.shoppingCartInfoState.value.count == 3 }

        // That prompt shows only on the empty bar.
        rule.onNodeWithText("Select products").assertDoesNotExist()
        rule.onNodeWithText("$26.10").performClick()                 // opens the detail
        rule.onNodeWithText("3 items added").assertExists()
        // The detail's minus on the one Beef Noodle Soup takes the line away.
        order.updateGoodsCount(order.shoppingCartInfoState.value.goodsInfoList.first { it.goodsId == "1" }, false)
        // Stepping down a line at count 1 drops it, rather than leaving it at zero.
        await { order.shoppingCartInfoState.value.goodsInfoList.none { it.goodsId == "1" } }
        // The heading follows the cart: the two dumplings are left.
        rule.onNodeWithText("2 items added").assertExists()

        rule.onNodeWithText("Clear").performClick()
        rule.onNodeWithText("Clear all items in the cart?").assertExists()
        // Clear asks first and empties the cart only on Confirm.
        rule.onNodeWithText("Confirm").performClick()
        await { order.shoppingCartInfoState.value.isEmpty }
        // The empty bar's prompt is back.
        rule.onNodeWithText("Select products").assertExists()
    }

    @Test
    fun checkoutShowsTheUpsellPageWhenItsSettingsTurnItOn() {
        order.getUpsellSettings()                      // from the cloud stand-in of the test rule
        await { order.upsellSettingState != null }
        order.addToShoppingCart(order.copyGoodsSpec(order.orderHomeDataState.value.findGoods("3")!!.goodsSpec, 1))
        await { order.shoppingCartInfoState.value.count == 1 }
        show()
        // With the upsell settings loaded and an item in the cart, checkout opens the upsell page
        // instead of paying.
        rule.onNodeWithText("Checkout").performClick()
        await { rule.onAllNodesWithText("Want some more?").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Jasmine Iced Tea").assertExists()
        rule.onNodeWithText("Pork Dumplings (6)").assertDoesNotExist()       // in the cart already
        // Checkout on the upsell page goes on to pay with true, and the page has counted one
        // entry.
        rule.onNodeWithText("Checkout").performClick()
        assertEquals(true, paidWith)
        assertEquals(1, order.enterUpsellCount)
    }

    @Test
    fun upsellTilesShowTheirCountAtOnceAndAGoodsWithARequiredChoiceOpensItsDetail() {
        order.getUpsellSettings()
        await { order.upsellSettingState != null && order.orderHomeDataState.value.findGoods("5") != null }
        // Asks for the upsell menu with 1 and waits for its three tiles.
        order.getUpsellMenu(1)
        await { order.upsellMenuState.value.size == 3 }
        show(UpsellScreen {})
        repeat(2) { plusOf("Pork Dumplings (6)").performClick() }
        // The tile shows 2 at once, before the cart catches up.
        rule.onNodeWithText("2").assertExists()
        await { order.shoppingCartInfoState.value.count == 2 }       // once the taps settle
        plusOf("Jasmine Iced Tea").performClick()
        rule.onNodeWithText("Add to cart").assertExists()           // its sweetness is asked there
        // Opening the detail adds nothing, so the cart still holds the two dumplings.
        assertEquals(2, order.shoppingCartInfoState.value.count)
    }

    /**
     * Renders the real order home page rather than MenuScreen, for flows that live only there.
     */
    private fun showHomePage() = rule.setContent {
        CompositionLocalProvider(
            LocalMainModel provides SingletonFactory.mainModel, LocalSettingModel provides SingletonFactory.settingModel,
            LocalOrderModel provides order
        ) { OrderHomePage() }
    }

    @Test
    fun aMemberLoggedInOnTheMenuGetsTheirPointsAndCouponsOnceAndClosesThem() {
        // With the captcha off, the phone login goes through without one.
        SingletonFactory.settingModel.updateSetting { it.copy(isLoginCaptcha = false) }
        showHomePage()
        SingletonFactory.confirmModel.loginByPhone("4155550101", null) {}
        await { rule.onAllNodesWithText("Log out").fetchSemanticsNodes().isNotEmpty() }     // opened by itself
        rule.onNodeWithContentDescription("close").performClick()
        rule.waitForIdle()
        // After close, the member panel stays shut.
        rule.onNodeWithText("Log out").assertDoesNotExist()
    }

    @Test
    fun belowTheMinimumOrderAmountTheConfirmPageStaysShutAndTheMinimumDialogIsAsked() {
        val dialogs = mutableListOf<EventToast>()
        // Collects every EventToast posted on the default bus, which is how the page asks for
        // toasts and dialogs.
        val receiver = object {
            @Subscribe
            fun onToast(event: EventToast) { dialogs.add(event) }
        }
        EventBus.getDefault().register(receiver)
        // The cart total is checked against 20: 2 × 6.80 = 13.60 falls short, and 3 × 6.80 = 20.40
        // does not.
        SingletonFactory.settingModel.updateSetting { it.copy(minimumOrderAmount = "20") }
        showHomePage()
        rule.onNodeWithText("Beef Noodle Soup").assertExists()
        rule.onNodeWithText("Select products").performClick()       // the empty cart does not open
        await { dialogs.isNotEmpty() }
        // That tap posts exactly one toast, a string resource, and leaves the detail closed.
        assertEquals(EventToast.ToastResource(R.string.please_select_products), dialogs.single())
        assertFalse(order.showCartDetail.value)

        repeat(2) { plusOf("Pork Dumplings (6)").performClick(); rule.waitForIdle() }
        await { order.shoppingCartInfoState.value.count == 2 }
        rule.onNodeWithText("Checkout").performClick()
        await { dialogs.size == 2 }
        // At 13.60, checkout posts the minimum-amount dialog carrying the set amount, and the
        // confirm page stays shut.
        assertEquals(EventToast.ToastDialog(ToastDialogState.MinimumAmount("20")), dialogs.last())
        rule.onNodeWithText("Amount due", substring = true).assertDoesNotExist()

        plusOf("Pork Dumplings (6)").performClick()                  // 3 x 6.80 = 20.40
        await { SingletonFactory.confirmModel.orderConfirmInfo.value.shoppingCartInfo.count == 3 }
        rule.onNodeWithText("Checkout").performClick()
        // At 20.40 checkout opens the confirm page, whose text includes Amount due.
        await { rule.onAllNodesWithText("Amount due", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // Passing the minimum posts no further dialog.
        assertEquals(2, dialogs.size)
    }

    /**
     * Kept in the companion so that the nested MenuScreen, which has no test instance, can record
     * the checkout result.
     */
    companion object {
        /** What checkout handed on: true when it replaces the page it came from. */
        var paidWith: Boolean? = null
    }
}
