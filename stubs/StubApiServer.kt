/*
 * STAND-IN for the company's HTTP/JSON API, which can't be reached from here. It answers every
 * endpoint the app calls from its own in-memory state, seeded from stubs/seed.json, on a free port
 * of 127.0.0.1. Tests and the start command run it in-process; point ApiClient.baseUrl at baseUrl.
 */
package com.talrevio.neooffice.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

class StubApiServer(seedFile: File = File("stubs/seed.json")) {
    private val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /** The whole state; tests may read and change it (under synchronized(db)). */
    val db: JSONObject = JSONObject(
        seedFile.readText()
            .replace("{today}", day.format(Date()))
            .replace("{yesterday}", day.format(Date(System.currentTimeMillis() - 86_400_000L)))
    ).apply {
        listOf("requests", "points", "distance_tracks", "pins", "gps_issues", "fcm_tokens", "fulfilled_requests").forEach { put(it, JSONArray()) }
        put("tokens", JSONObject())
        put("current_location_request_until_ms", 0L)
    }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/api/"

    fun start(): StubApiServer {
        server.createContext("/api/") { ex -> synchronized(db) { handle(ex) } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private class Reply(val code: Int, val body: JSONObject) : Exception()

    private fun now() = fmt.format(Date())
    private fun fail(code: Int, message: String): Nothing = throw Reply(code, JSONObject().put("success", false).put("message", message))
    private fun ok() = JSONObject().put("success", true)
    private fun items(name: String) = db.getJSONArray(name)
    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val endpoint = ex.requestURI.path.removePrefix("/api/")
            items("requests").put(endpoint)
            val query = (ex.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val text = ex.requestBody.bufferedReader().readText()
            val body = if (text.isBlank()) JSONObject() else JSONObject(text)
            Reply(200, route(endpoint, ex.requestMethod, query, body, ex.requestHeaders.getFirst("Authorization")))
        } catch (r: Reply) {
            r
        } catch (e: Exception) {
            Reply(400, JSONObject().put("success", false).put("message", "Bad request: ${e.message}"))
        }
        val bytes = reply.body.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(reply.code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun user(auth: String?): JSONObject {
        val id = db.getJSONObject("tokens").optLong(auth?.removePrefix("Bearer ")?.trim() ?: "", -1L)
        return items("users").objects().firstOrNull { it.getLong("id") == id } ?: fail(401, "Unauthorized: please sign in again")
    }

    private fun activeUser(auth: String?): JSONObject = user(auth).also {
        if (it.optString("status") == "blocked") fail(403, "Account blocked: ${it.optString("blocked_reason")}")
    }

    private fun minutesBetween(start: String, end: String) = ((fmt.parse(end)!!.time - fmt.parse(start)!!.time) / 60_000L).toInt()

    private fun route(endpoint: String, method: String, q: Map<String, String>, body: JSONObject, auth: String?): JSONObject = when (endpoint) {
        "login.php" -> {
            val u = items("users").objects().firstOrNull { it.getString("username") == body.optString("username") && it.getString("password") == body.optString("password") }
                ?: fail(401, "Invalid username or password")
            val token = UUID.randomUUID().toString()
            db.getJSONObject("tokens").put(token, u.getLong("id"))
            ok().put("token", token).put("full_name", u.getString("full_name")).put("user_id", u.getLong("id"))
                .put("web_login_url", db.getString("web_login_url")).put("policy_text", db.getString("policy_text"))
        }
        "policy.php" -> {
            val u = user(auth)
            val settings = db.getJSONObject("settings")
            ok().put("server_time_ms", System.currentTimeMillis()).put("settings", settings).put("offices", items("offices"))
                .put("full_name", u.getString("full_name")).put("user_id", u.getLong("id"))
                .put("web_login_url", db.getString("web_login_url")).put("policy_text", db.getString("policy_text"))
                .put("checkin_active", u.optBoolean("checkin_active")).put("checkin_started_at", u.optString("checkin_started_at"))
                .put("overtime_active", u.optBoolean("overtime_active")).put("overtime_started_at", u.optString("overtime_started_at"))
                .put("used_today_minutes", u.optInt("used_today_minutes"))
                .put("overtime_limit_minutes", settings.optInt("overtime_daily_max_hours", 8) * 60)
                .put("off_time_work_active", u.optBoolean("off_time_work_active")).put("off_time_work_started_at", u.optString("off_time_work_started_at"))
                .put("user_status", u.optString("status", "active")).put("blocked_reason", u.optString("blocked_reason"))
                .put("current_location_request_until_ms", db.optLong("current_location_request_until_ms"))
                .put("pending_todo_count", items("todos").objects().count { it.optString("status") == "pending" })
                .apply { listOf("can_force_checkin_button", "can_view_overtime_button", "is_holiday", "on_leave", "has_special_shift", "shift_start", "shift_end").filter(u::has).forEach { put(it, u.get(it)) } }
        }
        "save_location.php" -> {
            val u = user(auth)
            if (u.optString("status") == "blocked") {
                JSONObject().put("success", false).put("blocked", true).put("blocked_reason", u.optString("blocked_reason"))
            } else {
                val locations = body.getJSONArray("locations")
                locations.objects().forEach { items("points").put(it.put("user_id", u.getLong("id"))) }
                ok().put("saved", locations.length())
            }
        }
        "checkin.php" -> {
            val u = activeUser(auth)
            val at = body.optString("recorded_at", now())
            if (body.optString("action") == "checkin") {
                if (u.optBoolean("overtime_active")) fail(409, "Stop overtime before checking in")
                u.put("checkin_active", true).put("checkin_started_at", at)
                items("checkin_history").put(JSONObject().put("checkin_at", at).put("checkout_at", ""))
                ok().put("checkin_active", true).put("message", "Checked in at $at")
            } else {
                u.put("checkin_active", false)
                items("checkin_history").objects().lastOrNull { it.optString("checkout_at").isBlank() }?.put("checkout_at", at)
                ok().put("checkin_active", false).put("message", "Checked out at $at")
            }
        }
        "overtime.php" -> {
            val u = activeUser(auth)
            if (body.optString("action") == "start") {
                if (u.optBoolean("checkin_active")) fail(409, "Check out before starting overtime")
                val at = body.optString("started_at", now())
                u.put("overtime_active", true).put("overtime_started_at", at)
                ok().put("message", "Overtime started")
            } else {
                val start = u.optString("overtime_started_at")
                val end = body.optString("ended_at", now())
                val minutes = if (start.isBlank()) 0 else minutesBetween(start, end)
                u.put("overtime_active", false).put("overtime_started_at", "").put("used_today_minutes", u.optInt("used_today_minutes") + minutes)
                if (start.isNotBlank()) items("overtime_history").put(JSONObject().put("started_at", start).put("ended_at", end).put("total_minutes", minutes))
                ok().put("message", "Overtime stopped ($minutes min)")
            }
        }
        "off_time_work.php" -> {
            val u = activeUser(auth)
            val start = body.optString("action") == "start"
            u.put("off_time_work_active", start).put("off_time_work_started_at", if (start) body.optString("started_at", now()) else "")
            ok().put("message", if (start) "Off Time Work started" else "Off Time Work stopped")
        }
        "todos.php" -> {
            user(auth)
            val todos = items("todos").objects()
            when {
                method == "POST" -> {
                    val todo = todos.firstOrNull { it.getLong("id") == body.optLong("id") } ?: fail(404, "TODO not found")
                    todo.put("status", "completed").put("completed_at", now()).put("note", body.optString("note"))
                    ok().put("message", "TODO completed")
                }
                q["summary"] == "1" -> ok().put("pending_count", todos.count { it.optString("status") == "pending" })
                else -> ok().put("items", JSONArray(todos.filter {
                    (q["status"] == null || it.optString("status") == q["status"]) && (q["date"] == null || it.optString("visit_at").startsWith(q["date"]!!))
                }))
            }
        }
        "messages.php" -> { user(auth); ok().put("items", items("messages")) }
        "mark_message_seen.php" -> {
            user(auth)
            val m = items("messages").objects().firstOrNull { it.getLong("id") == body.optLong("message_id") } ?: fail(404, "Message not found")
            if (m.isNull("seen_at")) m.put("seen_at", now())
            ok()
        }
        "notices.php" -> { user(auth); ok().put("items", items("notices")) }
        "location_shares.php" -> {
            user(auth)
            ok().put("items", items("location_shares")).put("unseen_count", items("location_shares").objects().count { it.isNull("seen_at") })
        }
        "mark_location_share_seen.php" -> {
            user(auth)
            val s = items("location_shares").objects().firstOrNull { it.getLong("id") == body.optLong("location_share_id") } ?: fail(404, "Share not found")
            if (s.isNull("seen_at")) s.put("seen_at", now())
            ok()
        }
        "saved_locations.php" -> {
            user(auth)
            if (body.optString("title").isBlank()) fail(422, "Title is required")
            val pin = JSONObject(body.toString()).put("id", items("pins").length() + 1L).put("created_at", now())
            items("pins").put(pin)
            ok().put("item", pin).put("message", "Pin sent")
        }
        "distance_tracks.php" -> { user(auth); items("distance_tracks").put(body); ok().put("id", items("distance_tracks").length()) }
        "report_gps_issue.php" -> { user(auth); items("gps_issues").put(body); ok() }
        "gps_auto_block.php" -> {
            val u = user(auth)
            u.put("status", "blocked").put("blocked_reason", body.optString("reason"))
            ok().put("blocked_reason", body.optString("reason"))
        }
        "fulfill_current_location_request.php" -> {
            user(auth)
            items("fulfilled_requests").put(now())
            db.put("current_location_request_until_ms", 0L)
            ok()
        }
        "app_update.php" -> { user(auth); ok().put("item", db.getJSONObject("app_update")) }
        "overtime_history.php", "checkin_history.php" -> {
            user(auth)
            val (list, key) = if (endpoint == "overtime_history.php") "overtime_history" to "started_at" else "checkin_history" to "checkin_at"
            val from = q["from_date"] ?: ""
            val to = q["to_date"] ?: "9999-12-31"
            ok().put("items", JSONArray(items(list).objects().filter { it.optString(key).take(10) in from..to }))
        }
        "update_fcm_token.php" -> { user(auth); items("fcm_tokens").put(body.optString("fcm_token")); ok() }
        "firebase_config.php" -> { user(auth); ok().put("config", db.getJSONObject("firebase_config")) }
        else -> fail(404, "Unknown endpoint $endpoint")
    }
}
