package com.telletro.frontkiosk.ui.page.order

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import com.telletro.frontkiosk.KioskAppRule
import com.telletro.frontkiosk.app.MyApplication
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.ui.page.order.home.OrderConfirmScreen
import com.telletro.frontkiosk.ui.state.LocalMainModel
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Links the store host, puts [count] of the menu's first goods (Beef Noodle Soup, $12.50) in the cart and loads the cloud's merchant (10 % service fee, 3 % card fee). */
fun KioskAppRule.orderToConfirm(count: Int) {
    SingletonFactory.mainModel.doConnect("127.0.0.1", false)
    // Categories arrive asynchronously after the link, and first() below would throw on a
    // still-empty list, so the wait comes first.
    await { SingletonFactory.repository.getCategoryData().value.isNotEmpty() }
    val category = SingletonFactory.repository.getCategoryData().value.first()
    val goods = category.goodsList.first()
    SingletonFactory.orderModel.addToShoppingCart(GoodsSpecInfo.create(category, goods, goods.skuList[0], count, 99, emptyMap()))
    val confirm = SingletonFactory.confirmModel
    // The cart reaches the confirm model's info on its own, so prepareConfirm is called only once
    // that info shows the full count.
    await { confirm.orderConfirmInfo.value.shoppingCartInfo.count == count }
    confirm.prepareConfirm()
    // Callers rely on the merchant being loaded when this returns, since the service and card fees
    // shown on the page come from it.
    await { confirm.orderConfirmInfo.value.merchant != null }
}

/** Shows [screens] in a navigator with the app's models, as the order page provides them. */
fun ComposeContentTestRule.showOrder(vararg screens: Screen) = setContent {
    // The list is the back stack: the last screen is shown, and popping it reveals the one before.
    CompositionLocalProvider(
        LocalMainModel provides SingletonFactory.mainModel, LocalSettingModel provides SingletonFactory.settingModel,
        LocalOrderModel provides SingletonFactory.orderModel
    ) { Navigator(screens.toList()) }
}

/** Stands in for the page below the confirm page. */
class MenuStandIn : Screen {
    /**
     * Only this text is checked, to prove that the confirm page popped back to the screen below
     * it.
     */
    @Composable
    override fun Content() = Text("Menu")
}

@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, qualifiers = "w800dp-h1280dp")
class OrderConfirmPageTest {
    /**
     * Order 0 makes the kiosk rule the outer one, so the app is set up before the compose rule and
     * torn down after it.
     */
    @get:Rule(order = 0)
    val app = KioskAppRule()

    @get:Rule(order = 1)
    val rule = createComposeRule()

    /**
     * A getter, so every read sees the confirm model's latest state rather than a snapshot taken
     * once.
     */
    private val info get() = SingletonFactory.confirmModel.orderConfirmInfo.value

    @Before
    fun twoBowls() {
        // Notes are turned on before the page is composed, because the test taps the Order notes
        // entry.
        SingletonFactory.settingModel.updateSetting { it.copy(enableNotes = true) }
        app.orderToConfirm(2)
        rule.showOrder(MenuStandIn(), OrderConfirmScreen())
    }

    /**
     * Lets Compose finish recomposing and running effects before each check of the condition.
     */
    private fun await(condition: () -> Boolean) = app.await { rule.waitForIdle(); condition() }

    /** The dish row's stepper: [0] minus, [1] plus. */
    private fun stepper(index: Int): SemanticsNodeInteraction =
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasClickAction() and hasText("Beef Noodle Soup")))[index]

    @Test
    fun totalsTaxDialogNotesCountsAndTheLastUnitAsksFirst() {
        // $25.00, service fee $2.50, card fee 3 % of $27.50 = $0.83: $28.33, in the list and on the button
        rule.onAllNodesWithText("$25.00").assertCountEquals(2)     // the line and the subtotal
        rule.onNodeWithText("$2.50 (10%)").assertExists()
        rule.onNodeWithText("$0.83").assertExists()
        rule.onAllNodesWithText("$28.33").assertCountEquals(2)

        rule.onNodeWithContentDescription("Tax details").performClick()
        rule.onNodeWithText("Tax details").assertExists()
        rule.onNodeWithText("Card fee").assertExists()
        rule.onNodeWithText("Confirm").performClick()
        rule.onNodeWithText("Tax details").assertDoesNotExist()

        rule.onNodeWithText("Order notes").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("No onions ")
        rule.onNodeWithText("Save").performClick()
        // The trailing space that was typed is gone from the saved notes.
        assertEquals("No onions", info.notes)
        rule.onNodeWithText("No onions").assertExists()

        stepper(1).performClick()
        await { info.shoppingCartInfo.count == 3 }
        rule.onAllNodesWithText("$42.49").assertCountEquals(2)       // 37.50 + 3.75 + 1.24

        // Two minus taps step the count from 3 to 2 (it = 0) and then from 2 to 1 (it = 1), and
        // each is waited out before the next.
        repeat(2) { stepper(0).performClick(); await { info.shoppingCartInfo.count == 2 - it } }
        // At one unit the minus asks before removing, instead of lowering the count.
        stepper(0).performClick()
        rule.onNodeWithText("Remove the last item from your order?").assertExists()
        rule.onNodeWithText("Keep it").performClick()
        // Keep it leaves the last unit in the cart.
        assertEquals(1, info.shoppingCartInfo.count)
        stepper(0).performClick()
        rule.onNodeWithText("Delete").performClick()
        await { info.shoppingCartInfo.count == 0 }
        rule.onNodeWithText("Menu").assertExists()
    }
}
