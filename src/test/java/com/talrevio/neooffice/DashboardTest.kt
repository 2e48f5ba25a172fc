/*
 * Runs Robolectric tests of the dashboard against the StubTest server's JSON db. Before each test
 * it signs in, stores a last GPS fix, opens DashboardActivity and waits for its first poll. Tests
 * change the server record through user() or stub.db and then run PollRunnable by hand, so the
 * screen picks up the change without waiting for its timer. Assertions check both the screen and
 * the server record: profile and badges, check-in and check-out with offline queueing, the office
 * area check, overtime against a server clock that runs ahead, off-time work, blocked accounts,
 * forced updates and sign-out.
 */
package com.talrevio.neooffice

import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.talrevio.neooffice.data.AppDatabase
import com.talrevio.neooffice.repository.TrackingRepository
import com.talrevio.neooffice.ui.DashboardActivity
import com.talrevio.neooffice.ui.LoginActivity
import com.talrevio.neooffice.ui.PollRunnable
import com.talrevio.neooffice.util.Prefs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

class DashboardTest : StubTest() {
    private lateinit var dashboard: DashboardActivity

    private fun text(id: Int) = dashboard.findViewById<TextView>(id).text.toString()
    private fun visible(id: Int) = dashboard.findViewById<View>(id).visibility == View.VISIBLE

    @Before
    fun openDashboard() {
        signIn()
        // Tests that need a position inside an office rely on this fix; the first test reads it as
        // "Inside" Head Office.
        Prefs.setLastGpsData(app, JSONObject().put("latitude", 23.7807).put("longitude", 90.4192).toString())
        dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // The visible unread badge marks the end of the first poll, so every test starts from a
        // filled screen.
        waitFor("first poll") { visible(R.id.unreadBadge) }
    }

    private fun poll(until: String, condition: () -> Boolean) {
        // Runs one poll cycle directly in the test instead of waiting for the scheduled one, then
        // holds until the given condition is true.
        PollRunnable(dashboard).run()
        waitFor(until, condition = condition)
    }

    @Test
    fun showsProfileClockOfficeNoticeBadgesAndVersion() {
        // Refreshes the check-in views once before they are read.
        dashboard.refreshCheckInUi()
        assertEquals("Welcome, Rahim Uddin", text(R.id.welcomeText))
        // Only the shape of the 12-hour clock with seconds is checked, for example "09:05:07 PM",
        // because the time keeps moving.
        assertTrue(text(R.id.clockText).matches(Regex("\\d\\d:\\d\\d:\\d\\d [AP]M")))
        assertEquals("Office time: 09:00:00 - 18:00:00", text(R.id.officeTimeText))
        // The distance in the parentheses changes with the fix, so only the start and end of the
        // line are compared.
        assertTrue(text(R.id.nearestOfficeText), text(R.id.nearestOfficeText).startsWith("Nearest office: Head Office (") && text(R.id.nearestOfficeText).endsWith("Inside"))
        assertEquals("1", text(R.id.unreadBadge))
        assertEquals("1", text(R.id.locationUnreadBadge))
        assertEquals("2", text(R.id.todoPendingBadge))
        assertTrue(text(R.id.latestNoticeText).startsWith("Eid holiday"))
        assertEquals("Unsynced data: 0", text(R.id.offlineDataText))
        assertEquals("Version 1.0", text(R.id.versionText))
        assertEquals("Overtime used: 0 / 240 min", text(R.id.overtimeLimitText))
    }

    @Test
    fun checkInAndOutOnlineAndOfflineQueuedThenSynced() {
        click(dashboard, R.id.checkInButton)
        confirmDialog()
        // Success must show on both sides: the server's checkin_active flag and the button label.
        waitFor("check-in") { user().optBoolean("checkin_active") && text(R.id.checkInButton) == "Office Check Out" }
        assertTrue(text(R.id.checkInTimeText) != "Check In: --")

        // With the network off, check-out goes into the local queue. The local flag drops at once
        // while the server still shows the user as checked in.
        setOnline(false)
        click(dashboard, R.id.checkInButton)
        confirmDialog()
        waitFor("offline check-out") { ShadowToast.getTextOfLatestToast() == "Check out saved offline" }
        assertFalse(Prefs.isCheckInActive(app))
        assertTrue(user().optBoolean("checkin_active"))

        setOnline(true)
        // syncPending returns true once the queue is sent. The server then shows the user checked
        // out, and its check-in history has two entries.
        assertTrue(TrackingRepository(app).syncPending())
        assertFalse(user().optBoolean("checkin_active"))
        assertEquals(2, stub.db.getJSONArray("checkin_history").length())
    }

    @Test
    fun checkInOutsideEveryOfficeIsRefusedUnlessTheUserMayForceIt() {
        // Moves the last fix to a point that the app finds outside every office, as the refusal
        // toast below shows.
        Prefs.setLastGpsData(app, JSONObject().put("latitude", 22.3569).put("longitude", 91.7832).toString())
        click(dashboard, R.id.checkInButton)
        confirmDialog()
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "You are not inside any office area" }
        assertFalse(user().optBoolean("checkin_active"))

        // Edits the server record under stub.db's lock, as the other edits in these tests do, then
        // lets a poll carry the new flag into Prefs before the second attempt.
        synchronized(stub.db) { user().put("can_force_checkin_button", true) }
        poll("forced check-in allowed") { Prefs.canForceCheckinButton(app) }
        click(dashboard, R.id.checkInButton)
        confirmDialog()
        waitFor("forced check-in") { user().optBoolean("checkin_active") && text(R.id.checkInButton) == "Office Check Out" }
    }

    @Test
    fun overtimeStartsCountsAndStops() {
        click(dashboard, R.id.overtimeButton)
        waitFor("overtime on") { user().optBoolean("overtime_active") && text(R.id.overtimeButton) == "Stop Overtime" }
        assertTrue(visible(R.id.overtimeClockText) && visible(R.id.overtimeCountingLabel))
        // Overtime ends on the server only, and the next poll alone must bring the button back to
        // "Start Overtime".
        synchronized(stub.db) { user().put("overtime_active", false) }
        poll("ended on the server") { text(R.id.overtimeButton) == "Start Overtime" }
        assertFalse(visible(R.id.overtimeClockText))

        click(dashboard, R.id.overtimeButton)
        waitFor("overtime on again") { text(R.id.overtimeButton) == "Stop Overtime" }
        // Pausing the Choreographer stops frame callbacks from running, so the final time stays on
        // screen until the looper is moved forward below.
        ShadowChoreographer.setPaused(true)
        click(dashboard, R.id.overtimeButton)
        waitFor("overtime off") { !user().optBoolean("overtime_active") && text(R.id.overtimeButton) == "Start Overtime" }
        assertEquals(2, stub.db.getJSONArray("overtime_history").length())
        assertFalse(visible(R.id.overtimeCountingLabel))
        assertTrue("final time flashes", visible(R.id.overtimeClockText))
        // Fifteen steps of 100 ms move the main looper 1.5 s forward, after which the flashed
        // final time must be hidden.
        repeat(15) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        assertFalse(visible(R.id.overtimeClockText))

        // The server's clock runs an hour ahead: start, counter and end all go by it.
        ShadowChoreographer.setPaused(false)
        // 3,600,000 ms is one hour.
        val hourAhead = System.currentTimeMillis() + 3_600_000L
        // The start stamp is formatted in the device's default time zone, one hour ahead of now.
        synchronized(stub.db) { user().put("overtime_active", true).put("overtime_started_at", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(hourAhead))) }
        poll("started on the server") { text(R.id.overtimeButton) == "Stop Overtime" }
        // Records the server's clock, so the stop that follows measures overtime by it. The
        // assertion then expects 0 to 60 elapsed seconds, not about minus one hour.
        Prefs.updateServerTime(app, hourAhead)
        click(dashboard, R.id.overtimeButton)
        waitFor("stopped here") { text(R.id.overtimeButton) == "Start Overtime" }
        assertTrue(Prefs.getOvertimeElapsedSeconds(app) in 0..60)
        click(dashboard, R.id.overtimeButton)
        waitFor("started here") { text(R.id.overtimeButton) == "Stop Overtime" }
        // After a fresh start here the counter starts near zero, for example "00:00:05".
        assertTrue(text(R.id.overtimeClockText), text(R.id.overtimeClockText).startsWith("00:0"))
    }

    @Test
    fun offTimeWorkStartsAndStops() {
        click(dashboard, R.id.offTimeWorkButton)
        // Off-time work is checked the same way, through the server flag and the button label
        // together.
        waitFor("off-time on") { user().optBoolean("off_time_work_active") && text(R.id.offTimeWorkButton) == "Stop Off Time Work" }
        click(dashboard, R.id.offTimeWorkButton)
        waitFor("off-time off") { !user().optBoolean("off_time_work_active") && text(R.id.offTimeWorkButton) == "Start Off Time Work" }
    }

    @Test
    fun blockedAccountShowsOverlayWithReasonAndLiftsWhenActiveAgain() {
        // The status change is read on the next poll, which shows the overlay with the server's
        // reason.
        user().put("status", "blocked").put("blocked_reason", "Contact admin: attendance issue")
        poll("overlay") { visible(R.id.blockedOverlay) }
        assertEquals("Contact admin: attendance issue", text(R.id.blockedReasonText))
        assertTrue(Prefs.isAdminBlocked(app))
        // Once the status is back to active, the next poll must remove the overlay.
        user().put("status", "active")
        poll("overlay gone") { !visible(R.id.blockedOverlay) }
        // The overlay's exit button finishes the activity.
        click(dashboard, R.id.blockedExitButton)
        assertTrue(dashboard.isFinishing)
    }

    @Test
    fun newerBuildShowsUpdateCardDownloadsAndInstalls() {
        // A version code of 99 together with is_force 1 makes the poll switch to update-only mode,
        // which hides the main dashboard content behind the update card.
        stub.db.put("app_update", JSONObject().put("version_name", "2.0").put("version_code", 99)
            .put("download_url", stub.baseUrl + "files/app.apk").put("notes", "Faster sync").put("is_force", 1))
        poll("update card") { visible(R.id.updateCard) }
        assertTrue(dashboard.updateOnlyMode)
        assertFalse(visible(R.id.dashboardContentContainer))
        assertEquals("New version available: v2.0", text(R.id.updateTitleText))

        click(dashboard, R.id.updateButton)
        // Robolectric's DownloadManager shadow records requests, and the first one gets id 0,
        // which the broadcast below uses.
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(stub.baseUrl + "files/app.apk", shadowOf(downloads.getRequest(0L)).uri.toString())
        // Sends the completion broadcast the system would send for download 0. The dashboard
        // answers by starting an install intent with the APK MIME type.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L))
        waitFor("install") { shadowOf(dashboard).peekNextStartedActivity()?.type == "application/vnd.android.package-archive" }
        // The install intent carries a content URI, not a file path.
        assertEquals("content", shadowOf(dashboard).nextStartedActivity.data!!.scheme)

        // An empty update object clears the update on the next poll and brings the normal content
        // back.
        stub.db.put("app_update", JSONObject())
        poll("card gone") { !visible(R.id.updateCard) }
        assertFalse(dashboard.updateOnlyMode)
        assertTrue(visible(R.id.dashboardContentContainer))
    }

    @Test
    fun exitButtonSignsOut() {
        click(dashboard, R.id.exitButton)
        confirmDialog()
        // The exit button, after confirmation, clears the token and opens the login screen.
        assertNull(Prefs.getToken(app))
        assertEquals(LoginActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component?.className)
    }

    @Test
    fun lostTokenForcesSignOutOnNextPoll() {
        // Emptying the server's tokens makes the saved token unknown. The next poll then signs
        // out, clears the token and records a forced logout.
        synchronized(stub.db) { stub.db.put("tokens", JSONObject()) }
        poll("forced sign-out") { shadowOf(dashboard).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
        assertNull(Prefs.getToken(app))
        assertTrue(Prefs.isAdminForcedLogout(app))
    }
}
