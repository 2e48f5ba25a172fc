/*
 * Shows a list of overtime sessions for a chosen date range and their combined duration. Tapping
 * or focusing either date field opens a date picker, and the shared `pickingFromDate` flag tells
 * the picker's callback which field gets the chosen day. `load` tidies the range on the main
 * thread, then fetches and formats the records on a background thread, and hands the list and
 * total back to the main thread. It runs once on create and again on each filter tap.
 */
package com.talrevio.neooffice.ui

import android.app.DatePickerDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.talrevio.neooffice.R
import com.talrevio.neooffice.databinding.ActivityOvertimeHistoryBinding
import com.talrevio.neooffice.repository.TrackingRepository
import com.talrevio.neooffice.ui.adapter.HistoryAdapter
import com.talrevio.neooffice.ui.adapter.HistoryItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

class OvertimeHistoryActivity : AppCompatActivity() {
    private lateinit var binding: ActivityOvertimeHistoryBinding
    private lateinit var repository: TrackingRepository
    /**
     * One formatter serves all `yyyy-MM-dd` text here: field defaults, blank-field fallback and
     * the picker's starting date.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    /**
     * Each field's listeners set this flag just before opening the picker, and the picker callback
     * reads it when a day is picked.
     */
    private var pickingFromDate = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOvertimeHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        repository = TrackingRepository(this)

        val today = sdf.format(Date())
        binding.startDateInput.setText(today)
        binding.endDateInput.setText(today)

        binding.startDateInput.setOnClickListener {
            pickingFromDate = true
            openDatePicker(binding.startDateInput.text.toString())
        }
        binding.endDateInput.setOnClickListener {
            pickingFromDate = false
            openDatePicker(binding.endDateInput.text.toString())
        }
        // Focus listeners also open the picker, so a focus change such as the tap that first
        // focuses the field shows the dialog too.
        binding.startDateInput.setOnFocusChangeListener { _, focused ->
            if (focused) {
                pickingFromDate = true
                openDatePicker(binding.startDateInput.text.toString())
            }
        }
        binding.endDateInput.setOnFocusChangeListener { _, focused ->
            if (focused) {
                pickingFromDate = false
                openDatePicker(binding.endDateInput.text.toString())
            }
        }

        binding.backButton.setOnClickListener { finish() }
        binding.filterButton.setOnClickListener { load() }
        load()
    }

    private fun openDatePicker(currentValue: String) {
        val calendar = Calendar.getInstance()
        // If the text cannot be parsed, `parse` throws and the calendar keeps the current time, so
        // the picker opens on today.
        try {
            calendar.time = sdf.parse(currentValue) ?: Date()
        } catch (_: Exception) {
        }
        DatePickerDialog(
            this,
            { _, year, month, day ->
                val selected = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)
                if (pickingFromDate) {
                    binding.startDateInput.setText(selected)
                } else {
                    binding.endDateInput.setText(selected)
                }
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    private fun load() {
        var startDate = binding.startDateInput.text.toString().trim()
        var endDate = binding.endDateInput.text.toString().trim()
        // A blank start falls back to today, and a blank end copies the start, giving a one-day
        // range.
        if (startDate.isBlank()) startDate = sdf.format(Date())
        if (endDate.isBlank()) endDate = startDate
        // yyyy-MM-dd strings sort chronologically, so a plain compare detects a reversed range
        if (startDate > endDate) {
            val temp = startDate
            startDate = endDate
            endDate = temp
            // The swapped values are written back so the fields show the range that is actually
            // queried.
            runOnUiThread {
                binding.startDateInput.setText(startDate)
                binding.endDateInput.setText(endDate)
            }
        }

        // The fetch runs off the main thread, and the start and end strings are already fixed when
        // it begins.
        thread {
            val history = repository.fetchOvertimeHistory(startDate, endDate)
            val items = mutableListOf<HistoryItem>()
            var totalMinutes = 0

            for (index in 0 until history.length()) {
                val item = history.getJSONObject(index)
                val day = item.optString("started_at")
                // A record with no end time is shown as still "Active".
                val endTime = item.optString("ended_at").ifBlank { "Active" }
                val minutes = item.optInt("total_minutes", 0)
                totalMinutes += minutes
                // For example, 135 minutes shows as "2 hour 15 minute".
                val hoursPart = minutes / 60
                val minutesPart = minutes % 60
                items += HistoryItem(
                    index = (index + 1).toString(),
                    primary = "Start Time: $day",
                    secondary = "End Time: $endTime",
                    duration = "Duration: $hoursPart hour $minutesPart minute",
                    indexColor = ContextCompat.getColor(this, android.R.color.holo_green_dark),
                    primaryColor = ContextCompat.getColor(this, android.R.color.holo_red_dark),
                    secondaryColor = ContextCompat.getColor(this, android.R.color.holo_blue_dark)
                )
            }

            // When there are no records, one placeholder row is shown instead of an empty list.
            if (items.isEmpty()) {
                items += HistoryItem("!", "No Data", "No overtime history found")
            }

            // The total is summed over all rows before it is split, so 90 and 45 minutes give 135,
            // shown as "2h 15m".
            val totalHours = totalMinutes / 60
            val totalRemainderMinutes = totalMinutes % 60
            // View updates must run on the main thread, so the results are posted back to it.
            runOnUiThread {
                binding.totalOvertimeText.text =
                    getString(R.string.total_overtime, "${totalHours}h ${totalRemainderMinutes}m")
                binding.listView.adapter = HistoryAdapter(items)
                binding.listView.divider = null
                binding.listView.dividerHeight = 0
            }
        }
    }
}
