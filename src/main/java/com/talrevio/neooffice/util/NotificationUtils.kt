/*
 * Holds the ids of the app's three notification channels and registers them with the system. It
 * also gives the device's default notification sound for notices that set one.
 */
package com.talrevio.neooffice.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.RingtoneManager
import android.net.Uri

object NotificationUtils {
    /**
     * Once a channel exists, its importance and sound belong to the user, and creating it again
     * under the same id does not change them.
     */
    const val CHANNEL_GPS = "neooffice_gps_priority_v4"
    const val CHANNEL_MESSAGES = "neooffice_messages_v3"
    const val CHANNEL_TRACKING = "neooffice_tracking_v1"

    /** Creates the channels every notice posts to; creating an existing channel changes nothing. */
    fun ensureChannels(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java)
        nm.createNotificationChannel(NotificationChannel(CHANNEL_GPS, "GPS and attendance alerts", NotificationManager.IMPORTANCE_HIGH))
        nm.createNotificationChannel(NotificationChannel(CHANNEL_MESSAGES, "Messages", NotificationManager.IMPORTANCE_HIGH))
        // Tracking uses low importance, so its notices appear without sound or heads-up, unlike
        // the two high-importance channels.
        nm.createNotificationChannel(NotificationChannel(CHANNEL_TRACKING, "Location tracking", NotificationManager.IMPORTANCE_LOW))
    }

    fun defaultSound(): Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
}
