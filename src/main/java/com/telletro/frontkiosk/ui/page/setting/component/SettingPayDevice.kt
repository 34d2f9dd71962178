/*
 * A bottom sheet that chooses the payment device and, for the one device type that needs it, an IP
 * address. Unlike the other settings sheets, it ignores the settings state and seeds its drafts
 * from model.payDevices. Confirm builds a PaymentDevice from the draft, or null for none, and
 * passes it to model.updatePayDevice. Nothing is saved before confirm, and an empty address for
 * the device that needs one blocks saving.
 */
package com.telletro.frontkiosk.ui.page.setting.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.data.entity.PaymentDevice
import com.telletro.frontkiosk.data.entity.PaymentDeviceEnum
import com.telletro.frontkiosk.ui.page.setting.common.SettingSheetContainerWithState
import com.telletro.frontkiosk.ui.style.WidgetCheckBox
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.widget.WidgetSimpleInput
import com.telletro.frontkiosk.ui.widget.YellowButton
import com.telletro.frontkiosk.util.ext.toastShort

/**
 * The card payment device: none, the IDTech reader, or a PAX terminal at an IP address. Tapping the
 * chosen device again chooses none.
 */
@Composable
fun SettingPayDevice(onDismiss: () -> Unit) {
    SettingSheetContainerWithState(
        title = stringResource(R.string.pay_device),
        onDismiss = onDismiss,
    ) { model, _ ->
        val context = LocalContext.current
        // A null payDevice means no device is set, which leaves the draft at null and the address
        // empty.
        val payDevice by model.payDevices.collectAsState()
        // Both drafts are seeded once, from the value seen when the sheet first composes.
        val device = remember { mutableStateOf(payDevice?.paymentType) }
        val ip = remember { mutableStateOf(payDevice?.ipAddress ?: "") }
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(100.dp),
                horizontalArrangement = Arrangement.Absolute.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A tap toggles: tapping the checked entry sets the draft back to null, and
                // tapping any other entry replaces it. With A checked, tapping A gives none and
                // tapping B gives B.
                PaymentDeviceEnum.entries.forEach {
                    WidgetCheckBox(
                        modifier = Modifier
                            .weight(1f)
                            .silenceClick { device.value = if (device.value == it) null else it },
                        text = it.deviceName,
                        checked = device.value == it,
                    )
                }
            }
            // Only the PAX terminal is reached over the network.
            if (device.value == PaymentDeviceEnum.PAX) {
                // Trimmed on each change. The Uri keyboard type asks for a keyboard suited to
                // addresses.
                WidgetSimpleInput(
                    modifier = Modifier.padding(bottom = 20.dp),
                    value = ip.value,
                    placeholder = stringResource(R.string.ip_address_input),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                    onValueChange = { ip.value = it.trim() },
                )
            }
            YellowButton(
                modifier = Modifier.fillMaxWidth(0.7f),
                text = stringResource(R.string.confirm),
            ) {
                // Read once into a local so the check and the save see the same value.
                val chosen = device.value
                // An empty address refuses to save and the sheet stays open. The toast reuses the
                // address input's placeholder text.
                if (chosen == PaymentDeviceEnum.PAX && ip.value.isEmpty()) {
                    context.toastShort(context.getString(R.string.ip_address_input))
                } else {
                    // No choice saves null. The address goes into the PaymentDevice only for the
                    // entry that shows the address input, and any other device gets null, so an
                    // address typed before switching devices is dropped. The device is stored by
                    // its deviceName.
                    model.updatePayDevice(
                        chosen?.let { PaymentDevice(it.deviceName, if (it == PaymentDeviceEnum.PAX) ip.value else null) }
                    )
                    onDismiss()
                }
            }
        }
    }
}
