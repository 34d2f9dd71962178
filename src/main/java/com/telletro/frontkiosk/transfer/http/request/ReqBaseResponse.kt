package com.telletro.frontkiosk.transfer.http.request

import com.telletro.frontkiosk.util.DeviceUtils

data class ReqBaseResponse(
    val shopId: String,
    val isKeep: Boolean = false,
    val label: String="crossDevice/request",
    val msn: String = DeviceUtils.getSN(),
    val token: String = "000000111",
    val params: Params,
)
