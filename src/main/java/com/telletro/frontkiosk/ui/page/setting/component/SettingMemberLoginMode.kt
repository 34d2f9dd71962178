/*
 * A bottom sheet that picks the member login mode. A draft is seeded from state.memberLoginMode,
 * there is one checkbox per MemberLoginMode entry, and confirm copies the draft into the settings
 * and closes the sheet.
 */
package com.telletro.frontkiosk.ui.page.setting.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.data.constants.MemberLoginMode
import com.telletro.frontkiosk.ui.page.setting.common.SettingSheetContainerWithState
import com.telletro.frontkiosk.ui.style.WidgetCheckBox
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.widget.YellowButton

/** When members log in: before or after ordering. One mode is always chosen. */
@Composable
fun SettingMemberLoginMode(onDismiss: () -> Unit) {
    SettingSheetContainerWithState(
        title = stringResource(R.string.please_select_member_login_mode),
        onDismiss = onDismiss,
    ) { model, state ->
        // A draft of the stored mode; it is written back only on confirm.
        val mode = remember { mutableStateOf(state.memberLoginMode) }
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The options stack left-aligned, 20dp apart, with 24dp above and below the group.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 24.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // A tap sets the draft to that entry and never clears it, so tapping the checked
                // entry leaves it checked. Labels come from each entry's text resource.
                MemberLoginMode.entries.forEach {
                    WidgetCheckBox(
                        modifier = Modifier.silenceClick { mode.value = it },
                        text = stringResource(it.text),
                        checked = mode.value == it,
                    )
                }
            }
            YellowButton(
                modifier = Modifier.fillMaxWidth(0.7f),
                text = stringResource(R.string.confirm),
            ) {
                // copy changes only memberLoginMode and keeps every other field of the state the
                // lambda receives.
                model.updateSetting { it.copy(memberLoginMode = mode.value) }
                onDismiss()
            }
        }
    }
}
