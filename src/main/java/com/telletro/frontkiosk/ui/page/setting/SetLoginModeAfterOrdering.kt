package com.telletro.frontkiosk.ui.page.setting

import com.telletro.frontkiosk.data.constants.MemberLoginMode
import com.telletro.frontkiosk.data.entity.SettingStateVo

class SetLoginModeAfterOrdering(private val enable: Boolean) :
    (SettingStateVo) -> SettingStateVo {
    override fun invoke(it: SettingStateVo): SettingStateVo {
        // Mode and flag are set together, so enable applies to LogInAfterOrdering.
        return it.copy(loginMode = MemberLoginMode.LogInAfterOrdering, enable = enable)
    }
}
