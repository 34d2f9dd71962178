package com.telletro.frontkiosk.ui.page.order.spec

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo

class GoodsDetailScreen(
    private val specInfo: GoodsSpecInfo,
    private val onAddToCart: (GoodsSpecInfo) -> Unit
) : Screen {
    @Composable
    override fun Content() {
        // Throws unless a navigator is provided above this screen.
        val navigator = LocalNavigator.currentOrThrow
        SpecsPage(specInfo) {
            onAddToCart(it)
            // Pops only after onAddToCart runs, so the caller handles the selection while this
            // screen is still stacked.
            navigator.pop()
        }
    }
}
