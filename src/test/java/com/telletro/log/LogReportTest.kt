/*
 * Starts a CloudStandIn, points LogReport at its base URL, logs two lines and uploads twice. The
 * first upload must deliver both lines in order, with the channel given to init. The second must
 * succeed without sending them again.
 */
package com.telletro.log

import androidx.test.core.app.ApplicationProvider
import com.telletro.log.data.LogModuleEnum
import com.telletro.stubs.CloudStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** LogReport posts its pending lines to the log server (the cloud stand-in). */
@RunWith(RobolectricTestRunner::class)
class LogReportTest {
    /**
     * Bridges LogReport's callback to the test thread; get throws TimeoutException if the callback
     * is not called within ten seconds.
     */
    private fun upload(): Boolean {
        val done = CompletableFuture<Boolean>()
        LogReport.upload { done.complete(it) }
        return done.get(10, TimeUnit.SECONDS)
    }

    @Test fun uploadDeliversThePendingLinesOnce() {
        val cloud = CloudStandIn().start()
        try {
            LogReport.init(ApplicationProvider.getApplicationContext(), cloud.baseUrl, 7, "sys_kiosk", false, 0)
            LogReport.i("下单", "order", "order O0001 sent", LogModuleEnum.OTHER)
            LogReport.i("支付", "pay", "paid 12.50", LogModuleEnum.OTHER)

            assertTrue(upload())
            assertEquals(listOf("order O0001 sent", "paid 12.50"), cloud.logLines.map { it.get("message").asString })
            assertEquals("sys_kiosk", cloud.logLines[0].get("channel").asString)

            assertTrue(upload())
            assertEquals(2, cloud.logLines.size)
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            cloud.stop()
        }
    }
}
