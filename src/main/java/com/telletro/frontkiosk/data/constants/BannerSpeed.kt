package com.telletro.frontkiosk.data.constants

/** How long each ad image stays on the idle page. */
enum class BannerSpeed(val interval: Long) {
    FAST(3_000L),
    NORMAL(5_000L),
    SLOW(8_000L)
}
