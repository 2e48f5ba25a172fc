/*
 * Posts and clears the app's reminder notifications and, for block or update notices, brings the
 * dashboard forward with a sound and a short vibration. Each show method follows the same path: it
 * calls NotificationUtils.ensureChannels, wraps a target screen in an immutable PendingIntent with
 * its own request code, builds the notification and posts it under a fixed id. The ids are the
 * shared state. 201 and 206 are persistent warnings that hideGpsReminder removes together, while
 * 202 to 205 are tap-to-dismiss reminders that replace any earlier one with the same id.
 */
package com.talrevio.neooffice.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings

import androidx.core.app.NotificationCompat

import com.talrevio.neooffice.R
import com.talrevio.neooffice.ui.DashboardActivity
import com.talrevio.neooffice.ui.MessagesActivity
import com.talrevio.neooffice.util.NotificationUtils

/**
 * ReminderScheduler
 *
 * এটি শুধু ইউজারকে নোটিফিকেশন দেখায়, GPS নিজে ON/OFF করে না।
 */
object ReminderScheduler {

    /**
     * Shows a warning the user cannot swipe away, because it is ongoing and not auto-cancelled.
     * Both a tap and its action button open the system location settings. With silent true the
     * notification is built but not posted, so any existing notification 201 stays as it is.
     */
    fun showGpsReminder(context: Context, text: String, silent: Boolean = false) {
        NotificationUtils.ensureChannels(context)
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // Android 12 requires an explicit mutability flag. FLAG_UPDATE_CURRENT reuses the
        // PendingIntent matching this request code and intent, and refreshes it.
        val pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val pendingIntent = PendingIntent.getActivity(context, 7001, intent, pendingFlags)

        val notif = NotificationCompat.Builder(context, NotificationUtils.CHANNEL_GPS)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle("GPS বন্ধ আছে")
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setDefaults(if (!silent) NotificationCompat.DEFAULT_ALL else 0)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setAutoCancel(false)
            .setOngoing(true)
            .addAction(0, "Turn On GPS", pendingIntent)
            .setContentIntent(pendingIntent)
            .build()

        if (!silent) {
            val nm = context.getSystemService(NotificationManager::class.java)
            nm.notify(201, notif)
        }
    }

    /**
     * Cancels both ongoing warnings, GPS (201) and background-location permission (206).
     * Cancelling an id that is not showing does nothing.
     */
    fun hideGpsReminder(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java)
        nm.cancel(201)
        nm.cancel(206)
    }

    fun showBackgroundLocationReminder(context: Context, text: String, silent: Boolean = false) {
        NotificationUtils.ensureChannels(context)
        // From Android 10 (Q) the tap opens this app's details screen, addressed by a package: URI
        // such as package:com.talrevio.neooffice. Older versions fall back to the location source
        // settings.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", context.packageName, null)
            }
        } else {
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        }
        val pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val pendingIntent = PendingIntent.getActivity(context, 7007, intent, pendingFlags)

        val notif = NotificationCompat.Builder(context, NotificationUtils.CHANNEL_GPS)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle("লোকেশন পারমিশন এরর")
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setDefaults(if (!silent) NotificationCompat.DEFAULT_ALL else 0)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setAutoCancel(false)
            .setOngoing(true)
            .addAction(0, "Fix Permission", pendingIntent)
            .setContentIntent(pendingIntent)
            .build()

        // Id 206 keeps this warning separate from the GPS one, so both can show at once and
        // hideGpsReminder clears both.
        if (!silent) {
            val nm = context.getSystemService(NotificationManager::class.java)
            nm.notify(206, notif)
        }
    }

    fun showCheckInReminder(context: Context, text: String, isHighPriority: Boolean = false) {
        NotificationUtils.ensureChannels(context)
        val intent = Intent(context, DashboardActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Check-in (7003), check-out (7004) and overtime (7006) all open DashboardActivity with
        // the same intent. Their distinct request codes keep three separate PendingIntents.
        val pending = PendingIntent.getActivity(context, 7003, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // On Android 8 and later the GPS channel's own settings, not PRIORITY_MAX or the explicit
        // sound and vibration, decide how this interrupts. The vibration pattern is 0 ms wait, 500
        // ms on, 200 ms off, 500 ms on.
        val builder = NotificationCompat.Builder(context, NotificationUtils.CHANNEL_GPS)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle("অফিস চেক-ইন রিমাইন্ডার")
            .setContentText(text)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setVibrate(longArrayOf(0, 500, 200, 500))
            .setSound(NotificationUtils.defaultSound())
            .setContentIntent(pending)

        // Posting under 202 replaces a previous check-in reminder instead of stacking a new one.
        val nm = context.getSystemService(NotificationManager::class.java)
        nm.notify(202, builder.build())
    }

    fun showCheckOutReminder(context: Context, text: String, isHighPriority: Boolean = false) {
        // Built the same way as the check-in reminder but posted under id 203, so a check-out
        // reminder never replaces a check-in reminder.
        NotificationUtils.ensureChannels(context)
        val intent = Intent(context, DashboardActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pending = PendingIntent.getActivity(context, 7004, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val builder = NotificationCompat.Builder(context, NotificationUtils.CHANNEL_GPS)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle("অফিস চেক-আউট রিমাইন্ডার")
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setVibrate(longArrayOf(0, 500, 200, 500))
            .setSound(NotificationUtils.defaultSound())
            .setAutoCancel(true)
            .setContentIntent(pending)

        val nm = context.getSystemService(NotificationManager::class.java)
        nm.notify(203, builder.build())
    }

    /**
     * Posted under id 205 and, like the check-in and check-out reminders, removed when tapped.
     */
    fun showOvertimeReminder(context: Context, text: String) {
        NotificationUtils.ensureChannels(context)
        val intent = Intent(context, DashboardActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pending = PendingIntent.getActivity(context, 7006, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        
        val builder = NotificationCompat.Builder(context, NotificationUtils.CHANNEL_GPS)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle("ওভারটাইম রিমাইন্ডার")
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setVibrate(longArrayOf(0, 500, 200, 500))
            .setSound(NotificationUtils.defaultSound())
            .setAutoCancel(true)
            .setContentIntent(pending)
            
        val nm = context.getSystemService(NotificationManager::class.java)
        nm.notify(205, builder.build())
    }

    /**
     * Title and collapsed text fall back to fixed strings when null or blank, so a title of "  "
     * shows the fallback title. The expanded big text uses the raw message, with only null mapped
     * to an empty string.
     */
    fun showMessageReminder(context: Context, title: String?, message: String?) {
        NotificationUtils.ensureChannels(context)
        val intent = Intent(context, MessagesActivity::class.java)
        val pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val pending = PendingIntent.getActivity(context, 7005, intent, pendingFlags)

        // Unlike the other reminders this uses the messages channel. VISIBILITY_PUBLIC shows the
        // full content on the lock screen.
        val notif = NotificationCompat.Builder(context, NotificationUtils.CHANNEL_MESSAGES)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(title?.takeIf { it.isNotBlank() } ?: "নতুন মেসেজ")
            .setContentText(message?.takeIf { it.isNotBlank() } ?: "একটি নতুন মেসেজ এসেছে")
            .setStyle(NotificationCompat.BigTextStyle().bigText(message ?: ""))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setAutoCancel(true)
            .setContentIntent(pending)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()

        val nm = context.getSystemService(NotificationManager::class.java)
        nm.notify(204, notif)
    }

    /**
     * Plays the default notification sound, vibrates for 500 ms, then brings DashboardActivity
     * forward. Each feedback step sits in its own try, so a ringtone or vibrator failure does not
     * stop the launch; the launch itself is not guarded, and its exceptions reach the caller.
     */
    fun openAppForBlockNotice(context: Context) {
        try {
            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val ringtone = RingtoneManager.getRingtone(context, uri)
            // getRingtone can return null; the resulting exception is caught and ignored.
            ringtone.play()
        } catch (_: Exception) {}
        try {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // VibrationEffect exists only from API 26, so older devices use the deprecated
            // vibrate(long) with the same 500 ms.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(500)
            }
        } catch (_: Exception) {}
        val intent = Intent(context, DashboardActivity::class.java)
        // NEW_TASK allows starting an activity from a non-Activity context. REORDER_TO_FRONT
        // brings an existing DashboardActivity in the task to the top instead of creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        context.startActivity(intent)
    }

    /**
     * Gives the update notice exactly the same sound, vibration and dashboard launch as the block
     * notice.
     */
    fun openAppForUpdateNotice(context: Context) {
        openAppForBlockNotice(context)
    }
}
