package com.telletro.frontkiosk.data.entity

/**
 * Business hours of some week days: open or closed, and the window ("HH:mm") when open.
 */
data class BusinessDayVo(
    val weekDayList: List<WeekDay> = emptyList(),
    val isOpen: Boolean = true,
    val startTime: String = "00:00",
    val endTime: String = "23:59"
)

/** Week days numbered as java.util.Calendar does: Sunday = 1 ... Saturday = 7. */
enum class WeekDay(val index: Int) {
    SUNDAY(1), MONDAY(2), TUESDAY(3), WEDNESDAY(4), THURSDAY(5), FRIDAY(6), SATURDAY(7)
}
