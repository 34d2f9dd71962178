/*
 * Tests the string time checks against a given time of day, and the store settings that decide
 * business hours, minimum order amount and pad scene. today is the WeekDay whose index matches
 * Calendar's day of week, so the business-time cases follow the real date; otherDay is any other
 * day.
 */
package com.telletro.frontkiosk.data.entity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalTime
import java.util.Calendar

class SettingStateVoTest {
    /**
     * Matching on Calendar.DAY_OF_WEEK picks the real current day and needs a WeekDay entry for
     * every index.
     */
    private val today = WeekDay.entries.first { it.index == Calendar.getInstance()[Calendar.DAY_OF_WEEK] }
    private val otherDay = WeekDay.entries.first { it != today }

    @Test
    fun timeOfDayChecks() {
        val noon = LocalTime.of(12, 0)
        assertTrue("09:30".isTimeEarlyThanNow(noon))
        assertFalse("13:00".isTimeEarlyThanNow(noon))
        assertTrue("13:00".isTimeLaterThanNow(noon))
        assertFalse("11:59".isTimeLaterThanNow(noon))
        // An equal time counts as both earlier and later, and text that is not a time passes both
        // checks.
        assertTrue("12:00".isTimeEarlyThanNow(noon) && "12:00".isTimeLaterThanNow(noon))
        assertTrue("not a time".isTimeEarlyThanNow(noon) && "".isTimeLaterThanNow(noon))
    }

    @Test
    fun businessTimeUsesTodaysEntryOnly() {
        val allDay = BusinessDayVo(listOf(today), isOpen = true, startTime = "00:00", endTime = "23:59:59")
        assertFalse(SettingStateVo(businessTimeList = listOf(allDay)).isOutOfBusinessTime)
        assertTrue(SettingStateVo(businessTimeList = listOf(allDay.copy(isOpen = false))).isOutOfBusinessTime)
        // a window already over today
        assertTrue(SettingStateVo(businessTimeList = listOf(allDay.copy(startTime = "00:00", endTime = "00:00"))).isOutOfBusinessTime
                || LocalTime.now().toSecondOfDay() < 60)
        // no entry for today: open
        assertFalse(SettingStateVo(businessTimeList = listOf(allDay.copy(weekDayList = listOf(otherDay), isOpen = false))).isOutOfBusinessTime)
        // With no entries at all, the store counts as open.
        assertFalse(SettingStateVo().isOutOfBusinessTime)
    }

    @Test
    fun minimumAmountAndPadScene() {
        assertFalse(SettingStateVo().isLimitOrderAmount)
        assertTrue(SettingStateVo(minimumOrderAmount = "15").isLimitOrderAmount)
        // Any minimum that is set, even "0.00", turns the limit on; leaving it unset keeps it off.
        assertTrue(SettingStateVo(minimumOrderAmount = "0.00").isLimitOrderAmount)
        // By default neither the pad-scene function nor the deprecated property reports a pad
        // scene.
        @Suppress("DEPRECATION")
        assertEquals(false, SettingStateVo().isPadScene() || SettingStateVo().isPadScene)
    }
}
