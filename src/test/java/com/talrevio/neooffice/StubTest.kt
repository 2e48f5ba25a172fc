/*
 * Base class for the Robolectric tests. Before each test it starts a new StubApiServer, points
 * ApiClient at it and reports the network as online; after each test it stops the server and
 * clears the Firebase instances. It also gives helpers to sign in as the seed user, reach that
 * user's live db record, wait for background work by running the main looper, and press views and
 * dialog buttons.
 */
package com.talrevio.neooffice

import android.app.Activity
import android.app.AlertDialog as PlatformDialog
import android.app.Application
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.firebase.FirebaseApp
import com.talrevio.neooffice.network.ApiClient
import com.talrevio.neooffice.stubs.StubApiServer
import com.talrevio.neooffice.util.Prefs
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Every test runs against a fresh stub API on 127.0.0.1, with the device online. */
@RunWith(RobolectricTestRunner::class)
abstract class StubTest {
    /**
     * startStub reassigns this for every test. A test that replaces it must also set
     * ApiClient.baseUrl itself.
     */
    lateinit var stub: StubApiServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startStub() {
        stub = StubApiServer().start()
        // The server binds port 0, so the port differs per test and the base URL must be set each
        // time.
        ApiClient.baseUrl = stub.baseUrl
        setOnline(true)
    }

    @After
    fun stopStub() {
        stub.stop()
        // Each test then starts with no FirebaseApp instances.
        FirebaseApp.clearInstancesForTest()
    }

    /** Sets the network's INTERNET capability, as the device would report it. */
    fun setOnline(online: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // A new capabilities object has no INTERNET capability, so going offline just means
        // leaving it out.
        val caps = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Signs in with the stub's user the way LoginActivity does. */
    fun signIn() {
        // Calls login.php with the seed user's credentials. The returned token is valid only in
        // that server's tokens map.
        val json = JSONObject(ApiClient.postJson("login.php", JSONObject().put("username", "field.user").put("password", "secret123").toString(), null))
        Prefs.saveLogin(app, json.getString("token"), json.getString("full_name"), json.getString("web_login_url"), json.getString("policy_text"), "field.user")
    }

    /**
     * Returns the live JSONObject, so changes made through it are seen by the server. The lock
     * covers only the lookup.
     */
    fun user(): JSONObject = synchronized(stub.db) { stub.db.getJSONArray("users").getJSONObject(0) }

    /** Runs the main looper until the condition holds, as background work finishes. */
    fun waitFor(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        // The deadline is in nanoseconds: the default 10 000 ms gives 10 000 000 000 ns.
        val end = System.nanoTime() + timeoutMs * 1_000_000
        while (System.nanoTime() < end) {
            // Idling runs the callbacks that background work has posted to the main thread before
            // each check.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // A real sleep lets background threads make progress between checks.
            Thread.sleep(20)
        }
        fail("Timed out waiting for $what")
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Searches the view tree depth first and returns the first EditText it finds.
     */
    private fun findEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEditText(view.getChildAt(it)) }
        else -> null
    }

    /** Types into the dialog on screen and presses its positive button. */
    fun enterInDialog(text: String) {
        findEditText(ShadowDialog.getLatestDialog().window!!.decorView)!!.setText(text)
        confirmDialog()
    }

    /** Presses the positive button of the dialog on screen. */
    fun confirmDialog() {
        // Handles both AppCompat and platform alert dialogs, since screens may show either kind.
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            is PlatformDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            else -> fail("No dialog shown")
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
