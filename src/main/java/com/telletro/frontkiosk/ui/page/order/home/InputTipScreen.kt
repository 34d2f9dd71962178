/*
 * Lets the customer type a custom tip on a keypad, then applies it and starts payment. The tip is
 * held as whole cents in local state, seeded from the confirm model's customTip. Each redraw turns
 * the cents back into a two-decimal amount, used both for the display and for a total previewed
 * through updateCustomTip. Confirm passes the updated info to updateTips and asks checkToPay to
 * push OrderPayScreen.
 */
package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.ui.style.BBoldText
import com.telletro.frontkiosk.ui.style.colorBlack
import com.telletro.frontkiosk.ui.style.colorLLGray
import com.telletro.frontkiosk.ui.style.size20sp
import com.telletro.frontkiosk.ui.style.size21sp
import com.telletro.frontkiosk.ui.widget.BackButton
import com.telletro.frontkiosk.ui.widget.WidgetFillWidthKeyboard
import com.telletro.frontkiosk.ui.widget.WidgetLabelAndInfo
import com.telletro.frontkiosk.ui.widget.WidgetSimpleInput
import com.telletro.frontkiosk.ui.widget.YellowButton
import java.math.BigDecimal

/** A tip typed in cents on the keypad ("5", "0", "0" is $5.00); confirming puts it on the order and goes on to pay. */
class InputTipScreen : Screen {
    @Composable
    override fun Content() {
        val confirmModel = SingletonFactory.confirmModel
        val state by confirmModel.orderConfirmInfo.collectAsState()
        val navigator = LocalNavigator.current
        val context = LocalContext.current
        // movePointRight(2) followed by toLong turns 12.50 into 1250; toLong drops any digits
        // beyond the cents.
        var cents by remember { mutableStateOf(state.customTip.movePointRight(2).toLong()) }
        // 1250 cents give 12.50, and 7 cents give 0.07.
        val amount = BigDecimal(cents).movePointLeft(2)
        Column(
            Modifier.fillMaxSize().background(colorLLGray).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            BackButton(Modifier.align(Alignment.Start))
            BBoldText(text = stringResource(R.string.custom_tip_amount), fontSize = size21sp)
            Column(Modifier.padding(horizontal = 100.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                WidgetSimpleInput(
                    value = "$$amount", enabled = false,
                    textStyle = TextStyle(color = colorBlack, fontSize = size20sp, textAlign = TextAlign.Center)
                )
                WidgetFillWidthKeyboard(
                    Modifier.fillMaxWidth(),
                    onInput = { if (cents < 100_000) cents = cents * 10 + it.toLong() },
                    onDel = { cents /= 10 }
                )
                // The total line is read from state.updateCustomTip(amount); the model itself is
                // updated only when confirm calls updateTips.
                WidgetLabelAndInfo(label = stringResource(R.string.total), info = "$${state.updateCustomTip(amount).total}")
                YellowButton(Modifier.fillMaxWidth(), text = stringResource(R.string.confirm)) {
                    confirmModel.updateTips(state.updateCustomTip(amount))
                    // updateTips runs before checkToPay, and OrderPayScreen is pushed only from
                    // checkToPay's callback; with a null navigator nothing is pushed.
                    confirmModel.checkToPay(context) { navigator?.push(OrderPayScreen()) }
                }
            }
        }
    }
}
