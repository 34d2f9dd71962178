/*
 * Gives the kiosk's Compose UI one light Material colour scheme built from the style palette.
 * Material components inside AppTheme take their colours from it unless a caller passes its own.
 */
package com.telletro.frontkiosk.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.telletro.frontkiosk.ui.style.color333
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.colorTextMain
import com.telletro.frontkiosk.ui.style.colorYellow

/**
 * Only these roles are set; every other role keeps lightColorScheme's default. Each "on" colour is
 * used for text and icons drawn over the matching role.
 */
private val kioskColors = lightColorScheme(
    primary = colorYellow,
    onPrimary = color333,
    secondary = colorDRed,
    onSecondary = Color.White,
    background = Color.White,
    onBackground = colorTextMain,
    surface = Color.White,
    onSurface = colorTextMain,
)

/** The kiosk's MaterialTheme: light, yellow primary, red secondary. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = kioskColors, content = content)
}
