/*
 * Manages saved location pins: a list of existing pins plus a form for adding or editing one.
 * onCreate gives a PinAdapter edit, delete and send callbacks that lead into the form or into
 * confirmation dialogs. Each repository call runs on a plain background thread, then posts a toast
 * and a list reload back through runOnUiThread. editingPinId is the shared state that switches the
 * form between add mode and edit mode. Coordinates can be typed in or filled from the fused
 * location provider, which also starts a reverse geocode of the address.
 */
package com.talrevio.neooffice.ui

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.location.Geocoder
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrevio.neooffice.data.SavedPinEntity
import com.talrevio.neooffice.databinding.ActivitySavedPinsBinding
import com.talrevio.neooffice.repository.TrackingRepository
import com.talrevio.neooffice.ui.adapter.PinAdapter
import com.google.android.gms.location.LocationServices
import kotlin.concurrent.thread

class SavedPinsActivity : AppCompatActivity() {
    lateinit var repository: TrackingRepository
    lateinit var binding: ActivitySavedPinsBinding
    private lateinit var adapter: PinAdapter
    /**
     * Non-null only while the form edits an existing pin. savePin reads it to choose between
     * update and create, and clearForm sets it back to null.
     */
    private var editingPinId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySavedPinsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The repository has to exist before loadPins runs at the end of onCreate, because the
        // worker thread uses it at once.
        repository = TrackingRepository(this)

        adapter = PinAdapter(
            onEdit = { fillForEdit(it) },
            onDelete = { confirmDelete(it) },
            onSend = { confirmSend(it) }
        )

        binding.pinRecycler.layoutManager = LinearLayoutManager(this)
        binding.pinRecycler.adapter = adapter
        binding.backButton.setOnClickListener { finish() }
        binding.savePinButton.setOnClickListener { savePin() }
        binding.useCurrentButton.setOnClickListener { fillCurrentLocation() }
        binding.cancelEditButton.setOnClickListener { clearForm() }

        // Initial load: the repository refresh runs on a worker thread, and the adapter receives
        // the list once it returns.
        loadPins()
    }

    private fun fillCurrentLocation() {
        // Either fine or coarse permission is enough. Without one, the form fields stay untouched.
        if (!hasLocationPermission()) {
            Toast.makeText(this, "Location permission not granted", Toast.LENGTH_SHORT).show()
            return
        }

        val client = LocationServices.getFusedLocationProviderClient(this)
        try {
            // Asks for a fresh high-accuracy fix with no cancellation token. A successful but null
            // result means no fix, which is handled by the fallback below.
            client.getCurrentLocation(com.google.android.gms.location.Priority.PRIORITY_HIGH_ACCURACY, null)
                .addOnSuccessListener { location ->
                    if (location != null) {
                        binding.latitudeEdit.setText(location.latitude.toString())
                        binding.longitudeEdit.setText(location.longitude.toString())
                        // The coordinates are written first, so both fields are filled even if
                        // geocoding later fails or finds no address.
                        fillAddressFromCoordinates(location.latitude, location.longitude)
                    } else {
                        // No fresh fix available; fall back to the last known location
                        client.lastLocation.addOnSuccessListener { last ->
                            if (last != null) {
                                binding.latitudeEdit.setText(last.latitude.toString())
                                binding.longitudeEdit.setText(last.longitude.toString())
                                fillAddressFromCoordinates(last.latitude, last.longitude)
                            } else {
                                Toast.makeText(this, "Current location not available yet", Toast.LENGTH_SHORT).show()
                            }
                        }.addOnFailureListener {
                            Toast.makeText(this, "Unable to get current location", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                .addOnFailureListener {
                    Toast.makeText(this, "Unable to get current location", Toast.LENGTH_SHORT).show()
                }
        } catch (_: SecurityException) {
            Toast.makeText(this, "Location permission denied", Toast.LENGTH_SHORT).show()
        }
    }

    fun fillAddressFromCoordinates(lat: Double, lng: Double) {
        thread {
            runCatching {
                // Geocoder may block on the network, so it is called on a worker thread and the
                // address goes back through runOnUiThread. runCatching swallows any failure, and a
                // missing result or blank line leaves the address field as it was.
                val addresses = Geocoder(this).getFromLocation(lat, lng, 1)
                // Only the first address line of the first result is used. A null list, an empty
                // list or a null line all become an empty string, which the blank check then
                // skips.
                val addressLine = addresses?.firstOrNull()?.getAddressLine(0).orEmpty()
                if (addressLine.isNotBlank()) {
                    runOnUiThread { binding.addressEdit.setText(addressLine) }
                }
            }
        }
    }

    private fun hasLocationPermission(): Boolean {
        // True when either permission is granted, so a coarse-only grant still lets
        // fillCurrentLocation go ahead.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    private fun fillForEdit(item: SavedPinEntity) {
        // Synced pins can't be edited. The early return leaves editingPinId as it was, so a form
        // already in edit mode stays on its earlier pin.
        if (item.synced) {
            Toast.makeText(this, "Sent pins cannot be edited", Toast.LENGTH_SHORT).show()
            return
        }
        // Setting the id moves savePin onto the update path until clearForm resets it.
        editingPinId = item.id
        binding.formTitle.text = "Edit Saved Location"
        binding.titleEdit.setText(item.title)
        binding.addressEdit.setText(item.addressText)
        binding.descriptionEdit.setText(item.description)
        binding.latitudeEdit.setText(item.latitude.toString())
        binding.longitudeEdit.setText(item.longitude.toString())
        binding.savePinButton.text = "Update Location"
        binding.cancelEditButton.isEnabled = true
    }

    /**
     * Returns the form to add mode. It runs after every save and from the cancel button.
     */
    private fun clearForm() {
        editingPinId = null
        binding.formTitle.text = "Add Saved Location"
        binding.titleEdit.text?.clear()
        binding.addressEdit.text?.clear()
        binding.descriptionEdit.text?.clear()
        binding.latitudeEdit.text?.clear()
        binding.longitudeEdit.text?.clear()
        binding.savePinButton.text = "Save Location"
        binding.cancelEditButton.isEnabled = false
    }

    private fun savePin() {
        val title = binding.titleEdit.text?.toString()?.trim().orEmpty()
        val latitude = binding.latitudeEdit.text?.toString()?.trim()?.toDoubleOrNull()
        val longitude = binding.longitudeEdit.text?.toString()?.trim()?.toDoubleOrNull()
        if (title.isBlank() || latitude == null || longitude == null) {
            Toast.makeText(this, "Title and coordinates required", Toast.LENGTH_SHORT).show()
            return
        }
        // Description and address are optional and become empty strings when left blank.
        val description = binding.descriptionEdit.text?.toString()?.trim().orEmpty()
        val addressText = binding.addressEdit.text?.toString()?.trim().orEmpty()

        // The repository call runs off the main thread, and its returned string becomes the toast
        // text.
        thread {
            // Update when editing; if that yields no result, create a new pin instead
            val message = editingPinId?.let {
                repository.updatePin(it, title, description, addressText, latitude, longitude)
            } ?: repository.createPin(title, description, addressText, latitude, longitude)
            runOnUiThread {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                // Clearing the form after the save ends edit mode, so the next save creates a new
                // pin unless another item is edited first.
                clearForm()
                loadPins()
            }
        }
    }

    private fun confirmDelete(item: SavedPinEntity) {
        AlertDialog.Builder(this)
            .setTitle("Confirm Delete")
            .setMessage("Are you sure you want to delete this saved location: ${item.title}?")
            .setPositiveButton("Delete") { _, _ ->
                thread {
                    // The string that deletePin returns is shown as the toast, and then the list
                    // reloads.
                    val message = repository.deletePin(item.id)
                    runOnUiThread {
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                        loadPins()
                    }
                }
            }
            .setNegativeButton("No", null)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show()
    }

    private fun confirmSend(item: SavedPinEntity) {
        // Synced pins never reach the dialog, so sendPin is only called for pins whose synced flag
        // is false.
        if (item.synced) {
            Toast.makeText(this, "Already sent", Toast.LENGTH_SHORT).show()
            return
        }
        AlertDialog.Builder(this)
            .setTitle("Send saved location")
            .setMessage("Send ${item.title} to server?")
            .setPositiveButton("Send") { _, _ ->
                thread {
                    // Once sendPin returns, loadPins refreshes the list so it shows whatever the
                    // send changed.
                    val message = repository.sendPin(item.id)
                    runOnUiThread {
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                        loadPins()
                    }
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Each call starts its own thread. refreshPins runs off the main thread, and submit is posted
     * back to the UI thread.
     */
    fun loadPins() {
        thread {
            val items = repository.refreshPins()
            runOnUiThread {
                adapter.submit(items)
            }
        }
    }
}
