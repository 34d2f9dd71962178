package com.telletro.frontkiosk.ui.page.setting

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.telletro.frontkiosk.ui.page.setting.common.SettingType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SettingMainPageContent(
    private val settingType: MutableState<SettingType>,
    private val scope: CoroutineScope,
    private val bottomState: ModalBottomSheetState,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Reading settingType.value here makes the sheet recompose when another type is chosen.
        SettingSheetLayout(content = settingType.value) {
            // hide() suspends, so the close callback launches it.
            scope.launch {
                bottomState.hide()
            }
        }
    }
}
