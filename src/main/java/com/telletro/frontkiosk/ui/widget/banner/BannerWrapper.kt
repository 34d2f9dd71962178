/*
 * Shows banner images one at a time in a full-size ImageView and steps through them on a
 * main-thread handler. setData swaps the list, shows the first file and schedules the next
 * runnable, which moves the index on modulo the list size and then posts itself again. setInterval
 * and setAlphaChangeEnable only change fields that are read at the next step, so a delay already
 * posted keeps its length. Detaching from the window removes the pending step.
 */
package com.telletro.frontkiosk.ui.widget.banner

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import com.telletro.frontkiosk.data.entity.BannerFile

/**
 * The idle page's rotating ad images: each shows for the interval, then the next one, optionally
 * fading in.
 */
@SuppressLint("ViewConstructor")
class BannerWrapper(context: Context) : FrameLayout(context) {
    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_XY }
    private val handler = Handler(Looper.getMainLooper())
    private var files: List<BannerFile> = emptyList()
    private var interval = 5_000L
    private var fade = true
    private var index = 0

    /**
     * Posts itself again after every step, and setData removes it before starting over, so only
     * one chain runs; with three files the index goes 0, 1, 2, 0.
     */
    private val next = object : Runnable {
        override fun run() {
            if (files.isEmpty()) return
            index = (index + 1) % files.size
            show()
            handler.postDelayed(this, interval)
        }
    }

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setInterval(interval: Long) {
        this.interval = interval
    }

    fun setAlphaChangeEnable(enable: Boolean) {
        fade = enable
    }

    fun setData(list: List<BannerFile>) {
        // Lists compare by equality, so passing an equal list keeps the current image and timer
        // instead of restarting at the first file.
        if (list == files) return
        files = list
        index = 0
        handler.removeCallbacks(next)
        show()
        // A single file is shown once with no timer, and an empty list clears the image.
        if (files.size > 1) handler.postDelayed(next, interval)
    }

    private fun show() {
        imageView.setImageBitmap(files.getOrNull(index)?.let { BitmapFactory.decodeFile(it.path) })
        if (fade) {
            imageView.alpha = 0f
            imageView.animate().alpha(1f).setDuration(500).start()
        }
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(next)
        super.onDetachedFromWindow()
    }
}
