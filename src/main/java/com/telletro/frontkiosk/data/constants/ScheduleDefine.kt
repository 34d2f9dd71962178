package com.telletro.frontkiosk.data.constants

import android.os.Handler
import android.os.Looper

/** Timers of the kiosk: the no-operation countdown that brings the idle page back. */
object ScheduleDefine {
    /** Time without a touch before the no-operation dialog shows. */
    const val NO_OPERATION_TIMEOUT_MILLIS = 60_000L

    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private var pending: Runnable? = null

    /** (Re)starts the countdown: [task] runs on the main thread after the timeout unless restarted or stopped. */
    @Synchronized
    fun startNoOperationDetection(task: Runnable) {
        pending?.let { handler.removeCallbacks(it) }
        pending = task
        handler.postDelayed(task, NO_OPERATION_TIMEOUT_MILLIS)
    }

    @Synchronized
    fun stopNoOperationDetection() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
    }
}
