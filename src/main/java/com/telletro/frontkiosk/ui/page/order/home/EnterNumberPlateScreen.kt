/*
 * Collects an order locator number on an on-screen keypad and hands the order on to payment. The
 * screen edits a local copy of the number, seeded from the shared confirm model, and writes it
 * back to the model only on submit. It then calls goOnToPay with plateDone set, passing the
 * context and the navigator as it received them.
 */
package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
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
import com.telletro.frontkiosk.control.event.postToastEvent
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.ui.page.customer.common.RegisterPageContainer
import com.telletro.frontkiosk.ui.page.customer.component.goOnToPay
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.SimpleImage
import com.telletro.frontkiosk.ui.style.colorBlack
import com.telletro.frontkiosk.ui.style.size15sp
import com.telletro.frontkiosk.ui.style.size20sp
import com.telletro.frontkiosk.ui.widget.WidgetFillWidthKeyboard
import com.telletro.frontkiosk.ui.widget.WidgetSimpleInput
import com.telletro.frontkiosk.ui.widget.YellowButton

/** The number on the plate the customer takes to the table, for the dine methods the settings name; then the tip or paying. */
class EnterNumberPlateScreen : Screen {

    @Composable
    override fun Content() {
        // The confirm model comes from a singleton factory rather than from composition, so the
        // plate written to it stays there after this screen leaves.
        val confirmModel = SingletonFactory.confirmModel
        val navigator = LocalNavigator.current
        val context = LocalContext.current
        // remember takes numberPlate only on first composition, so a screen entered again starts
        // from the last submitted number; a change made on the model while this screen is shown is
        // not picked up.
        var plate by remember { mutableStateOf(confirmModel.numberPlate) }
        RegisterPageContainer {
            Column(
                Modifier.padding(top = 60.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    SimpleImage(19.dp, R.drawable.v_ic_plate_number)
                    BoldText(text = stringResource(id = R.string.order_locator), fontSize = size15sp)
                }
                NormalText(text = stringResource(R.string.grab_an_ol_and_enter_number), textAlign = TextAlign.Center)
                // The field is disabled, so the system keyboard doesn't open; only the keypad
                // below changes the value.
                WidgetSimpleInput(
                    value = plate, enabled = false, placeholder = stringResource(R.string.pi_tag_order_locator),
                    textStyle = TextStyle(color = colorBlack, fontSize = size20sp, textAlign = TextAlign.Center)
                )
                // Input stops at four characters: from "123" one more key gives "1234" and any
                // further keys are ignored. Delete drops the last character and leaves an empty
                // value unchanged.
                WidgetFillWidthKeyboard(Modifier.fillMaxWidth(), onInput = { if (plate.length < 4) plate += it }, onDel = { plate = plate.dropLast(1) })
                YellowButton(Modifier.fillMaxWidth(), text = stringResource(R.string.submit)) {
                    // An empty plate shows a toast with the input hint and returns without saving
                    // or navigating.
                    if (plate.isEmpty()) return@YellowButton postToastEvent(R.string.pi_tag_order_locator)
                    // The plate is written to the model before goOnToPay runs, so that call
                    // already sees the new number.
                    confirmModel.numberPlate = plate
                    goOnToPay(context, navigator, plateDone = true)
                }
            }
        }
    }
}
