/*
 * Lists the runtime permissions that the device's Android version requires and filters them down
 * to the ones still missing, so the caller can request exactly that array.
 */
package com.telletro.frontkiosk.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * The runtime permissions the kiosk asks for at start.
 */
object CheckPermissionUtils {
    /** The notification of MainService, the one runtime permission the kiosk needs. */
    private val permissions = buildList {
        // Below Android 13 the list is empty, so checkPermission always returns an empty array
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) add(Manifest.permission.POST_NOTIFICATIONS)
    }

    /** The permissions not granted yet. */
    fun checkPermission(context: Context): Array<String> = permissions.filter {
        ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
    }.toTypedArray()
}
