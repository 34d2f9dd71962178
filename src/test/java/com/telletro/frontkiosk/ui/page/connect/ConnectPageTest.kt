package com.telletro.frontkiosk.ui.page.connect

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.evrivex.clientlib.Constant
import com.telletro.frontkiosk.KioskAppRule
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.app.MyApplication
import com.telletro.frontkiosk.control.event.EventToast
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.transfer.netty.SendToContentServer
import com.telletro.frontkiosk.ui.state.LinkState
import com.telletro.frontkiosk.ui.state.LocalMainModel
import java.net.ServerSocket
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class)
class ConnectPageTest {
    /**
     * Order 0 makes KioskAppRule the outer rule, so the app and host are ready before the compose
     * rule sets content and are torn down after it.
     */
    @get:Rule(order = 0)
    val app = KioskAppRule()

    @get:Rule(order = 1)
    val compose = createComposeRule()

    /**
     * Read through a getter each time, so it refers to whatever model SingletonFactory holds at
     * that moment.
     */
    private val model get() = SingletonFactory.mainModel

    private fun showConnectPage() = compose.setContent {
        CompositionLocalProvider(LocalMainModel provides model) { ConnectPage() }
    }

    private val toasts = mutableListOf<EventToast>()

    private fun recordToasts() = EventBus.getDefault().register(object {
        @Subscribe
        fun onToast(event: EventToast) {
            toasts.add(event)
        }
    })

    @Test
    fun anEmptyIpIsRefusedWithItsToast() {
        recordToasts()
        showConnectPage()

        compose.onNodeWithText("Link").performClick()

        assertEquals(listOf(EventToast.ToastResource(R.string.toast_input_ip)), toasts)
        // The refused link stays Disconnect with an empty address.
        assertEquals(LinkState.Disconnect(""), model.linkState.value)
    }

    @Test
    fun aTypedIpLinksToTheStoreHost() {
        showConnectPage()

        compose.onNode(hasSetTextAction()).performTextInput("127.0.0.1")
        compose.onNodeWithText("Link").performClick()

        // Linking is asynchronous, so the test polls isConnected before checking the state.
        app.await { model.isConnected() }
        assertEquals(LinkState.Connected("127.0.0.1"), model.linkState.value)
    }

    @Test
    fun cancelWhileLinkingGoesBackToTheIpWithoutAFailureToast() {
        // A host that takes the link but never answers keeps the kiosk linking.
        app.storeHost!!.stop()
        recordToasts()
        ServerSocket(Constant.SERVER_PORT).use {
            showConnectPage()
            compose.onNode(hasSetTextAction()).performTextInput("127.0.0.1")
            compose.onNodeWithText("Link").performClick()
            compose.onNodeWithText("Linking to the store host…").assertExists()
            app.await { SendToContentServer.isConnected() }      // its check/server request waits

            compose.onNodeWithText("Cancel").performClick()

            // Cancelling must not count as a failed link: the state keeps the typed address, and
            // no toast is recorded.
            assertEquals(LinkState.Disconnect("127.0.0.1"), model.linkState.value)
            compose.onNodeWithText("Link").assertExists()
            assertEquals(emptyList<EventToast>(), toasts)
        }
    }
}
