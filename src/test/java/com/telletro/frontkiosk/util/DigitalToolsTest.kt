/*
 * Pins the phone helpers: a valid phone has exactly ten digits, bare or grouped with dashes.
 * Parsing keeps only digits, at most ten, and formatting inserts dashes only as far as the digits
 * go.
 */
package com.telletro.frontkiosk.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The phone rules the member and guest pages rest on. */
class DigitalToolsTest {
    @Test
    fun aPhoneIsTenDigitsTypedBareOrGrouped() {
        assertTrue(isValidPhone("4155550101"))
        assertTrue(isValidPhone("415-555-0101"))
        assertFalse(isValidPhone("415555010"))
        assertFalse(isValidPhone("41555501011"))
        assertFalse(isValidPhone("415555010a"))
        assertFalse(isValidPhone(""))
    }

    @Test
    fun typedDigitsAreKeptToTenAndGrouped() {
        // Stripping leaves twelve digits, so the last two are dropped.
        assertEquals("4155550101", DigitalTools.parserPhoneNumber(" (415) 555-0101 99"))
        assertEquals("415-555-0", DigitalTools.formatPhoneNumber("4155550"))
        assertEquals("415", DigitalTools.formatPhoneNumber("415"))
        assertEquals("Bo Li", DigitalTools.mergeNameString("Bo Li", "Bo"))
        assertEquals("Bo", DigitalTools.mergeNameString("Bo1", "Bo"))
    }
}
