/*
 * Shows the dine-in extra setting page; its finish callback pops this screen and, when the screen
 * was opened with fromAd set, also routes to the home screen.
 */
package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import com.telletro.frontkiosk.ui.base.route.RouteModel
import com.telletro.frontkiosk.ui.base.route.SecondaryRoute

class OrderTableScreen(private val fromAd: Boolean = false) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.current
        DineExtraSettingPage {
            navigator?.pop()
            // The pop comes first, then the extra Home navigation only for the ad entry path; with
            // the default false, finishing just returns to the previous screen.
            if (fromAd) {
                RouteModel.navigate(SecondaryRoute.Home)
            }
        }
    }
}
