/*
 * Puts the idle ad, OrderAd, as the Content of a Voyager screen.
 */
package com.telletro.frontkiosk.ui.page.order

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

/** The idle ad page as the root of the ad page's navigator (the pad's table screen goes above it). */
class OrderScreen : Screen {
    @Composable
    override fun Content() {
        OrderAd()
    }
}
