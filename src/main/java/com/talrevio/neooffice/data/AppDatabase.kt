/*
 * Keeps the app's tables in one SQLite file through SQLiteOpenHelper at schema version 1, creating
 * all of them the first time the file is opened. The companion's get hands out one shared helper
 * per application context. trackerDao returns the single TrackerDao that runs every query on that
 * helper, so callers use get(context).trackerDao() instead of building either one themselves.
 */
package com.talrevio.neooffice.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's local store on the platform's SQLite: the offline queue, cached lists and sessions.
 */
class AppDatabase private constructor(private val appContext: Context) : SQLiteOpenHelper(appContext, "neooffice.db", null, 1) {
    /**
     * Built on first use and then reused, so every trackerDao call on this helper returns the same
     * DAO.
     */
    private val dao by lazy { TrackerDao(this) }

    fun trackerDao(): TrackerDao = dao

    override fun onCreate(db: SQLiteDatabase) {
        // Tables with AUTOINCREMENT get ids made on the device; the others keep the ids the server
        // sends, so the DAO's replace-on-conflict inserts can overwrite a cached row. Flags such
        // as synced and can_edit are stored as INTEGER 0 or 1.
        listOf(
            "CREATE TABLE location_points (id INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL, longitude REAL, accuracy REAL, speed REAL, battery_level INTEGER, gps_status TEXT, session_type TEXT, recorded_at TEXT, synced INTEGER)",
            "CREATE TABLE pending_actions (id INTEGER PRIMARY KEY AUTOINCREMENT, action_type TEXT, payload_json TEXT, created_at TEXT, synced INTEGER)",
            "CREATE TABLE saved_pins (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, description TEXT, address_text TEXT, latitude REAL, longitude REAL, editable_until TEXT, created_at TEXT, can_edit INTEGER, synced INTEGER, server_pin_id INTEGER)",
            "CREATE TABLE location_shares (id INTEGER PRIMARY KEY, title TEXT, note TEXT, latitude REAL, longitude REAL, sent_at TEXT, seen_at TEXT)",
            "CREATE TABLE messages (id INTEGER PRIMARY KEY, title TEXT, message TEXT, sent_at TEXT, seen_at TEXT)",
            "CREATE TABLE notices (id INTEGER PRIMARY KEY, title TEXT, body TEXT, created_at TEXT)",
            "CREATE TABLE distance_sessions (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, started_at TEXT, ended_at TEXT, total_distance_meters REAL, synced INTEGER)",
            "CREATE TABLE distance_points (id INTEGER PRIMARY KEY AUTOINCREMENT, session_id INTEGER, latitude REAL, longitude REAL, recorded_at TEXT)",
            "CREATE TABLE offices (office_id INTEGER PRIMARY KEY, office_name TEXT, address TEXT, latitude REAL, longitude REAL, radius_meters REAL, updated_at INTEGER)",
            "CREATE TABLE todos (id INTEGER PRIMARY KEY, sequence_no INTEGER, customer_name TEXT, address TEXT, phone TEXT, problem_details TEXT, visit_at TEXT, latitude REAL, longitude REAL, note TEXT, status TEXT, completed_at TEXT)"
        ).forEach { db.execSQL(it) }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    companion object {
        @Volatile private var instance: AppDatabase? = null

        /**
         * Synchronized so two threads can't each build a helper; when the context differs, the old
         * helper is closed before the new one takes its place.
         */
        fun get(context: Context): AppDatabase =
            synchronized(this) {
                // One database per application context, so a new process context opens its own.
                instance?.takeIf { it.appContext === context.applicationContext }
                    ?: AppDatabase(context.applicationContext).also { instance?.close(); instance = it }
            }
    }
}
