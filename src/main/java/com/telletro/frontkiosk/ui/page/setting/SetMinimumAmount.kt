package com.telletro.frontkiosk.ui.page.setting

import com.telletro.frontkiosk.data.entity.SettingStateVo

class SetMinimumAmount(private val amount: String) : (SettingStateVo) -> SettingStateVo {
    override fun invoke(it: SettingStateVo): SettingStateVo {
        // The amount is stored as given, with no parsing or range check.
        return it.copy(minimumAmount = amount)
    }
}
