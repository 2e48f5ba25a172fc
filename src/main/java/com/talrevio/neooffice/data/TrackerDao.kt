/*
 * Maps the app's records to and from the SQLite tables that AppDatabase creates, with one small
 * group of functions per table. Reads go through query, which binds arguments as strings and turns
 * each cursor row into an entity with the column helpers; writes build ContentValues with values.
 * Rows waiting for upload carry a synced flag, which markIds sets to 1 once they are sent.
 * Server-fed lists are refreshed with a clear call followed by replaceAll, which upserts by
 * primary key inside one transaction.
 */
package com.talrevio.neooffice.data

import android.content.ContentValues
import android.database.Cursor

/**
 * Every query TrackingRepository runs on the local store. Values go in as bound parameters.
 */
class TrackerDao(private val helper: AppDatabase) {
    /**
     * Read on every access; SQLiteOpenHelper keeps the opened database, so this does not reopen
     * the file each time.
     */
    private val db get() = helper.writableDatabase

    /**
     * Each vararg is bound as its string form, with null passed as null. use closes the cursor
     * even when map throws, and a query with no rows gives an empty list.
     */
    private fun <T> query(sql: String, vararg args: Any?, map: (Cursor) -> T): List<T> =
        db.rawQuery(sql, args.map { it?.toString() }.toTypedArray()).use { c ->
            buildList { while (c.moveToNext()) add(map(c)) }
        }

    /**
     * A NULL text column reads as an empty string here; use strOrNull where NULL has to stay
     * distinct.
     */
    private fun Cursor.str(name: String): String = getString(getColumnIndexOrThrow(name)) ?: ""
    private fun Cursor.strOrNull(name: String): String? = getColumnIndexOrThrow(name).let { if (isNull(it)) null else getString(it) }
    private fun Cursor.dbl(name: String): Double = getDouble(getColumnIndexOrThrow(name))
    private fun Cursor.dblOrNull(name: String): Double? = getColumnIndexOrThrow(name).let { if (isNull(it)) null else getDouble(it) }
    private fun Cursor.long(name: String): Long = getLong(getColumnIndexOrThrow(name))
    /**
     * Any non-zero integer counts as true, matching the 1 and 0 that values writes for a Boolean.
     */
    private fun Cursor.bool(name: String): Boolean = getInt(getColumnIndexOrThrow(name)) != 0

    /**
     * Picks the ContentValues put overload by the value's runtime type; a Boolean becomes 1 or 0,
     * and any other type, such as a String, is stored through toString.
     */
    private fun values(vararg pairs: Pair<String, Any?>) = ContentValues().apply {
        pairs.forEach { (k, v) ->
            when (v) {
                null -> putNull(k)
                is Long -> put(k, v)
                is Int -> put(k, v)
                is Double -> put(k, v)
                is Float -> put(k, v)
                is Boolean -> put(k, if (v) 1 else 0)
                else -> put(k, v.toString())
            }
        }
    }

    /**
     * Sets synced = 1 for the given ids with one placeholder per id, so ids 3, 5 and 9 give IN
     * (?,?,?); an empty list writes nothing.
     */
    private fun markIds(table: String, ids: List<Long>) {
        if (ids.isEmpty()) return
        db.execSQL("UPDATE $table SET synced = 1 WHERE id IN (${ids.joinToString(",") { "?" }})", ids.toTypedArray())
    }

    /**
     * Writes every row in one transaction, so a failure part way rolls all of them back.
     * CONFLICT_REPLACE overwrites a row whose primary key is already stored; rows missing from the
     * list are kept, which is why each cached table also has a clear function.
     */
    private fun <T> replaceAll(table: String, rows: List<T>, toValues: (T) -> ContentValues) {
        db.beginTransaction()
        try {
            rows.forEach { db.insertWithOnConflict(table, null, toValues(it), android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    // ── Location points ──
    private fun point(c: Cursor) = LocalLocationPoint(c.long("id"), c.dbl("latitude"), c.dbl("longitude"), c.dbl("accuracy").toFloat(), c.dbl("speed").toFloat(), c.long("battery_level").toInt(), c.str("gps_status"), c.str("session_type"), c.str("recorded_at"), c.bool("synced"))

    /**
     * Returns the new row id; the point's own id is not written, so AUTOINCREMENT assigns it.
     */
    fun insertLocation(p: LocalLocationPoint): Long = db.insert("location_points", null, values(
        "latitude" to p.latitude, "longitude" to p.longitude, "accuracy" to p.accuracy, "speed" to p.speed, "battery_level" to p.batteryLevel,
        "gps_status" to p.gpsStatus, "session_type" to p.sessionType, "recorded_at" to p.recordedAt, "synced" to p.synced))
    /**
     * COUNT always yields exactly one row, so first() finds it even on an empty table.
     */
    fun unsyncedCount(): Int = query("SELECT COUNT(*) AS n FROM location_points WHERE synced = 0") { it.long("n").toInt() }.first()
    /**
     * The highest AUTOINCREMENT id is the latest insert; null when the table is empty.
     */
    fun getLastPoint(): LocalLocationPoint? = query("SELECT * FROM location_points ORDER BY id DESC LIMIT 1", map = ::point).firstOrNull()
    /**
     * Ordered by id, so points come out in the order they were inserted.
     */
    fun getUnsyncedLocations(): List<LocalLocationPoint> = query("SELECT * FROM location_points WHERE synced = 0 ORDER BY id", map = ::point)
    fun markSynced(ids: List<Long>) = markIds("location_points", ids)

    // ── Pending actions ──
    fun insertPendingAction(a: PendingActionEntity): Long = db.insert("pending_actions", null, values(
        "action_type" to a.actionType, "payload_json" to a.payloadJson, "created_at" to a.createdAt, "synced" to a.synced))
    /**
     * Oldest first, so queued actions come back in the order they were made.
     */
    fun getUnsyncedPendingActions(): List<PendingActionEntity> = query("SELECT * FROM pending_actions WHERE synced = 0 ORDER BY id") {
        PendingActionEntity(it.long("id"), it.str("action_type"), it.str("payload_json"), it.str("created_at"), it.bool("synced"))
    }
    fun markPendingActionsSynced(ids: List<Long>) = markIds("pending_actions", ids)

    // ── Saved pins ──
    private fun pinValues(p: SavedPinEntity) = values(
        "title" to p.title, "description" to p.description, "address_text" to p.addressText, "latitude" to p.latitude, "longitude" to p.longitude,
        "editable_until" to p.editableUntil, "created_at" to p.createdAt, "can_edit" to p.canEdit, "synced" to p.synced, "server_pin_id" to p.serverPinId)
    /**
     * Newest pin first; a NULL server_pin_id comes back as a null serverPinId.
     */
    fun getPins(): List<SavedPinEntity> = query("SELECT * FROM saved_pins ORDER BY id DESC") {
        SavedPinEntity(it.long("id"), it.str("title"), it.str("description"), it.str("address_text"), it.dbl("latitude"), it.dbl("longitude"),
            it.str("editable_until"), it.str("created_at"), it.bool("can_edit"), it.bool("synced"), it.dblOrNull("server_pin_id")?.toLong())
    }
    fun insertPin(p: SavedPinEntity): Long = db.insert("saved_pins", null, pinValues(p))
    /**
     * Rewrites every column from p for the row whose id is p.id.
     */
    fun updatePin(p: SavedPinEntity) { db.update("saved_pins", pinValues(p), "id = ?", arrayOf(p.id.toString())) }
    fun deletePin(id: Long) { db.delete("saved_pins", "id = ?", arrayOf(id.toString())) }
    /**
     * Flags the pin as sent and records the id the server gave it, which may be null.
     */
    fun markPinSynced(id: Long, serverId: Long?) { db.update("saved_pins", values("synced" to true, "server_pin_id" to serverId), "id = ?", arrayOf(id.toString())) }

    // ── Location shares ──
    fun clearLocationShares() { db.delete("location_shares", null, null) }
    /**
     * Shares keep the server's id as primary key, so receiving one again replaces the stored copy,
     * including its seen_at.
     */
    fun insertLocationShares(rows: List<LocationShareEntity>) = replaceAll("location_shares", rows) {
        values("id" to it.id, "title" to it.title, "note" to it.note, "latitude" to it.latitude, "longitude" to it.longitude, "sent_at" to it.sentAt, "seen_at" to it.seenAt)
    }
    fun getLocationShares(): List<LocationShareEntity> = query("SELECT * FROM location_shares ORDER BY id DESC") {
        LocationShareEntity(it.long("id"), it.str("title"), it.str("note"), it.dbl("latitude"), it.dbl("longitude"), it.str("sent_at"), it.strOrNull("seen_at"))
    }
    /**
     * Sets seen_at on the device only; a later insertLocationShares with the server's row
     * overwrites it.
     */
    fun markLocationShareSeenLocally(id: Long, time: String) { db.update("location_shares", values("seen_at" to time), "id = ?", arrayOf(id.toString())) }

    // ── Messages ──
    fun clearMessages() { db.delete("messages", null, null) }
    /**
     * Keyed by the server's message id, so the same message received again replaces its row.
     */
    fun insertMessages(rows: List<MessageEntity>) = replaceAll("messages", rows) {
        values("id" to it.id, "title" to it.title, "message" to it.message, "sent_at" to it.sentAt, "seen_at" to it.seenAt)
    }
    fun getMessages(): List<MessageEntity> = query("SELECT * FROM messages ORDER BY id DESC") {
        MessageEntity(it.long("id"), it.str("title"), it.str("message"), it.str("sent_at"), it.strOrNull("seen_at"))
    }
    fun markMessageSeenLocally(id: Long, seenAt: String) { db.update("messages", values("seen_at" to seenAt), "id = ?", arrayOf(id.toString())) }

    // ── Notices ──
    fun clearNotices() { db.delete("notices", null, null) }
    fun insertNotices(rows: List<NoticeEntity>) = replaceAll("notices", rows) {
        values("id" to it.id, "title" to it.title, "body" to it.body, "created_at" to it.createdAt)
    }
    /**
     * created_at is TEXT, so newest first holds only while its format sorts as text; id breaks
     * ties.
     */
    fun getNotices(): List<NoticeEntity> = query("SELECT * FROM notices ORDER BY created_at DESC, id DESC") {
        NoticeEntity(it.long("id"), it.str("title"), it.str("body"), it.str("created_at"))
    }

    // ── Distance sessions ──
    private fun session(c: Cursor) = DistanceSessionEntity(c.long("id"), c.str("title"), c.str("started_at"), c.strOrNull("ended_at"), c.dbl("total_distance_meters"), c.bool("synced"))
    /**
     * Returns the new session id, which is the sessionId that its distance points are stored
     * under.
     */
    fun insertDistanceSession(s: DistanceSessionEntity): Long = db.insert("distance_sessions", null, values(
        "title" to s.title, "started_at" to s.startedAt, "ended_at" to s.endedAt, "total_distance_meters" to s.totalDistanceMeters, "synced" to s.synced))
    /**
     * Sets the end time and total but leaves synced at 0, which is what lets the session show up
     * in getUnsyncedDistanceSessions.
     */
    fun finishDistanceSession(id: Long, endedAt: String, distanceMeters: Double) {
        db.update("distance_sessions", values("ended_at" to endedAt, "total_distance_meters" to distanceMeters), "id = ?", arrayOf(id.toString()))
    }
    fun getDistanceSessions(): List<DistanceSessionEntity> = query("SELECT * FROM distance_sessions ORDER BY id DESC", map = ::session)
    /** Only finished sessions: a running one is sent once it ends. */
    fun getUnsyncedDistanceSessions(): List<DistanceSessionEntity> =
        query("SELECT * FROM distance_sessions WHERE synced = 0 AND ended_at IS NOT NULL ORDER BY id", map = ::session)
    fun markDistanceSessionSynced(id: Long) = markIds("distance_sessions", listOf(id))
    /**
     * Removes only the session row; its points stay until deleteDistancePoints is called with the
     * same id.
     */
    fun deleteDistanceSession(id: Long) { db.delete("distance_sessions", "id = ?", arrayOf(id.toString())) }
    fun insertDistancePoint(p: DistancePointEntity): Long = db.insert("distance_points", null, values(
        "session_id" to p.sessionId, "latitude" to p.latitude, "longitude" to p.longitude, "recorded_at" to p.recordedAt))
    /**
     * Ordered by id, which is the order the points were inserted.
     */
    fun getDistancePoints(sessionId: Long): List<DistancePointEntity> = query("SELECT * FROM distance_points WHERE session_id = ? ORDER BY id", sessionId) {
        DistancePointEntity(it.long("id"), it.long("session_id"), it.dbl("latitude"), it.dbl("longitude"), it.str("recorded_at"))
    }
    fun deleteDistancePoints(sessionId: Long) { db.delete("distance_points", "session_id = ?", arrayOf(sessionId.toString())) }

    // ── Offices ──
    fun clearOffices() { db.delete("offices", null, null) }
    /**
     * Keyed by office_id, so an office received again replaces its row.
     */
    fun insertOffices(rows: List<OfficeEntity>) = replaceAll("offices", rows) {
        values("office_id" to it.officeId, "office_name" to it.officeName, "address" to it.address, "latitude" to it.latitude,
            "longitude" to it.longitude, "radius_meters" to it.radiusMeters, "updated_at" to it.updatedAt)
    }
    fun getOffices(): List<OfficeEntity> = query("SELECT * FROM offices ORDER BY office_id") {
        OfficeEntity(it.long("office_id"), it.str("office_name"), it.str("address"), it.dbl("latitude"), it.dbl("longitude"), it.dbl("radius_meters"), it.long("updated_at"))
    }

    // ── TODOs ──
    private fun todo(c: Cursor) = TodoEntity(c.long("id"), c.long("sequence_no").toInt(), c.str("customer_name"), c.str("address"), c.str("phone"),
        c.str("problem_details"), c.str("visit_at"), c.dblOrNull("latitude"), c.dblOrNull("longitude"), c.str("note"), c.str("status"), c.strOrNull("completed_at"))
    fun clearTodos() { db.delete("todos", null, null) }
    fun insertTodos(rows: List<TodoEntity>) = replaceAll("todos", rows) {
        values("id" to it.id, "sequence_no" to it.sequenceNo, "customer_name" to it.customerName, "address" to it.address, "phone" to it.phone,
            "problem_details" to it.problemDetails, "visit_at" to it.visitAt, "latitude" to it.latitude, "longitude" to it.longitude,
            "note" to it.note, "status" to it.status, "completed_at" to it.completedAt)
    }
    fun getAllTodos(): List<TodoEntity> = query("SELECT * FROM todos ORDER BY sequence_no", map = ::todo)
    fun getTodosByStatus(status: String): List<TodoEntity> = query("SELECT * FROM todos WHERE status = ? ORDER BY sequence_no", status, map = ::todo)
    /**
     * Compares the first ten characters of visit_at with date, so for a visit_at that starts with
     * yyyy-MM-dd, date must be exactly that yyyy-MM-dd part.
     */
    fun getTodosByDate(date: String): List<TodoEntity> = query("SELECT * FROM todos WHERE substr(visit_at, 1, 10) = ? ORDER BY sequence_no", date, map = ::todo)
    fun getTodosByStatusAndDate(status: String, date: String): List<TodoEntity> =
        query("SELECT * FROM todos WHERE status = ? AND substr(visit_at, 1, 10) = ? ORDER BY sequence_no", status, date, map = ::todo)
    /**
     * Changes only the local row to status completed; a later insertTodos with the server's row
     * overwrites it.
     */
    fun markTodoCompletedLocally(id: Long, time: String) {
        db.update("todos", values("status" to "completed", "completed_at" to time), "id = ?", arrayOf(id.toString()))
    }
}
