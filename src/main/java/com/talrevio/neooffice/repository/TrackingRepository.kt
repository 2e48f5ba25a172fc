package com.talrevio.neooffice.repository

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.talrevio.neooffice.data.AppDatabase
import com.talrevio.neooffice.data.DistancePointEntity
import com.talrevio.neooffice.data.DistanceSessionEntity
import com.talrevio.neooffice.data.LocalLocationPoint
import com.talrevio.neooffice.data.LocationShareEntity
import com.talrevio.neooffice.data.MessageEntity
import com.talrevio.neooffice.data.NoticeEntity
import com.talrevio.neooffice.data.OfficeEntity
import com.talrevio.neooffice.data.PendingActionEntity
import com.talrevio.neooffice.data.SavedPinEntity
import com.talrevio.neooffice.data.TodoEntity
import com.talrevio.neooffice.model.AdminMessage
import com.talrevio.neooffice.model.AppUpdateInfo
import com.talrevio.neooffice.model.LocationShare
import com.talrevio.neooffice.model.NoticeItem
import com.talrevio.neooffice.model.TodoItem
import com.talrevio.neooffice.network.ApiClient
import com.talrevio.neooffice.network.ApiException
import com.talrevio.neooffice.service.LocationTrackingService
import com.talrevio.neooffice.util.DeviceInfoUtil
import com.talrevio.neooffice.util.Prefs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONObject

class TrackingRepository(private val context: Context) {
    /**
     * Every method blocks on DAO and network calls and none is suspend, so callers choose the
     * thread these run on.
     */
    private val dao = AppDatabase.get(context).trackerDao()
    /**
     * In-memory copy of the last notice list, filled by refreshNotices or getCachedNotices.
     * getLatestNoticeText reads only this field, so it shows its fallback text until one of those
     * has run on this instance.
     */
    private var cachedNotices: List<NoticeItem> = emptyList()
    /**
     * Returns true when the active network declares internet capability. It does not check that
     * the connection is validated, so a network without real access still counts as online, and
     * later calls then fail and take their offline path.
     */
    fun isOnline(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        //check करते हैं कि active network present है या नहीं
        val network = cm.activeNetwork ?: return false
        // network के capabilities निकालते हैं
        val caps = cm.getNetworkCapabilities(network) ?: return false
        // return true if internet capability मौजूद है
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Turns server auth failures into local state. A 403 counts only when its message contains
     * "blocked" (any case) or the non-Latin location marker word. Other 403s, and every other code
     * except 401, change nothing.
     */
    private fun handleAuthError(e: ApiException) {
        // अगर backend ने 403 भेजा => account blocked
        if (e.code == 403 && (e.message?.contains("blocked", true) == true || e.message?.contains("লোকেশান", true) == true)) {
            // Example: a 403 with message "Account blocked: location off" gives locationBlocked =
            // true, so admin-blocked is set false while the account is still marked blocked with
            // that message. "Account blocked by admin" sets admin-blocked true. The same split is
            // repeated in syncPending and refreshPolicy.
            val locationBlocked = e.message?.contains("লোকেশান", true) == true || e.message?.contains("location", true) == true
            //अगर message मैं location हैं तो location wall सिर्फ वहीं कि
            Prefs.setAdminBlocked(context, !locationBlocked)
            Prefs.setAccountBlocked(context, true, e.message ?: "")
            //अगर 401 आए तो => unauthorized / token invalid
        } else if (e.code == 401) {
            // Logout user
            Prefs.setAdminForcedLogout(context, true)
            // A 401 clears the session with flag true and turns off the overtime and off-time-work
            // flags. It also stops the tracking service; stopService is wrapped so a failure there
            // cannot escape the handler.
            Prefs.clearSession(context, true)
            Prefs.setOvertimeActive(context, false)
            Prefs.setOffTimeWorkActive(context, false)
            runCatching { context.stopService(Intent(context, LocationTrackingService::class.java)) }
            // tracking भी बंद करो
        }
    }

    /**
     * Returns the DAO's insert result; nothing is sent here, and syncPending uploads the point
     * later.
     */
    fun saveLocal(point: LocalLocationPoint): Long = dao.insertLocation(point)

    /**
     * Tries a single-point upload outside the queue. It returns false with no side effect when
     * there is no token or no connectivity. It also returns false when the reply lacks success or
     * anything throws; an ApiException is only logged here, not passed to handleAuthError.
     */
    fun sendLocationImmediately(point: LocalLocationPoint): Boolean {

        val token = Prefs.getToken(context) ?: return false
        // अगर internet नहीं है तो immediately भेजने का कोई मतलव नहीं
        if (!isOnline()) return false
        return try {
            // एक ही location भेजने के लिए locations array बनाओ
            val locationsArray = JSONArray().apply {
                put(
                    JSONObject()
                        .put("latitude", point.latitude)
                        .put("longitude", point.longitude)
                        .put("accuracy", point.accuracy)
                        .put("speed", point.speed)
                        .put("battery_level", point.batteryLevel)
                        .put("gps_status", point.gpsStatus)
                        .put("session_type", point.sessionType)
                        .put("recorded_at", point.recordedAt)

                )

            }

            // Same envelope as syncPending sends: device id, app version and a locations array,
            // here with one element.
            val payload = JSONObject()
                .put("device_uuid", Prefs.getOrCreateDeviceId(context))
                .put("app_version", DeviceInfoUtil.getAppVersion(context))
                .put("locations", locationsArray)

            val response = ApiClient.postJson("save_location.php", payload.toString(), token)
            val json = JSONObject(response)
            // अगर API success है तो local DB में भी synced mark करो

            if (json.optBoolean("success")) {
                // Only the successful path writes the point locally, marked synced. On failure
                // nothing is stored here, so the caller must call saveLocal to keep the point.
                dao.insertLocation(point.copy(synced = true))
                true
            } else {
                false
            }
        } catch (e: Exception) {
            android.util.Log.e("TrackingRepository", "Immediate sync failed", e)
            false
        }
    }

    fun getUnsyncedCount(): Int = dao.unsyncedCount()
    /**
     * Also the final fallback of currentLatLng when no usable GPS data is stored in Prefs.
     */
    fun getLastPoint(): LocalLocationPoint? = dao.getLastPoint()

    /**
     * Uses the device clock and default time zone, with a fixed US locale so the digits stay
     * ASCII. It timestamps queued payloads and local seen or completed times. Overtime start times
     * in Prefs use Prefs.serverNowDateTime instead.
     */
    private fun nowString(): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
    }
    /**
     * actionType must be one of the keys mapped in syncPendingActions, otherwise the row is never
     * sent.
     */
    private fun queuePendingAction(actionType: String, payload: JSONObject) {
        dao.insertPendingAction(
            PendingActionEntity(
                actionType = actionType,
                payloadJson = payload.toString(),
                createdAt = nowString()

            )
        )
    }
    /**
     * Replays queued actions; each posts its stored payload unchanged to the endpoint mapped from
     * its type. Because the payload is fixed at queue time, a replay carries the original
     * started_at, ended_at or recorded_at values rather than the replay time.
     */
    private fun syncPendingActions(token: String) {
        val pending = dao.getUnsyncedPendingActions()


        if (pending.isEmpty()) return
        // unsynced pending actions fetch karo
        val syncedIds = mutableListOf<Long>()
        for (action in pending) {
            // Example: a row queued by stopOvertime has type "overtime" and goes to overtime.php
            // with action "stop". Check-in and check-out both use "checkin" and are told apart by
            // the payload's action field.
            val endpoint = when (action.actionType) {
                "checkin" -> "checkin.php"
                "overtime" -> "overtime.php"
                "off_time_work" -> "off_time_work.php"
                "todo" -> "todos.php"
                "message_seen" -> "mark_message_seen.php"
                else -> null
            }
            // An unknown type is skipped and stays unsynced, so it is read again on every later
            // sync.
            if (endpoint == null) continue
            // runCatching use karo taaki ek fail se pura loop break na ho
            val ok = runCatching {
                val response = ApiClient.postJson(endpoint, action.payloadJson, token)
                JSONObject(response).optBoolean("success")
            }.getOrDefault(false)

            // A failed action stays unsynced and is retried on the next call; one failure does not
            // stop the later actions in the list.
            if (ok) syncedIds.add(action.id)
        }

        // All successes are marked in one DAO call after the loop rather than one by one.
        if (syncedIds.isNotEmpty()) dao.markPendingActionsSynced(syncedIds)
    }

    /**
     * Runs the full upload pass: queued actions, then every unsynced location point, then distance
     * sessions. Returns true only if the location loop drains completely; a missing token returns
     * false before anything is sent.
     */
    fun syncPending(): Boolean {
        return try {
            val token = Prefs.getToken(context) ?: return false
            // Sync offline pending actions before locations.
            syncPendingActions(token)
            // Each pass reads the unsynced list again and sends only its first element, so the
            // loop ends when the DAO returns none. A point leaves the list only through
            // markSynced, and every failing post leaves the loop by returning or throwing.
            while (true) {
                // 1 record at a time sync karega
                val batch = dao.getUnsyncedLocations().take(1)
                // unsynced location na mile to  stop
                if (batch.isEmpty()) break
                // API के लिए JSON array बनाओ
                val locationsArray = JSONArray().apply {
                    val point = batch[0]

                    put(
                        JSONObject()
                            .put("latitude", point.latitude)
                            .put("longitude", point.longitude)
                            .put("accuracy", point.accuracy)
                            .put("speed", point.speed)
                            .put("battery_level", point.batteryLevel)
                            .put("gps_status", point.gpsStatus)
                            .put("session_type", point.sessionType)

                            .put("recorded_at", point.recordedAt)
                    )
                }
                // payload banayein with device + app version
                val payload = JSONObject()
                    .put("device_uuid", Prefs.getOrCreateDeviceId(context))
                    .put("app_version", DeviceInfoUtil.getAppVersion(context))

                    .put("locations", locationsArray)


                val response = ApiClient.postJson("save_location.php", payload.toString(), token)
                val json = JSONObject(response)
                // अगर server ने block भेजा तो block mark karo

                if (json.optBoolean("blocked", false)) {
                    // Default reason text, used when the server sends none.
                    val reason = json.optString("blocked_reason", "অ্যাকাউন্ট ব্লক হয়েছে।")
                    val locationBlocked = reason.contains("লোকেশান", true) || reason.contains("location", true)

                    Prefs.setAdminBlocked(context, !locationBlocked)
                    Prefs.setAccountBlocked(context, true, reason)
                }
                // agar success false mila to stop
                if (!json.optBoolean("success")) return false
                // sync kiye gaye records ko mark karo

                dao.markSynced(batch.map { it.id })
            }
            // Distance sessions are sent only after every location point is synced.
            syncUnsyncedDistanceSessions(token)
            true
        } catch (e: ApiException) {
            handleAuthError(e)
            false
        } catch (e: Exception) {
            false
        }
    }


    /**
     * Posts every session the DAO reports as unsynced, with all of its points. Unlike
     * sendDistanceSession, it does not check endedAt. A failed post leaves the session for the
     * next pass, and an exception from the DAO reads escapes to syncPending's catch.
     */
    private fun syncUnsyncedDistanceSessions(token: String) {

        val sessions = dao.getUnsyncedDistanceSessions()
        //unsynced sessions fetch karo

        for (session in sessions) {
            val points = dao.getDistancePoints(session.id)
            //इस session के points लो

            val pointsArray = JSONArray()
            points.forEach { p ->
                pointsArray.put(
                    JSONObject()

                        .put("latitude", p.latitude)
                        .put("longitude", p.longitude)
                        .put("recorded_at", p.recordedAt)
                )
            }
            val payload = JSONObject()
             .put("device_uuid", Prefs.getOrCreateDeviceId(context))
            .put("title", session.title)
             .put("started_at", session.startedAt)
                .put("ended_at", session.endedAt)
                .put("total_distance_meters", session.totalDistanceMeters)
                .put("points", pointsArray)
            val ok = runCatching {
                val response = ApiClient.postJson("distance_tracks.php", payload.toString(), token)
                // success value लो
                JSONObject(response).optBoolean("success")
            }.getOrDefault(false)
            // safe call, exception पूरे loop को रोकेगा नहीं
            if (ok) {
                dao.markDistanceSessionSynced(session.id)
            }
        }
    }
    /**
     * Sends a free-text GPS problem report. Nothing is queued, so a failed report is dropped and
     * the caller only gets false.
     */
    fun reportGpsIssue(issueType: String, message: String): Boolean {
        return try {
            val token = Prefs.getToken(context) ?: return false
            val payload = JSONObject()
                .put("device_uuid", Prefs.getOrCreateDeviceId(context))
                .put("issue_type", issueType)
                .put("message", message)
            val response = ApiClient.postJson("report_gps_issue.php", payload.toString(), token)
            JSONObject(response).optBoolean("success")
            //अगर error आया तो false return करो
        } catch (e: ApiException) {
            handleAuthError(e)
            false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Reads local pins only; no server call is made.
     */
    fun refreshPins(): List<SavedPinEntity> = dao.getPins()

    /**
     * Pins are created locally as unsynced and editable, and sendPin uploads them one at a time.
     * Returns a fixed status text.
     */
    fun createPin(title: String, description: String, address: String, latitude: Double, longitude: Double): String {
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        dao.insertPin(SavedPinEntity(title = title, description = description, addressText = address, latitude = latitude, longitude = longitude, createdAt = now, canEdit = true, synced = false))
        return "Pin saved locally"
    }

    /**
     * Uploads one pin and returns user-facing text: the server's message when present, else a
     * default. A missing token, an unknown id or an already-synced pin returns early without a
     * network call.
     */
    fun sendPin(id: Long): String {
        val token = Prefs.getToken(context) ?: return "Login required"
        // Finds the pin by loading the whole list and scanning it for the id.
        val item = dao.getPins().firstOrNull { it.id == id } ?: return "Pin not found"
        if (item.synced) return "Already sent"
        return try {
            val payload = JSONObject()
                .put("title", item.title)
                .put("description", item.description)
                .put("address_text", item.addressText)
                .put("latitude", item.latitude)
                .put("longitude", item.longitude)
            val response = ApiClient.postJson("saved_locations.php", payload.toString(), token)
            val json = JSONObject(response)
            if (json.optBoolean("success")) {
                // serverId is null when the reply has no item object; when item exists but lacks
                // id, optLong gives 0.
                val serverId = json.optJSONObject("item")?.optLong("id")
                dao.markPinSynced(id, serverId)
            }
            // A failed reply returns its message without changing the pin, so the caller can send
            // it again.
            json.optString("message", if (json.optBoolean("success")) "Pin sent" else "Send failed")
        } catch (e: ApiException) {
            handleAuthError(e)
            e.message ?: "Send failed"
        } catch (e: Exception) {
            "Send failed"
        }
    }

    /**
     * Any edit resets synced and clears serverPinId, so the next sendPin posts the pin again as a
     * new item; that payload carries no server id.
     */
    fun updatePin(id: Long, title: String, description: String, address: String, latitude: Double, longitude: Double): String {
        val item = dao.getPins().firstOrNull { it.id == id } ?: return "Pin not found"
        // title/description/address/position बदलो, synced reset करो और last field clear करो
        dao.updatePin(item.copy(title = title, description = description, addressText = address, latitude = latitude, longitude = longitude, synced = false, serverPinId = null))
        return "Pin updated locally"
    }

    /**
     * Removes the local row only; no server delete is sent.
     */
    fun deletePin(id: Long): String {
        dao.deletePin(id)
        return "Pin deleted"
    }

    /**
     * Pulls the server policy and copies it into Prefs. Returns true only when user_status is
     * "active", which is also the default when the field is missing. It returns false for a
     * blocked or any other status, for a missing token and for ApiException.
     */
    fun refreshPolicy(): Boolean {
        val token = Prefs.getToken(context) ?: return false
        return try {
            val versionCode = DeviceInfoUtil.getAppVersion(context)
            val response = ApiClient.get("policy.php?app_version=$versionCode", token)
            val json = JSONObject(response)
            // A positive server_time_ms feeds Prefs.updateServerTime, which the overtime logic
            // below reads through serverNowDateTime. A zero or missing value leaves it unchanged.
            json.optLong("server_time_ms", 0L).takeIf { it > 0L }?.let { Prefs.updateServerTime(context, it) }
            // Missing settings fall back to defaults: tracking every 5 minutes, office hours
            // 09:00:00 to 18:00:00 and an 8-hour overtime cap.
            val s = json.optJSONObject("settings") ?: JSONObject()
            val trackingMinutes = s.optInt("tracking_interval_minutes", 5)
            val gpsAlertMinutes = s.optInt("gps_alert_interval_minutes", 5)
            val unreadMessageAlertMinutes = s.optInt("unread_message_alert_minutes", 1)
            val gpsOffBlockMinutes = s.optInt("gps_off_block_minutes", 30)
            val overtimeGpsOffMinutes = s.optInt("overtime_gps_off_block_minutes", 20)
            val officeStart = s.optString("office_start_time", "09:00:00")
            val officeEnd = s.optString("office_end_time", "18:00:00")
            // Numeric flags are on only when exactly 1, so a value of 2 reads as off.
            val overtimeEnabled = s.optInt("overtime_enabled", 1) == 1
            val overtimeDailyMaxHours = s.optInt("overtime_daily_max_hours", 8)
            val canViewOvertimeButton = json.optBoolean("can_view_overtime_button", true)
            val isHoliday = json.optBoolean("is_holiday", false)
            val hasSpecialShift = json.optBoolean("has_special_shift", false)
            val shiftStart = json.optString("shift_start", "")
            val shiftEnd = json.optString("shift_end", "")
            val policyReloadMinutes = s.optInt("policy_reload_minutes", 3)
            val adaptiveTrackingEnabled = s.optInt("adaptive_tracking_enabled", 0) == 1
            val stationaryRadiusLevel = s.optInt("stationary_radius_level", 2)
            val stationaryWaitMinutes = s.optInt("stationary_wait_minutes", 15)
            val stationaryTrackingMinutes = s.optInt("stationary_tracking_minutes", 15)
            val distanceGpsIntervalSeconds = s.optInt("distance_gps_interval_seconds", 1)
            val distanceSendIntervalSeconds = s.optInt("distance_send_interval_seconds", 5)
            val onLeave = json.optBoolean("on_leave", false)
            val autoOvertimeCloseTime = s.optString("auto_overtime_close_time", "23:55:00")
            // The arguments must follow Prefs.saveSettings's parameter order. Most are same-typed
            // Ints or Strings, so the compiler cannot catch a swapped pair.
            Prefs.saveSettings(context, trackingMinutes, gpsAlertMinutes, unreadMessageAlertMinutes, gpsOffBlockMinutes, overtimeGpsOffMinutes, officeStart, officeEnd, overtimeEnabled, overtimeDailyMaxHours, canViewOvertimeButton, isHoliday, hasSpecialShift, shiftStart, shiftEnd, policyReloadMinutes, adaptiveTrackingEnabled, stationaryRadiusLevel, stationaryWaitMinutes, stationaryTrackingMinutes, distanceGpsIntervalSeconds, distanceSendIntervalSeconds, onLeave, autoOvertimeCloseTime)
            // The raw offices array is kept in Prefs as well as the DB cache; nearestOfficeStatus
            // reads the JSON copy only when the DB table is empty.
            val offices = json.optJSONArray("offices") ?: JSONArray()
            Prefs.setOfficesJson(context, offices.toString())
            // Offices missing a radius get the settings-level check-in radius, while the Prefs
            // radius below prefers the top-level value. Example: top-level 150 and settings 100
            // give a stored radius of 150 but a default office radius of 100.
            saveOfficesToLocalCache(offices, s.optInt("checkin_radius_meters", 100))
            Prefs.setCheckinRadiusMeters(context, json.optInt("checkin_radius_meters", s.optInt("checkin_radius_meters", 100)))
            Prefs.setCheckinBeforeMinutes(context, json.optInt("checkin_before_minutes", s.optInt("checkin_before_minutes", 30)))
            Prefs.setForceCheckinButton(context, json.optBoolean("can_force_checkin_button", false))
            json.optString("web_login_url", "").takeIf { it.isNotBlank() }?.let { Prefs.setWebLink(context, it) }
            json.optString("full_name", "").takeIf { it.isNotBlank() }?.let { Prefs.setFullName(context, it) }
            json.optString("policy_text", "").takeIf { it.isNotBlank() }?.let { Prefs.setPolicy(context, it) }
            json.optLong("user_id", 0L).takeIf { it != 0L }?.let { Prefs.setUserId(context, it) }
            // The check-in time is overwritten only when the server reports an active check-in
            // with a non-blank start. An inactive reply keeps the last stored time.
            val checkinActive = json.optBoolean("checkin_active", false)

            Prefs.setCheckInActive(context, checkinActive)
            if (checkinActive) {
                json.optString("checkin_started_at", "").takeIf { it.isNotBlank() }?.let {
                    Prefs.setLastCheckInAt(context, json.optString("checkin_started_at", ""))
                }
            }
            // Read before the write below so a change from inactive to active can be detected.
            val wasOvertimeActive = Prefs.isOvertimeActive(context)
            // Real overtime starts after check-in closes
            val overtimeActive = json.optBoolean("overtime_active", false) && !checkinActive
            Prefs.setOvertimeActive(context, overtimeActive)
            // The start time is replaced only on that change, or when none is stored, so repeated
            // polls keep the first start. Example: stored inactive, then a server reply with
            // overtime_started_at S stores S; a later poll with a different value keeps S.
            if (overtimeActive) {
                val now = Prefs.serverNowDateTime(context)
                if (!wasOvertimeActive || Prefs.getOvertimeStartTime(context).isBlank()) {
                    json.optString("overtime_started_at", "").takeIf { it.isNotBlank() }?.let {
                        Prefs.setOvertimeStartTime(context, json.optString("overtime_started_at", ""))
                    } ?: run {
                        // If the server sends no start time, the current server-clock time is used,
                        // and only when nothing is stored yet.
                        if (Prefs.getOvertimeStartTime(context).isBlank()) Prefs.setOvertimeStartTime(context, now)
                    }
                }
            } else {
                // Any reply without active overtime clears the stored start time.
                Prefs.setOvertimeStartTime(context, "")
            }
            Prefs.setUsedTodayOvertimeMinutes(context, json.optInt("used_today_minutes", 0))
            // The default limit derives from the daily maximum hours: 8 hours gives 480 minutes
            // unless overtime_limit_minutes is sent.
            Prefs.setOvertimeLimitMinutes(context, json.optInt("overtime_limit_minutes", s.optInt("overtime_daily_max_hours", 8) * 60))
            val offTimeWorkActive = json.optBoolean("off_time_work_active", false)
            Prefs.setOffTimeWorkActive(context, offTimeWorkActive)

            // An active reply with a blank start keeps the stored start time, and an inactive
            // reply clears it.
            json.optString("off_time_work_started_at", "").let { start ->
                if (offTimeWorkActive && start.isNotBlank()) Prefs.setOffTimeWorkStartTime(context, start)
                else if (!offTimeWorkActive) Prefs.setOffTimeWorkStartTime(context, "")
            }
            // A missing user_status counts as active and clears both block flags on this poll.
            if (json.optString("user_status", "active") == "blocked") {

                val reason = json.optString("blocked_reason", "অ্যাকাউন্ট ব্লক হয়েছে।")
                val locationBlocked = reason.contains("লোকেশান", true) || reason.contains("location", true)

                Prefs.setAdminBlocked(context, !locationBlocked)
                Prefs.setAccountBlocked(context, true, reason)
            } else {
                Prefs.setAccountBlocked(context, false)
                Prefs.setAdminBlocked(context, false)
            }
            // A zero or missing value stores 0.
            val currentLocationRequestUntil = json.optLong("current_location_request_until_ms", 0L)
            Prefs.setCurrentLocationRequestUntil(context, currentLocationRequestUntil)
            // A missing pending_todo_count keeps the stored count.
            Prefs.setTodoPendingCount(context, json.optInt("pending_todo_count", Prefs.getTodoPendingCount(context)))
            json.optString("user_status", "active") == "active"
        } catch (e: ApiException) {
            handleAuthError(e)
            false
        } catch (e: Exception) {
            true
        }
    }

    /**
     * Fetches location shares and replaces the whole local table with them. Any failure, whether
     * network, parse or ApiException, returns the cached rows instead. The unread badge comes from
     * the server's unseen_count, not from a local count.
     */
    fun refreshLocationShares(): List<LocationShare> {
        val token = Prefs.getToken(context) ?: return emptyList()
        return try {
            val response = ApiClient.get("location_shares.php", token)
            val json = JSONObject(response)
            val shares = mutableListOf<LocationShare>()
            val cacheRows = mutableListOf<LocationShareEntity>()
            val arr = json.optJSONArray("items") ?: JSONArray()
            for (i in 0 until arr.length()) {
                val item = arr.getJSONObject(i)
                // A blank seen_at becomes null, so unseen shares are stored with no seen time.
                val share = LocationShare(
                    id = item.optLong("id"),
                    title = item.optString("title"),
                    note = item.optString("note"),
                    latitude = item.optDouble("latitude", 0.0),
                    longitude = item.optDouble("longitude", 0.0),
                    sentAt = item.optString("sent_at"),
                    seenAt = item.optString("seen_at").takeIf { it.isNotBlank() }
                )
                shares.add(share)
                cacheRows.add(LocationShareEntity(share.id, share.title, share.note, share.latitude, share.longitude, share.sentAt, share.seenAt))
            }
            // Clear then insert, so shares removed on the server also leave the cache; an empty
            // items array empties it.
            dao.clearLocationShares()
            dao.insertLocationShares(cacheRows)
            Prefs.setUnreadLocationShareCount(context, json.optInt("unseen_count", 0))
            shares
        } catch (e: Exception) {
            if (e is ApiException) handleAuthError(e)
            dao.getLocationShares().map {
                LocationShare(it.id, it.title, it.note, it.latitude, it.longitude, it.sentAt, it.seenAt)
            }
        }
    }


    /**
     * Cache-only read with no network call.
     */
    fun getCachedLocationShares(): List<LocationShare> = dao.getLocationShares().map {
        LocationShare(it.id, it.title, it.note, it.latitude, it.longitude, it.sentAt, it.seenAt)
    }

    /**
     * Marks the share seen locally first, so the UI updates even without a token or when the call
     * fails. Unlike messages, a failed server call is not queued. The badge is decremented only on
     * server success and never below zero.
     */
    fun markLocationShareSeen(locationShareId: Long): Boolean {
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        dao.markLocationShareSeenLocally(locationShareId, time)
        val token = Prefs.getToken(context) ?: return false
        return try {
            val payload = JSONObject().put("location_share_id", locationShareId)
            val response = ApiClient.postJson("mark_location_share_seen.php", payload.toString(), token)
            val ok = JSONObject(response).optBoolean("success")
            if (ok) Prefs.setUnreadLocationShareCount(context, (Prefs.getUnreadLocationShareCount(context) - 1).coerceAtLeast(0))
            ok
        } catch (e: ApiException) {
            handleAuthError(e)
            false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Follows the same cache pattern as refreshLocationShares. The unread count is computed here
     * from the items whose isSeen is false, replacing whatever count was stored.
     */
    fun refreshMessages(): List<AdminMessage> {
        val token = Prefs.getToken(context) ?: return emptyList()
        return try {
            val response = ApiClient.get("messages.php", token)
            val json = JSONObject(response)
            val items = mutableListOf<AdminMessage>()
            val cacheRows = mutableListOf<MessageEntity>()
            var unseen = 0
            val arr = json.optJSONArray("items") ?: JSONArray()
            for (i in 0 until arr.length()) {
                val item = arr.getJSONObject(i)
                val msg = AdminMessage(
                    id = item.optLong("id"),
                    title = item.optString("title"),
                    message = item.optString("message"),
                    sentAt = item.optString("sent_at"),
                    seenAt = item.optString("seen_at").takeIf { it.isNotBlank() }
                )

                items.add(msg)
                cacheRows.add(MessageEntity(msg.id, msg.title, msg.message, msg.sentAt, msg.seenAt))
                if (!msg.isSeen) unseen++
            }
            dao.clearMessages()
            dao.insertMessages(cacheRows)
            Prefs.setUnreadMessageCount(context, unseen)
            items
        } catch (e: Exception) {
            if (e is ApiException) handleAuthError(e)
            dao.getMessages().map { AdminMessage(it.id, it.title, it.message, it.sentAt, it.seenAt) }
        }
    }

    fun getCachedMessages(): List<AdminMessage> = dao.getMessages().map {
        AdminMessage(it.id, it.title, it.message, it.sentAt, it.seenAt)
    }

    /**
     * Marks the message seen locally and decrements the badge before the token check, so both
     * happen even when logged out. Offline, ApiException and other failures queue a message_seen
     * action and return true. A reply with success false returns false and is not queued.
     */
    fun markMessageSeen(messageId: Long): Boolean {
        val seenAt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        dao.markMessageSeenLocally(messageId, seenAt)
        Prefs.setUnreadMessageCount(context, (Prefs.getUnreadMessageCount(context) - 1).coerceAtLeast(0))
        val token = Prefs.getToken(context) ?: return false
        val payload = JSONObject().put("message_id", messageId)
        if (!isOnline()) {
            queuePendingAction("message_seen", payload)
            return true
        }
        return try {
            val response = ApiClient.postJson("mark_message_seen.php", payload.toString(), token)
            JSONObject(response).optBoolean("success")
        } catch (e: ApiException) {
            handleAuthError(e)
            queuePendingAction("message_seen", payload)
            true
        } catch (e: Exception) {
            queuePendingAction("message_seen", payload)
            true
        }
    }

    /**
     * On success this updates both the in-memory list and the DB table; on failure both take the
     * DB rows.
     */
    fun refreshNotices(): List<NoticeItem> {
        val token = Prefs.getToken(context) ?: return emptyList()
        return try {
            val response = ApiClient.get("notices.php", token)
            val json = JSONObject(response)
            val items = mutableListOf<NoticeItem>()
            val cacheRows = mutableListOf<NoticeEntity>()
            val arr = json.optJSONArray("items") ?: JSONArray()
            for (i in 0 until arr.length()) {
                val item = arr.getJSONObject(i)

                val notice = NoticeItem(
                    id = item.optLong("id"),
                    title = item.optString("title"),
                    body = item.optString("body"),
                    createdAt = item.optString("created_at")
                )
                items.add(notice)
                cacheRows.add(NoticeEntity(notice.id, notice.title, notice.body, notice.createdAt))
            }
            cachedNotices = items.toList()
            dao.clearNotices()
            dao.insertNotices(cacheRows)
            cachedNotices
        } catch (e: Exception) {
            if (e is ApiException) handleAuthError(e)
            cachedNotices = dao.getNotices().map { NoticeItem(it.id, it.title, it.body, it.createdAt) }
            cachedNotices
        }
    }

    /**
     * Reads the DB only while the in-memory list is empty, so an empty cache is read again on
     * every call.
     */
    fun getCachedNotices(): List<NoticeItem> {
        if (cachedNotices.isEmpty()) {
            cachedNotices = dao.getNotices().map { NoticeItem(it.id, it.title, it.body, it.createdAt) }
        }
        return cachedNotices
    }

    /**
     * Example: title T and body B give "<b>T</b><br/>B", markup for an HTML-capable view. Only the
     * first notice in list order is used.
     */
    fun getLatestNoticeText(): String {
        val notice = cachedNotices.firstOrNull() ?: return "No notice available"
        return "<b>${notice.title}</b><br/>${notice.body}"
    }



    /**
     * Dates are URL-encoded into the query. The reply may be a bare array or an object holding
     * items or data. Every failure, including a missing token, returns an empty array, so callers
     * cannot tell it apart from no history.
     */
    fun fetchOvertimeHistory(startDate: String, endDate: String): JSONArray {

        val token = Prefs.getToken(context) ?: return JSONArray()

        return try {

            val endpoint = "overtime_history.php?from_date=${java.net.URLEncoder.encode(startDate, "UTF-8")}&to_date=${java.net.URLEncoder.encode(endDate, "UTF-8")}"

            // ApiClient call karein

            val rawResponse = ApiClient.get(endpoint, token).trim()

            // Logcat mein response dekhein debugging ke liye

            android.util.Log.d("TrackingRepository", "Overtime Response: $rawResponse")

            // Check karein ki response Array hai ya Object

            if (rawResponse.startsWith("[")) {
                // Agar direct Array hai: [{}, {}]

                JSONArray(rawResponse)
            } else {
                // Agar Object hai {"items": []} ya {"data": []}

                val jsonObject = JSONObject(rawResponse)
                // items wins over data when both are present.
                jsonObject.optJSONArray("items")

                    ?: jsonObject.optJSONArray("data")

                    ?: JSONArray()
            }
        } catch (e: Exception) {

            android.util.Log.e("TrackingRepository", "Error fetching overtime", e)

            JSONArray()
        }
    }



    /**
     * Returns the new local session id, which addDistancePoint and finishDistanceSession take as
     * their key.
     */
    fun startDistanceSession(title: String, startedAt: String): Long {

        return dao.insertDistanceSession(DistanceSessionEntity(title = title, startedAt = startedAt))
    }

    fun addDistancePoint(sessionId: Long, latitude: Double, longitude: Double, recordedAt: String): Long {

        return dao.insertDistancePoint(DistancePointEntity(sessionId = sessionId, latitude = latitude, longitude = longitude, recordedAt = recordedAt))
    }

    /**
     * Stores the end time and the caller's distance; nothing here checks that distance against the
     * points.
     */
    fun finishDistanceSession(id: Long, endedAt: String, distanceMeters: Double) {

        dao.finishDistanceSession(id, endedAt, distanceMeters)

    }

    fun getDistanceSessions(): List<DistanceSessionEntity> {
        return dao.getDistanceSessions()
    }

    fun getDistancePoints(sessionId: Long): List<DistancePointEntity> {
        return dao.getDistancePoints(sessionId)
    }

    /**
     * Points are deleted before their session row; nothing is sent to the server.
     */
    fun deleteDistanceSession(sessionId: Long) {

        dao.deleteDistancePoints(sessionId)

        dao.deleteDistanceSession(sessionId)
    }

    /**
     * Manual upload of one finished session. The session must exist, be unsynced and have a
     * non-blank endedAt, otherwise this returns false with no network call.
     */
    fun sendDistanceSession(sessionId: Long): Boolean {

        val token = Prefs.getToken(context) ?: return false

        val session = dao.getDistanceSessions().firstOrNull {

            it.id == sessionId && !it.synced && !it.endedAt.isNullOrBlank()

        } ?: return false

        val points = dao.getDistancePoints(sessionId)

        val pointsArray = JSONArray()

        points.forEach { p ->

            pointsArray.put(JSONObject().put("latitude", p.latitude).put("longitude", p.longitude).put("recorded_at", p.recordedAt))
        }

        return try {

            val payload = JSONObject()
                .put("device_uuid", Prefs.getOrCreateDeviceId(context))

                .put("title", session.title)

                .put("started_at", session.startedAt)

                .put("ended_at", session.endedAt)

                .put("total_distance_meters", session.totalDistanceMeters)

                .put("points", pointsArray)

            val response = ApiClient.postJson("distance_tracks.php", payload.toString(), token)

            val ok = JSONObject(response).optBoolean("success")

            // Marking it synced makes the check above reject it on any later call.
            if (ok) dao.markDistanceSessionSynced(sessionId)

            ok
        } catch (e: ApiException) {

            handleAuthError(e)
            false

        } catch (e: Exception) {

            false
        }
    }



    /**
     * The body is an empty JSON object; nothing besides the token is sent. Returns the reply's
     * success flag.
     */
    fun fulfillCurrentLocationRequest(): Boolean {

        val token = Prefs.getToken(context) ?: return false

        return try {

            val payload = JSONObject()

            val response = ApiClient.postJson("fulfill_current_location_request.php", payload.toString(), token)

            JSONObject(response).optBoolean("success")

        } catch (e: ApiException) {

            handleAuthError(e)

            false

        } catch (e: Exception) {

            false
        }
    }


    /**
     * Returns null unless the reply holds a non-empty item with a version name, a download URL and
     * a version code above zero. No comparison with the installed version happens here, so callers
     * decide whether the update is newer.
     */
    fun getLatestAppUpdateInfo(): AppUpdateInfo? {

        val token = Prefs.getToken(context) ?: return null

        return try {
            val response = ApiClient.get("app_update.php", token)
            val json = JSONObject(response)
            val item = json.optJSONObject("item") ?: return null
            if (item.length() == 0) return null

            val latestVersion = item.optString("version_name")
            val latestCode = item.optInt("version_code", 0)
            val downloadUrl = item.optString("download_url")
            val notes = item.optString("notes")
            // is_force counts when sent either as the number 1 or as boolean true.
            val isForce = item.optInt("is_force", 0) == 1 || item.optBoolean("is_force", false)

            if (latestVersion.isBlank() || downloadUrl.isBlank() || latestCode <= 0) return null

            AppUpdateInfo(
                versionName = latestVersion,
                versionCode = latestCode,
                downloadUrl = downloadUrl,
                notes = notes,
                force = isForce
            )
        } catch (_: Exception) {
            null
        }
    }

    fun getLatestAppUpdateNotice(): String? {
        val info = getLatestAppUpdateInfo() ?: return null

        // The notes follow the version on a line of their own.
        return "New update available: v${info.versionName}" +
                if (info.notes.isNotBlank()) "\n${info.notes}" else ""
    }

    /**
     * Starts off-time work. Without a token or connectivity, or when the call throws anything
     * other than ApiException, the start is queued and applied locally at once. An ApiException
     * runs handleAuthError and returns an error text, with no queue and no local change.
     */
    fun startOffTimeWork(): String {

        val now = nowString()

        val payload = JSONObject()
            .put("action", "start")
            .put("device_uuid", Prefs.getOrCreateDeviceId(context))
            .put("started_at", now)

        val token = Prefs.getToken(context)

        // isNullOrBlank also treats an empty token as missing, which the null-only checks
        // elsewhere do not.
        if (token.isNullOrBlank() || !isOnline()) {
            queuePendingAction("off_time_work", payload)
            Prefs.setOffTimeWorkActive(context, true)

            Prefs.setOffTimeWorkStartTime(context, now)
            return "Off Time Work saved offline"
        }

        return try {

            val response = ApiClient.postJson(
                "off_time_work.php",
                payload.toString(),
                token
            )

            val json = JSONObject(response)

            val success = json.optBoolean("success")

            if (success) {
                Prefs.setOffTimeWorkActive(context, true)
                Prefs.setOffTimeWorkStartTime(context, now)
            }

            // The server's message is preferred for both outcomes; a reply with success false
            // leaves local state untouched.
            json.optString(
                "message",
                if (success) "Off Time Work started"
                else "Request failed"
            )

        } catch (e: ApiException) {

            handleAuthError(e)

            if (e.code == 401) "Login required"
            else e.message ?: "Off Time Work request failed"

        } catch (_: Exception) {

            queuePendingAction("off_time_work", payload)

            Prefs.setOffTimeWorkActive(context, true)
            Prefs.setOffTimeWorkStartTime(context, now)

            "Off Time Work saved offline"
        }
    }

    /**
     * Mirrors startOffTimeWork, except that every exception, ApiException included, queues the
     * stop and clears local state; handleAuthError is not called here.
     */
    fun stopOffTimeWork(reason: String = "manual_stop"): String {

        val now = nowString()

        val payload = JSONObject()
            .put("action", "stop")
            .put("device_uuid", Prefs.getOrCreateDeviceId(context))
            .put("ended_at", now)
            .put("reason", reason)

        val token = Prefs.getToken(context)

        if (token.isNullOrBlank() || !isOnline()) {
            queuePendingAction("off_time_work", payload)
            Prefs.setOffTimeWorkActive(context, false)
            Prefs.setOffTimeWorkStartTime(context, "")
            return "Off Time Work stop saved offline"
        }

        return try {

            val response = ApiClient.postJson(
                "off_time_work.php",
                payload.toString(),
                token
            )

            val json = JSONObject(response)

            val success = json.optBoolean("success")

            if (success) {
                Prefs.setOffTimeWorkActive(context, false)
                Prefs.setOffTimeWorkStartTime(context, "")
            }

            json.optString(
                "message",
                if (success) "Off Time Work stopped"
                else "Request failed"
            )

        } catch (_: Exception) {

            queuePendingAction("off_time_work", payload)

            Prefs.setOffTimeWorkActive(context, false)
            Prefs.setOffTimeWorkStartTime(context, "")

            "Off Time Work stop saved offline"
        }
    }


    /**
     * Asks the server to block this account after GPS has been off for limitMinutes. Only a
     * successful reply marks the account blocked locally, using the server's blocked_reason or
     * else the reason sent. The admin-blocked flag is not touched, and nothing is queued, so
     * offline returns false.
     */
    fun blockForGpsOff(limitMinutes: Int): Boolean {

        val token = Prefs.getToken(context) ?: return false
        if (!isOnline()) return false

        return try {

            val payload = JSONObject()
                .put("device_uuid", Prefs.getOrCreateDeviceId(context))
                .put("limit_minutes", limitMinutes)

                .put("reason", "লোকেশান বন্ধ রাখার কারনে আপনার অ্যাকাউন্ট ব্লক হয়েছে। অনুগ্রহ করে অ্যাডমিনের সাথে যোগাযোগ করুন।")

            val response =
                ApiClient.postJson("gps_auto_block.php", payload.toString(), token)

            val json = JSONObject(response)

            val success = json.optBoolean("success")

            if (success) {
                val reason = json.optString(
                    "blocked_reason",
                    payload.optString("reason")
                )
                Prefs.setAccountBlocked(context, true, reason)
            }

            success

        } catch (_: Exception) {
            false
        }
    }


    /**
     * Uses the same queue rules as startOffTimeWork. The stored start time comes from the
     * server-adjusted clock, while the payload's started_at uses the device clock from nowString,
     * so the two can differ.
     */
    fun startOvertime(): String {

        val now = nowString()

        val payload = JSONObject()
            .put("action", "start")
            .put("device_uuid", Prefs.getOrCreateDeviceId(context))
            .put("started_at", now)

        val token = Prefs.getToken(context)

        // 🔹 OFFLINE → queue

        if (token.isNullOrBlank() || !isOnline()) {
            queuePendingAction("overtime", payload)
            Prefs.setOvertimeActive(context, true)
            Prefs.setOvertimeStartTime(context, Prefs.serverNowDateTime(context))
            return "Overtime saved offline"
        }

        // 🔹 ONLINE → API call

        return try {

            val response = ApiClient.postJson("overtime.php", payload.toString(), token)
            val json = JSONObject(response)
            val success = json.optBoolean("success")
            if (success) {
                Prefs.setOvertimeActive(context, true)
                Prefs.setOvertimeStartTime(context, Prefs.serverNowDateTime(context))
            }
            json.optString("message", if (success) "Overtime started" else "Request failed")
        } catch (e: ApiException) {
            handleAuthError(e)
            // A 401 yields "Login required", and any other code returns the server message. In
            // both cases the start is neither queued nor applied locally.
            if(e.code==401) "Login required" else e.message?:"Overtime request failed"

        } catch (e: Exception) {
            queuePendingAction("overtime", payload)
            Prefs.setOvertimeActive(context, true)
            Prefs.setOvertimeStartTime(context, Prefs.serverNowDateTime(context))
            "Overtime saved offline"
        }
    }

    /**
     * The stop is applied locally in every outcome except a reply with success false. An
     * ApiException also runs handleAuthError and then queues the stop like any other failure.
     */
    fun stopOvertime(reason: String = "manual_stop"): String {
        val now = nowString()
        val payload = JSONObject().put("action", "stop").put("device_uuid", Prefs.getOrCreateDeviceId(context)).put("ended_at", now).put("reason", reason)
        val token = Prefs.getToken(context)

        if (token.isNullOrBlank() || !isOnline()) {
            queuePendingAction("overtime", payload)
            Prefs.setOvertimeActive(context, false)
            Prefs.setOvertimeStartTime(context, "")
            return "Overtime stop saved offline"
        }

        return try {
            val response = ApiClient.postJson("overtime.php", payload.toString(), token)
            val json = JSONObject(response)
            val success = json.optBoolean("success")
            if (success) {
                Prefs.setOvertimeActive(context, false)
                Prefs.setOvertimeStartTime(context, "")
            }
            json.optString("message", if (success) "Overtime stopped" else "Request failed")
        } catch (e: ApiException) {
            handleAuthError(e)
            queuePendingAction("overtime", payload)
            Prefs.setOvertimeActive(context, false)
            Prefs.setOvertimeStartTime(context, "")
            "Overtime stop saved offline"
        } catch (e: Exception) {
            queuePendingAction("overtime", payload)
            Prefs.setOvertimeActive(context, false)
            Prefs.setOvertimeStartTime(context, "")
            "Overtime stop saved offline"
        }
    }

    /**
     * Rebuilds the office table from the policy array. Entries with an id of 0 or less, or a
     * latitude or longitude of exactly 0.0, are dropped. The radius falls back to defaultRadius
     * and is raised to at least 10 m, so 5 becomes 10. When no entry survives, the existing table
     * is kept.
     */
    private fun saveOfficesToLocalCache(arr: JSONArray, defaultRadius: Int) {


        val rows = mutableListOf<OfficeEntity>()
        for (i in 0 until arr.length()) {
            //JSONArray को loop करे
            val o = arr.optJSONObject(i) ?: continue

            val id = o.optLong("id", 0L)
            val lat = o.optDouble("latitude", 0.0)
            val lng = o.optDouble("longitude", 0.0)
            //अगर invalid data है तो skip करो

            if (id <= 0L || lat == 0.0 || lng == 0.0) continue
            rows.add(
                OfficeEntity(
                    officeId = id,
                    officeName = o.optString("office_name", o.optString("name", "Office")),
                    address = o.optString("address", ""), latitude = lat, longitude = lng,
                    radiusMeters = o.optDouble("radius_meters", defaultRadius.toDouble()).coerceAtLeast(10.0)
                )
            )
        }
        if (rows.isNotEmpty()) {
            dao.clearOffices()
            dao.insertOffices(rows)
        }
    }

    /**
     * Finds the best known position. It tries the last GPS data as JSON with latitude/longitude or
     * lat/lng keys, then as text of the form "Lat: x, Long: y", then the last stored point. Zero
     * coordinates count as missing. The text form is tried only when JSON parsing throws; valid
     * JSON with zero values goes straight to the DB point.
     */
    private fun currentLatLng(): Pair<Double, Double>? {
        val raw = Prefs.getLastGpsData(context)
        //last saved GPS string लो
        if (raw.isNotBlank()) {
            try {

                val obj = JSONObject(raw)
                //अगर JSON format है तो parse करो
                val lat = obj.optDouble("latitude", obj.optDouble("lat", 0.0))
                val lng = obj.optDouble("longitude", obj.optDouble("lng", 0.0))
                //अगर valid है तो return
                if (lat != 0.0 && lng != 0.0) return lat to lng
            } catch (_: Exception) {
                // Example: "Lat: 12.5, Long: -3.25" yields 12.5 and -3.25.
                val latMatch = Regex("Lat:\\s*([-0-9.]+),\\s*Long:\\s*([-0-9.]+)").find(raw)
                val lat = latMatch?.groupValues?.getOrNull(1)?.toDoubleOrNull()
                val lng = latMatch?.groupValues?.getOrNull(2)?.toDoubleOrNull()
                //regex से format "Lat: x, Long: y" parse करो
                if (lat != null && lng != null && lat != 0.0 && lng != 0.0) return lat to lng
            }
        }
        val last = dao.getLastPoint()
        //अगर कुछ नहीं मिला तो DB से last point लो


        if (last != null && last.latitude != 0.0 && last.longitude != 0.0) return last.latitude to last.longitude
        return null
        //अगर कुछ भी नहीं मिला
    }

    /**
     * Returns the office with the smallest great-circle distance from the current position, with
     * insideRadius set when that distance is at most the office radius. No position, or no
     * offices, gives hasOffice false.
     */
    fun nearestOfficeStatus(): NearestOfficeStatus {
        val current = currentLatLng() ?: return NearestOfficeStatus(hasOffice = false)
        //current location लो
        val dbOffices = dao.getOffices()
        //DB से offices लो

        val offices = dbOffices.ifEmpty {
            // Used only when the DB table is empty. Ids here default to index + 1, and entries are
            // not filtered for zero ids or coordinates as in saveOfficesToLocalCache. A parse
            // error gives an empty list.
            try {
                //अगर DB empty है, तो JSON cache से offices लो
                Prefs.getOfficesJson(context).takeIf { it.isNotBlank() }?.let { raw ->
                    val arr = JSONArray(raw)
                    buildList {
                        for (i in 0 until arr.length()) {
                            val o = arr.optJSONObject(i) ?: continue
                            add(
                                OfficeEntity(
                                    officeId = o.optLong("id", (i + 1).toLong()),
                                    officeName = o.optString("office_name", o.optString("name", "Office")),
                                    address = o.optString("address", ""),
                                    latitude = o.optDouble("latitude"),
                                    longitude = o.optDouble("longitude"),
                                    radiusMeters = o.optDouble("radius_meters", Prefs.getCheckinRadiusMeters(context).toDouble()).coerceAtLeast(10.0)
                                )
                            )
                        }
                    }
                } ?: emptyList()
            } catch (_: Exception) {
                emptyList()
            }
        }
        if (offices.isEmpty()) return NearestOfficeStatus(hasOffice = false)
        //अगर offices nahi mila

        return offices.map { office ->
                val distance = distanceMeters(
                    current.first,
                    current.second,
                    office.latitude,
                    office.longitude
                )
                //current और हर office के बीच distance निकालो
                NearestOfficeStatus(
                    hasOffice = true,
                    officeName = office.officeName,

                    distanceMeters = distance,
                    radiusMeters = office.radiusMeters,
                    insideRadius = distance <= office.radiusMeters
                    //check करो कि location radius के अंदर है या नहीं

                )
                // सबसे नजदीक office चुनो / map to nearest office status

            }
            .minByOrNull { it.distanceMeters }
            //distance के हिसाब से minimum

            ?: NearestOfficeStatus(hasOffice = false)
    }

    /**
     * Value returned by nearestOfficeStatus; the defaults describe the no-office case, where
     * insideRadius is false.
     */
    data class NearestOfficeStatus(
        val hasOffice: Boolean,
        val officeName: String = "",
        val distanceMeters: Double = 0.0,
        val radiusMeters: Double = 0.0,
        val insideRadius: Boolean = false
    )

    /**
     * Example: 1534.7 gives "1.53 km", and 999.9 gives "999 m" because toInt truncates rather than
     * rounds.
     */
    fun formatOfficeDistance(meters: Double): String {
        if (meters >= 1000.0) {
            val kilometers = meters / 1000.0
            return String.format(Locale.US, "%.2f km", kilometers)
            //distance को meters से kilometers में convert करे
        }
        return "${meters.toInt()} m"
        //exact m me dekhega
    }

    /**
     * Returns false whenever nearestOfficeStatus finds no office, because the default insideRadius
     * is false.
     */
    fun isNearAnyOfficeForCheckIn(): Boolean {
        val status = nearestOfficeStatus()
        return status.insideRadius
    }

    /**
     * Haversine formula on a sphere of radius 6371000 m. Example: two points 0.001 degrees of
     * latitude apart on the same meridian give dLat of about 1.745e-5 rad, c of about 1.745e-5 and
     * a distance near 111 m.
     */
    private fun distanceMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val earthRadius = 6371000.0
        //पृथ्वी की radius meters में

        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        //degrees → radians
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(dLon / 2) * sin(dLon / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return earthRadius * c
        //distance = radius × angle
    }

    /**
     * Handles check-in or check-out. Coordinates come from the arguments or else from the last GPS
     * JSON; when neither gives a value, putting null leaves that key out of the payload. The local
     * check-in or check-out time is written before any network call. Every failure queues the
     * action and sets the requested state locally.
     */
    fun toggleOfficeCheckin(starting: Boolean, latitude: Double? = null, longitude: Double? = null): String {
        val gpsObject = runCatching {
            JSONObject(Prefs.getLastGpsData(context))
        }.getOrNull()

        // Agar latitude pass hui hai toh wo use karein, warna gpsObject se nikaalein
        val finalLat = latitude ?: gpsObject?.optDouble("latitude", gpsObject.optDouble("lat", 0.0))
        val finalLng = longitude ?: gpsObject?.optDouble("longitude", gpsObject.optDouble("lng", 0.0))
        val payload = JSONObject()
            .put("action", if (starting) "checkin" else "checkout")
            .put("latitude", finalLat)
            .put("longitude", finalLng)
            .put("recorded_at", nowString())
        val token = Prefs.getToken(context)
        val time = payload.optString("recorded_at")

        if (starting) {
            Prefs.setLastCheckInAt(context, time)
        } else {
            Prefs.setLastCheckOutAt(context, time)
        }

        // OFFLINE handling
        if (token.isNullOrBlank() || !isOnline()) {
            queuePendingAction("checkin", payload)
            Prefs.setCheckInActive(context, starting)
            return if (starting) "Check in saved offline" else "Check out saved offline"

        }



        return try {
            val response = ApiClient.postJson("checkin.php", payload.toString(), token)
            val json = JSONObject(response)
            // The server's checkin_active decides the local state and defaults to the requested
            // one. Example: a checkout answered with checkin_active true keeps the user checked in
            // and stores the time as a check-in.
            val activeFromServer = json.optBoolean("checkin_active", starting)
            Prefs.setCheckInActive(context, activeFromServer)

            if (activeFromServer) {

                Prefs.setLastCheckInAt(context, payload.optString("recorded_at"))
            } else {

                Prefs.setLastCheckOutAt(context, payload.optString("recorded_at"))
            }

            json.optString("message", if (activeFromServer) "Checked in" else "Checked out")
        } catch (e: ApiException) {

            // Unlike startOvertime, an ApiException here still queues and applies the action
            // locally after handleAuthError.
            handleAuthError(e)

            queuePendingAction("checkin", payload)
            Prefs.setCheckInActive(context, starting)
            if (starting) "Check in saved offline" else "Check out saved offline"
        } catch (e: Exception) {

            queuePendingAction("checkin", payload)

            Prefs.setCheckInActive(context, starting)
            if (starting) "Check in saved offline" else "Check out saved offline"
        }
    }

    fun fetchTodos(status: String = "all", filterDate: String = ""): List<TodoItem> {

        val token = Prefs.getToken(context) ?: return emptyList()
        val localTodos = getLocalTodos(status, filterDate)
        if (!isOnline()) return localTodos
        //token लो
        // OFFLINE → local DB से todos
        return runCatching {
            val params = mutableListOf<String>()
            if (status == "pending" || status == "completed") {
                params.add("status=${java.net.URLEncoder.encode(status, "UTF-8")}")
            }
            if (filterDate.isNotBlank() && status != "pending") {
                params.add("date=${java.net.URLEncoder.encode(filterDate, "UTF-8")}")

            }
            val query = if (params.isNotEmpty()) "?${params.joinToString("&")}" else ""
            val response = JSONObject(ApiClient.get("todos.php$query", token))

            val arr = response.optJSONArray("items") ?: JSONArray()
            val items = mutableListOf<TodoItem>()
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                items.add(TodoItem(
                    id = o.optLong("id"), sequenceNo = o.optInt("sequence_no", i + 1),
                    customerName = o.optString("customer_name", ""),
                    address = o.optString("address", ""), phone = o.optString("phone", ""),
                    problemDetails = o.optString("problem_details", ""),
                    visitAt = o.optString("visit_at", ""),
                    latitude = if (o.isNull("latitude")) null else o.optDouble("latitude"),
                    longitude = if (o.isNull("longitude")) null else o.optDouble("longitude"),
                    note = o.optString("note", ""), status = o.optString("status", "pending"),
                    completedAt = o.optString("completed_at", "")
                ))
            }
            // Only an unfiltered pending fetch replaces the local table, so the offline cache
            // holds the pending list and never stores completed or dated results.
            if (status == "pending" && filterDate.isBlank()) {

                dao.clearTodos()
                dao.insertTodos(items.map { it.toEntity() })
            }
            items.toList()
        }.getOrElse { localTodos }
    }

    /**
     * Applies the status unless it is "all" and the date unless it is blank, choosing one of four
     * DAO queries.
     */
    private fun getLocalTodos(status: String, filterDate: String): List<TodoItem> {

        val todos = when {
            status != "all" && filterDate.isNotBlank() ->

                dao.getTodosByStatusAndDate(status, filterDate)
            status != "all" ->
                dao.getTodosByStatus(status)
            filterDate.isNotBlank() ->
                dao.getTodosByDate(filterDate)
            else ->
                dao.getAllTodos()

        }
        //filters apply karte hue local DB se data lo
        return todos.map { it.toModel() }
        // Entity को model में convert करो
    }
    fun syncTodosFromServer(): Boolean {
        val token = Prefs.getToken(context) ?: return false

        if (!isOnline()) return false
        // offline में mat karo sync
        return runCatching {
            val response = JSONObject(ApiClient.get("todos.php?status=pending", token))
            val arr = response.optJSONArray("items") ?: JSONArray()
            val items = mutableListOf<TodoEntity>()
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                items.add(
                    TodoItem(
                        id = o.optLong("id"), sequenceNo = o.optInt("sequence_no", i + 1),
                        customerName = o.optString("customer_name", ""),
                        address = o.optString("address", ""), phone = o.optString("phone", ""),
                        problemDetails = o.optString("problem_details", ""),
                        visitAt = o.optString("visit_at", ""),
                        latitude = if (o.isNull("latitude")) null else o.optDouble("latitude"),
                        longitude = if (o.isNull("longitude")) null else o.optDouble("longitude"),
                        note = o.optString("note", ""), status = o.optString("status", "pending"),
                        completedAt = o.optString("completed_at", "")
                    ).toEntity()
                )
            }
            dao.clearTodos()
            dao.insertTodos(items)
        }.isSuccess
    }

    private fun TodoItem.toEntity(): TodoEntity {
        return TodoEntity(id, sequenceNo, customerName, address, phone, problemDetails, visitAt, latitude, longitude, note, status, completedAt)
    }

    private fun TodoEntity.toModel(): TodoItem {
        return TodoItem(id, sequenceNo, customerName, address, phone, problemDetails, visitAt, latitude, longitude, note, status, completedAt)
    }

    /**
     * Returns the server's pending count and stores it; without a token or on any failure, returns
     * the stored count.
     */
    fun refreshTodoPendingCount(): Int {
        val token = Prefs.getToken(context) ?: return Prefs.getTodoPendingCount(context)
        return try {
            val response = JSONObject(ApiClient.get("todos.php?summary=1", token))
            val count = response.optInt("pending_count", 0)
            Prefs.setTodoPendingCount(context, count)
            count
        } catch (e: ApiException) {
            handleAuthError(e)
            Prefs.getTodoPendingCount(context)
        } catch (_: Exception) {
            Prefs.getTodoPendingCount(context)
        }
    }

    fun completeTodo(id: Long): String {
        val token = Prefs.getToken(context) ?: return "Login required"

        val current = currentLatLng()
        val payload = JSONObject()

            .put("id", id)
            .put("latitude", current?.first ?: 0.0)
            .put("longitude", current?.second ?: 0.0)
            .put("note", "Completed from Android app")
            // TODO complete करने का JSON body बनाएं
        dao.markTodoCompletedLocally(id, nowString())
        Prefs.setTodoPendingCount(context, (Prefs.getTodoPendingCount(context) - 1).coerceAtLeast(0))
        if (!isOnline()) {
            queuePendingAction("todo", payload)
            return "TODO completed offline (sync pending)"
        }
        // server sync बाद में

        return try {
            //  API call
            val response =
                ApiClient.postJson("todos.php", payload.toString(), token)
            // response parse
            val json =
                JSONObject(response)
            val ok = json.optBoolean("success")
            // This makes a second request, and its server count replaces the local decrement made
            // above.
            if (ok) {  refreshTodoPendingCount()  }
            else {  queuePendingAction("todo", payload )}
            json.optString("message", if (ok) "TODO completed" else "Failed (queued offline)" )
        } catch (e: Exception) {  //   Offline fallback
            queuePendingAction( "todo", payload)
            "TODO completed offline (sync pending)"
        }
    }

    /**
     * Same reply handling as fetchOvertimeHistory: a bare array, or an object's items or data
     * array. Any failure gives an empty array.
     */
    fun fetchCheckinHistory(startDate: String, endDate: String): JSONArray {
        val token = Prefs.getToken(context) ?: return JSONArray()

        return try {

            val endpoint = "checkin_history.php?from_date=${java.net.URLEncoder.encode(startDate, "UTF-8")}&to_date=${java.net.URLEncoder.encode(endDate, "UTF-8")}"

            val response = ApiClient.get(endpoint, token).trim()
            android.util.Log.d("TrackingRepository", "Checkin Response: $response")
            if (response.startsWith("[")) {
                JSONArray(response)
                //agar array hai

            } else {
                val json = JSONObject(response)
                //"items"/"data" key लो
                json.optJSONArray("items") ?: json.optJSONArray("data") ?: JSONArray()
            }
        } catch (e: Exception) {
            android.util.Log.e("TrackingRepository", "Error fetching checkin", e)
            JSONArray()
        }

    }





}
