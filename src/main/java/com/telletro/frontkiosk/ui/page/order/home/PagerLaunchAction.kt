package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PagerLaunchAction(
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
    private val page: Int
) : () -> Unit {
    override fun invoke() {
        // Launching in the given scope lets a plain click callback start the suspending scroll.
        coroutineScope.launch {
            PagerScrollAction(pagerState, page).run()
        }
    }
}
