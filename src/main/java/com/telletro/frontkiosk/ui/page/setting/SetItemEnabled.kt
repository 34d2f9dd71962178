package com.telletro.frontkiosk.ui.page.setting

import com.telletro.frontkiosk.data.entity.SettingStateVo

class SetItemEnabled(private val enable: Boolean) : (SettingStateVo) -> SettingStateVo {
    override fun invoke(it: SettingStateVo): SettingStateVo {
        // Returns a new state that only differs in enableItem.
        return it.copy(enableItem = enable)
    }
}
