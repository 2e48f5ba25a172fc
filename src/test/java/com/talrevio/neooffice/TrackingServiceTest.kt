/*
 * Exercises LocationTrackingService and its helper functions against the stub API. It covers
 * tracking started from the dashboard, how a location fix is sent, stored or left for the upload
 * worker, answering a current-location request, GPS-off reminders and blocking, message and share
 * notifications, attendance reminders, update and no-fix reports, and push token setup. Tests
 * build the service through Robolectric, feed fixes straight into its locationCallback and call
 * its checks directly. Results are read by notification id from the shadow NotificationManager and
 * from the stub's db.
 */
package com.talrevio.neooffice

import android.Manifest
import android.app.NotificationManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.gms.location.LocationResult
import com.google.firebase.FirebaseApp
import com.talrevio.neooffice.firebase.FirebasePushManager
import com.talrevio.neooffice.repository.TrackingRepository
import com.talrevio.neooffice.service.LocationTrackingService
import com.talrevio.neooffice.service.checkAppUpdate
import com.talrevio.neooffice.service.notifyNewLocationShare
import com.talrevio.neooffice.service.refreshMessagesReminder
import com.talrevio.neooffice.ui.DashboardActivity
import com.talrevio.neooffice.util.Prefs
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowWindowManagerImpl

class TrackingServiceTest : StubTest() {
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private fun posted(id: Int) = notifications.getNotification(id)

    @Before
    fun signedInWithLocation() {
        signIn()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /** The service as Android creates it; the reminder loop is driven by the test. */
    private fun service(): LocationTrackingService = Robolectric.buildService(LocationTrackingService::class.java).create().get()

    /**
     * Hands one fix with 8 m accuracy straight to the service's callback, in place of a real
     * location update.
     */
    private fun fix(service: LocationTrackingService, lat: Double = 23.7807, lng: Double = 90.4192) =
        service.locationCallback.onLocationResult(LocationResult.create(listOf(Location("gps").apply { latitude = lat; longitude = lng; accuracy = 8f })))

    /**
     * Switches the GPS provider in the shadow LocationManager, which is the state checkGps sees.
     */
    private fun gps(on: Boolean) = shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, on)

    @Test
    fun dashboardStartsForegroundTrackingThatStoresAndSendsEachFix() {
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // Creating the dashboard asks to start the tracking service. The intent is only recorded,
        // so the test builds the service from it.
        val started = shadowOf(dashboard).nextStartedService
        assertEquals(LocationTrackingService::class.java.name, started.component?.className)
        // startCommand puts the service in the foreground with its tracking notification.
        val controller = Robolectric.buildService(LocationTrackingService::class.java, started).create().startCommand(0, 1)
        assertEquals("Location tracking is on", shadowOf(shadowOf(controller.get()).lastForegroundNotification).contentText)
        // The loop's first pass runs on its own thread: the unread message gets its reminder.
        waitFor("loop") { posted(204) != null }

        // With check-in active, the fix is tagged as an office session.
        Prefs.setCheckInActive(app, true)
        fix(controller.get())
        // Online, the fix is sent at once: it is in the stub's points and nothing is left
        // unsynced. The last GPS data is saved as JSON.
        val point = stub.db.getJSONArray("points").getJSONObject(0)
        assertEquals("office", point.getString("session_type"))
        assertEquals(23.7807, point.getDouble("latitude"), 1e-9)
        assertEquals(0, TrackingRepository(app).getUnsyncedCount())
        assertEquals(23.7807, JSONObject(Prefs.getLastGpsData(app)).getDouble("latitude"), 1e-9)
        controller.destroy()
    }

    @Test
    fun offlineFixIsStoredThenSentByUploadWorker() {
        val service = service()
        // With overtime active, the point carries session_type overtime.
        Prefs.setOvertimeActive(app, true)
        setOnline(false)
        // Offline, the fix is stored locally. The test waits for the unique work upload_pending to
        // succeed, which shows that the worker delivered the point.
        fix(service)
        val work = WorkManager.getInstance(app)
        waitFor("upload worker") { work.getWorkInfosForUniqueWork("upload_pending").get().singleOrNull()?.state == WorkInfo.State.SUCCEEDED }
        assertEquals("overtime", stub.db.getJSONArray("points").getJSONObject(0).getString("session_type"))
        assertEquals(0, TrackingRepository(app).getUnsyncedCount())
    }

    @Test
    fun currentLocationRequestIsAnsweredWithTheNextFix() {
        // Opens a request that ends 600 000 ms (ten minutes) from now; policy.php passes it on and
        // refreshPolicy stores it in Prefs.
        stub.db.put("current_location_request_until_ms", System.currentTimeMillis() + 600_000L)
        TrackingRepository(app).refreshPolicy()
        assertTrue(Prefs.hasActiveCurrentLocationRequest(app))
        fix(service())
        // The next fix calls fulfill_current_location_request.php, which logs one entry and resets
        // the request on the server; the local flag is cleared too.
        assertEquals(1, stub.db.getJSONArray("fulfilled_requests").length())
        assertFalse(Prefs.hasActiveCurrentLocationRequest(app))
    }

    @Test
    fun gpsOffRemindsThenBlocksAfterThePolicyMinutesOnly() {
        val service = service()
        // The overlay permission lets the service add its GPS-off view to the WindowManager.
        ShadowSettings.setCanDrawOverlays(true)
        gps(false)
        // With GPS off, checkGps posts notification 201, and once the main looper runs, the
        // overlay appears.
        service.checkGps()
        assertTrue(posted(201) != null)
        shadowOf(Looper.getMainLooper()).idle()
        val overlay = (Shadow.extract<Any>(app.getSystemService(WindowManager::class.java)) as ShadowWindowManagerImpl).views.single()
        // The overlay's settings button opens the location source settings.
        overlay.findViewById<View>(R.id.btnSettings).performClick()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertFalse(Prefs.isAccountBlocked(app))
        // GPS off for 29 minutes stays under the 30-minute policy limit, so there is no block; at
        // 30 minutes the block applies.
        Prefs.setGpsOffSinceMs(app, System.currentTimeMillis() - 29 * 60_000L)
        service.checkGps()
        assertFalse(Prefs.isAccountBlocked(app))
        Prefs.setGpsOffSinceMs(app, System.currentTimeMillis() - 30 * 60_000L)
        service.checkGps()
        // Blocking calls gps_auto_block.php, which sets the stub user to blocked, and the
        // dashboard is brought forward.
        assertTrue(Prefs.isAccountBlocked(app))
        assertEquals("blocked", user().getString("status"))
        assertEquals(DashboardActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // With GPS back on, checkGps cancels notification 201 and resets the off-since time to 0.
        gps(true)
        service.checkGps()
        assertNull(posted(201))
        assertEquals(0L, Prefs.getGpsOffSinceMs(app))
    }

    @Test
    fun overtimeUsesItsOwnGpsOffLimit() {
        Prefs.setOvertimeActive(app, true)
        TrackingRepository(app).refreshPolicy()
        // policy.php reports the user's own overtime_active, so the flag is set again after
        // refreshPolicy.
        Prefs.setOvertimeActive(app, true)
        gps(false)
        // Twenty minutes off already blocks during overtime, below the 30 minutes that regular
        // time needed, so overtime uses its own limit.
        Prefs.setGpsOffSinceMs(app, System.currentTimeMillis() - 20 * 60_000L)
        service().checkGps()
        assertTrue(Prefs.isAccountBlocked(app))
    }

    @Test
    fun messageReminderOncePerMessageAndShareNotice() {
        val service = service()
        // refreshMessagesReminder loads the messages; notifyNewMessage then posts the unread one
        // under id 204.
        service.refreshMessagesReminder()
        service.notifyNewMessage()
        assertEquals("Meeting", shadowOf(posted(204)).contentTitle)
        app.getSystemService(NotificationManager::class.java).cancel(204)
        // After cancelling, a second call posts nothing, because that message has already been
        // notified.
        service.notifyNewMessage()
        assertNull(posted(204))
        // A new unseen message is notified once the list has been refreshed.
        stub.db.getJSONArray("messages").put(JSONObject().put("id", 13).put("title", "Route change").put("message", "Go to Mirpur").put("sent_at", "2026-01-01 10:00:00").put("seen_at", JSONObject.NULL))
        service.refreshMessagesReminder()
        service.notifyNewMessage()
        assertEquals("Route change", shadowOf(posted(204)).contentTitle)

        // The share notice reuses id 204 and records id 31 as the last share notified.
        service.notifyNewLocationShare()
        assertEquals("New Location Shared", shadowOf(posted(204)).contentTitle)
        assertEquals(31L, service.lastNotifiedLocationShareId)
    }

    @Test
    fun attendanceReminders() {
        val service = service()
        TrackingRepository(app).refreshPolicy()
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        // Feeds today's date at the given time into Prefs.updateServerTime, so the reminders are
        // evaluated at that time.
        fun at(time: String) = Prefs.updateServerTime(app, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("$today $time")!!.time)
        at("08:30:00")
        service.attendanceReminders()
        assertTrue(posted(202) != null)
        Prefs.setCheckInActive(app, true)
        // 18:30 is after the 18:00 office end taken from the policy, so a user still checked in
        // gets 203.
        at("18:30:00")
        service.attendanceReminders()
        assertTrue(posted(203) != null)
        Prefs.setCheckInActive(app, false)
        Prefs.setOvertimeActive(app, true)
        // 240 used minutes equals the policy's overtime limit, which posts 205.
        Prefs.setUsedTodayOvertimeMinutes(app, 240)
        service.attendanceReminders()
        assertTrue(posted(205) != null)
    }

    @Test
    fun backgroundPermissionUpdateAndNoFixReports() {
        val service = service()
        // The seed's update starts nothing; an update with version_code 99 brings the dashboard
        // forward.
        service.checkAppUpdate()
        assertNull(shadowOf(app).nextStartedActivity)
        stub.db.put("app_update", JSONObject().put("version_name", "2.0").put("version_code", 99).put("download_url", "http://127.0.0.1/app.apk"))
        service.checkAppUpdate()
        assertEquals(DashboardActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        // The first tick without any fix posts 206 but reports no issue. After the clock moves 11
        // minutes, the next tick sends a no_fix report.
        service.tick()
        assertTrue(posted(206) != null)
        assertEquals(0, stub.db.getJSONArray("gps_issues").length())
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11))
        service.tick()
        assertEquals("no_fix", stub.db.getJSONArray("gps_issues").getJSONObject(0).getString("issue_type"))
    }

    @Test
    fun pushTokenSetUpFromApiConfigAndSentToApi() {
        // Firebase is set up from the config returned by firebase_config.php, and not on the
        // calling thread, hence the wait.
        FirebasePushManager.syncTokenIfPossible(app)
        waitFor("firebase") { FirebaseApp.getApps(app).isNotEmpty() }
        assertEquals("neooffice-stub", FirebaseApp.getInstance().options.projectId)
        FirebasePushManager.sendTokenToServer(app, "device-token-1")
        waitFor("token sent") { stub.db.getJSONArray("fcm_tokens").optString(0) == "device-token-1" }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
