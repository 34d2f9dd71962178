/*
 * Picks the ordering page from RouteModel's secondary route. collectAsState redraws on every route
 * change, and the when covers the three routes Ad, Nav and Home.
 */
package com.telletro.frontkiosk.ui.page.order

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import com.telletro.frontkiosk.ui.base.route.RouteModel
import com.telletro.frontkiosk.ui.base.route.SecondaryRoute

/** Ordering: the idle ad, the order-mode page or the menu, as the secondary route says. */
@Composable
fun OrderPage() {
    when (RouteModel.secondaryRouteState.collectAsState().value) {
        SecondaryRoute.Ad -> OrderAdPage()
        SecondaryRoute.Nav -> OrderNavPage()
        SecondaryRoute.Home -> OrderHomePage()
    }
}
