/*
 * Holds the status indicators: an endless spinner, a determinate progress bar and the
 * disconnection strip. All of them use the kiosk's yellow or red over a pale gray track.
 */
package com.telletro.frontkiosk.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.SimpleImage
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.colorLLGray
import com.telletro.frontkiosk.ui.style.colorYellow
import com.telletro.frontkiosk.ui.style.size13sp

/** An endless spinner. */
@Composable
fun WidgetLoading(modifier: Modifier = Modifier) {
    // Without a progress argument the indicator is indeterminate and animates for as long as it
    // stays composed.
    CircularProgressIndicator(modifier = modifier.size(48.dp), color = colorYellow, trackColor = colorLLGray)
}

/** A thin bar filled to progress percent (0..100; values outside are clamped). */
@Composable
fun WidgetProgress(modifier: Modifier = Modifier, progress: Float) {
    // Example: progress 45 draws 0.45 of the bar, 130 draws it full, and -5 draws it empty.
    // gapSize 0 and an empty drawStopIndicator remove Material3's gap between bar and track and
    // the dot at the track's end. The 3 dp clip rounds the 6 dp bar into a pill.
    LinearProgressIndicator(
        progress = { (progress / 100f).coerceIn(0f, 1f) },
        modifier = modifier
            .fillMaxWidth()
            .height(6.dp)
            .clip(RoundedCornerShape(3.dp)),
        color = colorDRed,
        trackColor = colorLLGray,
        strokeCap = StrokeCap.Round,
        gapSize = 0.dp,
        drawStopIndicator = {},
    )
}

/** The strip shown while the store host is not connected. */
@Composable
fun WidgetDisconnectWarning(modifier: Modifier = Modifier) {
    // The strip spans the width in red, with icon and text centred 8 dp apart.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(colorDRed)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SimpleImage(18.dp, R.drawable.ic_connect_interrupt)
        // The message comes from string resources, so it follows the device language.
        NormalText(
            text = stringResource(R.string.device_connect_interrupt),
            color = Color.White,
            fontSize = size13sp,
        )
    }
}
