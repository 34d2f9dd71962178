/*
 * Shares one main-looper Handler, so a task posted here can only be cancelled here, with the same
 * Runnable instance.
 */
package com.telletro.frontkiosk.util.strategy

import android.os.Handler
import android.os.Looper

/**
 * Delayed tasks on the main thread.
 */
object HandlerTools {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun postMainTask(task: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(task, delayMillis)
    }

    fun removeMainTask(task: Runnable) {
        mainHandler.removeCallbacks(task)
    }
}
