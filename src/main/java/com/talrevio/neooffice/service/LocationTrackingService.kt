/*
 * Runs as a foreground service. Fused location updates arrive on a background HandlerThread, and
 * onFix handles each fix. The same thread runs loop every 30 seconds, which calls tick; tick uses
 * due to space out each kind of check by its own interval in minutes. A returning network also
 * posts its refresh to that thread, so onFix, tick and the lastRun map share one thread, while the
 * overlay is only touched on the main thread through mainHandler. Updates and the loop begin only
 * once onStartCommand runs.
 */
package com.talrevio.neooffice.service

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.PixelFormat
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Network
import android.os.BatteryManager
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.talrevio.neooffice.R
import com.talrevio.neooffice.data.LocalLocationPoint
import com.talrevio.neooffice.databinding.LayoutGpsAlertOverlayBinding
import com.talrevio.neooffice.repository.TrackingRepository
import com.talrevio.neooffice.ui.DashboardActivity
import com.talrevio.neooffice.util.NotificationUtils
import com.talrevio.neooffice.util.Prefs
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject

/**
 * Foreground service that records the user's position at the policy interval and runs the
 * reminder loop: messages, location shares, policy, app update, GPS-off and attendance reminders.
 */
class LocationTrackingService : Service() {
    lateinit var repository: TrackingRepository
    /** Highest location share id already notified. */
    var lastNotifiedLocationShareId = 0L

    private lateinit var fused: FusedLocationProviderClient
    private val loopThread = HandlerThread("tracking-loop")
    private lateinit var loopHandler: Handler
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Interval of the current location request in minutes; 0 means no request has been made yet,
     * so the first call always requests.
     */
    private var requestedMinutes = 0
    /**
     * The overlay view while it is shown; it is read and written only inside mainHandler posts.
     */
    private var overlay: View? = null
    private var startedAt = 0L
    /**
     * elapsedRealtime at creation and at the latest fix. tick measures the no-fix gap from
     * whichever is later, so a fresh start is not reported at once.
     */
    private var lastFixAt = 0L
    /**
     * Time of each check's last run in elapsedRealtime milliseconds, keyed by the name passed to
     * due.
     */
    private val lastRun = mutableMapOf<String, Long>()

    val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            result.lastLocation?.let { onFix(it) }
        }
    }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            loopHandler.post { refreshOnNetworkAvailable() }
        }
    }

    /**
     * runCatching keeps one failed tick from stopping the loop; the next run is posted after every
     * tick, failed or not.
     */
    private val loop = object : Runnable {
        override fun run() {
            runCatching { tick() }
            loopHandler.postDelayed(this, TICK_MS)
        }
    }

    override fun onCreate() {
        super.onCreate()
        repository = TrackingRepository(this)
        NotificationUtils.ensureChannels(this)
        fused = LocationServices.getFusedLocationProviderClient(this)
        loopThread.start()
        loopHandler = Handler(loopThread.looper)
        startedAt = SystemClock.elapsedRealtime()
        // If the callback can't be registered, tracking still runs; only the refresh when the
        // network returns is lost.
        runCatching { getSystemService(ConnectivityManager::class.java).registerDefaultNetworkCallback(networkCallback) }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ServiceCompat.startForeground(this, NOTIFICATION_ID, buildOngoingNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        requestUpdatesIfChanged()
        // Removing the loop first keeps repeated start commands from running two loops at once.
        loopHandler.removeCallbacks(loop)
        loopHandler.post(loop)
        return START_STICKY
    }

    override fun onDestroy() {
        // Stops the loop and location updates before the thread is released; quitSafely lets
        // messages that are already due run before the looper ends.
        loopHandler.removeCallbacks(loop)
        runCatching { fused.removeLocationUpdates(locationCallback) }
        runCatching { getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(networkCallback) }
        hideOverlay()
        loopThread.quitSafely()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /** The ongoing notice; during overtime it carries the overtime chronometer. */
    fun buildOngoingNotification(): Notification {
        val open = PendingIntent.getActivity(this, 7010, Intent(this, DashboardActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val builder = NotificationCompat.Builder(this, NotificationUtils.CHANNEL_TRACKING)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("Location tracking is on")
            .setOngoing(true)
            .setContentIntent(open)
        // During overtime the chronometer counts up from the overtime start; if the start time
        // can't be parsed, startMs is the server's current time and the count begins at zero.
        if (Prefs.isOvertimeActive(this)) {
            val startMs = runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(Prefs.getOvertimeStartTime(this))!!.time }
                .getOrDefault(Prefs.serverNowMillis(this))
            // Chronometer base is on the elapsedRealtime clock, so the time already spent is
            // subtracted: 90 seconds of overtime give a base 90000 ms in the past, and the clock
            // shows 1:30. coerceAtLeast(0) keeps a start time in the future at 0:00.
            val base = SystemClock.elapsedRealtime() - (Prefs.serverNowMillis(this) - startMs).coerceAtLeast(0L)
            val small = RemoteViews(packageName, R.layout.notification_overtime)
            val big = RemoteViews(packageName, R.layout.notification_overtime_big)
            listOf(small, big).forEach {
                it.setChronometer(R.id.notification_chronometer, base, null, true)
                it.setTextViewText(R.id.notification_content_text, "Overtime running")
            }
            builder.setCustomContentView(small).setCustomBigContentView(big).setStyle(NotificationCompat.DecoratedCustomViewStyle())
        }
        return builder.build()
    }

    @SuppressLint("MissingPermission")
    private fun requestUpdatesIfChanged() {
        // At least one minute, so a setting of 0 becomes a 60000 ms interval.
        val minutes = Prefs.getTrackingMinutes(this).coerceAtLeast(1)
        // Nothing is requested again while the interval is unchanged. Without fine location,
        // requestedMinutes stays as it was, so the request is tried again on a later call.
        if (minutes == requestedMinutes || !hasFineLocation()) return
        requestedMinutes = minutes
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, minutes * 60_000L).build()
        // Results are delivered on loopThread's looper, so onFix runs on the loop thread.
        runCatching { fused.requestLocationUpdates(request, locationCallback, loopThread.looper) }
    }

    private fun hasFineLocation() = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    fun isGpsOn(): Boolean = runCatching {
        getSystemService(LocationManager::class.java).isProviderEnabled(LocationManager.GPS_PROVIDER)
    }.getOrDefault(false)

    /** The work the user is on when a point is taken. */
    fun sessionType(): String = when {
        // Checked in this order, so an active check-in wins over overtime, and overtime wins over
        // off-time work.
        Prefs.isCheckInActive(this) -> "office"
        Prefs.isOvertimeActive(this) -> "overtime"
        Prefs.isOffTimeWorkActive(this) -> "off_time_work"
        else -> "background"
    }

    /** One fix from the location provider: stored, sent, and used for a pending location request. */
    fun onFix(location: Location) {
        lastFixAt = SystemClock.elapsedRealtime()
        // Battery capacity in percent, or 0 when it can't be read.
        val battery = runCatching { getSystemService(BatteryManager::class.java).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) }.getOrDefault(0)
        val point = LocalLocationPoint(
            latitude = location.latitude,
            longitude = location.longitude,
            accuracy = location.accuracy,
            speed = location.speed,
            batteryLevel = battery,
            gpsStatus = if (isGpsOn()) "on" else "off",
            sessionType = sessionType(),
            recordedAt = Prefs.serverNowDateTime(this)
        )
        Prefs.setLastGpsData(this, JSONObject().put("latitude", point.latitude).put("longitude", point.longitude)
            .put("accuracy", point.accuracy.toDouble()).put("recorded_at", point.recordedAt).toString())
        saveLocationPoint(point)
        // A pending current-location request is cleared only when the repository reports it
        // fulfilled; otherwise a later fix tries again.
        if (Prefs.hasActiveCurrentLocationRequest(this) && repository.fulfillCurrentLocationRequest()) {
            Prefs.setCurrentLocationRequestUntil(this, 0L)
        }
    }

    /**
     * True at most once per interval for each key. The first call for a key is true; later calls
     * are true only once minutes have passed, and an interval of 0 or less counts as one minute. A
     * true answer records the current time, so that slot is used up.
     */
    private fun due(key: String, minutes: Int): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastRun[key]
        if (last != null && now - last < minutes.coerceAtLeast(1) * 60_000L) return false
        lastRun[key] = now
        return true
    }

    /** One pass of the reminder loop. */
    fun tick() {
        if (Prefs.getToken(this).isNullOrBlank()) return
        // Messages and location shares share one interval, and the notifications read the cache
        // after refreshMessagesReminder runs.
        if (due("messages", Prefs.getMessageAlertMinutes(this))) {
            refreshMessagesReminder()
            notifyNewMessage()
            notifyNewLocationShare()
        }
        if (due("policy", Prefs.getPolicyReloadMinutes(this))) {
            refreshPolicyAndTodos()
            // Runs after the policy reload, so a changed tracking interval reaches the location
            // request.
            requestUpdatesIfChanged()
        }
        if (due("update", UPDATE_CHECK_MINUTES)) checkAppUpdate()
        checkGps()
        checkBackgroundPermission()
        attendanceReminders()
        // Twice the tracking interval: with 5 minutes, more than 600000 ms without a fix, counted
        // from the later of start and the last fix, triggers reportGpsNoFix, at most once per GPS
        // alert interval.
        val noFixMs = Prefs.getTrackingMinutes(this).coerceAtLeast(1) * 2 * 60_000L
        if (SystemClock.elapsedRealtime() - maxOf(lastFixAt, startedAt) > noFixMs && due("nofix", Prefs.getGpsAlertMinutes(this))) {
            reportGpsNoFix()
        }
    }

    /** A reminder for the newest unread message, once per message id. */
    fun notifyNewMessage() {
        // Only the unread message with the highest id is considered. Because the last notified id
        // is stored, each id reminds once, and older unread messages are skipped once a newer id
        // has been notified.
        val newest = repository.getCachedMessages().filter { !it.isSeen }.maxByOrNull { it.id } ?: return
        if (newest.id <= Prefs.getLastNotifiedMessageId(this)) return
        Prefs.setLastNotifiedMessageId(this, newest.id)
        ReminderScheduler.showMessageReminder(this, newest.title, newest.message)
    }

    /** GPS off: reminder and overlay, then the auto-block once the policy's minutes have passed. */
    fun checkGps() {
        if (isGpsOn()) {
            // The off time is reset, and the reminder and overlay are removed, only when GPS comes
            // back after being recorded as off.
            if (Prefs.getGpsOffSinceMs(this) != 0L) {
                Prefs.setGpsOffSinceMs(this, 0L)
                ReminderScheduler.hideGpsReminder(this)
                hideOverlay()
            }
            return
        }
        val now = System.currentTimeMillis()
        // The off time is recorded once, on the first tick that sees GPS off, and kept until GPS
        // is back on.
        if (Prefs.getGpsOffSinceMs(this) == 0L) Prefs.setGpsOffSinceMs(this, now)
        // During overtime the overtime block limit applies instead of the normal one.
        val limit = if (Prefs.isOvertimeActive(this)) Prefs.getOvertimeGpsBlockMinutes(this) else Prefs.getGpsBlockMinutes(this)
        // The reminder and overlay repeat at the GPS alert interval while GPS stays off.
        if (due("gps", Prefs.getGpsAlertMinutes(this))) {
            ReminderScheduler.showGpsReminder(this, "GPS চালু করুন। $limit মিনিট বন্ধ থাকলে অ্যাকাউন্ট ব্লক হবে।")
            showOverlay()
        }
        // Blocks once GPS has been off for the limit, so 10 minutes means 600000 ms since the
        // recorded off time, unless the account is already blocked. openAppForBlockNotice runs
        // only when blockForGpsOff returns true.
        if (!Prefs.isAccountBlocked(this) && now - Prefs.getGpsOffSinceMs(this) >= limit * 60_000L && repository.blockForGpsOff(limit)) {
            ReminderScheduler.openAppForBlockNotice(this)
        }
    }

    private fun checkBackgroundPermission() {
        // Reminds only when fine location is granted but background location is not.
        if (hasFineLocation() && checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            due("background", Prefs.getGpsAlertMinutes(this))) {
            ReminderScheduler.showBackgroundLocationReminder(this, "Allow location \"All the time\" so tracking keeps working")
        }
    }

    /** Check-in, check-out and overtime reminders by the office window rules. */
    fun attendanceReminders() {
        val every = Prefs.getGpsAlertMinutes(this)
        val checkedIn = Prefs.isCheckInActive(this)
        // Check-in reminder: not checked in, the last check-out's first ten characters differ from
        // today's server date, and the time is within the hour before office start or during
        // office time.
        if (!checkedIn && Prefs.getLastCheckOutAt(this).take(10) != Prefs.serverNowDateTime(this).take(10) &&
            (Prefs.isWithin1HourBeforeOfficeStart(this) || Prefs.isOfficeTime(this)) && due("checkin", every)) {
            ReminderScheduler.showCheckInReminder(this, "অফিসে চেক-ইন করুন")
        }
        if (checkedIn && Prefs.isPastOfficeEnd(this) && due("checkout", every)) {
            ReminderScheduler.showCheckOutReminder(this, "অফিস সময় শেষ, চেক-আউট করুন")
        }
        if (Prefs.isOvertimeActive(this) && Prefs.getUsedTodayOvertimeMinutes(this) >= Prefs.getOvertimeLimitMinutes(this) && due("overtime", every)) {
            ReminderScheduler.showOvertimeReminder(this, "আজকের ওভারটাইম লিমিট শেষ, ওভারটাইম বন্ধ করুন")
        }
    }

    private fun showOverlay() = mainHandler.post {
        // Only one overlay at a time, and none without the draw-over-other-apps permission.
        if (overlay != null || !Settings.canDrawOverlays(this)) return@post
        val binding = LayoutGpsAlertOverlayBinding.inflate(LayoutInflater.from(this))
        binding.btnSettings.setOnClickListener {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        binding.btnClose.setOnClickListener { hideOverlay() }
        // TYPE_APPLICATION_OVERLAY draws above other apps, and FLAG_NOT_FOCUSABLE leaves key input
        // to the app below.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
        )
        getSystemService(WindowManager::class.java).addView(binding.root, params)
        overlay = binding.root
    }

    private fun hideOverlay() = mainHandler.post {
        // Removal errors are ignored and the reference is cleared anyway, so showOverlay can add a
        // new one later.
        overlay?.let { runCatching { getSystemService(WindowManager::class.java).removeView(it) } }
        overlay = null
    }

    companion object {
        const val NOTIFICATION_ID = 101
        /**
         * Loop period: tick runs every 30 seconds, while the checks inside keep their own minute
         * intervals through due.
         */
        private const val TICK_MS = 30_000L
        private const val UPDATE_CHECK_MINUTES = 60
    }
}
