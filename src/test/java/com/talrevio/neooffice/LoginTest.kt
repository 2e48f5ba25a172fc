/*
 * Runs Robolectric tests of sign-in. A good login stores the session and opens the dashboard,
 * while empty or wrong credentials are refused with no token saved. With app lock on, a saved
 * session goes through the PIN screen first. type fills both fields and presses the login button.
 */
package com.talrevio.neooffice

import android.content.Intent
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.talrevio.neooffice.ui.DashboardActivity
import com.talrevio.neooffice.ui.LockActivity
import com.talrevio.neooffice.ui.LoginActivity
import com.talrevio.neooffice.util.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginTest : StubTest() {
    private fun type(activity: LoginActivity, user: String, password: String) {
        activity.findViewById<EditText>(R.id.usernameEdit).setText(user)
        activity.findViewById<EditText>(R.id.passwordEdit).setText(password)
        click(activity, R.id.loginButton)
    }

    @Test
    fun signInSavesTokenAndOpensDashboard() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        type(activity, "field.user", "secret123")
        // The dashboard starting marks the end of sign-in, so the saved profile, token and portal
        // link are checked only after it.
        waitFor("dashboard") { shadowOf(activity).nextStartedActivity?.component?.className == DashboardActivity::class.java.name }
        assertEquals("Rahim Uddin", Prefs.getFullName(app))
        assertTrue(Prefs.getToken(app)!!.isNotBlank())
        // The portal link from the login reply is stored here, and WebPortalActivity loads it
        // later.
        assertEquals("http://127.0.0.1/portal", Prefs.getWebLink(app))
        // The next start prefills the last username.
        Prefs.clearSession(app)
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("field.user", again.findViewById<EditText>(R.id.usernameEdit).text.toString())
    }

    @Test
    fun emptyFieldsAndWrongPasswordAreRefused() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        type(activity, "field.user", "")
        // Empty fields are refused before any request, so the toast is there without waiting.
        assertEquals("Username and password are required", ShadowToast.getTextOfLatestToast())
        type(activity, "field.user", "wrong")
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "Invalid username or password" }
        assertNull(Prefs.getToken(app))
        // No activity is started after a refusal.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun savedTokenGoesThroughPinLockWhenAppLockIsOn() {
        signIn()
        Prefs.setAppLockPin(app, "4321")
        Prefs.setAppLockEnabled(app, true)
        // With a saved token and the lock on, LoginActivity forwards to LockActivity during setup.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val next = shadowOf(login).nextStartedActivity
        assertEquals(LockActivity::class.java.name, next.component?.className)
        val lock = Robolectric.buildActivity(LockActivity::class.java, next).setup().get()
        val layout = lock.findViewById<TextInputLayout>(R.id.pinInputLayout)
        // An empty PIN shows "Enter your PIN", a wrong one shows "Wrong PIN" and starts nothing,
        // and the right one opens the dashboard.
        click(lock, R.id.unlockButton)
        assertEquals("Enter your PIN", layout.error)
        lock.findViewById<EditText>(R.id.pinEditText).setText("1111")
        click(lock, R.id.unlockButton)
        assertEquals("Wrong PIN", layout.error)
        assertNull(shadowOf(lock).nextStartedActivity)
        lock.findViewById<EditText>(R.id.pinEditText).setText("4321")
        click(lock, R.id.unlockButton)
        assertEquals(Intent(lock, DashboardActivity::class.java).component, shadowOf(lock).nextStartedActivity.component)
    }
}
