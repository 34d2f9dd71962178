/*
 * Turns EventBus toast and loading events into Android toasts and two StateFlows that AppUI
 * collects. It receives nothing until it is registered with EventBus.
 */
package com.telletro.frontkiosk

import android.content.Context
import android.widget.Toast
import com.telletro.frontkiosk.control.event.EventLoading
import com.telletro.frontkiosk.control.event.EventToast
import com.telletro.frontkiosk.ui.style.ToastDialogState
import kotlinx.coroutines.flow.MutableStateFlow
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Receives the toast and loading events the app posts, for AppUI: toasts show at once, a toast
 * dialog and the loading layer are held as state until AppUI closes them.
 */
class AppEventReceiver(private val context: Context) {
    /**
     * One shared flag, not a counter: a hide from any caller clears it even while another show is
     * still pending.
     */
    val loading = MutableStateFlow(false)
    val toastDialog = MutableStateFlow<ToastDialogState?>(null)

    /**
     * MAIN delivery lets background threads post, while the Toast and the flow writes still run on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onToast(event: EventToast) {
        when (event) {
            is EventToast.ToastResource -> Toast.makeText(context, event.resId, Toast.LENGTH_SHORT).show()
            is EventToast.ToastText -> Toast.makeText(context, event.text, Toast.LENGTH_SHORT).show()
            is EventToast.ToastDialog -> toastDialog.value = event.state
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoading(event: EventLoading) {
        loading.value = event.show
    }
}
