/*
 * Event types and post helpers over the default EventBus. Posting works from any thread because
 * AppEventReceiver takes these events on the main thread, and an event posted with no registered
 * receiver is not kept for later.
 */
package com.telletro.frontkiosk.control.event

import androidx.annotation.StringRes
import com.telletro.frontkiosk.ui.style.ToastDialogState
import org.greenrobot.eventbus.EventBus

/**
 * Events posted on the default EventBus; AppUI shows the toasts and the loading layer.
 */
sealed class EventToast {
    data class ToastResource(@StringRes val resId: Int) : EventToast()
    data class ToastText(val text: String) : EventToast()
    data class ToastDialog(val state: ToastDialogState) : EventToast()
}

data class EventLoading(val show: Boolean)

/**
 * Pauses (true) or resumes (false) the no-operation countdown, e.g. while paying.
 */
data class EventNoOperationDetectionPause(val paused: Boolean)

fun postEvent(event: Any) {
    EventBus.getDefault().post(event)
}

fun postToastEvent(@StringRes resId: Int) = postEvent(EventToast.ToastResource(resId))

fun postToastEvent(text: String) = postEvent(EventToast.ToastText(text))

/**
 * A true must be followed by a false from the same flow, or the layer that blocks touches stays
 * up.
 */
fun postLoadingEvent(show: Boolean) = postEvent(EventLoading(show))
