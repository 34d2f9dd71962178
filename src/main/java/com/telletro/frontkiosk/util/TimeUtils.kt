/*
 * Parses host date-time texts by trying each format in turn, then places the local result in a
 * given offset or zone. formatDate goes the other way, from epoch millis to text in the device's
 * zone, with English month and AM/PM names.
 */
package com.telletro.frontkiosk.util

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Date and time texts of the hosts ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" or
 * "HH:mm[:ss]" for today) read in a shop's zone, and times shown on receipts.
 */
object TimeUtils {
    private val dateTimeFormats = listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm").map { DateTimeFormatter.ofPattern(it) }

    private fun parse(text: String): LocalDateTime {
        val value = text.trim()
        // runCatching turns each failed parse into the next try, and the non-local return leaves
        // parse at the first format that fits, trying the one with seconds first.
        dateTimeFormats.forEach { format -> runCatching { return LocalDateTime.parse(value, format) } }
        // An ISO date alone is taken at midnight.
        runCatching { return LocalDate.parse(value).atStartOfDay() }
        // The last try reads a time of day and puts it on today's date in the device's default
        // zone; if this also fails, its DateTimeParseException reaches the caller.
        return LocalTime.parse(value).atDate(LocalDate.now())
    }

    fun getOffsetDateTime(text: String, zoneOffset: ZoneOffset): OffsetDateTime = parse(text).atOffset(zoneOffset)

    /**
     * With a ZoneId the offset follows that zone's rules on the parsed date, so daylight saving is
     * applied, and a time that falls in a gap is shifted forward.
     */
    fun getOffsetDateTime(text: String, zoneId: ZoneId): OffsetDateTime = parse(text).atZone(zoneId).toOffsetDateTime()

    /** millis since the epoch in the device's zone, e.g. pattern "MM-dd-yyyy hh:mm a". */
    fun formatDate(millis: Long, pattern: String): String =
        DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH).format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()))
}
