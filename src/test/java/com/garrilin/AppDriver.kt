package com.garrilin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.test.platform.app.InstrumentationRegistry
import com.garrilin.databinding.ActivitySignInBinding
import com.garrilin.standin.StandInServer
import com.garrilin.ui.activity.SignInActivity
import com.garrilin.ui.activity.SplashscreenActivity
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Runs the app as the system would under Robolectric, against the stand-in backend (started for each test): starts
 * the launcher activity, lets the main looper and the app's background work run, and starts each activity the app
 * asks for in turn.
 */
class AppDriver : ExternalResource() {
    lateinit var server: StandInServer
        private set

    override fun before() {
        install()
        server = StandInServer().apply { start() }
    }

    override fun after() {
        server.shutdown()
        close()
    }

    /** The activity in front: the last one started that has not finished. */
    var current: Activity? = null
        private set

    /**
     * Installs the app as the system would: the normal permissions its manifest asks for are granted before the
     * application starts (test classes run with @LazyApplication so that this comes first).
     */
    private fun install() {
        val permissions = arrayOf(
            "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WAKE_LOCK",
            "android.permission.FOREGROUND_SERVICE", "android.permission.FOREGROUND_SERVICE_DATA_SYNC",
            "android.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK", "android.permission.POST_NOTIFICATIONS"
        )
        // Robolectric keeps its own grant call package-private; ShadowApplication's needs the application made.
        val instrumentation = shadowOf(InstrumentationRegistry.getInstrumentation())
        instrumentation.javaClass.getDeclaredMethod("grantPermissions", Array<String>::class.java)
            .apply { isAccessible = true }.invoke(instrumentation, permissions)
    }

    /**
     * Ends the app as its process would end. Robolectric keeps one class loader for many tests, so the state that
     * the Segment library keeps per process (its default instance and the write keys in use) is cleared here.
     */
    private fun close() {
        val analytics = Class.forName("com.segment.analytics.Analytics")
        analytics.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        (analytics.getDeclaredField("INSTANCES").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
    }

    fun launch(intent: Intent? = null): AppDriver {
        val controller = if (intent == null) Robolectric.buildActivity(SplashscreenActivity::class.java)
        else Robolectric.buildActivity(SplashscreenActivity::class.java, intent)
        current = controller.setup().get()
        return this
    }

    /** Runs the main looper and follows started activities until [condition] holds on the front activity. */
    fun <T : Activity> waitFor(type: Class<T>, timeoutMs: Long = 40_000, condition: (T) -> Boolean = { true }): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            step()
            val front = current
            if (type.isInstance(front) && !front!!.isFinishing && condition(type.cast(front)!!)) return type.cast(front)!!
            Thread.sleep(20)
        }
        fail("expected ${type.simpleName}, front is ${current?.javaClass?.simpleName}: ${texts()}")
        throw AssertionError()
    }

    /** Runs the main looper until [condition] holds. */
    fun until(timeoutMs: Long = 40_000, what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            step()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what; front is ${current?.javaClass?.simpleName}: ${texts()}")
    }

    private var lastStep = System.nanoTime()

    /** What the app asked other apps to do (open a link, share), oldest first: no activity of its own. */
    val outside = ArrayList<Intent>()

    /**
     * One turn: the main looper's clock moves on by the real time since the last turn (Robolectric's clock stands
     * still otherwise, so the app's delays would never end), its due work runs, then the next activity the app
     * started, if any (an intent for another app is kept in [outside]).
     */
    fun step() {
        val now = System.nanoTime()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastStep))
        lastStep = now
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return
        if (next.component == null) {
            outside.add(next)
            return
        }
        val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
        current = Robolectric.buildActivity(type, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The dialog fragment shown on top of the front activity, if any. */
    fun dialog(): DialogFragment? = (current as? FragmentActivity)?.supportFragmentManager?.let { topDialog(it) }

    private fun topDialog(manager: FragmentManager): DialogFragment? {
        for (fragment in manager.fragments.reversed()) {
            topDialog(fragment.childFragmentManager)?.let { return it }
            if (fragment is DialogFragment && fragment.dialog?.isShowing == true) return fragment
        }
        return null
    }

    /** Types the e-mail and password into the sign-in screen and sends them, as a person would. */
    fun signIn(email: String, password: String): SignInActivity {
        val activity = waitFor(SignInActivity::class.java)
        val views = ActivitySignInBinding.bind((activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0))
        views.loginEmailInput.setText(email)
        views.loginPassInput.setText(password)
        views.loginButton.performClick()
        return activity
    }

    /** Clicks what a person clicks to get [text]: the nearest clickable view around that visible text, dialog first. */
    fun click(text: String) {
        for (root in listOfNotNull(dialog()?.dialog?.window?.decorView, current?.window?.decorView)) {
            val view = find(root) { it is TextView && it.isShown && it.text.toString() == text } ?: continue
            var target: View? = view
            while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
            (target ?: view).performClick()
            return
        }
        fail("no visible \"$text\": ${texts()}")
    }

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    /** The texts a person sees: the front activity's, then the top dialog's. */
    fun texts(): List<String> {
        val out = ArrayList<String>()
        current?.window?.decorView?.let { collect(it, out) }
        dialog()?.dialog?.window?.decorView?.let { collect(it, out) }
        return out
    }

    private fun collect(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    /** Draws the front activity (and its dialog) to a PNG file. */
    fun screenshot(file: File) {
        val root = (dialog()?.dialog?.window ?: current?.window)?.decorView ?: return
        val width = root.width.coerceAtLeast(1)
        val height = root.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
