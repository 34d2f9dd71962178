/*
 * Robolectric UI tests of MainActivity on an 800 by 1280 dp screen, each starting on the Connect
 * page with the local store host and cloud running. They link to the store host, go from the idle
 * ad into the menu, and check RouteModel's route state and the SingletonFactory models alongside
 * what Compose shows.
 */
package com.telletro.frontkiosk

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTextInput
import android.os.Looper
import android.view.MotionEvent
import com.telletro.frontkiosk.data.constants.DineMethod
import com.telletro.frontkiosk.data.constants.ScheduleDefine
import com.telletro.frontkiosk.ui.base.route.SecondaryRoute
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import com.telletro.frontkiosk.app.MyApplication
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.ui.base.route.RouteModel
import com.telletro.frontkiosk.ui.base.route.TopRoute
import com.telletro.frontkiosk.ui.state.LocaleInfo
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app as it starts: MyApplication, MainActivity and its pages. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, qualifiers = "w800dp-h1280dp")
class MainActivityTest {
    @get:Rule(order = 0)
    val app = KioskAppRule()

    @get:Rule(order = 1)
    val startup = AndroidxStartupRule()

    @get:Rule(order = 2)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun theAppOpensOnTheConnectPageAndLinkingOpensOrdering() {
        rule.onNodeWithText("Link to the store host").assertExists()

        // onNode needs exactly one match, so the Connect page must hold a single text field.
        rule.onNode(hasSetTextAction()).performTextInput("127.0.0.1")
        rule.onNodeWithText("Link").performClick()
        // The route changes on the link's thread, so the looper runs until both the link and the
        // route have moved.
        app.await { SingletonFactory.mainModel.isConnected() && RouteModel.topRouteState.value != TopRoute.Connect }
        rule.waitForIdle()

        assertEquals(TopRoute.Order, RouteModel.topRouteState.value)
        rule.onNodeWithText("English").assertExists()   // the idle ad page's language switch
    }

    @Test
    fun aLanguageSwitchOnTheMenuKeepsTheUpsellAlreadyShownInThisOrder() {
        // With every dine method allowed, the menu is reached through the Take out choice after
        // the ad is tapped.
        SingletonFactory.settingModel.updateDineMethod(DineMethod.ALL)
        // Links through the model directly instead of through the Connect page.
        SingletonFactory.mainModel.doConnect("127.0.0.1", false)
        app.await { SingletonFactory.mainModel.isConnected() && RouteModel.topRouteState.value != TopRoute.Connect }
        rule.onRoot().performClick()
        rule.onNodeWithText("Take out").performClick()
        rule.waitForIdle()
        SingletonFactory.orderModel.enterUpsellCount = 1    // the upsell page was shown

        // Switching the locale must keep the counter at the 1 set above rather than reset it.
        SingletonFactory.settingModel.updateLocale(LocaleInfo.CHINA, rule.activity)
        rule.waitForIdle()
        assertEquals(1, SingletonFactory.orderModel.enterUpsellCount)
    }

    @Test
    fun leftIdleOffTheHomePageTheNoOperationDialogCancelsTheOrderOrGoesOn() {
        SingletonFactory.settingModel.updateDineMethod(DineMethod.ALL)
        SingletonFactory.mainModel.doConnect("127.0.0.1", false)
        app.await { SingletonFactory.mainModel.isConnected() && RouteModel.topRouteState.value != TopRoute.Connect }
        rule.onRoot().performClick()                       // the ad: an order starts
        rule.onNodeWithText("Take out").performClick()     // the menu
        rule.waitForIdle()
        assertEquals(SecondaryRoute.Home, RouteModel.secondaryRouteState.value)

        // a touch on the activity starts the countdown; nothing more for its whole length
        rule.mainClock.autoAdvance = false
        // With autoAdvance off, the Compose clock moves only by frames and by advanceTimeBy; after
        // one touch at (1, 1), the looper idles for the whole no-operation timeout, then one frame
        // lets the dialog appear.
        val idle = {
            rule.runOnUiThread { rule.activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0)) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ScheduleDefine.NO_OPERATION_TIMEOUT_MS))
            rule.mainClock.advanceTimeByFrame()
        }
        idle()
        rule.onNodeWithText("Continue").performClick()     // goes on: the dialog closes, the menu stays
        // One frame is enough for the dialog to leave the tree.
        rule.mainClock.advanceTimeByFrame()
        rule.onNodeWithText("Continue").assertDoesNotExist()
        assertEquals(SecondaryRoute.Home, RouteModel.secondaryRouteState.value)

        // A second full countdown after Continue brings the dialog back.
        idle()
        rule.onNodeWithText("Continue").assertExists()
        rule.mainClock.advanceTimeBy(31_000)                // its countdown ends: the order is cancelled
        // The route change is awaited because it follows on the looper after the Compose clock
        // moves.
        app.await { RouteModel.secondaryRouteState.value == SecondaryRoute.Ad }
    }
}
