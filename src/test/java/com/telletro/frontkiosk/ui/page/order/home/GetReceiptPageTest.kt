/*
 * Renders GetReceiptPage on its own with only SMS offered, then types a ten-digit number one key
 * per input. The field must show the digits grouped 3-3-4 with dashes, while Confirm must hand the
 * callback the bare digits.
 */
package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.telletro.frontkiosk.data.constants.ReceiptsMethod
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1280dp")
class GetReceiptPageTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun aPhoneTypedKeyByKeyShowsGroupedAndTheSmsGoesToTheDigitsTyped() {
        // Records each method and target the final callback reports, ignoring its third argument,
        // so the assertion can check that exactly one send happened.
        val sent = mutableListOf<Pair<ReceiptsMethod, String>>()
        rule.setContent {
            GetReceiptPage(null, false, listOf(ReceiptsMethod.SMS), "", "", {}) { method, target, _ -> sent += method to target }
        }
        rule.onNodeWithText("SMS").performClick()
        "4155550177".forEach { rule.onNode(hasSetTextAction()).performTextInput("$it") }
        rule.onNodeWithText("415-555-0177").assertExists()
        rule.onNodeWithText("Confirm").performClick()
        assertEquals(listOf(ReceiptsMethod.SMS to "4155550177"), sent)
    }
}
