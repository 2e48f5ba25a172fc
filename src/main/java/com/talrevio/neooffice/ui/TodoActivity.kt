package com.talrevio.neooffice.ui

import android.app.DatePickerDialog
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrevio.neooffice.databinding.ActivityTodoBinding
import com.talrevio.neooffice.repository.TrackingRepository
import com.talrevio.neooffice.ui.adapter.TodoAdapter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

class TodoActivity : AppCompatActivity() {
    private lateinit var binding: ActivityTodoBinding
    private lateinit var repository: TrackingRepository
    private lateinit var adapter: TodoAdapter
    /**
     * Holds "pending", "all" or "completed", as set by the filter buttons.
     */
    private var currentStatus = "pending"
    /**
     * Incremented once per loadTodos call; a fetched result is shown only if its number still
     * equals this counter.
     */
    private var loadCount = 0
    /**
     * Uses yyyy-MM-dd with Locale.US so the digits stay ASCII; an empty string means no date
     * filter.
     */
    private var selectedDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTodoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        repository = TrackingRepository(this)
        adapter = TodoAdapter { todo ->
            AlertDialog.Builder(this)
                .setTitle("Complete TODO?")
                .setMessage("কাজটি complete হিসেবে পাঠাবেন?")
                .setPositiveButton("Yes") { _, _ -> completeTodo(todo.id) }
                .setNegativeButton("No", null)
                .show()
        }
        binding.todoRecycler.layoutManager = LinearLayoutManager(this)
        binding.todoRecycler.adapter = adapter

        binding.backButton.setOnClickListener { finish() }
        binding.refreshButton.setOnClickListener { loadTodos() }
        binding.allTodoButton.setOnClickListener {
            currentStatus = "all"
            loadTodos()
        }
        binding.pendingTodoButton.setOnClickListener {
            currentStatus = "pending"
            loadTodos()
        }
        binding.completedTodoButton.setOnClickListener {
            currentStatus = "completed"
            loadTodos()
        }

        binding.todoDateInput.setText(selectedDate)
        binding.todoDateInput.setOnClickListener { openDatePicker() }
        binding.todayButton.setOnClickListener {
            selectedDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
            binding.todoDateInput.setText(selectedDate)
            loadTodos()
        }
        binding.allDatesButton.setOnClickListener {
            selectedDate = ""
            binding.todoDateInput.setText("")
            loadTodos()
        }

        // On first launch onResume also calls loadTodos, so two loads start and only the second
        // one's result is applied.
        loadTodos()
    }

    override fun onResume() {
        super.onResume()
        loadTodos()
    }

    private fun loadTodos() {
        binding.statusText.text = if (repository.isOnline()) "Loading TODO..." else "Offline mode (using cache)"
        // Status and date are copied now, so taps made during the fetch cannot change what this
        // request asks for or how its label reads.
        val status = currentStatus
        val date = selectedDate
        val load = ++loadCount
        // Pending TODOs are listed across all dates
        val effectiveDate = if (status == "pending") "" else date
        thread {
            // Overlapping calls (refresh, filter taps, onResume) each start their own thread; only
            // the latest call's result is shown, whichever finishes last.
            val todos = repository.fetchTodos(status, effectiveDate)
            runOnUiThread {
                // For example, if loads 3 and 4 overlap and load 3 finishes later, 3 != 4 and its
                // list is discarded.
                if (load != loadCount) return@runOnUiThread
                adapter.submit(todos)
                // For example, status "completed" with an empty date gives the label "All dates".
                val dateLabel = if (status == "pending") "All pending dates" else date.ifBlank { "All dates" }
                val offlineText = if (repository.isOnline()) "" else " [Offline]"
                binding.statusText.text = if (todos.isEmpty()) "No TODO found ($dateLabel)$offlineText" else "${todos.size} TODO found ($dateLabel)$offlineText"
            }
        }
    }

    private fun openDatePicker() {
        val calendar = Calendar.getInstance()
        if (selectedDate.isNotBlank()) {
            // A date that fails to parse is ignored, and the picker opens on today.
            runCatching {
                val parsed = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(selectedDate)
                if (parsed != null) {
                    calendar.time = parsed
                }
            }
        }
        DatePickerDialog(
            this,
            { _, year, month, day ->
                calendar.set(year, month, day)
                selectedDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
                binding.todoDateInput.setText(selectedDate)
                loadTodos()
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    private fun completeTodo(todoId: Long) {
        binding.statusText.text = "Sending complete info..."
        thread {
            // This call blocks, which is why it runs off the UI thread; its returned text is shown
            // as the toast.
            val message = repository.completeTodo(todoId)
            runOnUiThread {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                loadTodos()
            }
        }
    }
}
