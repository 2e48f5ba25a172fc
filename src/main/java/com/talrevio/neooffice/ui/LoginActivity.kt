package com.talrevio.neooffice.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.talrevio.neooffice.R
import com.talrevio.neooffice.network.ApiClient
import com.talrevio.neooffice.network.ApiException
import com.talrevio.neooffice.util.Prefs
import kotlin.concurrent.thread
import org.json.JSONObject

/**
 * The launcher: signs in against the API, or goes straight on when a token is saved.
 */
class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!Prefs.getToken(this).isNullOrBlank()) {
            goOn()
            return
        }
        setContentView(R.layout.activity_login)
        val username = findViewById<TextInputEditText>(R.id.usernameEdit)
        val password = findViewById<TextInputEditText>(R.id.passwordEdit)
        username.setText(Prefs.getLastUsername(this))
        findViewById<MaterialButton>(R.id.loginButton).setOnClickListener {
            login(username.text?.toString()?.trim().orEmpty(), password.text?.toString().orEmpty())
        }
    }

    private fun login(username: String, password: String) {
        if (username.isBlank() || password.isBlank()) {
            Toast.makeText(this, "Username and password are required", Toast.LENGTH_SHORT).show()
            return
        }
        val button = findViewById<MaterialButton>(R.id.loginButton)
        val progress = findViewById<View>(R.id.progressBar)
        button.isEnabled = false
        progress.visibility = View.VISIBLE
        thread {
            val error = try {
                val payload = JSONObject().put("username", username).put("password", password)
                    .put("device_uuid", Prefs.getOrCreateDeviceId(this))
                val json = JSONObject(ApiClient.postJson("login.php", payload.toString(), null))
                val token = json.optString("token")
                if (json.optBoolean("success") && token.isNotBlank()) {
                    Prefs.saveLogin(this, token, json.optString("full_name", username), json.optString("web_login_url"),
                        json.optString("policy_text"), username = username, userId = json.optLong("user_id"))
                    Prefs.setAdminForcedLogout(this, false)
                    null
                } else {
                    json.optString("message", "Login failed")
                }
            } catch (e: ApiException) {
                e.message ?: "Login failed"
            } catch (e: Exception) {
                "Server not reachable"
            }
            runOnUiThread {
                button.isEnabled = true
                progress.visibility = View.GONE
                if (error == null) goOn() else Toast.makeText(this, error, Toast.LENGTH_LONG).show()
            }
        }
    }

    /** The dashboard, through the PIN lock while app lock is on. */
    private fun goOn() {
        val next = if (Prefs.isAppLockEnabled(this) && !Prefs.getAppLockPin(this).isNullOrBlank()) LockActivity::class.java else DashboardActivity::class.java
        startActivity(Intent(this, next))
        finish()
    }
}
