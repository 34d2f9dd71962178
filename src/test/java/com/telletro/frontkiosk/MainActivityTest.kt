package com.telletro.frontkiosk

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.startup.InitializationProvider
import com.telletro.frontkiosk.app.MyApplication
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.ui.base.route.RouteModel
import com.telletro.frontkiosk.ui.base.route.TopRoute
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app as it starts: MyApplication, MainActivity and its pages. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, qualifiers = "w800dp-h1280dp")
class MainActivityTest {
    @get:Rule(order = 0)
    val app = KioskAppRule()

    @get:Rule(order = 1)
    val startup = object : ExternalResource() {
        override fun before() {
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.telletro.frontkiosk.androidx-startup")
        }
    }

    @get:Rule(order = 2)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun theAppOpensOnTheConnectPageAndLinkingOpensOrdering() {
        rule.onNodeWithText("Link to the store host").assertExists()

        rule.onNode(hasSetTextAction()).performTextInput("127.0.0.1")
        rule.onNodeWithText("Link").performClick()
        app.await { SingletonFactory.mainModel.isConnected() }
        rule.waitForIdle()

        assertEquals(TopRoute.Order, RouteModel.topRouteState.value)
        rule.onNodeWithText("English").assertExists()   // the idle ad page's language switch
    }
}
