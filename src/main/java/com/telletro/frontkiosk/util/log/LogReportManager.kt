/*
 * Turns kiosk log calls into LogReport lines filed under the scene's name, and also echoes each
 * one to logcat. Only uploadLog triggers a send, so lines from the other methods wait in
 * LogReport's queue until then.
 */
package com.telletro.frontkiosk.util.log

import com.telletro.log.LogReport
import com.telletro.log.data.LogModuleEnum

/**
 * The kiosk's entry to LogReport: records a line for its scene, and uploadLog sends what is pending.
 */
object LogReportManager {
    fun uploadLongConnectLog(message: String) = report(LogScene.LONG_CONNECT, message)

    fun uploadOtherLog(tag: String, message: String) = report(LogScene.OTHER, "$tag: $message")

    fun uploadLog(log: UploadLogEntity, onFinished: (Boolean) -> Unit = {}) {
        // Content becomes "key=value" pairs joined by commas, in the map's own order.
        report(log.scene, log.content.entries.joinToString(", ") { "${it.key}=${it.value}" })
        LogReport.upload(onFinished)
    }

    private fun report(scene: LogScene, message: String) {
        LocalLog.i("LogReport", "$scene $message")
        // The scene name fills both titles, and every line is filed under the OTHER module.
        LogReport.i(scene.name, scene.name, message, LogModuleEnum.OTHER)
    }
}
