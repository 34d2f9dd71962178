package com.telletro.frontkiosk.data.entity

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import com.telletro.frontkiosk.data.constants.BannerMode
import com.telletro.frontkiosk.data.constants.BannerSpeed
import java.io.File

/**
 * Idle-page ads: the chosen mode with its images or video. The "OnPlaying" values are what the
 * page can really play: files that are gone are skipped, and a mode left without files plays
 * nothing.
 */
data class BannerSettingVo(
    val bannerMode: BannerMode = BannerMode.NONE,
    val bannerList: List<BannerFile> = emptyList(),
    val bannerVideo: BannerFile? = null,
    val bannerSpeed: BannerSpeed = BannerSpeed.NORMAL,
    val fadeInOut: Boolean = true
) {
    val bannerListOnPlaying: List<BannerFile>
        get() = bannerList.filter { it.exists() }

    val bannerVideoOnPlaying: BannerFile?
        get() = bannerVideo?.takeIf { it.exists() }

    val bannerModeOnPlaying: BannerMode
        get() = when (bannerMode) {
            BannerMode.IMAGE -> if (bannerListOnPlaying.isEmpty()) BannerMode.NONE else BannerMode.IMAGE
            BannerMode.VIDEO -> if (bannerVideoOnPlaying == null) BannerMode.NONE else BannerMode.VIDEO
            BannerMode.NONE -> BannerMode.NONE
        }
}

/** An ad image or video stored on the device. */
data class BannerFile(val path: String = "") {
    fun exists(): Boolean = path.isNotEmpty() && File(path).isFile

    /** The image decoded from [path]; a file that cannot be decoded paints transparent. */
    val painter: Painter
        get() = BitmapFactory.decodeFile(path)?.let { BitmapPainter(it.asImageBitmap()) }
            ?: ColorPainter(Color.Transparent)
}
