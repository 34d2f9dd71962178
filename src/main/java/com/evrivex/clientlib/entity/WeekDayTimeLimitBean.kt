package com.evrivex.clientlib.entity

import java.io.Serializable

/**
 * One sale-time window of a menu, category or goods. [dayNum] is the ISO week day (Monday = 1 ...
 * Sunday = 7), null when the window applies to every day; [status] 1 means the window is in use.
 * [startTime] and [endTime] are epoch millis whose time of day (in the shop's zone) is the window.
 */
data class WeekDayTimeLimitBean(
    val dayNum: Int? = null,
    val status: Int = 1,
    val startTime: Long = 0L,
    val endTime: Long = 0L
) : Serializable
