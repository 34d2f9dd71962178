/*
 * Tests HttpManager's base URL handling and the HttpResult helpers against a CloudStandIn server.
 * Each test starts a server, initialises HttpManager, points it at the server and registers an
 * EventBus subscriber that records toast and loading events. Teardown reverses all three and
 * clears the base-URL system property, so it cannot leak into later tests. latest asks
 * UpgradeApiService for an app's latest version and blocks until the result arrives. Each kind of
 * failure (unknown app, server error, no server) must come back as a result with a code rather
 * than as an exception.
 */
package com.telletro.frontkiosk.transfer.http

import androidx.test.core.app.ApplicationProvider
import com.telletro.frontkiosk.control.api.UpgradeApiService
import com.telletro.frontkiosk.control.event.EventLoading
import com.telletro.frontkiosk.control.event.EventToast
import com.telletro.frontkiosk.transfer.http.retrofit.HttpManager
import com.telletro.stubs.CloudStandIn
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** HttpManager and the HttpResult handling against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class CloudApiTest {
    private lateinit var cloud: CloudStandIn
    private val events = Events()

    /**
     * Collects EventToast and EventLoading posts in arrival order, so tests can check the exact
     * sequence a helper posts.
     */
    class Events {
        val seen = mutableListOf<Any>()
        @Subscribe fun onToast(e: EventToast) { seen += e }
        @Subscribe fun onLoading(e: EventLoading) { seen += e }
    }

    @Before fun setUp() {
        cloud = CloudStandIn().start()
        HttpManager.init(ApplicationProvider.getApplicationContext())
        HttpManager.setBaseUrl(cloud.baseUrl)
        EventBus.getDefault().register(events)
    }

    @After fun tearDown() {
        EventBus.getDefault().unregister(events)
        cloud.stop()
        System.clearProperty(HttpManager.BASE_URL_PROPERTY)
    }

    private fun latest(app: String = "com.telletro.frontkiosk") =
        runBlocking { UpgradeApiService.newInstance().getLatestVersion(app, 1) }

    @Test fun roundTripThroughTheServiceToTheStandIn() {
        val result = latest()
        assertTrue(result.isSuccess)
        assertEquals(2L, result.data!!.versionCode)
        assertEquals(cloud.baseUrl + "app/download/frontkiosk-2.apk", result.data!!.downloadUrl)
    }

    @Test fun aServiceMadeEarlierFollowsTheBaseUrlSetting() {
        // The service is built before the base URL changes, yet its request reaches the new
        // server, as that server's 500 shows.
        val service = UpgradeApiService.newInstance()
        val other = CloudStandIn().start()
        try {
            other.failing = true
            // The trailing slash is dropped here, and the next line expects HttpManager to restore
            // it.
            HttpManager.setBaseUrl(other.baseUrl.removeSuffix("/"))
            assertEquals(other.baseUrl, HttpManager.baseUrl)
            assertEquals(500, runBlocking { service.getLatestVersion("com.telletro.frontkiosk", 1) }.code)
        } finally {
            other.stop()
        }
    }

    @Test fun theSystemPropertyChoosesTheBaseUrlAtInit() {
        System.setProperty(HttpManager.BASE_URL_PROPERTY, "http://127.0.0.1:1234")
        HttpManager.init(ApplicationProvider.getApplicationContext())
        // The property is read at init, and the URL gains a trailing slash.
        assertEquals("http://127.0.0.1:1234/", HttpManager.baseUrl)
    }

    @Test fun failuresBecomeFailedResults() {
        val unknown = latest("com.example.other")
        assertEquals(404, unknown.code)
        assertEquals("unknown app com.example.other", unknown.msg)
        cloud.failing = true
        assertEquals(500, latest().code)
        cloud.stop()
        // With no server listening, the call returns CODE_NETWORK_ERROR instead of throwing.
        assertEquals(HttpResult.CODE_NETWORK_ERROR, latest().code)
    }

    @Test fun commonDealGivesDataOnSuccessAndToastsAFailure() {
        var got: String? = null
        latest().commonDeal { got = it?.versionName }
        assertEquals("1.1", got)
        // On success, commonDeal brackets the call with loading on and off and posts no toast.
        assertEquals(listOf<Any>(EventLoading(true), EventLoading(false)), events.seen)

        events.seen.clear()
        var called = false
        latest("com.example.other").commonDeal { called = true }
        assertFalse(called)
        // On failure the block is skipped, and the server's message is toasted between the two
        // loading events.
        assertEquals(
            listOf(EventLoading(true), EventToast.ToastText("unknown app com.example.other"), EventLoading(false)),
            events.seen,
        )
    }

    @Test fun silenceDealGivesDataOnSuccessAndDropsAFailureQuietly() {
        var got: String? = null
        latest().silenceDeal { got = it?.versionName }
        assertEquals("1.1", got)
        cloud.failing = true
        var called = false
        latest().silenceDeal { called = true }
        assertFalse(called)
        // silenceDeal posts no events, whether the call succeeds or fails.
        assertTrue(events.seen.isEmpty())
    }

    @Test fun aSuccessWithoutDataGivesNull() {
        var given: Any? = "unset"
        // A success with null data still calls the block, passing null.
        HttpResult<String>(HttpResult.CODE_SUCCESS, "success", null).silenceDeal { given = it }
        assertNull(given)
    }
}
