package com.talrevio.neooffice.firebase

import android.content.Context
import com.talrevio.neooffice.network.ApiClient
import com.talrevio.neooffice.util.Prefs
import org.json.JSONObject

/**
 * Reads the Firebase project settings from the API, so none ship inside the app.
 */
object FirebaseConfigFetcher {
    data class Config(
        val applicationId: String,
        val apiKey: String,
        val projectId: String,
        val senderId: String,
        val storageBucket: String
    )

    /** Null without a login token or when the API can't be reached. */
    fun fetch(context: Context): Config? {
        val token = Prefs.getToken(context) ?: return null
        /**
         * Any network, HTTP or JSON error turns the whole result into null.
         */
        return runCatching {
            val json = JSONObject(ApiClient.get("firebase_config.php", token))
            // Accepts the fields nested under "config" or at the top level.
            val c = json.optJSONObject("config") ?: json
            // A missing field becomes "" rather than null, so a Config may be incomplete.
            Config(
                applicationId = c.optString("application_id"),
                apiKey = c.optString("api_key"),
                projectId = c.optString("project_id"),
                senderId = c.optString("sender_id"),
                storageBucket = c.optString("storage_bucket")
            )
        }.getOrNull()
    }
}
