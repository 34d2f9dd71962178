/*
 * Two JUnit rules for Robolectric tests of the kiosk app. KioskAppRule starts the local store-host
 * and cloud servers, points the HTTP client and log reporting at the cloud one, and afterwards
 * tears down the reader, links, routes and default EventBus. AndroidxStartupRule must run before
 * the activity starts. Tests give KioskAppRule the lowest rule order so it wraps the others, and
 * its card and await helpers run the main looper until work on background threads lands.
 */
package com.telletro.frontkiosk

import android.os.Looper
import android.view.KeyCharacterMap
import androidx.test.core.app.ApplicationProvider
import com.idtechproducts.device.Common
import com.telletro.frontkiosk.transfer.http.retrofit.HttpManager
import com.telletro.log.LogReport
import com.telletro.frontkiosk.transfer.netty.SendToContentServer
import com.telletro.frontkiosk.ui.base.route.RouteModel
import com.telletro.frontkiosk.util.payment1.cardpoint.cardinputdevices.IDTechDeviceManager
import com.telletro.stubs.CloudStandIn
import com.telletro.stubs.StoreHostStandIn
import org.greenrobot.eventbus.EventBus
import androidx.startup.InitializationProvider
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * For tests that run on MyApplication (@Config(application = MyApplication::class)): starts the
 * store-host stand-in on the kiosk's port and the cloud stand-in (HttpManager points at it), and afterwards puts back what MyApplication and the
 * static objects keep between tests in one JVM (the default EventBus, the routes, the link, the
 * card reader).
 */
class KioskAppRule : ExternalResource() {
    /**
     * Null until before() starts it; tests stop and restart it to cut the link and bring it back.
     */
    var storeHost: StoreHostStandIn? = null
    var cloud: CloudStandIn? = null

    override fun before() {
        try {
            storeHost = StoreHostStandIn().start()
            cloud = CloudStandIn().start().also {
                HttpManager.setBaseUrl(it.baseUrl)
                // the log server is the cloud stand-in too
                LogReport.init(ApplicationProvider.getApplicationContext(), it.baseUrl, null, "sys_kiosk", false, 2)
            }
        } catch (e: Exception) {
            // ExternalResource skips after() when before() throws, so cleanup runs here; the
            // null-safe stops cover a server that never started.
            after()   // the next test gets a fresh app all the same
            throw e
        }
    }

    override fun after() {
        IDTechDeviceManager.endPay()
        IDTechDeviceManager.disconnect()
        SendToContentServer.disconnect()
        storeHost?.stop()
        cloud?.stop()
        RouteModel.backOrder()
        RouteModel.disConnect()
        // Clearing EventBus's static default instance makes the next getDefault() build a fresh
        // bus, so subscribers registered in one test never receive another test's events.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** A card tapped on the IDTech reader once it waits for one: the issuer's [answer] (8A), and the amount approved (9F02, cents) when only a part. */
    fun presentCard(answer: String, cents: String? = null) = await {
        // Retried by await until presentCard on the reader returns true; a reader that is still
        // null counts as false.
        val tags = linkedMapOf("5A" to Common.base16Decode("4111111111111111"), "8A" to answer.toByteArray())
        // cents is a 12-digit string decoded as base-16 into six bytes, such as 000000005000 for
        // 50.00.
        cents?.let { tags["9F02"] = Common.base16Decode(it) }
        IDTechDeviceManager.idtDevice?.presentCard(tags) == true
    }

    /** A card swiped through the reader's keyboard interface: its keys as MainActivity passes them on while paying. */
    fun swipeCard(track: String) {
        await { IDTechDeviceManager.paying }
        KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(track.toCharArray()).forEach(IDTechDeviceManager::keyboardInput)
    }

    /** Runs the main looper until condition holds (link answers come on background threads). */
    fun await(timeoutMs: Long = 8_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            // Each round moves the main looper 50 ms of virtual time, then sleeps 20 ms of real
            // time so other threads can answer; the timeout counts real time, and a condition
            // already true returns without idling.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }
}

/**
 * Robolectric runs no manifest providers: androidx.startup (ProcessLifecycleOwner) is set up by hand,
 * before an activity rule starts MainActivity.
 */
class AndroidxStartupRule : ExternalResource() {
    override fun before() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.telletro.frontkiosk.androidx-startup")
    }
}
