/*
 * Two settings sheets let the user choose which dine methods and which receipt methods are
 * enabled. Each sheet keeps a local draft, seeded from the current state and changed by checkbox
 * taps. The draft reaches the model only when Confirm is pressed, and the sheet is then dismissed.
 * updateMethod holds the toggle rule for the dine-method checkboxes.
 */
package com.telletro.frontkiosk.ui.page.setting.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.data.constants.DineMethod
import com.telletro.frontkiosk.data.constants.ReceiptsMethod
import com.telletro.frontkiosk.ui.page.setting.common.SettingSheetContainerWithState
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.style.WidgetCheckBox
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size10sp
import com.telletro.frontkiosk.ui.widget.YellowButton

// Toggles the clicked method: a single other selection widens to ALL, otherwise the other method remains
private fun updateMethod(curMethod: DineMethod, method: DineMethod): DineMethod {
    // Traced cases: current DINE_IN, tap WALK_IN gives ALL. Current DINE_IN, tap DINE_IN gives
    // WALK_IN. Current ALL, tap DINE_IN gives WALK_IN, and tap WALK_IN gives DINE_IN. The result
    // is therefore never a state with no method selected.
    return if (curMethod != DineMethod.ALL && method != curMethod) {
        DineMethod.ALL
    } else if (method == DineMethod.DINE_IN) {
        DineMethod.WALK_IN
    } else {
        DineMethod.DINE_IN
    }
}

@Composable
fun SettingOrderStyle(
    onDismiss: () -> Unit
) {
    SettingSheetContainerWithState(
        titleColor = null,
        title = stringResource(id = R.string.set_dine_method),
        onDismiss = onDismiss
    ) { model, state ->
        val settingModel = LocalSettingModel.current
        // The draft is remembered so it survives recomposition. It is seeded from state.dineMethod
        // only on first composition, so later state changes do not reset the user's pending
        // choice.
        val dineMethod = remember {
            mutableStateOf(state.dineMethod)
        }
        // Pad scene offers dine-in only
        val list = if (state.isPadScene()) {
            listOf(DineMethod.DINE_IN)
        } else {
            listOf(DineMethod.DINE_IN, DineMethod.WALK_IN)
        }
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp),
                horizontalArrangement = Arrangement.Absolute.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each box's checked flag comes from the option's isSupported check against the
                // draft, so an ALL draft can show both boxes ticked.
                list.forEach {
                    WidgetCheckBox(
                        modifier = Modifier
                            .weight(1f)
                            .silenceClick {
                                // With a single option, taps are ignored, so the pad scene keeps
                                // whatever value it started with.
                                if (list.size > 1) {
                                    dineMethod.value = updateMethod(dineMethod.value, it)
                                }
                            },
                        text = settingModel.getLanguageOrderType(it.method),
                        checked = it.isSupported(dineMethod.value)
                    )
                }
            }
            // Confirm button
            YellowButton(
                modifier = Modifier.fillMaxWidth(0.7f),
                text = stringResource(id = R.string.confirm)
            ) {
                // Only this path writes the draft to the model, and it runs before onDismiss
                // closes the sheet.
                model.updateDineMethod(dineMethod.value)
                onDismiss()
            }
        }
    }
}
@Composable
fun SettingReceiptMethodStyle(
    onDismiss: () -> Unit
) {
    SettingSheetContainerWithState(
        titleColor = null,
        title = stringResource(id = R.string.set_receipt_method),
        onDismiss = onDismiss
    ) { model, state ->
        val list = remember {
            // The saved receipt methods are copied into a new snapshot list. Toggles edit this
            // copy and trigger recomposition, leaving state.receiptsMethods untouched until
            // Confirm.
            mutableStateListOf<ReceiptsMethod>().apply {
                addAll(state.receiptsMethods)
            }
        }
        val receiptOptions = listOf(ReceiptsMethod.SMS, ReceiptsMethod.EMAIL, ReceiptsMethod.PaperReceipt)
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Column (
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp),
                verticalArrangement = Arrangement.spacedBy(space = 10.dp),
                horizontalAlignment = Alignment.Start
            )  {
                receiptOptions.forEach {
                    // The remember key is the option, so each checkbox keeps a stable click lambda
                    // across recompositions. The lambda reads the same remembered list each time.
                    val onClick: () -> Unit = remember(it) {
                        {
                            // The toggle adds an option only when it is absent, so no duplicates
                            // arise. Unticking every option leaves the list empty.
                            if (list.contains(it)) list.remove(it) else list.add(it)
                        }
                    }
                    // weight(1f) gives each of the three checkboxes an equal share of the 160dp
                    // column height.
                    WidgetCheckBox(
                        modifier = Modifier
                            .weight(1f)
                            .silenceClick(onClick = onClick),
                        text = stringResource(id = it.text),
                        checked = list.contains(it)
                    )
                    if (it == ReceiptsMethod.PaperReceipt) {
                        // The negative offset pulls the tip up by the 10dp gap from spacedBy, so
                        // it sits directly under the paper-receipt checkbox.
                        Text(
                            modifier = Modifier.offset(y = (-10).dp),
                            text = stringResource(id = R.string.receipt_printer_tip),
                            color = Color.DarkGray,
                            fontSize = size10sp
                        )
                    }
                }
            }

            Spacer(Modifier.height(20.dp))
            // Confirm button
            YellowButton(
                modifier = Modifier.fillMaxWidth(0.7f),
                text = stringResource(id = R.string.confirm)
            ) {
                // The live draft list is passed as is, in the order the options were ticked, and
                // may be empty.
                model.updateReceiptsMethod(list)
                onDismiss()
            }
        }

    }
}
