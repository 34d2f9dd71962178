/*
 * Parses a time of day with LocalTime.parse and compares it with now. Both ends are inclusive, so
 * a window check passes when now is exactly the start or the end.
 */
package com.telletro.frontkiosk.data.entity

import java.time.LocalTime
import java.time.format.DateTimeParseException

/**
 * "HH:mm" (or "HH:mm:ss") times of day compared with the current time of the device's zone.
 * An unreadable text counts as no limit: both checks answer true.
 */
fun String.isTimeEarlyThanNow(now: LocalTime = LocalTime.now()): Boolean =
    parseTimeOfDay()?.let { !it.isAfter(now) } ?: true

/**
 * True when the time is now or later; "23:59" read at 23:59:30 is before now and gives false.
 */
fun String.isTimeLaterThanNow(now: LocalTime = LocalTime.now()): Boolean =
    parseTimeOfDay()?.let { !it.isBefore(now) } ?: true

private fun String.parseTimeOfDay(): LocalTime? = try {
    // Surrounding spaces are trimmed; a one-digit hour such as "9:00" does not parse and counts as
    // no limit.
    LocalTime.parse(trim())
} catch (e: DateTimeParseException) {
    null
}
