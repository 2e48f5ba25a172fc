/*
 * Records a measured distance. A confirmed title starts a repository session, and fused location
 * updates then arrive at an interval set in preferences. Each fix adds the straight-line meters
 * from the previous fix and is stored as a point; stopping saves the total. currentSessionId is
 * the shared running flag: above zero means a session is active, and start, stop and button
 * visibility all read it. Each fix also redraws a Leaflet map in the WebView from a freshly built
 * HTML page, and a list of stored sessions offers view, background send and delete.
 */
package com.talrevio.neooffice.ui

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrevio.neooffice.data.DistanceSessionEntity
import com.talrevio.neooffice.databinding.ActivityDistanceMeasureBinding
import com.talrevio.neooffice.repository.TrackingRepository
import com.talrevio.neooffice.ui.adapter.DistanceSessionAdapter
import com.talrevio.neooffice.util.Prefs
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

class DistanceMeasureActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDistanceMeasureBinding
    private lateinit var fused: FusedLocationProviderClient
    private lateinit var repository: TrackingRepository
    private lateinit var adapter: DistanceSessionAdapter

    /**
     * Zero means idle. startMeasuring sets it to the repository's new id and stopMeasuring resets
     * it, and the code treats any positive value as a running session.
     */
    private var currentSessionId = 0L
    private var currentTitle = ""
    /**
     * Null until the first fix of a session, so that fix adds no distance and only becomes the
     * reference point for the next one.
     */
    private var lastLocation: Location? = null
    /**
     * Meters summed from Location.distanceTo between consecutive fixes; reset at each start.
     */
    private var totalDistance = 0.0
    private var callback: LocationCallback? = null
    /**
     * Held in memory only to redraw the live route; viewing a session reads its stored points from
     * the repository instead.
     */
    private val livePoints = mutableListOf<Pair<Double, Double>>()

    private val timeFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * Registered as a field so it exists before the activity starts, which the Activity Result API
     * requires. A grant goes on to the title prompt, and a denial only shows a toast.
     */
    private val permLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) promptForTitleAndStart() else Toast.makeText(this, "Location permission required", Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDistanceMeasureBinding.inflate(layoutInflater)
        setContentView(binding.root)

        repository = TrackingRepository(this)
        fused = LocationServices.getFusedLocationProviderClient(this)
        // The map page draws its route with Leaflet scripts, which need JavaScript.
        binding.mapWebView.settings.javaScriptEnabled = true

        binding.backButton.setOnClickListener { finish() }
        // While a session is active, the same button asks to stop instead of starting a second
        // session.
        binding.startButton.setOnClickListener { if (currentSessionId > 0) confirmStop() else ensurePermissionThenStart() }
        binding.stopButton.setOnClickListener { confirmStop() }

        adapter = DistanceSessionAdapter(::viewSession, ::sendSession, ::deleteSession)
        binding.sessionRecycler.layoutManager = LinearLayoutManager(this)
        binding.sessionRecycler.adapter = adapter

        // Shows tiles at the default center before any fix or viewed session exists.
        renderMap(emptyList())
        refreshSessions()
        updateActionUi()
    }

    private fun ensurePermissionThenStart() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) promptForTitleAndStart() else permLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun promptForTitleAndStart() {
        val input = EditText(this).apply {
            hint = "Enter title"
            inputType = InputType.TYPE_CLASS_TEXT
        }
        AlertDialog.Builder(this)
            .setTitle("Distance title")
            .setView(input)
            .setPositiveButton("OK") { _, _ -> startMeasuring(input.text?.toString()?.trim().orEmpty().ifBlank { "Distance ${timeFmt.format(Date())}" }) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun startMeasuring(title: String) {
        // Ignores a start while a session is already running, for example from a dialog confirmed
        // late.
        if (currentSessionId > 0L) return
        currentTitle = title
        currentSessionId = repository.startDistanceSession(title, timeFmt.format(Date()))
        totalDistance = 0.0
        lastLocation = null
        livePoints.clear()

        // The preference in seconds is clamped to at least 1, so 0 or -3 gives 1000 ms and 5 gives
        // 5000 ms. The minimum interval uses the same value so that updates are not batched faster
        // than asked.
        val intervalMs = (Prefs.getDistanceGpsSeconds(this).coerceAtLeast(1)) * 1000L
        binding.liveStatusText.text = "Running: $title"
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, intervalMs)
            .setMinUpdateIntervalMillis(intervalMs)
            .build()

        callback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                val location = result.lastLocation ?: return
                // Example: the first fix only sets lastLocation. A second fix 12.5 m away adds
                // 12.5, shown as "Distance: 12.50 m".
                lastLocation?.let { totalDistance += it.distanceTo(location) }
                lastLocation = location

                // Every fix is stored under the current session id before the views are updated.
                repository.addDistancePoint(currentSessionId, location.latitude, location.longitude, timeFmt.format(Date()))
                livePoints += location.latitude to location.longitude
                binding.liveDistanceText.text = "Distance: ${"%.2f".format(totalDistance)} m"
                binding.liveStatusText.text = "$currentTitle • Current: ${location.latitude}, ${location.longitude}"
                renderMap(livePoints)
            }
        }
        // Delivery on the main looper lets the callback update binding views directly.
        fused.requestLocationUpdates(request, callback!!, mainLooper)
        updateActionUi()
        refreshSessions()
    }

    private fun confirmStop() {
        if (currentSessionId <= 0L) return
        AlertDialog.Builder(this)
            .setTitle("Stop distance")
            .setMessage("Do you want to stop this distance session?")
            .setPositiveButton("Stop") { _, _ -> stopMeasuring() }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun stopMeasuring() {
        if (currentSessionId <= 0L) return
        // Updates are removed before the session is finished, so no point arrives after the total
        // is written.
        callback?.let { fused.removeLocationUpdates(it) }
        callback = null
        repository.finishDistanceSession(currentSessionId, timeFmt.format(Date()), totalDistance)
        currentSessionId = 0L
        currentTitle = ""
        binding.liveStatusText.text = "Stopped"
        updateActionUi()
        refreshSessions()
    }

    private fun updateActionUi() {
        // While running, Start is hidden and Stop is shown; when idle, the reverse.
        val running = currentSessionId > 0L
        binding.startButton.text = if (running) "Running" else "Start"
        binding.startButton.visibility = if (running) View.GONE else View.VISIBLE
        binding.stopButton.visibility = if (running) View.VISIBLE else View.GONE
    }

    private fun refreshSessions() {
        adapter.submit(repository.getDistanceSessions())
    }

    private fun viewSession(item: DistanceSessionEntity) {
        // Replaces the map with this session's route; during a live session the next fix redraws
        // the live route.
        val points = repository.getDistancePoints(item.id).map { it.latitude to it.longitude }
        renderMap(points)
        AlertDialog.Builder(this)
            .setTitle(item.title)
            .setMessage("Start: ${item.startedAt}\nEnd: ${item.endedAt ?: "Running"}\nDistance: ${"%.2f".format(item.totalDistanceMeters)} meters\nSent: ${if (item.synced) "Yes" else "No"}\nPoints: ${points.size}")
            .setPositiveButton("OK", null)
            .show()
    }

    private fun sendSession(item: DistanceSessionEntity) {
        // The send runs on a worker thread. The result toast and the list refresh are posted back
        // to the UI thread because they touch views.
        thread {
            val ok = repository.sendDistanceSession(item.id)
            runOnUiThread {
                Toast.makeText(this, if (ok) "Sent to server" else "Send failed", Toast.LENGTH_SHORT).show()
                refreshSessions()
            }
        }
    }

    private fun deleteSession(item: DistanceSessionEntity) {
        AlertDialog.Builder(this)
            .setTitle("Confirm Delete")
            .setMessage("Are you sure you want to delete this distance session: ${item.title}?")
            .setPositiveButton("Delete") { _, _ ->
                repository.deleteDistanceSession(item.id)
                // Deleting the running session also ends its location updates and clears the
                // running state.
                if (item.id == currentSessionId) {
                    stopMeasuring()
                }
                refreshSessions()
            }
            .setNegativeButton("No", null)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show()
    }

    private fun renderMap(points: List<Pair<Double, Double>>) {
        // For example, points (1.0,2.0) and (3.0,4.0) become "[1.0,2.0],[3.0,4.0]", which is
        // placed inside a JavaScript array literal.
        val latLngArray = points.joinToString(",") { "[${it.first},${it.second}]" }
        // Fixed default center when there are no points yet
        val center = points.lastOrNull() ?: Pair(23.8103, 90.4125)
        // With points, the script draws a polyline and fits it with 20 px padding, then adds a
        // green marker at the first point and a red one at the last. With no points, only tiles at
        // zoom 16 appear.
        val html = """
            <!doctype html><html><head>
            <meta name='viewport' content='width=device-width, initial-scale=1.0'/>
            <link rel='stylesheet' href='https://unpkg.com/leaflet@1.9.4/dist/leaflet.css'/>
            <script src='https://unpkg.com/leaflet@1.9.4/dist/leaflet.js'></script>
            <style>html,body,#map{height:100%;margin:0;} .leaflet-container{background:#eef2ff;}</style></head>
            <body><div id='map'></div><script>
            var map=L.map('map').setView([${center.first},${center.second}], 16);
            L.tileLayer('https://{s}.tile.openstreetmap.org/{z}/{x}/{y}.png',{maxZoom:19}).addTo(map);
            var pts=[${latLngArray}];
            if(pts.length){ var poly=L.polyline(pts,{color:'#2563eb',weight:4}).addTo(map); map.fitBounds(poly.getBounds(),{padding:[20,20]}); L.circleMarker(pts[0],{radius:8,color:'#16a34a'}).addTo(map); L.circleMarker(pts[pts.length-1],{radius:8,color:'#dc2626'}).addTo(map); }
            </script></body></html>
        """.trimIndent()
        // The HTML is passed inline with no base URL, so the script and tiles load from the
        // absolute URLs written in the page.
        binding.mapWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters updates so the callback, which writes to binding views and the repository,
        // is not invoked after the activity is destroyed.
        callback?.let { fused.removeLocationUpdates(it) }
    }
}
