package com.telletro.frontkiosk.data.entity

/** A daily time window, both ends as "HH:mm" in the device's time zone. */
data class TimeLimitVo(
    val startTime: String = "00:00",
    val endTime: String = "23:59"
)
