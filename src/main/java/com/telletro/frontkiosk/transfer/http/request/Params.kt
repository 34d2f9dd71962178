/*
 * Request parameters whose msn defaults to a fresh DeviceUtils.getSN() call for each Params built
 * without one.
 */
package com.telletro.frontkiosk.transfer.http.request

import com.telletro.frontkiosk.util.DeviceUtils

data class Params(
    val app_id: String = "YOUR_APP_ID",
    val data: String,
    val keep_time: String = "1",
    val msn: String = DeviceUtils.getSN(),
)
