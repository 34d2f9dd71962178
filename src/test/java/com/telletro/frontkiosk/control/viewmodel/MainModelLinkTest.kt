/*
 * Tests MainModel's link to the store host with no activity running: linking, losing and regaining
 * the host, falling back from a dead saved IP to network service discovery, and a failed link.
 * KioskAppRule supplies the servers and resets routes and EventBus between tests. await runs the
 * looper while link work happens on other threads.
 */
package com.telletro.frontkiosk.control.viewmodel

import android.app.Application
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import androidx.test.core.app.ApplicationProvider
import com.evrivex.clientlib.Constant
import com.evrivex.clientlib.entity.NodeInfoBean
import com.telletro.frontkiosk.KioskAppRule
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.app.MyApplication
import com.telletro.frontkiosk.control.event.EventToast
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.cache.SPTools
import com.telletro.frontkiosk.transfer.nsd.NsdConfigure
import com.telletro.frontkiosk.ui.base.route.RouteModel
import com.telletro.frontkiosk.ui.base.route.TopRoute
import com.telletro.frontkiosk.ui.state.LinkState
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class)
class MainModelLinkTest {
    @get:Rule
    val app = KioskAppRule()

    @Test
    fun linkingToTheStoreHostOpensOrderingWithTheShopAndItsMenu() {
        val model = SingletonFactory.mainModel
        assertEquals(TopRoute.Connect, RouteModel.topRouteState.value)

        // The spaces around the address are trimmed: the link state below names 127.0.0.1.
        model.doConnect(" 127.0.0.1 ", false)

        app.await { model.isConnected() && RouteModel.topRouteState.value != TopRoute.Connect }   // the route follows on the link's thread
        assertEquals(LinkState.Connected("127.0.0.1"), model.linkState.value)
        assertEquals(TopRoute.Order, RouteModel.topRouteState.value)
        assertEquals("Harbour Noodle Bar", model.shopInfoState.value.shopName)
        // The menu arrives after the route changes, so it is awaited separately.
        app.await { SingletonFactory.repository.getTopMenuData().value.size == 2 }
        assertTrue(SingletonFactory.repository.getCategoryData().value.isNotEmpty())
    }

    @Test
    fun aLostLinkShowsTheConnectPageAndLinksAgainWhenTheHostIsBack() {
        val model = SingletonFactory.mainModel
        model.doConnect("127.0.0.1", false)
        app.await { model.isConnected() && RouteModel.topRouteState.value != TopRoute.Connect }

        // Stopping the server drops the link; the model goes to Reconnect and back to the Connect
        // page with no call from the test.
        app.storeHost!!.stop()
        app.await { model.linkState.value is LinkState.Reconnect }
        assertEquals(TopRoute.Connect, RouteModel.topRouteState.value)

        // Restarting the server is enough for the model to link again with no further call.
        app.storeHost!!.start()
        app.await { model.isConnected() && RouteModel.topRouteState.value != TopRoute.Connect }
        assertEquals(TopRoute.Order, RouteModel.topRouteState.value)
    }

    @Test
    fun whenTheSavedIpDoesNotAnswerTheSavedShopsHostFoundOnTheNetworkIsLinkedTo() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        SPTools.saveHostIp(context, "127.0.0.2")        // nothing listens there
        SPTools.saveShopInfo(context, NodeInfoBean(shopId = "100", shopName = "Harbour Noodle Bar"))
        // A new MainModel rather than the singleton, so it starts from the saved IP and shop
        // written just above.
        val model = MainModel(context)
        app.await { model.linkState.value is LinkState.Disconnect }

        val nsd = shadowOf(context.getSystemService(NsdManager::class.java))
        val type = NsdConfigure.getDefaultServiceType()
        fun service(name: String) = NsdServiceInfo().apply { serviceName = name; serviceType = type }
        // Once the saved IP failed, the model registered exactly one discovery listener for the
        // default service type.
        val finder = nsd.getDiscoveryListeners(type)!!.single()
        finder.onServiceFound(service("GoodsServer_StarterNew_a_999"))     // another shop's host
        // Only the service named with the saved shop id 100 gets resolved: the lookup below
        // expects exactly one resolve listener for it.
        finder.onServiceFound(service("GoodsServer_StarterNew_a_100"))
        // The resolved address and SERVER_PORT lead to the local store host, which the model then
        // links to.
        val found = service("GoodsServer_StarterNew_a_100").apply { host = InetAddress.getByName("127.0.0.1"); port = Constant.SERVER_PORT }
        nsd.getResolveListeners(found)!!.single().onServiceResolved(found)

        app.await { model.isConnected() }
        assertEquals(LinkState.Connected("127.0.0.1"), model.linkState.value)
    }

    @Test
    fun aFailedLinkGoesBackToTheIpAndSaysSo() {
        val toasts = mutableListOf<EventToast>()
        // An anonymous subscriber on the default bus; the rule's reset of the default instance
        // drops it after the test.
        val receiver = object {
            @Subscribe
            fun onToast(event: EventToast) {
                toasts.add(event)
            }
        }
        EventBus.getDefault().register(receiver)
        app.storeHost!!.stop()
        val model = SingletonFactory.mainModel

        model.doConnect("127.0.0.1", false)

        app.await { model.linkState.value is LinkState.Disconnect }
        assertEquals(LinkState.Disconnect("127.0.0.1"), model.linkState.value)
        app.await { toasts.isNotEmpty() }
        // single() also checks that exactly one toast was posted.
        assertEquals(EventToast.ToastResource(R.string.connect_failed), toasts.single())
    }
}
