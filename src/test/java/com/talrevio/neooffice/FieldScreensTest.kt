package com.talrevio.neooffice

import android.Manifest
import android.app.Activity
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.talrevio.neooffice.repository.TrackingRepository
import com.talrevio.neooffice.ui.CheckInHistoryActivity
import com.talrevio.neooffice.ui.DistanceMeasureActivity
import com.talrevio.neooffice.ui.OvertimeHistoryActivity
import com.talrevio.neooffice.ui.SavedPinsActivity
import com.talrevio.neooffice.ui.TodoActivity
import com.talrevio.neooffice.ui.adapter.HistoryItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class FieldScreensTest : StubTest() {
    /**
     * Dates use "yyyy-MM-dd" in the device's default time zone, the same format the filter fields
     * take.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val today = day.format(Date())
    /**
     * 86,400,000 ms is 24 hours.
     */
    private val yesterday = day.format(Date(System.currentTimeMillis() - 86_400_000L))

    @Before
    fun signedIn() = signIn()

    /**
     * Reads the rows back through the adapter, which here holds HistoryItem values.
     */
    private fun rows(list: ListView) = (0 until list.adapter.count).map { list.adapter.getItem(it) as HistoryItem }

    private fun filter(activity: Activity, from: String, to: String) {
        activity.findViewById<EditText>(R.id.startDateInput).setText(from)
        activity.findViewById<EditText>(R.id.endDateInput).setText(to)
        click(activity, R.id.filterButton)
    }

    private fun row(activity: Activity, recyclerId: Int, position: Int): View {
        val recycler = activity.findViewById<RecyclerView>(recyclerId)
        // A RecyclerView that has not been laid out has no view holders. Measuring and laying it
        // out at 1080 by 5000 px binds the first rows, and the !! fails the test if the asked row
        // still has no holder.
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 5000)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun toast(text: String) = waitFor("toast $text") { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun checkInHistoryForReversedRangeAndEmptyRange() {
        val screen = Robolectric.buildActivity(CheckInHistoryActivity::class.java).setup().get()
        val list = screen.findViewById<ListView>(R.id.listView)
        // The range is given backwards. The screen swaps it, as the start field then reads
        // yesterday, and the result is the one check-in from that day.
        filter(screen, today, yesterday)
        waitFor("history") { list.adapter != null && rows(list).first().index == "1" }
        assertEquals(yesterday, screen.findViewById<EditText>(R.id.startDateInput).text.toString())
        assertEquals("Check In: $yesterday 09:02:00", rows(list).single().primary)
        assertEquals("Check Out: $yesterday 18:05:00", rows(list).single().secondary)
        filter(screen, "2001-01-01", "2001-01-02")
        // A range with no data shows a single placeholder row whose index is "!".
        waitFor("placeholder") { rows(list).single().index == "!" }
    }

    @Test
    fun overtimeHistoryWithTotal() {
        val screen = Robolectric.buildActivity(OvertimeHistoryActivity::class.java).setup().get()
        val total = screen.findViewById<TextView>(R.id.totalOvertimeText)
        // The default range has no overtime, so the total reads 0h 0m before any filter is
        // applied.
        waitFor("today is empty") { total.text == "Total overtime: 0h 0m" }
        filter(screen, yesterday, today)
        // Yesterday's single entry of 2 h 15 min is both the total and the row's duration line.
        waitFor("total") { total.text == "Total overtime: 2h 15m" }
        val list = screen.findViewById<ListView>(R.id.listView)
        assertEquals("Duration: 2 hour 15 minute", rows(list).single().duration)
    }

    @Test
    fun todoFiltersCompleteOnlineAndQueuedOffline() {
        val screen = Robolectric.buildActivity(TodoActivity::class.java).setup().visible().get()
        val status = screen.findViewById<TextView>(R.id.statusText)
        waitFor("pending") { status.text == "2 TODO found (All pending dates)" }
        click(screen, R.id.completedTodoButton)
        // Completed switches to today only, which has none.
        waitFor("completed today") { status.text == "No TODO found ($today)" }
        click(screen, R.id.allDatesButton)
        waitFor("completed any day") { status.text == "1 TODO found (All dates)" }
        click(screen, R.id.pendingTodoButton)
        waitFor("pending again") { status.text == "2 TODO found (All pending dates)" }

        row(screen, R.id.todoRecycler, 0).findViewById<View>(R.id.mapButton).performClick()
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=23.7937,90.4066", shadowOf(app).nextStartedActivity.dataString)
        row(screen, R.id.todoRecycler, 0).findViewById<View>(R.id.completeButton).performClick()
        confirmDialog()
        toast("TODO completed")
        assertEquals("completed", stub.db.getJSONArray("todos").getJSONObject(0).getString("status"))

        setOnline(false)
        click(screen, R.id.refreshButton)
        waitFor("cached list") { status.text == "1 TODO found (All pending dates) [Offline]" }
        row(screen, R.id.todoRecycler, 0).findViewById<View>(R.id.completeButton).performClick()
        confirmDialog()
        toast("TODO completed offline (sync pending)")
        assertEquals("pending", stub.db.getJSONArray("todos").getJSONObject(1).getString("status"))
        setOnline(true)
        assertTrue(TrackingRepository(app).syncPending())
        assertEquals("completed", stub.db.getJSONArray("todos").getJSONObject(1).getString("status"))
    }

    @Implements(Geocoder::class)
    class RoadGeocoder {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int) = listOf(Address(Locale.US).apply { setAddressLine(0, "Road 5") })
    }

    @Test
    @Config(shadows = [RoadGeocoder::class])
    fun savedPinAddEditSendDelete() {
        val screen = Robolectric.buildActivity(SavedPinsActivity::class.java).setup().visible().get()
        fun field(id: Int, value: String) = screen.findViewById<EditText>(id).setText(value)
        val address = screen.findViewById<EditText>(R.id.addressEdit)
        screen.fillAddressFromCoordinates(23.78, 90.41)
        // Right after the call the field is still empty, so the lookup result arrives later and
        // not inside the call.
        assertEquals("the address lookup runs off the main thread", "", address.text.toString())
        waitFor("address from the coordinates") { address.text.toString() == "Road 5" }
        field(R.id.latitudeEdit, "23.78"); field(R.id.longitudeEdit, "90.41")
        // Without a title the save is refused, and the next try without a longitude gets the same
        // toast.
        click(screen, R.id.savePinButton)
        assertEquals("Title and coordinates required", ShadowToast.getTextOfLatestToast())
        field(R.id.titleEdit, "Client gate"); field(R.id.longitudeEdit, "")
        click(screen, R.id.savePinButton)
        assertEquals("Title and coordinates required", ShadowToast.getTextOfLatestToast())
        field(R.id.longitudeEdit, "90.41")
        click(screen, R.id.savePinButton)
        toast("Pin saved locally")
        waitFor("pin row") { screen.findViewById<RecyclerView>(R.id.pinRecycler).adapter!!.itemCount == 1 }

        // Edit switches the form to edit mode, and saving then updates the same row instead of
        // adding one.
        row(screen, R.id.pinRecycler, 0).findViewById<View>(R.id.editButton).performClick()
        assertEquals("Edit Saved Location", screen.findViewById<TextView>(R.id.formTitle).text.toString())
        field(R.id.titleEdit, "Client back gate")
        click(screen, R.id.savePinButton)
        toast("Pin updated locally")
        waitFor("edited row") { row(screen, R.id.pinRecycler, 0).findViewById<TextView>(R.id.titleText).text == "Client back gate" }

        // Sending asks for confirmation first. The pin then reaches the server under its edited
        // title.
        row(screen, R.id.pinRecycler, 0).findViewById<View>(R.id.sendButton).performClick()
        confirmDialog()
        toast("Pin sent")
        assertEquals("Client back gate", stub.db.getJSONArray("pins").getJSONObject(0).getString("title"))
        waitFor("sent row") { row(screen, R.id.pinRecycler, 0).findViewById<Button>(R.id.sendButton).text == "Sent" }
        val sent = row(screen, R.id.pinRecycler, 0)
        // Once a pin is sent, both send and edit are disabled, while delete still works below.
        assertFalse(sent.findViewById<View>(R.id.sendButton).isEnabled || sent.findViewById<View>(R.id.editButton).isEnabled)

        sent.findViewById<View>(R.id.deleteButton).performClick()
        confirmDialog()
        toast("Pin deleted")
        waitFor("no rows") { screen.findViewById<RecyclerView>(R.id.pinRecycler).adapter!!.itemCount == 0 }
    }

    @Test
    fun distanceSessionRecordsStopsViewsSendsAndDeletes() {
        // Granting fine location lets start begin location updates without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val controller = Robolectric.buildActivity(DistanceMeasureActivity::class.java).setup().visible()
        val screen = controller.get()
        click(screen, R.id.startButton)
        // The session takes its name from the start dialog.
        enterInDialog("Route A")
        assertEquals("Running: Route A", screen.findViewById<TextView>(R.id.liveStatusText).text.toString())

        // Reads the private callback field by reflection and feeds fixes into it directly, without
        // a location provider.
        val callback = DistanceMeasureActivity::class.java.getDeclaredField("callback").apply { isAccessible = true }.get(screen) as LocationCallback
        // Three fixes are 0.001° of latitude apart on one longitude. Each step is about 111 m, so
        // the total is about 222 m, matching "Distance: 22x.xx m".
        listOf(23.7800, 23.7810, 23.7820).forEach { lat ->
            callback.onLocationResult(LocationResult.create(listOf(Location("gps").apply { latitude = lat; longitude = 90.41 })))
        }
        assertTrue(screen.findViewById<TextView>(R.id.liveDistanceText).text.toString().matches(Regex("Distance: 22\\d\\.\\d\\d m")))
        // Switches to landscape and runs a configuration change. assertSame proves the activity
        // was not recreated, so the running session survives rotation.
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange()
        assertSame("rotating keeps the running session", screen, controller.get())
        click(screen, R.id.stopButton)
        confirmDialog()
        val session = TrackingRepository(app).getDistanceSessions().single()
        // The stored total must be within 2 m of 222.
        assertEquals(222.0, session.totalDistanceMeters, 2.0)

        row(screen, R.id.sessionRecycler, 0).findViewById<View>(R.id.viewButton).performClick()
        // The view dialog lists the session's 3 points.
        assertTrue(shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message.contains("Points: 3"))
        // Send goes without a confirmation dialog, and the server receives the track with all 3
        // points.
        row(screen, R.id.sessionRecycler, 0).findViewById<View>(R.id.sendButton).performClick()
        toast("Sent to server")
        assertEquals(3, stub.db.getJSONArray("distance_tracks").getJSONObject(0).getJSONArray("points").length())
        // Delete asks for confirmation and then removes the local session.
        row(screen, R.id.sessionRecycler, 0).findViewById<View>(R.id.deleteButton).performClick()
        confirmDialog()
        assertTrue(TrackingRepository(app).getDistanceSessions().isEmpty())
    }
}
