package com.telletro.frontkiosk.data.constants

import androidx.annotation.StringRes
import com.telletro.frontkiosk.R

/** What the idle (ad) page plays. */
enum class BannerMode(@StringRes val desc: Int) {
    NONE(R.string.none),
    IMAGE(R.string.image_mode),
    VIDEO(R.string.video_mode)
}
