package com.talrevio.neooffice.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrevio.neooffice.R
import com.talrevio.neooffice.model.LocationShare
import com.talrevio.neooffice.repository.TrackingRepository
import com.talrevio.neooffice.ui.adapter.LocationShareAdapter
import kotlin.concurrent.thread

class LocationSharesActivity : AppCompatActivity() {
    private lateinit var repository: TrackingRepository
    private lateinit var adapter: LocationShareAdapter
    private lateinit var statusText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_shares)
        repository = TrackingRepository(this)
        statusText = findViewById(R.id.statusText)
        adapter = LocationShareAdapter { openMap(it) }
        findViewById<RecyclerView>(R.id.locationRecycler).apply {
            layoutManager = LinearLayoutManager(this@LocationSharesActivity)
            adapter = this@LocationSharesActivity.adapter
        }
        findViewById<android.view.View>(R.id.backButton).setOnClickListener { finish() }
        show(repository.getCachedLocationShares())
        statusText.setText(R.string.loading_text)
        thread {
            val items = repository.refreshLocationShares()
            runOnUiThread { show(items) }
        }
    }

    private fun show(items: List<LocationShare>) {
        adapter.submit(items)
        statusText.text = if (items.isEmpty()) "No shared location" else "${items.size} shared, ${items.count { !it.isSeen }} new"
    }

    private fun openMap(share: LocationShare) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(share.googleMapsUrl)))
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(this, "No app can open the map", Toast.LENGTH_SHORT).show()
        }
        if (!share.isSeen) {
            thread {
                repository.markLocationShareSeen(share.id)
                val items = repository.getCachedLocationShares()
                runOnUiThread { show(items) }
            }
        }
    }
}
