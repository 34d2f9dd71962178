package com.telletro.frontkiosk.ui.page.setting

import com.telletro.frontkiosk.data.entity.SettingStateVo

class SetEnabled(private val enable: Boolean) : (SettingStateVo) -> SettingStateVo{
    override fun invoke(it: SettingStateVo): SettingStateVo {
        // Changes only the enable flag and leaves loginMode as it was.
        return it.copy(enable = enable)
    }
}
