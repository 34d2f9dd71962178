/*
 * Walks through the start of an order with the kiosk linked. Tapping the ad page moves the
 * secondary route to the mode page, creates a fresh confirm model and loads the merchant, the
 * activities and the upsell settings. Choosing Take out then sets the order mode and opens the
 * menu. The content switches between the ad and mode pages by collecting RouteModel's secondary
 * route, so route changes made by the models redraw it.
 */
package com.telletro.frontkiosk.ui.page.order

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onRoot
import com.telletro.frontkiosk.KioskAppRule
import com.telletro.frontkiosk.app.MyApplication
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.constants.DineMethod
import com.telletro.frontkiosk.ui.base.route.RouteModel
import com.telletro.frontkiosk.ui.base.route.TopRoute
import com.telletro.frontkiosk.ui.base.route.SecondaryRoute
import com.telletro.frontkiosk.ui.state.LocalMainModel
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, qualifiers = "w800dp-h1280dp")
class OrderStartTest {
    @get:Rule(order = 0)
    val app = KioskAppRule()

    @get:Rule(order = 1)
    val compose = createComposeRule()

    @Test
    fun aTapOnTheAdStartsAnOrderAndTheModePageOpensTheMenu() {
        val mainModel = SingletonFactory.mainModel
        // All dine methods are enabled so that the mode page offers Take out.
        SingletonFactory.settingModel.updateDineMethod(DineMethod.ALL)
        mainModel.doConnect("127.0.0.1", false)
        // The top route leaves Connect once the link is up, and content is shown only after both
        // have happened.
        app.await { mainModel.isConnected() && RouteModel.topRouteState.value != TopRoute.Connect }
        val orderModel = SingletonFactory.orderModel
        // Kept so the test can check that starting an order swaps in a new confirm model.
        val before = SingletonFactory.confirmModel
        compose.setContent {
            CompositionLocalProvider(
                LocalMainModel provides mainModel,
                LocalOrderModel provides orderModel,
                LocalSettingModel provides SingletonFactory.settingModel,
            ) {
                if (RouteModel.secondaryRouteState.collectAsState().value == SecondaryRoute.Ad) OrderAdPage() else OrderNavPage()
            }
        }

        // A tap anywhere on the root starts the order.
        compose.onRoot().performClick()

        assertEquals(SecondaryRoute.Nav, RouteModel.secondaryRouteState.value)
        assertNotSame(before, SingletonFactory.confirmModel)
        // the merchant first, then the happy hours and spend-free activities; the upsell switches
        app.await { mainModel.merchantInfoState.value != null }
        app.await { orderModel.happyHoursListState.value != null && orderModel.spendFreesListState.value != null }
        app.await { orderModel.upsellSettingState != null }

        compose.onNodeWithText("Take out").performClick()

        // Take out sets WALK_IN on the new confirm model, which is read again here.
        assertEquals(DineMethod.WALK_IN, SingletonFactory.confirmModel.orderModeState.value)
        assertEquals(SecondaryRoute.Home, RouteModel.secondaryRouteState.value)
    }
}
