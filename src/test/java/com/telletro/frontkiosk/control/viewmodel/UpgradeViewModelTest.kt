/*
 * Tests UpgradeViewModel's version check and upgrade flow against a CloudStandIn HTTP server whose
 * latest release has versionCode 2. Each test starts a fresh server, points HttpManager at it and
 * builds a new model. It then sets the installed versionCode on Robolectric's package manager
 * before calling checkUpgrade. Results are read from versionState through awaitState, which drives
 * the main looper until a predicate holds. The upgrade test also collects every emitted state to
 * check download progress, then inspects the stored APK path and the installer intent that
 * Robolectric recorded.
 */
package com.telletro.frontkiosk.control.viewmodel

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.telletro.frontkiosk.data.cache.SPTools
import com.telletro.frontkiosk.transfer.http.retrofit.HttpManager
import com.telletro.stubs.CloudStandIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Collections

/** The About page's version check and upgrade against the cloud stand-in (its release is versionCode 2). */
@RunWith(RobolectricTestRunner::class)
class UpgradeViewModelTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var cloud: CloudStandIn
    private lateinit var model: UpgradeViewModel

    /**
     * HttpManager must be initialised and given this server's base URL before the model is built,
     * so the model's requests reach this test's server.
     */
    @Before fun setUp() {
        cloud = CloudStandIn().start()
        HttpManager.init(app)
        HttpManager.setBaseUrl(cloud.baseUrl)
        model = UpgradeViewModel(app)
    }

    @After fun tearDown() = cloud.stop()

    /**
     * Sets the versionCode Robolectric reports for the app's own package. Against the cloud
     * release of versionCode 2, the tests show that 2 yields Newest and 1 yields Update.
     */
    private fun installedVersion(code: Long) {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = code
    }

    /**
     * Polls for up to ten seconds. Each pass idles the main looper so posted work runs, tests the
     * current state, then sleeps 10 ms. On timeout it fails with the last state seen.
     */
    private fun awaitState(done: (AppVersionState) -> Boolean): AppVersionState {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            model.versionState.value.let { if (done(it)) return it }
            Thread.sleep(10)
        }
        fail("state stayed ${model.versionState.value}")
        // fail is declared void, so Kotlin needs this throw to give the function a typed end; it
        // is never reached because fail throws first.
        throw AssertionError()
    }

    @Test fun newestWhenTheCloudHasNothingNewer() {
        installedVersion(2)
        model.checkUpgrade()
        assertEquals(AppVersionState.Newest, awaitState { it != AppVersionState.Init })
    }

    @Test fun updateWhenTheCloudHasANewerRelease() {
        installedVersion(1)
        model.checkUpgrade()
        val state = awaitState { it != AppVersionState.Init }
        assertEquals("1.1", (state as AppVersionState.Update).upgradeDetail.versionName)
    }

    @Test fun errorWhenTheCloudFails() {
        // With the server failing, the check must end in Error, and resetUpgrade must bring the
        // state back to Init.
        cloud.failing = true
        model.checkUpgrade()
        assertTrue(awaitState { it != AppVersionState.Init } is AppVersionState.Error)
        model.resetUpgrade()
        assertEquals(AppVersionState.Init, model.versionState.value)
    }

    @Test fun upgradeDownloadsWithProgressKeepsThePathAndOpensTheInstaller() {
        installedVersion(1)
        model.checkUpgrade()
        val detail = (awaitState { it != AppVersionState.Init } as AppVersionState.Update).upgradeDetail
        val seen = Collections.synchronizedList(ArrayList<AppVersionState>())
        // An Unconfined collector records each emission on the emitting thread as it happens. This
        // catches short-lived Downloading states that awaitState, which only samples the current
        // value, could miss.
        val watcher = CoroutineScope(Dispatchers.Unconfined)
        watcher.launch { model.versionState.collect { seen += it } }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        model.doUpgrade(activity, detail)
        // The tests show the flow returns to Init once the installer has been started, so waiting
        // for Init marks the end of the upgrade.
        awaitState { it == AppVersionState.Init }
        watcher.cancel()

        // Progress must start at 0, end at 1 and never go backwards; comparing against a sorted
        // copy catches any decrease.
        val progress = seen.filterIsInstance<AppVersionState.Downloading>().map { it.progress }
        assertEquals(0f, progress.first())
        assertEquals(1f, progress.last())
        assertEquals(progress.sorted(), progress)
        val apk = File(SPTools.getApkPath(app))
        // The saved file's length must equal the size the release advertised, so a truncated
        // download fails here.
        assertEquals(detail.size, apk.length())
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The installer gets a content URI rather than a file path; its path is the upgrade folder
        // plus the APK's file name.
        assertEquals("content", install.data!!.scheme)
        assertEquals("/upgrade/${apk.name}", install.data!!.path)
    }

    @Test fun aFailedDownloadIsAnError() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The server does not know this download URL. The state must leave Downloading as Error,
        // and no APK path may be kept.
        model.doUpgrade(activity, UpgradeDetail(versionCode = 9, downloadUrl = cloud.baseUrl + "app/download/missing.apk"))
        assertTrue(awaitState { it !is AppVersionState.Downloading } is AppVersionState.Error)
        assertEquals("", SPTools.getApkPath(app))
    }
}
