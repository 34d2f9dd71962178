/*
 * Opens SettingPage with the shared main and setting models, taps the version row into About, asks
 * for updates and waits for a dialog announcing a newer version. Tapping Later must dismiss that
 * dialog.
 */
package com.telletro.frontkiosk.ui.page.setting

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.fragment.app.FragmentActivity
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.telletro.frontkiosk.KioskAppRule
import com.telletro.frontkiosk.app.MyApplication
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.ui.state.LocalMainModel
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, qualifiers = "w800dp-h1280dp")
class AboutScreenTest {
    /**
     * order = 0 sets up the kiosk app before the Android compose rule launches its activity.
     */
    @get:Rule(order = 0)
    val app = KioskAppRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<FragmentActivity>()   // the upgrade runs on a FragmentActivity

    @Test
    fun theVersionTextOpensAboutWhichFindsTheNewVersion() {
        rule.setContent {
            CompositionLocalProvider(
                LocalMainModel provides SingletonFactory.mainModel,
                LocalSettingModel provides SingletonFactory.settingModel,
            ) { SettingPage() }
        }

        // Tapping the version text is what opens the About view holding the update button.
        rule.onNodeWithText("Version 3.4.27").performClick()
        rule.onNodeWithText("Check for updates").performClick()

        // Polled through app.await with a substring match, since the answer arrives later and the
        // dialog text carries the version name.
        app.await { rule.onAllNodes(androidx.compose.ui.test.hasText("is out", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Upgrade now").assertExists()
        rule.onNodeWithText("Later").performClick()
        rule.onNodeWithText("Upgrade now").assertDoesNotExist()
    }
}
