/*
 * Checks TrackingRepository's rules against the stub API: the order and retention of its offline
 * sync queue, how 401 and 403 answers change the saved session and block flags, how policy fields
 * land in Prefs, cache fallbacks for lists and queued seen marks, app update parsing, and pin send
 * and edit state. Each test signs in before a fresh repository is built over the test application.
 * The test then drives that repository and reads the results back from Prefs and from the stub's
 * shared db JSON.
 */
package com.talrevio.neooffice

import com.talrevio.neooffice.data.LocalLocationPoint
import com.talrevio.neooffice.repository.TrackingRepository
import com.talrevio.neooffice.util.Prefs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class RepositoryRulesTest : StubTest() {
    private lateinit var repository: TrackingRepository

    @Before
    fun signedIn() {
        signIn()
        repository = TrackingRepository(app)
    }

    private fun point(lat: Double) = LocalLocationPoint(latitude = lat, longitude = 90.41, accuracy = 5f, speed = 0f, batteryLevel = 80,
        gpsStatus = "on", sessionType = "office", recordedAt = "2026-01-01 10:00:00")

    /**
     * Gives endpoint paths in arrival order. The stub appends each request's path, minus the /api/
     * prefix, to db's requests array before routing it, so refused calls are listed too.
     */
    private fun requests() = stub.db.getJSONArray("requests").let { r -> (0 until r.length()).map { r.getString(it) } }

    @Test
    fun syncSendsActionsThenPointsThenFinishedSessionsAndKeepsTheRestQueued() {
        // While offline, the check-in, both points and the sessions build up a local queue that
        // syncPending sends later.
        setOnline(false)
        repository.toggleOfficeCheckin(true, 23.7807, 90.4192)
        repository.saveLocal(point(23.78))
        repository.saveLocal(point(23.79))
        val finished = repository.startDistanceSession("Route", "2026-01-01 10:00:00")
        repository.finishDistanceSession(finished, "2026-01-01 10:30:00", 500.0)
        // This session is left without an end so the last assertion can show that
        // sendDistanceSession refuses a session whose endedAt is null.
        repository.startDistanceSession("Still running", "2026-01-01 11:00:00")
        setOnline(true)
        // Clears the request log so only the sync's own calls are compared.
        stub.db.put("requests", org.json.JSONArray())
        assertTrue(repository.syncPending())
        // Expected order: the queued check-in action first, then one save_location call per point,
        // then the finished distance session; the running session is absent.
        assertEquals(listOf("checkin.php", "save_location.php", "save_location.php", "distance_tracks.php"), requests())
        assertEquals("Route", stub.db.getJSONArray("distance_tracks").getJSONObject(0).getString("title"))
        assertEquals(0, repository.getUnsyncedCount())
        assertFalse(repository.sendDistanceSession(repository.getDistanceSessions().first { it.endedAt == null }.id))

        // A point the server refuses stops the loop and stays queued; a location block is not an admin block.
        user().put("status", "blocked").put("blocked_reason", "GPS off: location block")
        // For a blocked user, the stub answers save_location.php with HTTP 200 and a body of
        // success false, blocked true and blocked_reason, not with a 403 status.
        repository.saveLocal(point(23.80))
        assertFalse(repository.syncPending())
        assertEquals(1, repository.getUnsyncedCount())
        assertTrue(Prefs.isAccountBlocked(app))
        assertFalse(Prefs.isAdminBlocked(app))
    }

    @Test
    fun unauthorizedClearsTheSessionAndForbiddenBlocksTheAccount() {
        // A blocked status makes the stub's activeUser reject overtime.php with 403 and the text
        // "Account blocked: " plus the reason, which startOvertime returns unchanged.
        user().put("status", "blocked").put("blocked_reason", "Blocked by admin")
        val refused = repository.startOvertime()
        assertEquals("Account blocked: Blocked by admin", refused)
        // The refusal must leave overtime off locally.
        assertFalse(Prefs.isOvertimeActive(app))
        assertTrue(Prefs.isAccountBlocked(app) && Prefs.isAdminBlocked(app))

        Prefs.setOvertimeActive(app, true)
        // Emptying the token map makes the saved token fail with 401 at the stub. The lock is
        // needed because the server thread holds db while it handles a request.
        synchronized(stub.db) { stub.db.put("tokens", JSONObject()) }
        // A 401 from policy.php wipes the token and the overtime flag, sets the forced-logout flag
        // and leaves the last username empty.
        assertFalse(repository.refreshPolicy())
        assertNull(Prefs.getToken(app))
        assertTrue(Prefs.isAdminForcedLogout(app))
        assertFalse(Prefs.isOvertimeActive(app))
        assertEquals("", Prefs.getLastUsername(app))
    }

    @Test
    fun policyFieldsGoIntoPrefs() {
        // Seeds a running check-in so that policy.php echoes checkin_active and
        // checkin_started_at.
        user().put("checkin_active", true).put("checkin_started_at", "2026-01-01 09:01:00")
        assertTrue(repository.refreshPolicy())
        assertEquals(5, Prefs.getTrackingMinutes(app))
        assertEquals(30, Prefs.getGpsBlockMinutes(app))
        assertEquals("18:00:00", Prefs.getOfficeEnd(app))
        assertEquals(150, Prefs.getCheckinRadiusMeters(app))
        // policy.php derives overtime_limit_minutes as overtime_daily_max_hours times 60; a
        // missing setting would fall back to 8 hours, which is 480.
        assertEquals(240, Prefs.getOvertimeLimitMinutes(app))
        assertEquals(2, Prefs.getTodoPendingCount(app))
        assertTrue(Prefs.isCheckInActive(app))
        assertEquals("2026-01-01 09:01:00", Prefs.getLastCheckInAt(app))
        // nearestOfficeStatus takes the device position from the last GPS text, which is given
        // here in "Lat:, Long:" form rather than the JSON the service stores.
        Prefs.setLastGpsData(app, "Lat: 23.8068, Long: 90.3688")
        val office = repository.nearestOfficeStatus()
        assertEquals("Mirpur Branch", office.officeName)
        assertTrue(office.insideRadius)
        // 1234.5 m is shown as 1.23 km: divided by 1000 and kept to two decimals.
        assertEquals("1.23 km", repository.formatOfficeDistance(1234.5))

        // A blocked status in the policy reply makes refreshPolicy return false and sets the admin
        // block; once the status is active again, both flags are cleared.
        user().put("status", "blocked").put("blocked_reason", "Unpaid dues")
        assertFalse(repository.refreshPolicy())
        assertTrue(Prefs.isAdminBlocked(app))
        user().put("status", "active")
        assertTrue(repository.refreshPolicy())
        assertFalse(Prefs.isAccountBlocked(app) || Prefs.isAdminBlocked(app))
    }

    @Test
    fun cachedListsServeWhenTheApiFailsAndSeenMarksQueueOffline() {
        // These first online fetches fill the local cache that serves the lists later, once the
        // server is gone.
        assertEquals(2, repository.refreshMessages().size)
        assertEquals(2, repository.refreshNotices().size)
        assertEquals(1, repository.refreshLocationShares().size)
        setOnline(false)
        // While offline, the seen mark is queued yet still reported as true, and the unread count
        // drops at once.
        assertTrue(repository.markMessageSeen(12))
        assertEquals(0, Prefs.getUnreadMessageCount(app))
        // With the server stopped, the lists come from the cache, including local seen state. A
        // new repository instance reads the same cache, so that state is not held in the
        // repository object.
        stub.stop()
        assertTrue(repository.refreshMessages().all { it.isSeen })
        assertEquals("Eid holiday", TrackingRepository(app).refreshNotices().first().title)
        assertTrue(repository.markLocationShareSeen(31).not())
        assertTrue(repository.refreshLocationShares().single().isSeen)
        // A new server has a fresh db and token map on a new port, so ApiClient is pointed at it
        // and the user signs in again before syncing.
        stub = com.talrevio.neooffice.stubs.StubApiServer().start()
        com.talrevio.neooffice.network.ApiClient.baseUrl = stub.baseUrl
        signIn()
        setOnline(true)
        assertTrue(repository.syncPending())
        // The queued seen mark reaches the new server and sets seen_at on the message that was
        // unread.
        assertFalse(stub.db.getJSONArray("messages").getJSONObject(1).isNull("seen_at"))
    }

    @Test
    fun updateInfoNeedsNameUrlAndCodeAndReadsForceEitherWay() {
        // With the seed's app_update, no update info is returned.
        assertNull(repository.getLatestAppUpdateInfo())
        val item = JSONObject().put("version_name", "2.1").put("version_code", 21).put("download_url", "http://127.0.0.1/a.apk").put("is_force", true)
        // org.json stores the same JSONObject reference, so later changes to item reach the stub
        // without putting it again.
        stub.db.put("app_update", item)
        assertTrue(repository.getLatestAppUpdateInfo()!!.force)
        // is_force is read as true from a boolean true and as false from the number 0.
        item.put("is_force", 0)
        assertFalse(repository.getLatestAppUpdateInfo()!!.force)
        // An empty download_url alone is enough to give null.
        item.put("download_url", "")
        assertNull(repository.getLatestAppUpdateInfo())
    }

    @Test
    fun sentPinIsNotSentTwiceAndEditResetsSync() {
        // saved_locations.php numbers pins from 1 in a fresh db, which is why the first send gets
        // serverPinId 1.
        repository.createPin("Gate", "", "Road 1", 23.7, 90.4)
        val id = repository.refreshPins().single().id
        assertEquals("Pin sent", repository.sendPin(id))
        // A pin already marked as sent is not posted again.
        assertEquals("Already sent", repository.sendPin(id))
        assertEquals(1L, repository.refreshPins().single().serverPinId)
        // Editing a pin marks it unsynced again.
        repository.updatePin(id, "Gate 2", "", "Road 1", 23.7, 90.4)
        assertFalse(repository.refreshPins().single().synced)
    }
}
