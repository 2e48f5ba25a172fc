/*
 * Serves as a JUnit entry point run under Robolectric with native graphics, so views really draw
 * into bitmaps. start opens the login screen, fills in the username and password, and presses
 * sign-in. It waits until login starts its next activity, builds the dashboard from that intent,
 * and waits for the unread badge before dumping the screen. show prints the visible text tree of
 * an activity and writes one PNG per screen.
 */
package com.talrevio.neooffice

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.talrevio.neooffice.ui.DashboardActivity
import com.talrevio.neooffice.ui.LoginActivity
import java.io.File
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): the stub API, then the launcher activity in Robolectric; prints what
 * each screen shows and saves a picture of it under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : StubTest() {
    /**
     * Walks the view tree depth first and skips any view that is not VISIBLE together with all its
     * children. EditText is tested before TextView because it is a subclass. Fields print as
     * "[hint: text]" even when empty, while other text views print only when their text is not
     * blank.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is EditText -> listOf("[${view.hint}: ${view.text}]")
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(activity: Activity, name: String) {
        val root = activity.window.decorView
        println("==== ${activity.javaClass.simpleName} ====")
        texts(root).forEach { println("  $it") }
        // coerceAtLeast(1) keeps createBitmap from throwing on a root that has not been laid out
        // yet and so measures 0 by 0.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        // PNG is lossless, so the quality of 100 has no effect. A later run overwrites the file of
        // the same name.
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun start() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().visible().get()
        show(login, "login")
        println("Signing in as the stub's user field.user ...")
        login.findViewById<EditText>(R.id.usernameEdit).setText("field.user")
        login.findViewById<EditText>(R.id.passwordEdit).setText("secret123")
        click(login, R.id.loginButton)
        waitFor("dashboard") { shadowOf(login).peekNextStartedActivity() != null }
        // The dashboard is built from the exact intent login started, so any extras login passed
        // reach it.
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, shadowOf(login).nextStartedActivity).setup().visible().get()
        // The unread badge turns visible only after the first poll is answered, so the dump shows
        // server data and not empty views.
        waitFor("first poll") { dashboard.findViewById<TextView>(R.id.unreadBadge).visibility == View.VISIBLE }
        show(dashboard, "dashboard")
    }
}
