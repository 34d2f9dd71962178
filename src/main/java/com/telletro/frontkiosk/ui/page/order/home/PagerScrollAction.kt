package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.foundation.pager.PagerState

class PagerScrollAction(
    private val pagerState: PagerState,
    private val page: Int
) {
    /**
     * scrollToPage suspends, so this must be called from a coroutine.
     */
    suspend fun run() {
        pagerState.scrollToPage(page)
    }
}
