/*
 * Opens a scene-selection sheet with a title and dismiss callback, but its content ignores the
 * model and settings and draws nothing.
 */
package com.telletro.frontkiosk.ui.page.setting.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.page.setting.common.SettingSheetContainerWithState

@Composable
fun SettingUseScene(onDismiss: () -> Unit) {
    SettingSheetContainerWithState(
        title = stringResource(R.string.please_select_scene),
        onDismiss = onDismiss,
    ) { _, _ ->

    }
}
