/*
 * Carries one payment's order id and amount while the steps append to note. upload hands all three
 * as one map to LogReportManager.uploadLog, which also triggers the send.
 */
package com.telletro.frontkiosk.util.payment1

import com.telletro.frontkiosk.util.log.LogReportManager
import com.telletro.frontkiosk.util.log.LogScene
import com.telletro.frontkiosk.util.log.UploadLogEntity

/**
 * What one payment did, noted step by step, then reported for its scene.
 */
class PayInfoLogDataExt(var orderId: String = "", var amount: String = "") {
    /**
     * Free text that callers append to, for example "result=000 approved=12.34;".
     */
    var note: String = ""

    fun upload(scene: LogScene) {
        LogReportManager.uploadLog(
            UploadLogEntity.SimpleLog(scene, mapOf("orderId" to orderId, "amount" to amount, "note" to note))
        )
    }
}
