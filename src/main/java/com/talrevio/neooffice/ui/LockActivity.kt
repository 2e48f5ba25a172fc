package com.talrevio.neooffice.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.talrevio.neooffice.R
import com.talrevio.neooffice.util.Prefs

/**
 * Asks the app lock PIN before the dashboard opens.
 */
class LockActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock)
        val input = findViewById<TextInputEditText>(R.id.pinEditText)
        val layout = findViewById<TextInputLayout>(R.id.pinInputLayout)
        findViewById<MaterialButton>(R.id.unlockButton).setOnClickListener {
            val pin = input.text?.toString()?.trim().orEmpty()
            when {
                pin.isEmpty() -> layout.error = "Enter your PIN"
                pin != Prefs.getAppLockPin(this) -> {
                    layout.error = "Wrong PIN"
                    input.text?.clear()
                }
                else -> {
                    startActivity(Intent(this, DashboardActivity::class.java))
                    finish()
                }
            }
        }
    }
}
