package com.telletro.frontkiosk.ui.page.setting

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState

import com.telletro.frontkiosk.ui.page.setting.common.SettingType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SettingTypeSelected(
    private val scope: CoroutineScope,
    private val bottomState: ModalBottomSheetState,
    private val settingTypeDelegate: MutableState<SettingType>,
) : (SettingType) -> Unit {

    override fun invoke(type: SettingType) {
        // show() suspends, so it is launched in scope.
        scope.launch {
            // The type is set before show(), so the sheet opens with the chosen content.
            settingTypeDelegate.value = type
            bottomState.show()
        }
    }
}
