/*
 * Wraps a Params with shopId and defaults; its own msn default calls DeviceUtils.getSN() apart
 * from the one inside params.
 */
package com.telletro.frontkiosk.transfer.http.request

import com.evrivex.clientlib.Constant
import com.telletro.frontkiosk.util.DeviceUtils

data class ReqBaseResponse(
    val shopId: String,
    val isKeep: Boolean = false,
    val label: String=Constant.LABEL_CROSS_REQUEST,
    val msn: String = DeviceUtils.getSN(),
    val token: String = "000000111",
    val params: Params,
)
