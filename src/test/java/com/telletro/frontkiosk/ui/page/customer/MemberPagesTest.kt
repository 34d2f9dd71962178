/*
 * UI tests of member login, sign-up and guest details started from the order confirm page, on an
 * 800 by 1280 dp screen under MyApplication. Before each test, the class registers itself for
 * toasts, puts two bowls in the order through orderToConfirm and shows the confirm screen. The
 * cloud server supplies login codes and stores new members. Because the work is asynchronous,
 * await repeatedly idles Compose and checks a condition through KioskAppRule's await. Assertions
 * read SingletonFactory's confirm model as well as the screen.
 */
package com.telletro.frontkiosk.ui.page.customer

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.telletro.frontkiosk.KioskAppRule
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.app.MyApplication
import com.telletro.frontkiosk.control.event.EventToast
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.ui.page.order.MenuStandIn
import com.telletro.frontkiosk.ui.page.order.home.OrderConfirmScreen
import com.telletro.frontkiosk.ui.page.order.orderToConfirm
import com.telletro.frontkiosk.ui.page.order.showOrder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Member login, registration and the guest's details from the confirm page, against the cloud stand-in's members. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, qualifiers = "w800dp-h1280dp")
class MemberPagesTest {
    @get:Rule(order = 0)
    val app = KioskAppRule()

    @get:Rule(order = 1)
    val rule = createComposeRule()

    /**
     * Read through a getter, so it always refers to the model SingletonFactory currently holds.
     */
    private val confirm get() = SingletonFactory.confirmModel
    private val toasts = mutableListOf<EventToast>()

    @Subscribe
    fun onToast(event: EventToast) {
        toasts.add(event)
    }

    @Before
    fun twoBowlsOnTheConfirmPage() {
        EventBus.getDefault().register(this)
        app.orderToConfirm(2)                                      // $25.00 of goods
        rule.showOrder(MenuStandIn(), OrderConfirmScreen())
    }

    /**
     * waitForIdle inside each poll lets pending recompositions settle before the condition is
     * checked.
     */
    private fun await(condition: () -> Boolean) = app.await { rule.waitForIdle(); condition() }
    /**
     * Matches only clickable nodes, so the same text shown as a plain label does not clash.
     */
    private fun button(text: String) = rule.onNode(hasText(text) and hasClickAction())
    /**
     * Types by tapping each digit's on-screen key in turn.
     */
    private fun keys(digits: String) = digits.forEach { rule.onNodeWithText(it.toString()).performClick() }

    @Test
    fun aMemberLogsInSeesPointsAndCouponsUsesACouponAndLogsOut() {
        button("Log in / Sign up").performClick()
        keys("4155550101")
        button("Send code").performClick()
        // The code is sent asynchronously, so the test waits until the cloud server holds a code
        // for this phone and then types that value.
        await { app.cloud!!.captchaOf("4155550101") != null }
        // Only the enabled text field accepts the code.
        rule.onNode(hasSetTextAction() and isEnabled()).performTextInput(app.cloud!!.captchaOf("4155550101")!!)
        button("Log in").performClick()
        // Waits both for login and for the coupon entry that appears with the member's data.
        await { confirm.isLogin() && rule.onAllNodesWithText("Apply coupon").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Use your points").assertExists()
        rule.onNodeWithText("Hi, Ada Chen").assertExists()

        button("Apply coupon").performClick()                   // the member's coupons
        rule.onNodeWithText("$3 off $20").performClick()
        await { confirm.orderConfirmInfo.value.coupon?.couponId == "CP1" }
        rule.onAllNodesWithText("-$3.00").assertCountEquals(2)     // the coupon and the discount

        button("Hi, Ada Chen").performClick()                   // the head's member entry
        await { rule.onAllNodesWithText("Log out").fetchSemanticsNodes().isNotEmpty() }
        button("Log out").performClick()
        await { !confirm.isLogin() }
        // Logging out also clears the applied coupon.
        assertNull(confirm.orderConfirmInfo.value.coupon)
        rule.onNodeWithText("Apply coupon").assertDoesNotExist()
    }

    @Test
    fun aShortPhoneIsRefusedAndANewMemberJoinsWithPhoneAndName() {
        button("Log in / Sign up").performClick()
        rule.onNodeWithText("New here? Sign up").performClick()
        keys("415")
        // Three digits are too short, so a wrong-number toast appears and the name step is not
        // shown.
        button("Confirm").performClick()
        assertEquals(EventToast.ToastResource(R.string.pi_wrong_phone_number), toasts.last())
        rule.onNodeWithText("Your name").assertDoesNotExist()

        // These seven digits are appended to the three already typed, making a ten-digit number.
        keys("5550199")
        button("Confirm").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("Bo Li")
        button("Submit").performClick()
        button("Join as a member").performClick()
        // Joining without ticking the agreement is refused with a toast.
        assertEquals(EventToast.ToastResource(R.string.pl_check_agreement), toasts.last())
        rule.onNodeWithText("I agree to the membership terms").performClick()
        button("Join as a member").performClick()
        await { confirm.isLogin() }
        // The cloud server stored the new member under the full phone, with the entered name.
        assertEquals("Bo Li", app.cloud!!.member("4155550199")?.get("realName")?.asString)
        await { rule.onAllNodesWithText("Subtotal").fetchSemanticsNodes().isNotEmpty() }   // back on the confirm page
    }

    @Test
    fun aGuestGivesNameAndPhoneSkipsJoiningAndGoesOnToTheTip() {
        button("Checkout").performClick()
        await { rule.onAllNodesWithText("Enter your info").fetchSemanticsNodes().isNotEmpty() }
        // The first text field takes the name and the second takes the phone.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("Cy")
        "(415) 555-0133".forEach { rule.onAllNodes(hasSetTextAction())[1].performTextInput("$it") }   // key by key
        button("Submit").performClick()
        button("Skip").performClick()
        await { rule.onAllNodesWithText("Add a tip").fetchSemanticsNodes().isNotEmpty() }
        // Skipping membership leaves the guest logged out, but the entered details stay in
        // memberInfoCacheState, with the phone reduced to digits.
        assertFalse(confirm.isLogin())
        assertEquals("4155550133", confirm.memberInfoCacheState.value.mobile)
        assertEquals("Cy", confirm.memberInfoCacheState.value.realName)
    }
}
