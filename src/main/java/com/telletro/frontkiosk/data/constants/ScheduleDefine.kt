package com.telletro.frontkiosk.data.constants

import com.telletro.frontkiosk.util.strategy.HandlerTools

/**
 * The no-operation countdown: the task runs once the screen has not been touched for
 * NO_OPERATION_TIMEOUT_MS. Starting again restarts the countdown.
 */
object ScheduleDefine {
    const val NO_OPERATION_TIMEOUT_MS = 60_000L

    private var noOperationTask: Runnable? = null

    fun startNoOperationDetection(task: Runnable) {
        stopNoOperationDetection()
        noOperationTask = task
        HandlerTools.postMainTask(task, NO_OPERATION_TIMEOUT_MS)
    }

    fun stopNoOperationDetection() {
        noOperationTask?.let { HandlerTools.removeMainTask(it) }
        noOperationTask = null
    }
}
