/*
 * A bottom sheet that chooses which guest details are required. A snapshot list copied from
 * state.visitorInfoTypes is the draft, and each VisitorInfoType checkbox adds or removes itself.
 * Confirm writes the list back through updateSetting and closes the sheet, and an empty list is
 * saved as it is.
 */
package com.telletro.frontkiosk.ui.page.setting.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.data.constants.VisitorInfoType
import com.telletro.frontkiosk.ui.page.setting.common.SettingSheetContainerWithState
import com.telletro.frontkiosk.ui.style.WidgetCheckBox
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.widget.YellowButton

/** What a guest must enter before the order is sent: any of name and phone number, or none. */
@Composable
fun SettingVisitorInfoTypes(onDismiss: () -> Unit) {
    SettingSheetContainerWithState(
        title = stringResource(R.string.visitor_info_required),
        onDismiss = onDismiss,
    ) { model, state ->
        // Taps edit this draft only; confirm saves it, closing the sheet drops it.
        val list = remember { mutableStateListOf<VisitorInfoType>().also { it.addAll(state.visitorInfoTypes) } }
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The options share the 120dp row in equal widths through weight.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp),
                horizontalArrangement = Arrangement.Absolute.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A tap removes the item if it is present and otherwise adds it, so the draft
                // never holds an item twice. Each checkbox shows whether its item is in the list.
                VisitorInfoType.entries.forEach { item ->
                    WidgetCheckBox(
                        modifier = Modifier
                            .weight(1f)
                            .silenceClick { if (list.contains(item)) list.remove(item) else list.add(item) },
                        text = stringResource(item.text),
                        checked = list.contains(item),
                    )
                }
            }
            // Enum values sort by declaration order, so taps in any order save the same list, in
            // the order VisitorInfoType declares its entries.
            YellowButton(
                modifier = Modifier.fillMaxWidth(0.7f),
                text = stringResource(R.string.confirm),
            ) {
                // Sorted, so the row's hint lists them in the same order whatever the tap order.
                model.updateSetting { it.copy(visitorInfoTypes = list.sorted()) }
                onDismiss()
            }
        }
    }
}
