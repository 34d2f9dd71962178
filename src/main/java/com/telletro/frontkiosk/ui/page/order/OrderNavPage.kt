/*
 * Lets the customer pick take-out or dine-in before the menu opens. The settings come from the
 * composition-local setting model, and a tile is drawn only for each method the settings support.
 * Both tiles call the shared choose lambda. It first writes the method to the confirm model and
 * then switches the secondary route to Home, which OrderPage maps to the menu. The language switch
 * sits in the same Box, drawn after the column so it overlays the top-right corner.
 */
package com.telletro.frontkiosk.ui.page.order

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.constants.DineMethod
import com.telletro.frontkiosk.ui.base.route.RouteModel
import com.telletro.frontkiosk.ui.base.route.SecondaryRoute
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.widget.TitleText
import com.telletro.frontkiosk.ui.widget.WidgetOrderStyle
import com.telletro.frontkiosk.ui.widget.WidgetSwitchLanguage

/**
 * The order-mode page: take out or dine in (those the settings offer); the pick goes to the order
 * and the menu opens.
 */
@Composable
fun OrderNavPage() {
    val settingModel = LocalSettingModel.current
    val settingState by settingModel.settingState.collectAsState()
    // One lambda for both tiles keeps the order fixed: the order mode is updated before the route
    // changes.
    val choose = { method: DineMethod ->
        SingletonFactory.confirmModel.updateOrderMode(method)
        RouteModel.navigate(SecondaryRoute.Home)
    }
    Box(Modifier.fillMaxSize().background(Color.White)) {
        Column(
            Modifier.align(Alignment.Center).padding(40.dp),
            verticalArrangement = Arrangement.spacedBy(40.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            TitleText(stringResource(R.string.dine_confirm))
            // The row has a fixed 360dp height and each shown tile has weight 1f, so a single
            // supported method fills the whole width and two split it evenly.
            Row(Modifier.fillMaxWidth().height(360.dp), horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                // Take-out choice: white tile with black text
                if (settingState.dineMethod.isSupported(DineMethod.WALK_IN)) {
                    // The whole tile Box is the click target, not just the text or icon inside it.
                    Box(Modifier.weight(1f).silenceClick { choose(DineMethod.WALK_IN) }) {
                        WidgetOrderStyle(modifier = Modifier.fillMaxSize(), containerColor = Color.White, text =
                            stringResource(R.string.take_out), icon = R.drawable.take_away, textColor = Color.Black)
                    }
                }
                // Dine-in choice: coloured tile with white text
                if (settingState.dineMethod.isSupported(DineMethod.DINE_IN)) {
                    Box(Modifier.weight(1f).silenceClick { choose(DineMethod.DINE_IN) }) {
                        WidgetOrderStyle(modifier = Modifier.fillMaxSize(), containerColor = Color(4288813589), text =
                            stringResource(R.string.dine_in), icon = R.drawable.eat_in, textColor = Color.White)
                    }
                }
            }
        }
        // darkFont is true because the page background is white.
        WidgetSwitchLanguage(
            modifier = Modifier.align(Alignment.TopEnd).padding(top = 10.dp, end = 7.dp),
            settingModel = settingModel,
            darkFont = true
        )
    }
}
