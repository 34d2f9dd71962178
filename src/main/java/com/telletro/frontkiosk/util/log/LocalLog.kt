/*
 * Wraps android.util.Log so that every tag carries one shared prefix, which is set through
 * configure.
 */
package com.telletro.frontkiosk.util.log

import android.content.Context
import android.util.Log

/**
 * The app's logcat log; configure sets the prefix put before every tag.
 */
object LocalLog {
    class Config(var prefix: String = "")

    /**
     * A single Config shared by all calls; configure changes it in place, so only calls made after
     * it get the new tags.
     */
    private val config = Config()

    fun configure(context: Context, block: (Config) -> Unit) {
        block(config)
    }

    /**
     * An empty prefix leaves tags as they are; the prefix "kiosk" turns the tag "Pay" into
     * "kiosk-Pay".
     */
    private fun tag(tag: String) = if (config.prefix.isEmpty()) tag else "${config.prefix}-$tag"

    fun d(tag: String, message: String) {
        Log.d(tag(tag), message)
    }

    fun i(tag: String, message: String) {
        Log.i(tag(tag), message)
    }

    fun e(tag: String, message: String, e: Throwable? = null) {
        Log.e(tag(tag), message, e)
    }
}
