/*
 * Starts Firebase at runtime from a configuration fetched by FirebaseConfigFetcher, then gets the
 * messaging token and reports it to the backend. ensureInitialized builds FirebaseOptions on a
 * worker thread and calls onReady once a Firebase app exists. syncTokenIfPossible hooks token
 * retrieval onto that callback, stores the token in Prefs and passes it to sendTokenToServer.
 * sendTokenToServer posts the token with the stored login token on another thread. The
 * initInProgress flag is the only shared state.
 */
package com.talrevio.neooffice.firebase

import android.content.Context
import android.util.Log
import com.talrevio.neooffice.network.ApiClient
import com.talrevio.neooffice.util.Prefs
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.FirebaseMessaging
import kotlin.concurrent.thread
import org.json.JSONObject

object FirebasePushManager {
    private const val TAG = "FirebasePushManager"
    // Set while a background initialization is running, so only one runs at a time.
    @Volatile private var initInProgress = false

    fun ensureInitialized(context: Context, onReady: (() -> Unit)? = null) {
        if (FirebaseApp.getApps(context).isNotEmpty()) {
            onReady?.invoke()
            return
        }
        // A call that arrives while initialization is running returns without invoking onReady, so
        // its callback is dropped rather than queued.
        if (initInProgress) return
        initInProgress = true
        thread {
            try {
                val config = FirebaseConfigFetcher.fetch(context) ?: return@thread
                // If any of the four required fields is blank, initialization stops quietly; the
                // finally block still clears the flag, so a later call tries again.
                if (config.applicationId.isBlank() || config.apiKey.isBlank() || config.projectId.isBlank() || config.senderId.isBlank()) {
                    return@thread
                }

                val options = FirebaseOptions.Builder()
                    .setApplicationId(config.applicationId)
                    .setApiKey(config.apiKey)
                    .setProjectId(config.projectId)
                    .setGcmSenderId(config.senderId)
                    .apply {
                        if (config.storageBucket.isNotBlank()) setStorageBucket(config.storageBucket)
                    }
                    .build()

                if (FirebaseApp.getApps(context).isEmpty()) {
                    FirebaseApp.initializeApp(context, options)
                }
                FirebaseMessaging.getInstance().isAutoInitEnabled = true
                // onReady runs on this worker thread, not on the caller's thread.
                onReady?.invoke()
            } catch (e: Exception) {
                Log.e(TAG, "Firebase init failed", e)
            } finally {
                initInProgress = false
            }
        }
    }

    fun syncTokenIfPossible(context: Context) {
        ensureInitialized(context) {
            try {
                val messaging = FirebaseMessaging.getInstance()
                messaging.token.addOnCompleteListener { task ->
                    if (!task.isSuccessful) return@addOnCompleteListener
                    val token = task.result ?: return@addOnCompleteListener
                    Prefs.setFcmToken(context, token)
                    sendTokenToServer(context, token)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Get FCM token failed", e)
            }
        }
    }

    fun sendTokenToServer(context: Context, fcmToken: String) {
        // Without a stored login token nothing is sent, though syncTokenIfPossible has already
        // saved the FCM token in Prefs.
        val authToken = Prefs.getToken(context) ?: return
        thread {
            try {
                val payload = JSONObject()
                    .put("device_uuid", Prefs.getOrCreateDeviceId(context))
                    .put("fcm_token", fcmToken)
                ApiClient.postJson("update_fcm_token.php", payload.toString(), authToken)
            } catch (e: Exception) {
                Log.e(TAG, "Send FCM token failed", e)
            }
        }
    }
}
