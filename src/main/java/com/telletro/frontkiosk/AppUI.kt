/*
 * The root composable: it builds an AppEventReceiver, ties the receiver's EventBus registration to
 * the composition, and reads its two flows to draw MainPage, a loading layer that blocks touches,
 * and the minimum-amount dialog. Closing the dialog writes null back to the receiver's flow.
 */
package com.telletro.frontkiosk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.ui.page.MainPage
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.SimpleButtonDialog
import com.telletro.frontkiosk.ui.style.ToastDialogState
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.widget.WidgetLoading
import org.greenrobot.eventbus.EventBus

/**
 * The whole app: the page of the route, with the toasts, the toast dialog and the loading layer
 * that the code posts as events.
 */
@Composable
fun AppUI() {
    val context = LocalContext.current
    // Keyed on the context, so recomposition keeps one receiver; a new context builds a new
    // receiver, and the effect below registers that one.
    val receiver = remember(context) { AppEventReceiver(context) }
    // Registers when the receiver enters the composition and unregisters when it leaves, so
    // EventBus keeps no stale receiver and the same object is never registered twice.
    DisposableEffect(receiver) {
        EventBus.getDefault().register(receiver)
        onDispose { EventBus.getDefault().unregister(receiver) }
    }
    // collectAsState recomposes on each flow change; an event posted before registration is lost,
    // so loading starts false.
    val loading by receiver.loading.collectAsState()
    val toastDialog by receiver.toastDialog.collectAsState()

    MainPage()

    if (loading) {
        // Covers the page and takes its touches until the work is done.
        Box(Modifier.fillMaxSize().background(Color(0x66000000)).silenceClick {}) {
            WidgetLoading(Modifier.align(Alignment.Center))
        }
    }
    when (val state = toastDialog) {
        is ToastDialogState.MinimumAmount -> SimpleButtonDialog(
            modifier = Modifier.fillMaxWidth(0.7f),
            title = stringResource(R.string.minimum_order_amount),
            onDismiss = { receiver.toastDialog.value = null },
            onConfirm = { receiver.toastDialog.value = null },
        ) {
            NormalText(modifier = Modifier.padding(vertical = 24.dp), text = stringResource(R.string.minimum_items_amount, state.amount))
        }
        null -> {}
    }
}
