package com.talrevio.neooffice.ui

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrevio.neooffice.R
import com.talrevio.neooffice.model.NoticeItem
import com.talrevio.neooffice.repository.TrackingRepository
import com.talrevio.neooffice.ui.adapter.NoticeAdapter
import kotlin.concurrent.thread

class NoticesActivity : AppCompatActivity() {
    private lateinit var adapter: NoticeAdapter
    private lateinit var statusText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notices)
        val repository = TrackingRepository(this)
        statusText = findViewById(R.id.statusText)
        adapter = NoticeAdapter { notice ->
            AlertDialog.Builder(this).setTitle(notice.title).setMessage(notice.body).setPositiveButton(R.string.close_text, null).show()
        }
        findViewById<RecyclerView>(R.id.noticeRecycler).apply {
            layoutManager = LinearLayoutManager(this@NoticesActivity)
            adapter = this@NoticesActivity.adapter
        }
        findViewById<android.view.View>(R.id.backButton).setOnClickListener { finish() }
        show(repository.getCachedNotices())
        statusText.setText(R.string.loading_text)
        thread {
            val items = repository.refreshNotices()
            runOnUiThread { show(items) }
        }
    }

    private fun show(items: List<NoticeItem>) {
        adapter.submit(items)
        statusText.text = if (items.isEmpty()) "No notice available" else "${items.size} notices"
    }
}
