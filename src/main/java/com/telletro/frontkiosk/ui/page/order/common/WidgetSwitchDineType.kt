/*
 * Shows a pill for each dine method the settings offer and marks the order's current one. It reads
 * and writes the confirm model's order mode, the same state OrderNavPage sets. The highlight
 * therefore follows a change made on either page.
 */
package com.telletro.frontkiosk.ui.page.order.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.constants.DineMethod
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.colorYellow
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size13sp

/** Dine in / take out as the settings offer them; a tap makes it the order's dine method. */
@Composable
fun WidgetSwitchDineType() {
    val confirmModel = SingletonFactory.confirmModel
    val current by confirmModel.orderModeState.collectAsState()
    val offered by LocalSettingModel.current.settingState.collectAsState()
    val shape = RoundedCornerShape(18.dp)
    Row(Modifier.background(Color.White, shape).padding(3.dp)) {
        // The order is fixed, dine-in first, and it is filtered by the settings; with only one
        // method offered, a single pill shows.
        listOf(DineMethod.DINE_IN, DineMethod.WALK_IN).filter { offered.dineMethod.isSupported(it) }.forEach { method ->
            BoldText(
                Modifier.background(if (method == current) colorYellow else Color.White, shape)
                    .silenceClick { confirmModel.updateOrderMode(method) }.padding(horizontal = 14.dp, vertical = 6.dp),
                text = stringResource(if (method == DineMethod.WALK_IN) R.string.take_out else R.string.dine_in),
                fontSize = size13sp
            )
        }
    }
}
