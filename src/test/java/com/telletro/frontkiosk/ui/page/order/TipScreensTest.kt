/*
 * Takes a two-bowl order to the tip page and checks that a tip rate and a typed tip both change
 * the confirm model's tip and total. It then checks that confirming goes on to pay once a pay
 * device is set. Tip amounts are read from the confirm model's info, and rendered amounts from the
 * page.
 */
package com.telletro.frontkiosk.ui.page.order

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cafe.adriel.voyager.core.screen.Screen
import com.telletro.frontkiosk.KioskAppRule
import com.telletro.frontkiosk.app.MyApplication
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.entity.PaymentDevice
import com.telletro.frontkiosk.ui.page.order.home.SelectTipScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, qualifiers = "w800dp-h1280dp")
class TipScreensTest {
    @get:Rule(order = 0)
    val app = KioskAppRule()

    @get:Rule(order = 1)
    val rule = createComposeRule()

    private val info get() = SingletonFactory.confirmModel.orderConfirmInfo.value

    /**
     * Idles Compose before each check of the condition.
     */
    private fun await(condition: () -> Boolean) = app.await { rule.waitForIdle(); condition() }
    /**
     * Requires a click action, so a label with the same text elsewhere does not match.
     */
    private fun button(text: String) = rule.onNode(hasText(text) and hasClickAction())

    @Test
    fun aTipRateAndATypedTipUpdateTheTotalsThenTheOrderGoesOnToPay() {
        app.orderToConfirm(2)                                      // $28.33 before the tip
        rule.showOrder(SelectTipScreen())
        rule.onAllNodesWithText("$28.33").assertCountEquals(2)   // the amount due, and the total without a tip

        button("15%").performClick()                             // 15 % of $25.00
        await { info.tips.toPlainString() == "3.75" }
        // 28.33 + 3.75 = 32.08.
        rule.onNodeWithText("$32.08").assertExists()
        rule.onNodeWithText("Cancel payment").assertDoesNotExist()     // no pay device: a toast, no pay page

        button("Other amount").performClick()
        "500".forEach { rule.onNodeWithText(it.toString()).performClick() }
        rule.onNodeWithText("$5.00").assertExists()
        // The typed tip replaces the 15 % one: 28.33 + 5.00 = 33.33.
        rule.onNodeWithText("$33.33").assertExists()
        // With a pay device set, Confirm opens the pay page instead of showing a toast.
        SingletonFactory.settingModel.updatePayDevice(PaymentDevice("IDTech"))
        button("Confirm").performClick()
        await { rule.onAllNodesWithText("Cancel payment").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("5.00", info.tips.toPlainString())
        // The total includes the typed tip.
        assertEquals("33.33", info.total.toPlainString())
    }
}
