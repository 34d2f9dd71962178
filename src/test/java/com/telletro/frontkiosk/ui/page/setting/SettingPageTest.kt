/*
 * Composes SettingPage or the hidden open button with SingletonFactory's mainModel and a
 * SettingsModel built for this test. It taps rows, switches and dialogs, then checks the model's
 * settingState, RouteModel's routes, toasts, and what KioskAppRule's cloud or a local
 * StoreHostStandIn received. Answers from the store host arrive on the main looper, so awaitAnswer
 * idles the composition in a loop instead of waiting once. Tests that link a host do so before
 * composing, and tearDown closes the link before stopping the host.
 */
package com.telletro.frontkiosk.ui.page.setting

import android.app.Application
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.telletro.frontkiosk.KioskAppRule
import com.telletro.frontkiosk.app.MyApplication
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.control.viewmodel.SettingsModel
import com.telletro.frontkiosk.data.constants.DineMethod
import com.telletro.frontkiosk.data.constants.MemberLoginMode
import com.telletro.frontkiosk.transfer.netty.LinkListener
import com.telletro.frontkiosk.transfer.netty.SendToContentServer
import com.telletro.frontkiosk.ui.base.route.RouteModel
import com.telletro.frontkiosk.ui.base.route.TopRoute
import com.telletro.frontkiosk.ui.page.order.common.ButtonOpenSetting
import com.telletro.frontkiosk.ui.state.LocalMainModel
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.stubs.StoreHostStandIn
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The settings page behind its hidden button, through its own rows, switches, dialogs and the store host stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, qualifiers = "w800dp-h1280dp")      // a kiosk's portrait screen
class SettingPageTest {
    @get:Rule(order = 0)
    val kiosk = KioskAppRule()

    @get:Rule(order = 1)
    val rule = createComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val mainModel = SingletonFactory.mainModel
    /**
     * A fresh model per test, separate from SingletonFactory's; building another
     * SettingsModel(app) later reads only what was saved, which the go-home test relies on.
     */
    private val settings = SettingsModel(app)
    /**
     * Set only by linkStandIn, and set before linking, so tearDown stops the host even when the
     * link fails.
     */
    private var host: StoreHostStandIn? = null

    @Before
    fun setUp() = RouteModel.disConnect()

    @After
    fun tearDown() {
        SendToContentServer.disconnect()
        host?.stop()
    }

    private fun show(content: @Composable () -> Unit) = rule.setContent {
        CompositionLocalProvider(LocalMainModel provides mainModel, LocalSettingModel provides settings, content = content)
    }

    /** Taps a row of the settings page, scrolled into view first. */
    private fun tapRow(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /**
     * Waits for the store host's answer: its callback posts to the main looper, which rule.waitUntil
     * does not run under Robolectric, so each round idles it.
     */
    private fun awaitAnswer(condition: () -> Boolean) {
        // Five-second deadline. The condition is checked after each idle pass, so a late answer
        // still counts, and the assert fails with a message once the deadline passes.
        val end = System.currentTimeMillis() + 5_000
        while (true) {
            rule.waitForIdle()
            if (condition()) return
            assertTrue("no answer from the store host stand-in", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    /** Links the kiosk's store host link to a stand-in on an ephemeral port. */
    private fun linkStandIn() {
        // Port 0 lets the system pick a free port, read back through port.
        val started = StoreHostStandIn(0).start().also { host = it }
        val linked = CountDownLatch(1)
        // Both success and failure count down, so a refused link fails at once on the isConnected
        // check instead of waiting the full five seconds.
        SendToContentServer.connect("127.0.0.1", started.port, object : LinkListener {
            override fun onConnected() = linked.countDown()
            override fun onConnectFailed(e: Throwable) = linked.countDown()
            override fun onDisconnected() {}
        })
        assertTrue(linked.await(5, TimeUnit.SECONDS) && SendToContentServer.isConnected())
    }

    @Test
    fun settingPageShowsItsRows() {
        show { SettingPage() }
        listOf(
            "Payment device", "Minimum order amount", "Tip selection", "Member login and sign-up", "Member login",
            "Guest details", "Order number", "Dining method", "Idle page", "Ask customers to pay by card",
            "Order notes", "Bilingual menu", "Business hours", "Receipt", "Printer",
            "Members log in with a verification code", "Not linked to the store host", "Go home",
        ).forEach { rule.onNodeWithText(it).assertExists() }
        // the dining method row names the method in the app's language
        rule.onNodeWithText("Dine in").assertExists()
    }

    @Test
    fun switchesChangeTheSettings() {
        // Starts with members logging in before ordering, so the switch below can be seen moving
        // it to after ordering.
        settings.updateSetting { it.copy(memberLoginMode = MemberLoginMode.LogInBeforeOrdering) }
        show { SettingPage() }
        // One tap on a switch row flips the setting; the test expects tip selection to end off.
        tapRow("Tip selection")
        assertFalse(settings.settingState.value.tipSelection)
        // registration off hides the login mode row and logs members in after ordering
        tapRow("Member login and sign-up")
        assertFalse(settings.settingState.value.memberRegister)
        assertEquals(MemberLoginMode.LogInAfterOrdering, settings.settingState.value.memberLoginMode)
        rule.onNodeWithText("Member login").assertDoesNotExist()
    }

    @Test
    fun aSheetChangesTheSettingOnlyOnConfirm() {
        show { SettingPage() }
        tapRow("Dining method")
        // Picking an option in the sheet leaves the setting as it was until Confirm; adding take
        // out to dine in makes ALL.
        rule.onNodeWithText("Take out").performClick()     // dine in and take out: both offered
        assertEquals(DineMethod.DINE_IN, settings.settingState.value.dineMethod)
        rule.onNodeWithText("Confirm").performClick()
        assertEquals(DineMethod.ALL, settings.settingState.value.dineMethod)
        rule.onNodeWithText("Take out / Dine in").assertExists()      // walk-in first
    }

    @Test
    fun minimumAmountIsAskedForAndSwitchedOff() {
        show { SettingPage() }
        tapRow("Minimum order amount")
        // An amount of 0 is refused with a toast, and the field keeps its text.
        rule.onNode(hasSetTextAction()).performTextInput("0")
        rule.onNodeWithText("Confirm").performClick()
        assertEquals("Please enter an amount above 0", ShadowToast.getTextOfLatestToast())
        rule.onNode(hasSetTextAction()).performTextInput(".50")      // "0.50"
        rule.onNodeWithText("Confirm").performClick()
        // Stored as 0.5 from the typed 0.50: the trailing zero is dropped, and the row shows that
        // same text.
        assertEquals("0.5", settings.settingState.value.minimumOrderAmount)
        rule.onNodeWithText("$0.5").assertExists()
        // With a minimum already set, tapping the row again switches the limit off rather than
        // asking anew.
        tapRow("Minimum order amount")
        assertFalse(settings.settingState.value.isLimitOrderAmount)
    }

    @Test
    fun goHomeSavesTheSettingsAcrossANewModel() {
        show { SettingPage() }
        tapRow("Bilingual menu")
        // A second SettingsModel reads the saved settings, and the toggle is not saved until Go
        // home.
        assertFalse(SettingsModel(app).settingState.value.bilingual)   // not saved yet
        rule.onNodeWithText("Go home").performClick()
        assertTrue(SettingsModel(app).settingState.value.bilingual)
        // With no store host linked, Go home leads to the Connect route.
        assertEquals(TopRoute.Connect, RouteModel.topRouteState.value)      // no store host linked
        // the settings went up to the log server with the log
        awaitAnswer { kiosk.cloud!!.logLines.any { "bilingual" in it.toString() } }
    }

    @Test
    fun fiveQuickTapsOnTheHiddenButtonOpenTheSettings() {
        show { ButtonOpenSetting(Modifier.size(72.dp).testTag("open")) }
        repeat(5) { rule.onNodeWithTag("open").performClick() }
        assertEquals(TopRoute.Setting, RouteModel.topRouteState.value)
    }

    @Test
    fun thePrinterDialogListsTheStoreHostsDevices() {
        // The host is linked before composing, so the printer dialog can ask it for devices as
        // soon as it opens.
        linkStandIn()
        show { SettingPage() }
        tapRow("Printer")
        rule.onNodeWithText("Select a printer").assertExists()
        awaitAnswer { settings.allPrintDevice.value.isNotEmpty() }
        // The host's device list must arrive with exactly one device, D1.
        assertEquals(listOf("D1"), settings.allPrintDevice.value.map { it.id })
    }
}
