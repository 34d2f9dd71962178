/*
 * A bottom sheet that picks the banner mode. The current mode from the settings state seeds a
 * draft, one checkbox per BannerMode edits it, and confirm writes it into a copy of the banner
 * setting. Closing with the cross drops the draft, since only the confirm button calls
 * updateSetting.
 */
package com.telletro.frontkiosk.ui.page.setting.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.data.constants.BannerMode
import com.telletro.frontkiosk.ui.page.setting.common.SettingSheetContainerWithState
import com.telletro.frontkiosk.ui.style.WidgetCheckBox
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.widget.YellowButton

/**
 * What the idle page plays: nothing, the ad images or the ad video. Only the mode is chosen here;
 * the files are those already in the banner setting.
 */
@Composable
fun SettingBanner(onDismiss: () -> Unit) {
    SettingSheetContainerWithState(
        title = stringResource(R.string.home_background),
        onDismiss = onDismiss,
    ) { model, state ->
        val mode = remember { mutableStateOf(state.bannerSetting.bannerMode) }
        // The draft was taken with remember and no key. It holds the mode seen when the sheet
        // first composed, even if the stored setting changes while the sheet is open.
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp),
                horizontalArrangement = Arrangement.Absolute.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // One checkbox per BannerMode in declaration order, each labelled from its desc
                // resource. A tap sets the draft, so the checked box is the one equal to the
                // draft, and a second tap on it changes nothing.
                BannerMode.entries.forEach {
                    WidgetCheckBox(
                        modifier = Modifier
                            .weight(1f)
                            .silenceClick { mode.value = it },
                        text = stringResource(it.desc),
                        checked = mode.value == it,
                    )
                }
            }
            YellowButton(
                modifier = Modifier.fillMaxWidth(0.7f),
                text = stringResource(R.string.confirm),
            ) {
                // updateSetting sees the banner setting change, so the idle page builds its content again.
                model.updateSetting { it.copy(bannerSetting = it.bannerSetting.copy(bannerMode = mode.value)) }
                // Dismissed after updateSetting, so a confirmed sheet closes with the new mode
                // already handed to the model.
                onDismiss()
            }
        }
    }
}
