package com.talrevio.neooffice.ui

import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.talrevio.neooffice.databinding.ActivitySettingsBinding
import com.talrevio.neooffice.util.Prefs

class SettingsActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.lockSwitch.isChecked = Prefs.isAppLockEnabled(this)
        binding.lockSwitch.setOnCheckedChangeListener { _, checked ->
            when {
                !checked -> Prefs.setAppLockEnabled(this, false)
                Prefs.getAppLockPin(this).isNullOrBlank() -> askPin { saved -> if (saved) Prefs.setAppLockEnabled(this, true) else binding.lockSwitch.isChecked = false }
                else -> Prefs.setAppLockEnabled(this, true)
            }
        }
        binding.changePinButton.setOnClickListener { askPin {} }
    }

    /** Asks a new PIN of at least four digits; onDone gets whether one was saved. */
    private fun askPin(onDone: (Boolean) -> Unit) {
        val input = EditText(this).apply {
            hint = "New PIN (4-8 digits)"
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        }
        AlertDialog.Builder(this)
            .setTitle("Set app lock PIN")
            .setView(input)
            .setPositiveButton("Save") { _, _ ->
                val pin = input.text.toString().trim()
                val valid = pin.length in 4..8 && pin.all { it.isDigit() }
                if (valid) Prefs.setAppLockPin(this, pin)
                Toast.makeText(this, if (valid) "PIN saved" else "PIN must be 4 to 8 digits", Toast.LENGTH_SHORT).show()
                onDone(valid)
            }
            .setNegativeButton("Cancel") { _, _ -> onDone(false) }
            .setCancelable(false)
            .show()
    }
}
