/*
 * Drives the message, notice, location share, web portal and settings screens in Robolectric
 * against the stub API. The tests check each list's status line, what tapping a row does, and what
 * reaches the stub's db. Lists load in the background, so each check goes through waitFor, which
 * runs the main looper until the text matches.
 */
package com.talrevio.neooffice

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.materialswitch.MaterialSwitch
import com.talrevio.neooffice.ui.LocationSharesActivity
import com.talrevio.neooffice.ui.MessagesActivity
import com.talrevio.neooffice.ui.NoticesActivity
import com.talrevio.neooffice.ui.SettingsActivity
import com.talrevio.neooffice.ui.WebPortalActivity
import com.talrevio.neooffice.util.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ScreensTest : StubTest() {
    @Before
    fun signedIn() = signIn()

    /**
     * The !! throws when the position has no bound view holder, for example when the row has not
     * been laid out.
     */
    private fun row(recycler: RecyclerView, position: Int): View = recycler.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun messagesListOpenDetailAndMarkSeen() {
        val screen = Robolectric.buildActivity(MessagesActivity::class.java).setup().visible().get()
        val status = screen.findViewById<TextView>(R.id.statusText)
        // The status line counts all messages and, separately, the unread ones.
        waitFor("messages") { status.text == "2 messages, 1 unread" }
        assertEquals(1, Prefs.getUnreadMessageCount(app))
        // Row 1 is the unread message. Opening it shows its body in a dialog and marks it seen on
        // the server, which also lowers the saved unread count.
        row(screen.findViewById(R.id.messageRecycler), 1).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Team meeting at 4 PM today.", dialog.findViewById<TextView>(R.id.bodyText).text.toString())
        waitFor("seen") { status.text == "2 messages, 0 unread" }
        assertFalse(stub.db.getJSONArray("messages").getJSONObject(1).isNull("seen_at"))
        assertEquals(0, Prefs.getUnreadMessageCount(app))
    }

    @Test
    fun noticesList() {
        val screen = Robolectric.buildActivity(NoticesActivity::class.java).setup().visible().get()
        waitFor("notices") { screen.findViewById<TextView>(R.id.statusText).text == "2 notices" }
        val first = row(screen.findViewById(R.id.noticeRecycler), 0)
        assertEquals("Eid holiday", first.findViewById<TextView>(R.id.titleText).text.toString())
    }

    @Test
    fun locationShareOpensMapAndIsMarkedSeen() {
        val screen = Robolectric.buildActivity(LocationSharesActivity::class.java).setup().visible().get()
        val status = screen.findViewById<TextView>(R.id.statusText)
        waitFor("shares") { status.text == "1 shared, 1 new" }
        val share = row(screen.findViewById(R.id.locationRecycler), 0)
        // The row has its own statusText, sharing the screen's id, and it shows NEW for an unseen
        // share.
        assertEquals("NEW", share.findViewById<TextView>(R.id.statusText).text.toString())
        // Viewing the map starts an ACTION_VIEW intent built from the share's coordinates and
        // marks the share as seen.
        share.findViewById<View>(R.id.viewMapButton).performClick()
        val map = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, map.action)
        assertEquals("https://www.google.com/maps/search/?api=1&query=23.7925,90.4078", map.dataString)
        waitFor("seen") { status.text == "1 shared, 0 new" }
        assertFalse(stub.db.getJSONArray("location_shares").getJSONObject(0).isNull("seen_at"))
    }

    @Test
    fun webPortalLoadsSavedLinkAndCloses() {
        val screen = Robolectric.buildActivity(WebPortalActivity::class.java).setup().get()
        // The portal opens the web_login_url that was saved at sign-in.
        assertEquals("http://127.0.0.1/portal", shadowOf(screen.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        click(screen, R.id.backButton)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun appLockSwitchSetsPinAndRefusesShortOne() {
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val lock = screen.findViewById<MaterialSwitch>(R.id.lockSwitch)
        // Turning the switch on asks for a PIN in a dialog. A two-digit PIN is refused with a
        // toast and leaves both the switch and the lock off.
        lock.performClick()
        enterInDialog("12")
        assertEquals("PIN must be 4 to 8 digits", ShadowToast.getTextOfLatestToast())
        assertFalse(lock.isChecked || Prefs.isAppLockEnabled(app))
        lock.performClick()
        // 2580 has four digits, inside the 4 to 8 range, so the lock is enabled and the PIN saved.
        enterInDialog("2580")
        assertTrue(lock.isChecked && Prefs.isAppLockEnabled(app))
        assertEquals("2580", Prefs.getAppLockPin(app))
        click(screen, R.id.changePinButton)
        // Changing the PIN replaces the saved one; five digits is still in range.
        enterInDialog("97531")
        assertEquals("97531", Prefs.getAppLockPin(app))
    }
}
