/*
 * Reads the Android id through the application context and returns an empty string when the
 * setting is null.
 */
package com.telletro.frontkiosk.util

import android.annotation.SuppressLint
import android.provider.Settings
import com.telletro.frontkiosk.app.MyApplication

object DeviceUtils {
    /** This device's serial for the hosts: its Android id. */
    @SuppressLint("HardwareIds")
    fun getSN(): String =
        Settings.Secure.getString(MyApplication.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
