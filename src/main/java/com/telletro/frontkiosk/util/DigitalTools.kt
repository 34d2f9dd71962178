/*
 * Cleans typed input for the kiosk's phone and name fields: phone text is cut down to at most ten
 * digits and regrouped for display, and a name edit is accepted or rejected as a whole.
 */
package com.telletro.frontkiosk.util

/**
 * Phone numbers (US: ten digits, shown 123-456-7890) and typed names.
 */
object DigitalTools {
    const val PHONE_DIGITS = 10
    private const val NAME_MAX_LENGTH = 30
    /**
     * Zero or more letters of any script plus space, dot, apostrophe and hyphen, so an emptied
     * field matches too.
     */
    private val nameChars = Regex("[\\p{L} .'-]*")

    /** The digits of a typed number, at most ten. */
    fun parserPhoneNumber(text: String): String = text.filter { it.isDigit() }.take(PHONE_DIGITS)

    /** Digits grouped 3-3-4 as they are typed: "1234567" -> "123-456-7". */
    fun formatPhoneNumber(phone: String): String {
        val digits = parserPhoneNumber(phone)
        // Empty groups are dropped so no dash is left hanging: "1234" gives the groups "123", "4"
        // and "", and shows as "123-4".
        return listOf(digits.take(3), digits.drop(3).take(3), digits.drop(6)).filter { it.isNotEmpty() }.joinToString("-")
    }

    /** The new text of a name field when it is a name (letters, space, . ' -, at most 30), else the old. */
    fun mergeNameString(newText: String, oldText: String): String =
        if (newText.length <= NAME_MAX_LENGTH && nameChars.matches(newText)) newText else oldText
}

/** A whole phone number: ten digits, typed bare or grouped ("415-555-0101"). */
fun isValidPhone(phone: String): Boolean = phone.count { it.isDigit() } == DigitalTools.PHONE_DIGITS && phone.all { it.isDigit() || it == '-' || it == ' ' }
