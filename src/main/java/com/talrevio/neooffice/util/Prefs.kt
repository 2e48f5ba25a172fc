/*
 * Keeps the app's sign-in session, server-sent settings, duty and overtime state, badge counters
 * and small timestamps in one private SharedPreferences file, with a getter and setter per key
 * that each take a Context. Writes go through apply(): the change is visible in memory at once and
 * is saved to disk in the background. The time checks combine the stored office hours, or
 * special-shift hours, with a corrected clock. updateServerTime stores an offset, serverNowMillis
 * adds it to the device clock, and the window methods compare the result against the effective
 * start and end. Login, settings and session-clear each batch their keys into one editor, so those
 * keys change together.
 */
package com.talrevio.neooffice.util

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Holds no state in memory apart from the key constants; every value is read from or written to
 * the preferences file through pref(context), so any Context that reaches the same file sees the
 * same values.
 */
object Prefs {
    /**
     * Renaming this file makes every getter fall back to its default, because the old file is no
     * longer read.
     */
    private const val FILE_NAME = "gps_tracker_prefs"
    private const val KEY_TOKEN = "token"
    private const val KEY_WEB_LINK = "web_link"
    private const val KEY_FULL_NAME = "full_name"
    private const val KEY_POLICY = "policy_text"
    private const val KEY_TRACK_MIN = "tracking_minutes"
    private const val KEY_GPS_ALERT_MIN = "gps_alert_minutes"
    private const val KEY_MESSAGE_ALERT_MIN = "message_alert_minutes"
    private const val KEY_POLICY_RELOAD_MIN = "policy_reload_minutes"
    private const val KEY_GPS_BLOCK_MIN = "gps_block_minutes"
    private const val KEY_OT_GPS_BLOCK_MIN = "ot_gps_block_minutes"
    private const val KEY_OFFICE_START = "office_start"
    private const val KEY_OFFICE_END = "office_end"
    private const val KEY_OT_ENABLED = "overtime_enabled"
    private const val KEY_OT_DAILY_MAX_HOURS = "overtime_daily_max_hours"
    private const val KEY_OT_CAN_VIEW = "overtime_can_view"
    private const val KEY_IS_HOLIDAY = "is_holiday"
    private const val KEY_HAS_SPECIAL_SHIFT = "has_special_shift"
    private const val KEY_ON_LEAVE = "on_leave"
    private const val KEY_AUTO_OVERTIME_CLOSE = "auto_overtime_close"
    private const val KEY_SHIFT_START = "shift_start"
    private const val KEY_SHIFT_END = "shift_end"
    private const val KEY_OFFTIME_ACTIVE = "off_time_work_active"
    private const val KEY_OFFTIME_START_TIME = "off_time_work_start_time"
    private const val KEY_CHECKIN_ACTIVE = "checkin_active"
    private const val KEY_LAST_CHECKIN_AT = "last_checkin_at"
    private const val KEY_LAST_CHECKOUT_AT = "last_checkout_at"
    private const val KEY_DUTY_ELAPSED_SECONDS = "duty_elapsed_seconds"
    private const val KEY_LAST_GPS_DATA = "last_gps_data"
    private const val KEY_OFFICES_JSON = "offices_json"
    private const val KEY_CHECKIN_RADIUS_METERS = "checkin_radius_meters"
    private const val KEY_CHECKIN_BEFORE_MINUTES = "checkin_before_minutes"
    private const val KEY_FORCE_CHECKIN_BUTTON = "force_checkin_button"
    private const val KEY_OT_ACTIVE = "overtime_active"
    private const val KEY_OT_ELAPSED_SECONDS = "ot_elapsed_seconds"
    private const val KEY_OT_START_TIME = "ot_start_time"
    private const val KEY_ADAPTIVE_ENABLED = "adaptive_enabled"
    private const val KEY_STATIONARY_RADIUS_LEVEL = "stationary_radius_level"
    private const val KEY_STATIONARY_WAIT_MINUTES = "stationary_wait_minutes"
    private const val KEY_STATIONARY_TRACKING_MINUTES = "stationary_tracking_minutes"
    private const val KEY_DISTANCE_GPS_SECONDS = "distance_gps_seconds"
    private const val KEY_DISTANCE_SEND_SECONDS = "distance_send_seconds"
    private const val KEY_LAST_USERNAME = "last_username"
    private const val KEY_LAST_PASSWORD = "last_password"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_OT_USED_MINUTES = "ot_used_minutes"
    private const val KEY_OT_LIMIT_MINUTES = "ot_limit_minutes"
    /**
     * Holds an epoch-millisecond deadline taken from the device clock, not the server-corrected
     * one; hasActiveCurrentLocationRequest compares it with System.currentTimeMillis().
     */
    private const val KEY_CURRENT_LOCATION_REQUEST_UNTIL = "current_location_request_until"
    private const val KEY_APP_LOCK_ENABLED = "app_lock_enabled"
    private const val KEY_APP_LOCK_PIN = "app_lock_pin"
    private const val KEY_DEVICE_ID = "device_id"
    private const val KEY_UNREAD_COUNT = "unread_count"
    private const val KEY_UNREAD_LOCATION_COUNT = "unread_location_count"
    private const val KEY_TODO_PENDING_COUNT = "todo_pending_count"
    private const val KEY_LAST_NOTIFIED_UPDATE = "last_notified_update"
    private const val KEY_LAST_NOTIFIED_MESSAGE_ID = "last_notified_message_id"
    private const val KEY_GPS_OFF_SINCE_MS = "gps_off_since_ms"
    /**
     * Holds an epoch-millisecond deadline taken from the device clock, written by
     * enterPermissionSettingsGrace and removed by clearPermissionSettingsGrace and clearSession.
     */
    private const val KEY_PERMISSION_SETTINGS_GRACE_UNTIL = "permission_settings_grace_until"
    private const val KEY_LAST_PERMISSION_LOCK_OPENED_AT = "last_permission_lock_opened_at"
    private const val KEY_ADMIN_FORCED_LOGOUT = "admin_forced_logout"
    private const val KEY_ADMIN_BLOCKED = "admin_blocked"
    private const val KEY_FCM_TOKEN = "fcm_token"
    private const val KEY_ACCOUNT_BLOCKED = "account_blocked"
    private const val KEY_ACCOUNT_BLOCK_REASON = "account_block_reason"

    // Server clock offset: server_epoch_ms - local_epoch_ms, recorded when a server response
    // arrives. Duty-window / gate checks use serverNowMillis() instead of the device clock.
    private const val KEY_SERVER_TIME_OFFSET_MS = "server_time_offset_ms"
    /**
     * Written by updateServerTime as the device-clock time of the latest offset update.
     */
    private const val KEY_LAST_SERVER_SYNC_MS = "last_server_sync_ms"

    /**
     * Writes every field in one editor, so a reader never sees a new token alongside an old name
     * or link. The defaults overwrite what was stored: a call without username writes an empty
     * username, and a call without userId writes 0L, which is the same value getUserId returns
     * when nothing is stored.
     */
    fun saveLogin(context: Context, token: String, fullName: String, webLink: String, policyText: String, username: String = "", password: String = "", userId: Long = 0L) {
        pref(context).edit()
            .putString(KEY_TOKEN, token)
            .putString(KEY_WEB_LINK, webLink)
            .putString(KEY_FULL_NAME, fullName)
            .putString(KEY_POLICY, policyText)
            .putString(KEY_LAST_USERNAME, username)
            // The password is not kept in plain preferences: the token stands for it, and a copy
            // left by an earlier sign-in is removed.
            .remove(KEY_LAST_PASSWORD)
            .putLong(KEY_USER_ID, userId)
            .apply()
    }
    /**
     * Writes every argument in one editor. An argument left out writes its default rather than
     * keeping the stored value; for example, omitting onLeave stores false. Most defaults match
     * the getters' fallbacks (policy reload 3, daily overtime 8 hours, auto-close "23:55:00",
     * stationary 2/15/15, distance 1/5), so a first call and an empty file read back alike. Range
     * limits are applied when the stationary and distance values are read, not here.
     */
    fun saveSettings(context: Context, trackingMinutes: Int, gpsAlertMinutes: Int, messageAlertMinutes: Int, gpsBlockMinutes: Int, overtimeGpsBlock: Int, officeStart: String, officeEnd: String, overtimeEnabled: Boolean, overtimeDailyMaxHours: Int = 8, overtimeCanView: Boolean = true, isHoliday: Boolean = false, hasSpecialShift: Boolean = false, shiftStart: String = "", shiftEnd: String = "", policyReloadMinutes: Int = 3, adaptiveEnabled: Boolean = false, stationaryRadiusLevel: Int = 2, stationaryWaitMinutes: Int = 15, stationaryTrackingMinutes: Int = 15, distanceGpsSeconds: Int = 1, distanceSendSeconds: Int = 5, onLeave: Boolean = false, autoOvertimeCloseTime: String = "23:55:00") {
        pref(context).edit()
            .putInt(KEY_TRACK_MIN, trackingMinutes)
            .putInt(KEY_GPS_ALERT_MIN, gpsAlertMinutes)
            .putInt(KEY_MESSAGE_ALERT_MIN, messageAlertMinutes)
            .putInt(KEY_POLICY_RELOAD_MIN, policyReloadMinutes)
            .putInt(KEY_GPS_BLOCK_MIN, gpsBlockMinutes)
            .putInt(KEY_OT_GPS_BLOCK_MIN, overtimeGpsBlock)
            .putString(KEY_OFFICE_START, officeStart)
            .putString(KEY_OFFICE_END, officeEnd)
            .putBoolean(KEY_OT_ENABLED, overtimeEnabled)
            .putInt(KEY_OT_DAILY_MAX_HOURS, overtimeDailyMaxHours)
            .putBoolean(KEY_OT_CAN_VIEW, overtimeCanView)
            .putBoolean(KEY_IS_HOLIDAY, isHoliday)
            .putBoolean(KEY_HAS_SPECIAL_SHIFT, hasSpecialShift)
            .putString(KEY_SHIFT_START, shiftStart)
            .putString(KEY_SHIFT_END, shiftEnd)
            .putBoolean(KEY_ON_LEAVE, onLeave)
            .putString(KEY_AUTO_OVERTIME_CLOSE, autoOvertimeCloseTime)
            .putBoolean(KEY_ADAPTIVE_ENABLED, adaptiveEnabled)
            .putInt(KEY_STATIONARY_RADIUS_LEVEL, stationaryRadiusLevel)
            .putInt(KEY_STATIONARY_WAIT_MINUTES, stationaryWaitMinutes)
            .putInt(KEY_STATIONARY_TRACKING_MINUTES, stationaryTrackingMinutes)
            .putInt(KEY_DISTANCE_GPS_SECONDS, distanceGpsSeconds)
            .putInt(KEY_DISTANCE_SEND_SECONDS, distanceSendSeconds)
            .apply()
    }

    /**
     * Returns 0L when no time has been recorded; otherwise returns the stored value as it was
     * passed in.
     */
    fun getGpsOffSinceMs(context: Context): Long = pref(context).getLong(KEY_GPS_OFF_SINCE_MS, 0L)
    fun setGpsOffSinceMs(context: Context, value: Long) { pref(context).edit().putLong(KEY_GPS_OFF_SINCE_MS, value).apply() }

    fun isAccountBlocked(context: Context): Boolean = pref(context).getBoolean(KEY_ACCOUNT_BLOCKED, false)
    /**
     * The built-in message is used only when the key is absent. Because setAccountBlocked always
     * writes a reason, and that reason defaults to "", this returns an empty string after any such
     * call that gives no reason.
     */
    fun getAccountBlockReason(context: Context): String {
        return pref(context).getString(KEY_ACCOUNT_BLOCK_REASON, "লোকেশান বন্ধ রাখার কারনে আপনার অ্যাকাউন্ট ব্লক হয়েছে। অনুগ্রহ করে অ্যাডমিনের সাথে যোগাযোগ করুন।") ?: "লোকেশান বন্ধ রাখার কারনে আপনার অ্যাকাউন্ট ব্লক হয়েছে। অনুগ্রহ করে অ্যাডমিনের সাথে যোগাযোগ করুন।"
    }
    /**
     * Writes the flag and the reason together. Unblocking with the default reason also replaces
     * any earlier reason with "".
     */
    fun setAccountBlocked(context: Context, blocked: Boolean, reason: String = "") {
        pref(context).edit().putBoolean(KEY_ACCOUNT_BLOCKED, blocked).putString(KEY_ACCOUNT_BLOCK_REASON, reason).apply()
    }
    /**
     * Returns null before the first login and after clearSession or clear.
     */
    fun getToken(context: Context): String? = pref(context).getString(KEY_TOKEN, null)
    fun getLastUsername(context: Context): String = pref(context).getString(KEY_LAST_USERNAME, "") ?: ""
    fun getLastPassword(context: Context): String = pref(context).getString(KEY_LAST_PASSWORD, "") ?: ""
    /**
     * The return type is a platform String type; it reads "User" when no name is stored.
     */
    fun getFullName(context: Context) = pref(context).getString(KEY_FULL_NAME, "User")
    fun getWebLink(context: Context): String? = pref(context).getString(KEY_WEB_LINK, null)
    fun setWebLink(context: Context, value: String) { pref(context).edit().putString(KEY_WEB_LINK, value).apply() }
    fun setFullName(context: Context, value: String) { pref(context).edit().putString(KEY_FULL_NAME, value).apply() }
    fun setPolicy(context: Context, value: String) { pref(context).edit().putString(KEY_POLICY, value).apply() }
    fun setUserId(context: Context, value: Long) { pref(context).edit().putLong(KEY_USER_ID, value).apply() }
    /**
     * Returns "No policy loaded" until saveLogin or setPolicy stores text.
     */
    fun getPolicy(context: Context) = pref(context).getString(KEY_POLICY, "No policy loaded")
    /**
     * These fallbacks apply only until saveSettings has written the matching key.
     */
    fun getTrackingMinutes(context: Context): Int = pref(context).getInt(KEY_TRACK_MIN, 5)
    fun getGpsAlertMinutes(context: Context): Int = pref(context).getInt(KEY_GPS_ALERT_MIN, 5)
    fun getMessageAlertMinutes(context: Context): Int = pref(context).getInt(KEY_MESSAGE_ALERT_MIN, 1)
    fun getPolicyReloadMinutes(context: Context): Int = pref(context).getInt(KEY_POLICY_RELOAD_MIN, 3)
    fun getGpsBlockMinutes(context: Context): Int = pref(context).getInt(KEY_GPS_BLOCK_MIN, 30)
    fun getOvertimeGpsBlockMinutes(context: Context): Int = pref(context).getInt(KEY_OT_GPS_BLOCK_MIN, 20)
    fun getOfficeStart(context: Context): String = pref(context).getString(KEY_OFFICE_START, "09:00:00") ?: "09:00:00"
    fun getOfficeEnd(context: Context): String = pref(context).getString(KEY_OFFICE_END, "18:00:00") ?: "18:00:00"
    /**
     * Defaults to true when the key is missing, although saveSettings requires callers to pass
     * this flag explicitly.
     */
    fun isOvertimeEnabled(context: Context): Boolean = pref(context).getBoolean(KEY_OT_ENABLED, true)
    fun canViewOvertime(context: Context): Boolean = pref(context).getBoolean(KEY_OT_CAN_VIEW, true)
    fun getOvertimeDailyMaxHours(context: Context): Int = pref(context).getInt(KEY_OT_DAILY_MAX_HOURS, 8)
    fun isHoliday(context: Context): Boolean = pref(context).getBoolean(KEY_IS_HOLIDAY, false)
    fun hasSpecialShift(context: Context): Boolean = pref(context).getBoolean(KEY_HAS_SPECIAL_SHIFT, false)
    fun isOnLeave(context: Context): Boolean = pref(context).getBoolean(KEY_ON_LEAVE, false)
    fun getAutoOvertimeCloseTime(context: Context): String = pref(context).getString(KEY_AUTO_OVERTIME_CLOSE, "23:55:00") ?: "23:55:00"
    /**
     * An empty value makes getEffectiveOfficeStart use the regular office start, even when
     * hasSpecialShift is true.
     */
    fun getShiftStart(context: Context): String = pref(context).getString(KEY_SHIFT_START, "") ?: ""
    fun getShiftEnd(context: Context): String = pref(context).getString(KEY_SHIFT_END, "") ?: ""
    fun isOffTimeWorkActive(context: Context): Boolean = pref(context).getBoolean(KEY_OFFTIME_ACTIVE, false)
    fun setOffTimeWorkActive(context: Context, active: Boolean) { pref(context).edit().putBoolean(KEY_OFFTIME_ACTIVE, active).apply() }
    fun getOffTimeWorkStartTime(context: Context): String = pref(context).getString(KEY_OFFTIME_START_TIME, "") ?: ""
    fun setOffTimeWorkStartTime(context: Context, value: String) { pref(context).edit().putString(KEY_OFFTIME_START_TIME, value).apply() }
    fun isCheckInActive(context: Context): Boolean = pref(context).getBoolean(KEY_CHECKIN_ACTIVE, false)

    /**
     * Changes only the check-in flag. Unlike setOvertimeActive, it does not touch elapsed time or
     * timestamps; callers manage those through their own setters.
     */
    fun setCheckInActive(context: Context, active: Boolean) {
        val editor = pref(context).edit()
        editor.putBoolean(KEY_CHECKIN_ACTIVE, active)
        editor.apply()
    }
    /**
     * Holds the seconds value exactly as the caller stored it; nothing here adds to it or resets
     * it.
     */
    fun getDutyElapsedSeconds(context: Context): Int = pref(context).getInt(KEY_DUTY_ELAPSED_SECONDS, 0)
    fun setDutyElapsedSeconds(context: Context, seconds: Int) { pref(context).edit().putInt(KEY_DUTY_ELAPSED_SECONDS, seconds).apply() }
    fun setLastCheckInAt(context: Context, value: String) { pref(context).edit().putString(KEY_LAST_CHECKIN_AT, value).apply() }
    fun setLastCheckOutAt(context: Context, value: String) { pref(context).edit().putString(KEY_LAST_CHECKOUT_AT, value).apply() }
    fun getLastCheckInAt(context: Context): String = pref(context).getString(KEY_LAST_CHECKIN_AT, "") ?: ""
    fun getLastCheckOutAt(context: Context): String = pref(context).getString(KEY_LAST_CHECKOUT_AT, "") ?: ""

    fun setLastGpsData(context: Context, value: String) { pref(context).edit().putString(KEY_LAST_GPS_DATA, value).apply() }
    fun getLastGpsData(context: Context): String = pref(context).getString(KEY_LAST_GPS_DATA, "") ?: ""

    fun setOfficesJson(context: Context, value: String) { pref(context).edit().putString(KEY_OFFICES_JSON, value).apply() }
    /**
     * Falls back to "[]", so a JSON parser receives an empty array instead of an empty string
     * before any office list has been stored.
     */
    fun getOfficesJson(context: Context): String = pref(context).getString(KEY_OFFICES_JSON, "[]") ?: "[]"
    fun setCheckinRadiusMeters(context: Context, value: Int) { pref(context).edit().putInt(KEY_CHECKIN_RADIUS_METERS, value).apply() }
    fun getCheckinRadiusMeters(context: Context): Int = pref(context).getInt(KEY_CHECKIN_RADIUS_METERS, 100)
    fun setCheckinBeforeMinutes(context: Context, value: Int) { pref(context).edit().putInt(KEY_CHECKIN_BEFORE_MINUTES, value).apply() }
    /**
     * isWithinCheckinStartWindow turns this into milliseconds; the default of 30 opens check-in
     * half an hour before the effective start.
     */
    fun getCheckinBeforeMinutes(context: Context): Int = pref(context).getInt(KEY_CHECKIN_BEFORE_MINUTES, 30)
    fun setForceCheckinButton(context: Context, value: Boolean) { pref(context).edit().putBoolean(KEY_FORCE_CHECKIN_BUTTON, value).apply() }
    // True only when the stored flag grants force check-in; defaults to false.
    fun canForceCheckinButton(context: Context): Boolean = pref(context).getBoolean(KEY_FORCE_CHECKIN_BUTTON, false)

    /**
     * Compares time strings character by character. This matches clock order only when both are
     * zero-padded "HH:mm:ss"; serverNowTime always produces that form. For example, "18:00:01" >
     * "18:00:00" is true. Holiday and leave flags are not considered here.
     */
    fun isPastOfficeEnd(context: Context): Boolean {
        val nowStr = serverNowTime(context)
        val endStr = getEffectiveOfficeEnd(context)
        // Compare using server time rather than the device clock.
        return nowStr > endStr
    }

    /**
     * Both ends are inclusive, and the comparison is character by character, as in
     * isPastOfficeEnd. A range whose start is later than its end never matches; for example, with
     * start "22:00:00" and end "06:00:00" no time satisfies both comparisons.
     */
    fun isWithinOfficeWindow(context: Context): Boolean {
        val nowStr = serverNowTime(context)
        val startStr = getEffectiveOfficeStart(context)
        val endStr = getEffectiveOfficeEnd(context)
        return nowStr >= startStr && nowStr <= endStr
    }

    /**
     * Returns false on holidays without a special shift, while on leave, when no start is set, or
     * when parsing fails. Both times are parsed as time of day only, so they share the same base
     * date and their difference is purely the clock gap.
     */
    fun isWithinCheckinStartWindow(context: Context): Boolean {
        if (isHoliday(context) && !hasSpecialShift(context)) return false
        if (isOnLeave(context)) return false
        val officeStartStr = getEffectiveOfficeStart(context)
        if (officeStartStr.isBlank()) return false
        return try {
            val format = SimpleDateFormat("HH:mm:ss", Locale.US)
            val officeStartDate = format.parse(normalizeTime(officeStartStr)) ?: return false
            val nowDate = format.parse(serverNowTime(context)) ?: return false
            // Open during the getCheckinBeforeMinutes() minutes before office start.
            val beforeMs = getCheckinBeforeMinutes(context).coerceAtLeast(0) * 60_000L
            // Example: start "09:00:00", now "08:40:00", lead time 30 minutes. diff = 1,200,000
            // ms, which is within 0..1,800,000, so the result is true. At 09:00:00, diff is 0,
            // which is still true; any moment after the start gives a negative diff and false.
            val diff = officeStartDate.time - nowDate.time
            diff in 0..beforeMs
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Applies the same holiday, leave and blank-start rules as the check-in window. It builds
     * today's start date and time from the server-corrected date, then tests a one-hour lead. Both
     * formatting and parsing use the device's default time zone, so the date and time stay
     * consistent with each other.
     */
    fun isWithin1HourBeforeOfficeStart(context: Context): Boolean {
        if (isHoliday(context) && !hasSpecialShift(context)) return false
        if (isOnLeave(context)) return false
        val officeStartStr = getEffectiveOfficeStart(context)
        if (officeStartStr.isBlank()) return false
        return try {
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(serverNowMillis(context)))
            val officeStartDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("$today ${normalizeTime(officeStartStr)}")
            if (officeStartDate != null) {
                val startMs = officeStartDate.time
                val nowMs = serverNowMillis(context)
                // The range is half-open. With a start of 09:00:00, the result is true from
                // 08:00:00 up to, but not including, 09:00:00. The start instant itself is
                // excluded, whereas isWithinCheckinStartWindow includes it.
                startMs - 3_600_000L <= nowMs && nowMs < startMs
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The shift value wins only when hasSpecialShift is true and the stored shift start is not
     * blank. Start and end are chosen independently, so a shift with only a start set is paired
     * with the regular office end.
     */
    fun getEffectiveOfficeStart(context: Context): String {
        return if (hasSpecialShift(context) && getShiftStart(context).isNotBlank()) getShiftStart(context) else getOfficeStart(context)
    }

    fun getEffectiveOfficeEnd(context: Context): String {
        return if (hasSpecialShift(context) && getShiftEnd(context).isNotBlank()) getShiftEnd(context) else getOfficeEnd(context)
    }

    /**
     * Unlike isWithinOfficeWindow, this normalizes all three strings first, so a stored "9:0"
     * compares as "09:00:00". It also returns false on holidays without a special shift, while on
     * leave, or when either bound is blank. Both bounds are inclusive.
     */
    fun isOfficeTime(context: Context): Boolean {
        if (isHoliday(context) && !hasSpecialShift(context)) return false
        if (isOnLeave(context)) return false

        val nowStr = serverNowTime(context)
        val officeStart = getEffectiveOfficeStart(context)
        val officeEnd = getEffectiveOfficeEnd(context)

        if (officeStart.isBlank() || officeEnd.isBlank()) return false
        val normNow = normalizeTime(nowStr)
        val normStart = normalizeTime(officeStart)
        val normEnd = normalizeTime(officeEnd)
        return normNow >= normStart && normNow <= normEnd
    }

    /**
     * Zero-pads each of the first three colon-separated parts to two characters and fills missing
     * parts with "00". Extra parts are dropped. For example, "9:5" becomes "09:05:00", and ""
     * becomes "00:00:00". Parts longer than two characters, or containing non-digits, pass through
     * unchanged; nothing here checks the ranges.
     */
    private fun normalizeTime(t: String): String {
        return try {
            val parts = t.split(":")
            val h = parts.getOrNull(0)?.padStart(2, '0') ?: "00"
            val m = parts.getOrNull(1)?.padStart(2, '0') ?: "00"
            val s = parts.getOrNull(2)?.padStart(2, '0') ?: "00"
            "$h:$m:$s"
        } catch (e: Exception) { t }
    }

    /**
     * Returns an empty string when no overtime session is running; setOvertimeActive stores
     * "yyyy-MM-dd HH:mm:ss" here when a session starts.
     */
    fun getOvertimeStartTime(context: Context): String {
        return pref(context).getString(KEY_OT_START_TIME, "") ?: ""
    }

    /**
     * Writes the value verbatim. setOvertimeActive can compute elapsed seconds at the end of a
     * session only if this value parses as "yyyy-MM-dd HH:mm:ss".
     */
    fun setOvertimeStartTime(context: Context, value: String) {
        pref(context).edit().putString(KEY_OT_START_TIME, value).apply()
    }

    // ── Server clock ──────────────────────────────────────────────

    /** Record the server's current time as an offset from the device clock. */
    fun updateServerTime(context: Context, serverTimeMs: Long) {
        // Ignores zero and negative inputs, so a missing server time keeps the previous offset.
        // For example, a server time of 1,000,500 and a device time of 1,000,000 give an offset of
        // 500, which serverNowMillis then adds to every later reading.
        if (serverTimeMs <= 0L) return
        pref(context).edit()
            .putLong(KEY_SERVER_TIME_OFFSET_MS, serverTimeMs - System.currentTimeMillis())
            .putLong(KEY_LAST_SERVER_SYNC_MS, System.currentTimeMillis())
            .apply()
    }

    /** Current time in epoch ms, corrected by the server offset. */
    fun serverNowMillis(context: Context): Long {
        // With no sync yet, the offset is 0 and the result is just the device clock.
        val offset = pref(context).getLong(KEY_SERVER_TIME_OFFSET_MS, 0L)
        return System.currentTimeMillis() + offset
    }

    /** Current date-time string ("yyyy-MM-dd HH:mm:ss") based on server time. */
    fun serverNowDateTime(context: Context): String {
        // A new SimpleDateFormat is created on each call because instances of that class are not
        // thread-safe. The text uses the device's default time zone.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(serverNowMillis(context)))
    }

    /** Current time-of-day ("HH:mm:ss") based on server time. */
    fun serverNowTime(context: Context): String {
        return SimpleDateFormat("HH:mm:ss", Locale.US).format(Date(serverNowMillis(context)))
    }
    fun isOvertimeActive(context: Context): Boolean = pref(context).getBoolean(KEY_OT_ACTIVE, false)
    /**
     * Reads the previous state before writing the new one. Only real transitions touch elapsed
     * time and the start stamp; setting the same state again just rewrites the flag.
     */
    fun setOvertimeActive(context: Context, active: Boolean) {
        val editor = pref(context).edit()
        val oldState = isOvertimeActive(context)
        editor.putBoolean(KEY_OT_ACTIVE, active)
        if (active && !oldState) {
            // New session: reset elapsed and stamp the start from server time.
            editor.putInt(KEY_OT_ELAPSED_SECONDS, 0)
            editor.putString(KEY_OT_START_TIME, serverNowDateTime(context))
        } else if (!active && oldState) {
            // Session ended: store its elapsed seconds and clear the start time.
            val startTimeStr = getOvertimeStartTime(context)
            if (startTimeStr.isNotBlank()) {
                try {
                    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    val startDate = format.parse(startTimeStr)
                    if (startDate != null) {
                        // Example: a session stamped "...20:00:00" and ended when the
                        // server-corrected time reaches 21:30:00 the same day gives 5,400,000 /
                        // 1000 = 5400 seconds. Integer division drops any partial second.
                        val diffSec = ((serverNowMillis(context) - startDate.time) / 1000L).toInt()
                        editor.putInt(KEY_OT_ELAPSED_SECONDS, diffSec)
                    }
                } catch (e: Exception) {}
            }
            // Runs even when parsing failed. In that case the start is cleared and the elapsed
            // value stays at whatever was last stored.
            editor.remove(KEY_OT_START_TIME)
        }
        editor.apply()
    }
    fun getOvertimeElapsedSeconds(context: Context): Int = pref(context).getInt(KEY_OT_ELAPSED_SECONDS, 0)
    fun setOvertimeElapsedSeconds(context: Context, seconds: Int) { pref(context).edit().putInt(KEY_OT_ELAPSED_SECONDS, seconds).apply() }

    fun isAdaptiveTrackingEnabled(context: Context): Boolean = pref(context).getBoolean(KEY_ADAPTIVE_ENABLED, false)
    /**
     * Values are clamped when read, so a stored 7 reads as 5 and a stored 0 reads as 1.
     */
    fun getStationaryRadiusLevel(context: Context): Int = pref(context).getInt(KEY_STATIONARY_RADIUS_LEVEL, 2).coerceIn(1, 5)
    /**
     * coerceAtLeast(1) here and in the next three getters keeps a stored zero or negative value
     * from producing a zero-length interval.
     */
    fun getStationaryWaitMinutes(context: Context): Int = pref(context).getInt(KEY_STATIONARY_WAIT_MINUTES, 15).coerceAtLeast(1)
    fun getStationaryTrackingMinutes(context: Context): Int = pref(context).getInt(KEY_STATIONARY_TRACKING_MINUTES, 15).coerceAtLeast(1)
    fun getDistanceGpsSeconds(context: Context): Int = pref(context).getInt(KEY_DISTANCE_GPS_SECONDS, 1).coerceAtLeast(1)
    fun getDistanceSendSeconds(context: Context): Int = pref(context).getInt(KEY_DISTANCE_SEND_SECONDS, 5).coerceAtLeast(1)

    fun getUserId(context: Context): Long = pref(context).getLong(KEY_USER_ID, 0L)
    fun setUsedTodayOvertimeMinutes(context: Context, minutes: Int) { pref(context).edit().putInt(KEY_OT_USED_MINUTES, minutes).apply() }
    fun getUsedTodayOvertimeMinutes(context: Context): Int = pref(context).getInt(KEY_OT_USED_MINUTES, 0)
    fun setOvertimeLimitMinutes(context: Context, minutes: Int) { pref(context).edit().putInt(KEY_OT_LIMIT_MINUTES, minutes).apply() }
    /**
     * When no limit is stored, the fallback is worked out on each call from the daily maximum. For
     * example, 8 hours gives 480 minutes, and it follows any later change to that maximum.
     */
    fun getOvertimeLimitMinutes(context: Context): Int = pref(context).getInt(KEY_OT_LIMIT_MINUTES, getOvertimeDailyMaxHours(context) * 60)
    fun setCurrentLocationRequestUntil(context: Context, value: Long) {
        pref(context).edit().putLong(KEY_CURRENT_LOCATION_REQUEST_UNTIL, value).apply()
    }
    fun getCurrentLocationRequestUntil(context: Context): Long = pref(context).getLong(KEY_CURRENT_LOCATION_REQUEST_UNTIL, 0L)
    /**
     * Compares against the device clock, matching how the deadline is normally stored as an epoch
     * time.
     */
    fun hasActiveCurrentLocationRequest(context: Context): Boolean = getCurrentLocationRequestUntil(context) > System.currentTimeMillis()

    fun isAppLockEnabled(context: Context): Boolean = pref(context).getBoolean(KEY_APP_LOCK_ENABLED, false)
    fun setAppLockEnabled(context: Context, enabled: Boolean) { pref(context).edit().putBoolean(KEY_APP_LOCK_ENABLED, enabled).apply() }
    fun getAppLockPin(context: Context): String? = pref(context).getString(KEY_APP_LOCK_PIN, null)
    fun setAppLockPin(context: Context, pin: String) { pref(context).edit().putString(KEY_APP_LOCK_PIN, pin).apply() }

    /**
     * Returns the stored id when present. Otherwise it tries the platform ANDROID_ID, and when
     * that is blank or fails, it makes a name-based UUID from brand, model and device, which is
     * identical on identical hardware. The chosen value is saved, so later calls return it until
     * clear() wipes the file.
     */
    fun getOrCreateDeviceId(context: Context): String {
        val p = pref(context)
        var id = p.getString(KEY_DEVICE_ID, null)
        if (id.isNullOrBlank()) {
            id = try {
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            } catch (_: Exception) { null }
            if (id.isNullOrBlank()) {
                val seed = "${Build.BRAND}:${Build.MODEL}:${Build.DEVICE}"
                id = UUID.nameUUIDFromBytes(seed.toByteArray()).toString()
            }
            p.edit().putString(KEY_DEVICE_ID, id).apply()
        }
        return id
    }

    // ── Unread badge counts ──
    fun setUnreadMessageCount(context: Context, count: Int) {
        // Negative counts are stored as 0, here and in the two setters below.
        pref(context).edit().putInt(KEY_UNREAD_COUNT, count.coerceAtLeast(0)).apply()
    }
    fun getUnreadMessageCount(context: Context): Int = pref(context).getInt(KEY_UNREAD_COUNT, 0)
    fun setUnreadLocationShareCount(context: Context, count: Int) {
        pref(context).edit().putInt(KEY_UNREAD_LOCATION_COUNT, count.coerceAtLeast(0)).apply()
    }
    fun getUnreadLocationShareCount(context: Context): Int = pref(context).getInt(KEY_UNREAD_LOCATION_COUNT, 0)
    fun setTodoPendingCount(context: Context, count: Int) {
        pref(context).edit().putInt(KEY_TODO_PENDING_COUNT, count.coerceAtLeast(0)).apply()
    }
    fun getTodoPendingCount(context: Context): Int = pref(context).getInt(KEY_TODO_PENDING_COUNT, 0)

    // ── Last notified update / message, for de-duplicating notifications ──────────
    fun setLastNotifiedUpdateVersion(context: Context, versionCode: Int) {
        // Holds the highest version the app has announced; 0 means no update notification has been
        // shown.
        pref(context).edit().putInt(KEY_LAST_NOTIFIED_UPDATE, versionCode).apply()
    }
    fun getLastNotifiedUpdateVersion(context: Context): Int = pref(context).getInt(KEY_LAST_NOTIFIED_UPDATE, 0)
    fun setLastNotifiedMessageId(context: Context, id: Long) {
        pref(context).edit().putLong(KEY_LAST_NOTIFIED_MESSAGE_ID, id).apply()
    }
    fun getLastNotifiedMessageId(context: Context): Long = pref(context).getLong(KEY_LAST_NOTIFIED_MESSAGE_ID, 0L)

    /**
     * Marks a short settings-return grace window lasting [durationMs] from now.
     */
    fun enterPermissionSettingsGrace(context: Context, durationMs: Long = 120_000L) {
        // The deadline is the device time plus durationMs; the default is 120,000 ms, which is two
        // minutes.
        pref(context).edit()
            .putLong(KEY_PERMISSION_SETTINGS_GRACE_UNTIL, System.currentTimeMillis() + durationMs)
            .apply()
    }

    fun clearPermissionSettingsGrace(context: Context) {
        pref(context).edit().remove(KEY_PERMISSION_SETTINGS_GRACE_UNTIL).apply()
    }

    /**
     * Returns false when no deadline is stored (0L) or once the device clock has passed it.
     */
    fun isInPermissionSettingsGrace(context: Context): Boolean {
        return pref(context).getLong(KEY_PERMISSION_SETTINGS_GRACE_UNTIL, 0L) > System.currentTimeMillis()
    }

    /** Returns true if the permission lock was opened within [throttleMs]; otherwise records now and returns false. */
    fun shouldThrottlePermissionLockLaunch(context: Context, throttleMs: Long = 12_000L): Boolean {
        // Example: throttleMs = 12,000 and the last opening was at 100,000. A call at 105,000 has
        // a gap of 5,000, so it returns true and writes nothing. A call at 113,000 returns false
        // and records 113,000. A throttled call does not extend the window.
        val now = System.currentTimeMillis()
        val lastOpenedAt = pref(context).getLong(KEY_LAST_PERMISSION_LOCK_OPENED_AT, 0L)
        if (now - lastOpenedAt < throttleMs) return true
        pref(context).edit().putLong(KEY_LAST_PERMISSION_LOCK_OPENED_AT, now).apply()
        return false
    }

    /** Flag that a forced logout was requested. */
    fun setAdminForcedLogout(context: Context, value: Boolean) {
        pref(context).edit().putBoolean(KEY_ADMIN_FORCED_LOGOUT, value).apply()
    }
    fun isAdminForcedLogout(context: Context): Boolean = pref(context).getBoolean(KEY_ADMIN_FORCED_LOGOUT, false)

    /**
     * Management-controlled block flag; reset by clearSession.
     */
    fun setAdminBlocked(context: Context, value: Boolean) {
        pref(context).edit().putBoolean(KEY_ADMIN_BLOCKED, value).apply()
    }
    fun isAdminBlocked(context: Context): Boolean = pref(context).getBoolean(KEY_ADMIN_BLOCKED, false)

    // ── FCM push token ────────────────────────────────────────────
    fun setFcmToken(context: Context, token: String) {
        pref(context).edit().putString(KEY_FCM_TOKEN, token).apply()
    }
    fun getFcmToken(context: Context): String = pref(context).getString(KEY_FCM_TOKEN, "") ?: ""

    fun clearSession(context: Context, clearCredentials: Boolean = false) {
        val editor = pref(context)
            .edit()
            .remove(KEY_TOKEN)
            .remove(KEY_WEB_LINK)
            .remove(KEY_FULL_NAME)
            .remove(KEY_POLICY)
            .remove(KEY_UNREAD_COUNT)
            .remove(KEY_UNREAD_LOCATION_COUNT)
            .remove(KEY_CURRENT_LOCATION_REQUEST_UNTIL)
            .remove(KEY_FCM_TOKEN)
            .putBoolean(KEY_CHECKIN_ACTIVE, false)
            .putBoolean(KEY_OT_ACTIVE, false)
            .remove(KEY_OT_START_TIME)
            .remove(KEY_PERMISSION_SETTINGS_GRACE_UNTIL)
            .putBoolean(KEY_ADMIN_BLOCKED, false)
        // The saved username, and any leftover password copy, are removed only on request, so a
        // normal logout can keep the username ready for the next sign-in.
        if (clearCredentials) {
            editor.remove(KEY_LAST_USERNAME).remove(KEY_LAST_PASSWORD)
        }
        editor.apply()
    }

    /**
     * Wipes every key, including the device id and the server offset. Afterwards every getter
     * returns its default until new values are stored.
     */
    fun clear(context: Context) {
        pref(context).edit().clear().apply()
    }

    /**
     * MODE_PRIVATE limits the file to this app. The framework caches the instance by name, so
     * calling this for each access does not reopen the file.
     */
    private fun pref(context: Context) = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Formats the device clock, with no server offset, as "HH:mm:ss".
     */
    private fun now(): String {
        return SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())
    }
}
