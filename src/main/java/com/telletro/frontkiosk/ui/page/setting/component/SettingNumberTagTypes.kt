/*
 * Shows a settings sheet where the user checks which dine methods get a number tag, then saves the
 * choice. Each toggle edits a local state list seeded from the current settings; nothing is saved
 * until the confirm button writes the sorted list through the model's updateSetting and then
 * closes the sheet.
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
import com.telletro.frontkiosk.control.viewmodel.SettingsModel
import com.telletro.frontkiosk.data.constants.DineMethod
import com.telletro.frontkiosk.ui.page.setting.common.SettingSheetContainerWithState
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.style.WidgetCheckBox
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.widget.YellowButton

/**
 * Only these two methods get checkboxes; any other values already in settings.numberTagTypes stay
 * in the list and are saved again unchanged.
 */
private val NumberTagTypeList = listOf(
    DineMethod.WALK_IN,
    DineMethod.DINE_IN
)

/**
 * 设置号码牌类型
 */
@Composable
fun SettingNumberTagTypes(onDismiss: () -> Unit) {
    val settingModel: SettingsModel = LocalSettingModel.current
    SettingSheetContainerWithState(
        title = stringResource(R.string.order_locator),
        onDismiss = onDismiss
    ) { model, settings ->
        val list = remember {
            // remember has no key, so the list is seeded only on first composition and later
            // settings changes won't overwrite unsaved toggles; as snapshot state, each add or
            // remove redraws the checkboxes.
            mutableStateListOf<DineMethod>().also { it.addAll(settings.numberTagTypes) }
        }
        Column(
            Modifier,
            Arrangement.Top,
            Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp),
                horizontalArrangement = Arrangement.Absolute.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                for (item in NumberTagTypeList) {
                    // Toggle: remove if present, otherwise add, so clicking never adds a second
                    // copy of the same method.
                    val onClick: () -> Unit = remember(item) {
                        {
                            if (list.contains(item)) {
                                list.remove(item)
                            } else {
                                list.add(item)
                            }
                        }
                    }
                    WidgetCheckBox(
                        modifier = Modifier
                            .weight(1f)
                            .silenceClick(onClick),
                        text = settingModel.getLanguageOrderType(item.method),
                        checked = list.contains(item),
                    )
                }
            }
            YellowButton(
                modifier = Modifier.fillMaxWidth(0.7f),
                text = stringResource(R.string.confirm)
            ) {
                // Sorting saves the methods in DineMethod's natural order rather than click order,
                // so the same selection always gives the same list.
                model.updateSetting {
                    it.copy(
                        numberTagTypes = list.sorted()
                    )
                }
                onDismiss()
            }
        }
    }
}
