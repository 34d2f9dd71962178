/*
 * A foreground service whose only work is its ongoing notification. It registers a low-importance
 * channel, enters the foreground in onCreate, and asks to be restarted if it is killed.
 */
package com.telletro.frontkiosk

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Keeps the kiosk's process in the foreground, so the link to the store host and the card reader
 * stay up while the screen idles. It must call startForeground within seconds of being started.
 */
class MainService : Service() {
    companion object {
        private const val CHANNEL_ID = "front_kiosk_main"
        private const val NOTIFICATION_ID = 1
    }

    override fun onCreate() {
        super.onCreate()
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Re-creating a channel id that already exists leaves that channel in place, so this can
        // run on every create.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
        )
        val notification = Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .setOngoing(true)
            .build()
        // Called in onCreate, before the first onStartCommand, so the foreground deadline is met
        // on every start.
        startForeground(NOTIFICATION_ID, notification)
    }

    /**
     * START_STICKY makes the system recreate the service after killing it, then call this method
     * with a null intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder? = null
}
