/*
 * Fills printf-style string placeholders into an AnnotatedString, copying the text between matches
 * unchanged and styling only the inserted arguments.
 */
package com.telletro.frontkiosk.util

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

/**
 * Matches %s and positional %1$s; other specifiers such as %d stay in the text as literals.
 */
private val placeholder = Regex("%(\\d+\\$)?s")

/** The text with its %s (or %1$s ...) places filled by [args], each in [color]: "You save %1$s" -> "You save $3" with "$3" colored. */
fun String.rendererText(color: Color, vararg args: String): AnnotatedString = buildAnnotatedString {
    var last = 0
    placeholder.findAll(this@rendererText).forEachIndexed { n, m ->
        append(this@rendererText.substring(last, m.range.first))
        // A positional match uses its 1-based number, so "%2$s" takes args[1]; a bare %s takes its
        // match order n; a missing argument inserts nothing.
        val index = m.groupValues[1].dropLast(1).toIntOrNull()?.minus(1) ?: n
        withStyle(SpanStyle(color = color)) { append(args.getOrElse(index) { "" }) }
        last = m.range.last + 1
    }
    append(this@rendererText.substring(last))
}
