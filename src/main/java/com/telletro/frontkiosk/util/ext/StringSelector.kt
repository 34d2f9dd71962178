/*
 * Chooses between two optional strings, treating blank text as missing.
 */
package com.telletro.frontkiosk.util.ext

object StringSelector {
    /** value unless it is null or blank, else the fallback (or "" when both are missing). */
    fun getOrElse(value: String?, fallback: String?): String = if (value.isNullOrBlank()) fallback ?: "" else value
}
