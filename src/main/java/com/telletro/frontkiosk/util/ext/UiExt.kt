/*
 * Small Activity and Context helpers for the kiosk screens: a short toast and an immersive
 * full-screen mode.
 */
package com.telletro.frontkiosk.util.ext

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** A short toast. */
fun Context.toastShort(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

/** Full screen: hides the status and navigation bars; a swipe shows them for a moment. */
fun hideStatusBar(activity: Activity) {
    val window = activity.window
    // Lets the content draw behind the system bars, so hiding them leaves no empty strip.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    WindowCompat.getInsetsController(window, window.decorView).apply {
        hide(WindowInsetsCompat.Type.systemBars())
        // Bars brought back by a swipe hide again on their own, so the screen returns to full
        // screen.
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
