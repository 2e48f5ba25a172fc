/*
 * Shows check-in and check-out records between two dates the user picks. onCreate puts today in
 * both date fields, wires both fields to one shared date picker, and loads the list at once. The
 * pickingFromDate flag tells the picker which field gets the chosen date. load cleans up the
 * range, fetches rows from TrackingRepository on a background thread, and hands the built items to
 * the list on the UI thread.
 */
package com.talrevio.neooffice.ui

import android.app.DatePickerDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.talrevio.neooffice.R
import com.talrevio.neooffice.databinding.ActivityCheckinHistoryBinding
import com.talrevio.neooffice.repository.TrackingRepository
import com.talrevio.neooffice.ui.adapter.HistoryAdapter
import com.talrevio.neooffice.ui.adapter.HistoryItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

class CheckInHistoryActivity : AppCompatActivity() {
    private lateinit var binding: ActivityCheckinHistoryBinding
    private lateinit var repository: TrackingRepository
    /**
     * One formatter serves the initial values, picker parsing and the blank-date default, so every
     * field stays in yyyy-MM-dd.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    /**
     * Each field's listener sets this before opening the picker, and the dialog callback reads it
     * when a date is chosen.
     */
    private var pickingFromDate = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckinHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        repository = TrackingRepository(this)

        val today = sdf.format(Date())
        binding.startDateInput.setText(today)
        binding.endDateInput.setText(today)
        binding.startDateInput.setOnClickListener { pickingFromDate = true; openDatePicker(binding.startDateInput.text.toString()) }
        binding.endDateInput.setOnClickListener { pickingFromDate = false; openDatePicker(binding.endDateInput.text.toString()) }
        // Focus also opens the picker, so reaching a field without a click still shows it.
        binding.startDateInput.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) { pickingFromDate = true; openDatePicker(binding.startDateInput.text.toString()) } }
        binding.endDateInput.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) { pickingFromDate = false; openDatePicker(binding.endDateInput.text.toString()) } }
        binding.backButton.setOnClickListener { finish() }
        binding.filterButton.setOnClickListener { load() }
        load()
    }

    private fun openDatePicker(currentValue: String) {
        val calendar = Calendar.getInstance()
        // An unparseable value leaves the picker on today's date
        try {
            calendar.time = sdf.parse(currentValue) ?: Date()
        } catch (e: Exception) {
        }
        DatePickerDialog(this, { _, year, month, day ->
            val picked = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)
            if (pickingFromDate) binding.startDateInput.setText(picked) else binding.endDateInput.setText(picked)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun load() {
        var fromDate = binding.startDateInput.text.toString().trim()
        var toDate = binding.endDateInput.text.toString().trim()
        // A blank start becomes today, and a blank end copies the start, giving a one-day range.
        if (fromDate.isBlank()) fromDate = sdf.format(Date())
        if (toDate.isBlank()) toDate = fromDate
        // Dates are yyyy-MM-dd, so string order is date order
        if (fromDate > toDate) {
            val old = fromDate
            fromDate = toDate
            toDate = old
            // The swapped values are written back so the fields show the range that is actually
            // queried.
            runOnUiThread {
                binding.startDateInput.setText(fromDate)
                binding.endDateInput.setText(toDate)
            }
        }
        // The repository call runs off the main thread, and only the adapter change is posted back
        // to it.
        thread {
            val rows = repository.fetchCheckinHistory(fromDate, toDate)
            val items = mutableListOf<HistoryItem>()
            for (i in 0 until rows.length()) {
                val item = rows.getJSONObject(i)
                val checkIn = item.optString("checkin_at")
                // A record with no checkout shows the status_active text instead.
                val checkOut = item.optString("checkout_at").ifBlank { getString(R.string.status_active) }
                // Rows are numbered from 1 in fetch order.
                items.add(HistoryItem((i + 1).toString(), "Check In: $checkIn", "Check Out: $checkOut", primaryColor = ContextCompat.getColor(this, android.R.color.holo_green_dark), secondaryColor = ContextCompat.getColor(this, android.R.color.holo_red_dark)))
            }
            // A single placeholder row replaces an empty result, so the list is never blank.
            if (items.isEmpty()) items.add(HistoryItem("!", "No Data", "No check in / out history found"))
            runOnUiThread {
                binding.listView.adapter = HistoryAdapter(items)
                binding.listView.setDivider(null)
                binding.listView.dividerHeight = 0
            }
        }
    }
}
