package com.talrevio.neooffice.ui

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrevio.neooffice.R
import com.talrevio.neooffice.databinding.DialogMessageDetailBinding
import com.talrevio.neooffice.model.AdminMessage
import com.talrevio.neooffice.repository.TrackingRepository
import com.talrevio.neooffice.ui.adapter.MessageAdapter
import kotlin.concurrent.thread

class MessagesActivity : AppCompatActivity() {
    private lateinit var repository: TrackingRepository
    private lateinit var adapter: MessageAdapter
    private lateinit var statusText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messages)
        repository = TrackingRepository(this)
        statusText = findViewById(R.id.statusText)
        adapter = MessageAdapter { open(it) }
        findViewById<RecyclerView>(R.id.messageRecycler).apply {
            layoutManager = LinearLayoutManager(this@MessagesActivity)
            adapter = this@MessagesActivity.adapter
        }
        findViewById<android.view.View>(R.id.backButton).setOnClickListener { finish() }
        show(repository.getCachedMessages())
        statusText.setText(R.string.loading_messages)
        thread {
            val items = repository.refreshMessages()
            runOnUiThread { show(items) }
        }
    }

    private fun show(items: List<AdminMessage>) {
        adapter.submit(items)
        statusText.text = if (items.isEmpty()) getString(R.string.no_messages)
        else getString(R.string.messages_count, items.size, items.count { !it.isSeen })
    }

    private fun open(message: AdminMessage) {
        val detail = DialogMessageDetailBinding.inflate(layoutInflater)
        detail.titleText.text = message.title
        detail.dateText.text = getString(R.string.sent_at_text, message.sentAt)
        detail.bodyText.text = message.message
        AlertDialog.Builder(this).setView(detail.root).setPositiveButton(R.string.close_text, null).show()
        if (!message.isSeen) {
            thread {
                repository.markMessageSeen(message.id)
                val items = repository.getCachedMessages()
                runOnUiThread { show(items) }
            }
        }
    }
}
