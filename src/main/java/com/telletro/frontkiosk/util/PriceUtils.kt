/*
 * BigDecimal helpers for money: cent amounts become two-decimal dollar strings, quotients are
 * rounded to cents half up, and prices are shown with or without trailing zeros.
 */
package com.telletro.frontkiosk.util

import java.math.BigDecimal
import java.math.RoundingMode

/** 100, for percentages and cents. */
val BD100: BigDecimal = BigDecimal(100)

/** a / b to two decimals, half up. */
fun divideScale(a: BigDecimal, b: BigDecimal): BigDecimal = a.divide(b, 2, RoundingMode.HALF_UP)

/** Cents as a dollar amount with two decimals, e.g. 1250 -> "12.50". */
fun cents2dollar(cents: Number): String = BigDecimal(cents.toString()).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString()

/**
 * Gives the extension its own JVM name, because it would otherwise compile to the same static
 * cents2dollar(Number) signature as the top-level function.
 */
@JvmName("toDollar")
fun Number.cents2dollar(): String = cents2dollar(this)

object CommonUtil {
    /** value, or def when value is null or empty. */
    fun checkNull(value: String?, def: String): String = if (value.isNullOrEmpty()) def else value
}

/**
 * Both formatters throw NumberFormatException when the text is not a decimal number.
 */
object PriceStringFormat {
    /** A money amount with two decimals, half up: "3.456" -> "3.46". */
    fun formatWithScale2(amount: String): String = BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toPlainString()

    /** A price or percentage without trailing zeros: "12.50" -> "12.5", "20.00" -> "20". */
    fun formatWithPrice(amount: String): String = BigDecimal(amount).stripTrailingZeros().toPlainString()
}
