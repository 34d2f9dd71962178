package com.telletro.frontkiosk.ui.page.setting

import com.telletro.frontkiosk.data.entity.SettingStateVo

class ResetMinimumAmount : (SettingStateVo) -> SettingStateVo {
    override fun invoke(it: SettingStateVo): SettingStateVo {
        // Stores zero as the string "0", since minimumAmount is text.
        return it.copy(minimumAmount = "0")
    }
}
