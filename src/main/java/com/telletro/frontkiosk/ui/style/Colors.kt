/*
 * Fixed colours shared across the UI, each given as an opaque ARGB value, so screens take them by
 * name instead of repeating the numbers.
 */
package com.telletro.frontkiosk.ui.style

import androidx.compose.ui.graphics.Color

/** The kiosk's palette. */
val colorBlack = Color(0xFF000000)
val colorTextMain = Color(0xFF1F1F1F)
val color333 = Color(0xFF333333)
val color666 = Color(0xFF666666)
val colorLGray = Color(0xFF999999)
val colorGrayDDD = Color(0xFFDDDDDD)
val colorGray = Color(0xFFEDEDED)
val colorLLGray = Color(0xFFF5F5F5)
val colorYellow = Color(0xFFFFC72C)
val colorDRed = Color(0xFFD7262C)
val colorLRed = Color(0xFFFF5A5F)
