package com.telletro.frontkiosk.ui.page.order.common

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.telletro.frontkiosk.ui.base.route.RouteModel
import com.telletro.frontkiosk.ui.dialog.DialogInputPin
import com.telletro.frontkiosk.ui.state.LocalMainModel
import com.telletro.frontkiosk.ui.widget.MultiClickButton

/** The hidden way into the settings: five quick taps ask for the shop's PIN, the right PIN opens them. */
@Composable
fun ButtonOpenSetting(modifier: Modifier = Modifier) {
    var showInputPinDialog by remember { mutableStateOf(false) }
    MultiClickButton(modifier = modifier.size(72.dp), onClick = {
        showInputPinDialog = true
    })
    if (showInputPinDialog) {
        val shopInfo by LocalMainModel.current.shopInfoState.collectAsState()
        DialogInputPin(
            pinCodeLength = shopInfo.pinCodeLength,
            onClose = { showInputPinDialog = false },
            onUnlocked = {
                showInputPinDialog = false
                RouteModel.openSetting()
            },
        )
    }
}
