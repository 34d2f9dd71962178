/*
 * Shows the kiosk's top-level screen on a full-size white background, choosing which page to draw
 * from RouteModel's current top route.
 */
package com.telletro.frontkiosk.ui.page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.telletro.frontkiosk.ui.base.route.RouteModel
import com.telletro.frontkiosk.ui.base.route.TopRoute
import com.telletro.frontkiosk.ui.page.connect.ConnectPage
import com.telletro.frontkiosk.ui.page.order.OrderPage
import com.telletro.frontkiosk.ui.page.setting.SettingPage

@Composable
fun MainPage() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // Collecting the state subscribes this composable, so each new route value causes
        // recomposition and swaps the page shown.
        val route = RouteModel.topRouteState.collectAsState().value

        // Any other route draws nothing but the white box.
        when (route) {
            TopRoute.Connect -> ConnectPage()
            TopRoute.Order -> OrderPage()
            TopRoute.Setting -> SettingPage()
            else -> {}
        }
    }
}
