package com.telletro.frontkiosk.ui.page.setting

import com.evrivex.clientlib.util.GsonUtil
import com.telletro.frontkiosk.control.viewmodel.MainModel
import com.telletro.frontkiosk.control.viewmodel.SettingsModel
import com.telletro.frontkiosk.ui.base.route.RouteModel
import com.telletro.frontkiosk.util.log.LogReportManger
import com.telletro.frontkiosk.util.log.LogScene
import com.telletro.frontkiosk.util.log.UploadLogEntity

class UploadLogAndNavigateBack(
    private val settingModel: SettingsModel,
    private val model: MainModel,
) : () -> Unit {

    override fun invoke() {
        // Logs the current settings as JSON under "config" before leaving the page.
        LogReportManger.uploadLog(
            UploadLogEntity.SimpleLog(
                LogScene.SETTING,
                hashMapOf("config" to GsonUtil.jsonToString(settingModel.settingState.value))
            )
        )
        // Returns to ordering when connected, otherwise goes to the disconnected route.
        if (model.isConnected()) {
            RouteModel.backOrder()
        } else {
            RouteModel.disConnect()
        }
    }
}
