/*
 * JUnit rule that drives the app under Robolectric the way a user and the system would. before
 * grants the manifest's permissions and starts a StandInServer. Tests then call launch, and
 * waitFor or until, which call step over and over to advance the main looper by real elapsed time
 * and to start each activity the app asked for; these activities are tracked in stack, with
 * current as the one in front. after detaches leftover windows, stops the server and resets
 * process-wide singletons. click, signIn and the settings helpers find views by their visible text
 * and click the nearest clickable ancestor.
 */
package com.garrilin

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.WorkManager
import com.garrilin.databinding.ActivitySignInBinding
import com.garrilin.player.ExoPlayerSingleton
import com.garrilin.standin.StandInServer
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.activity.SignInActivity
import com.garrilin.ui.fragments.settings.SettingsFragment
import com.garrilin.ui.activity.SplashscreenActivity
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Runs the app as the system would under Robolectric, against the stand-in backend (started for each test): starts
 * the launcher activity, lets the main looper and the app's background work run, and starts each activity the app
 * asks for in turn.
 */
class AppDriver : ExternalResource() {
    /**
     * Set in before, after install, so reading it before the rule has run throws.
     */
    lateinit var server: StandInServer
        private set

    override fun before() {
        install()
        server = StandInServer().apply { start() }
    }

    /**
     * Teardown runs in a fixed order: leftover windows are removed first, then the server stops,
     * then close resets per-process state. Each window removal is wrapped in runCatching, so one
     * failure stops neither the rest nor the teardown.
     */
    override fun after() {
        // The ended app's windows go with it, so that an answer arriving late lays nothing out in the next test
        // (Robolectric runs what is posted before that test's application exists).
        stack.map { it.get() }.filter { it.window.decorView.isAttachedToWindow }
            .forEach { runCatching { it.windowManager.removeViewImmediate(it.window.decorView) } }
        server.shutdown()
        close()
    }

    /** The activity in front: the last one started that has not finished. */
    var current: Activity? = null
        private set

    /** The activities started and not destroyed, oldest first. */
    private val stack = ArrayList<ActivityController<out Activity>>()

    /**
     * Installs the app as the system would: the normal permissions its manifest asks for are granted before the
     * application starts (test classes run with @LazyApplication so that this comes first).
     */
    private fun install() {
        // Any permission not in this list stays ungranted for the whole test.
        val permissions = arrayOf(
            "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WAKE_LOCK",
            "android.permission.FOREGROUND_SERVICE", "android.permission.FOREGROUND_SERVICE_DATA_SYNC",
            "android.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK", "android.permission.POST_NOTIFICATIONS"
        )
        // Robolectric sets the process uid to 0 while it loads the system resources, from whatever thread asks first
        // (a background thread of the app that ended, opening a database, can). Loaded here first, a grant or check
        // made meanwhile can't fall under uid 0.
        Resources.getSystem()
        // Robolectric keeps its own grant call package-private; ShadowApplication's needs the application made.
        val instrumentation = shadowOf(InstrumentationRegistry.getInstrumentation())
        // The grant is reached by reflection on the shadow instrumentation's class. If that method
        // is renamed or its parameter type changes, getDeclaredMethod throws NoSuchMethodException
        // at the start of every test.
        instrumentation.javaClass.getDeclaredMethod("grantPermissions", Array<String>::class.java)
            .apply { isAccessible = true }.invoke(instrumentation, permissions)
    }

    /**
     * Ends the app as its process would end. Robolectric keeps one class loader for many tests, so the state that
     * the Segment library keeps per process (its default instance and the write keys in use) is cleared here, and
     * so is the app's stories manager (its feeds would still be observed by the screens of the ended test), and the
     * app's player singleton lets its player go (it would play on, with the choices of the ended test). The work the
     * ended app queued is cancelled: WorkManager's instance outlives the test too, and a progress report left queued
     * would reach the next test's server.
     */
    private fun close() {
        // Waits on the operation's result future, so the cancel has completed before close goes
        // on.
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).cancelAllWork().result.get()
        val analytics = Class.forName("com.segment.analytics.Analytics")
        // The fields are static, so they are read and set with a null receiver. Because they are
        // looked up by name, a renamed field makes teardown throw.
        analytics.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        (analytics.getDeclaredField("INSTANCES").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        Class.forName("com.garrilin.service.stories.StoriesManager").getDeclaredField("mInstance")
            .apply { isAccessible = true }.set(null, null)
        // The player is released before the field is cleared, so no player keeps running after the
        // last reference to it is gone.
        ExoPlayerSingleton::class.java.getDeclaredField("mInstance").apply { isAccessible = true }
            .let { (it.get(null) as ExoPlayerSingleton?)?.releasePlayer(); it.set(null, null) }
    }

    fun launch(intent: Intent? = null): AppDriver {
        // Without an intent the splash screen starts the way the launcher would start it. With an
        // intent, the splash screen receives that intent.
        val controller = if (intent == null) Robolectric.buildActivity(SplashscreenActivity::class.java)
        else Robolectric.buildActivity(SplashscreenActivity::class.java, intent)
        // setup runs create, start, postCreate, resume and visible, so the splash screen is
        // resumed and in front when launch returns.
        current = controller.setup().get()
        stack.add(controller)
        return this
    }

    /** Runs the main looper and follows started activities until [condition] holds on the front activity. */
    fun <T : Activity> waitFor(type: Class<T>, timeoutMs: Long = 40_000, condition: (T) -> Boolean = { true }): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            step()
            val front = current
            // A front activity that is finishing does not count even if it matches, because a
            // later step replaces it.
            if (type.isInstance(front) && !front!!.isFinishing && condition(type.cast(front)!!)) return type.cast(front)!!
            // The pause gives the app's background threads time to run, since the main looper only
            // moves inside step.
            Thread.sleep(20)
        }
        fail("expected ${type.simpleName}, front is ${current?.javaClass?.simpleName}: ${texts()}")
        // fail always throws, and this throw only gives the function an ending of the right type.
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

    /**
     * Set when the driver is made, so the first step also moves the clock by all the time spent
     * before it.
     */
    private var lastStep = System.nanoTime()

    /** Intents the app started for other apps, which no activity here answers. */
    val external = mutableListOf<Intent>()

    /**
     * One turn: the main looper's clock moves on by the real time since the last turn (Robolectric's clock stands
     * still otherwise, so the app's delays would never end), its due work runs, then the next activity the app
     * started, if any. A front activity that finished is destroyed and the one under it comes back to the front.
     */
    fun step() {
        val now = System.nanoTime()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastStep))
        lastStep = now
        val top = stack.lastOrNull()
        // This is the newest activity that is not finishing. When every activity is finishing it
        // is null, and the finished top stays current.
        val under = stack.lastOrNull { !it.get().isFinishing }
        // The top is popped only while it is still current, so an activity left behind through
        // returnTo stays on the stack.
        if (top != null && top.get() === current && top.get().isFinishing && under != null) {
            top.pause().stop().destroy()
            stack.remove(top)
            current = under.get()
        }
        // Only one started activity is taken per turn, and any others wait for later turns.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return
        // An intent for other apps (a share chooser...) has no activity of this app to start.
        if (next.component == null) return run { external.add(next) }
        // asSubclass throws if the started component is not an Activity, which fails the test at
        // once.
        val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(type, next)
        stack.add(controller)
        current = controller.setup().get()
        // Idling again lets the new activity's first posted work run in the same turn.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Turns the device: the front activity is made anew from its saved state, as on a configuration change. */
    fun recreate(): Activity {
        // current takes the new instance the controller made, since the old one has been
        // destroyed.
        current = stack.last().recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        return current!!
    }

    /** Leaves the app as the home button does: the front activity is paused and stopped. */
    fun leaveApp() {
        // The activity stays on the stack and current does not change.
        stack.last().pause().stop()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Hands [finished]'s result back to [caller], as the system does when an activity started for a result ends. */
    fun returnTo(caller: Activity, finished: Activity) {
        val result = shadowOf(finished)
        // finished is neither destroyed nor removed from the stack here, and only current moves
        // back to caller.
        shadowOf(caller).receiveResult(finished.intent, result.resultCode, result.resultIntent)
        current = caller
    }

    /** The dialog fragment shown on top of the front activity, if any. */
    fun dialog(): DialogFragment? = (current as? FragmentActivity)?.supportFragmentManager?.let { topDialog(it) }

    private fun topDialog(manager: FragmentManager): DialogFragment? {
        // Fragments are searched newest first, and children before their parent, so the most
        // deeply nested showing dialog wins.
        for (fragment in manager.fragments.reversed()) {
            topDialog(fragment.childFragmentManager)?.let { return it }
            // A DialogFragment whose dialog is hidden or not yet made is skipped.
            if (fragment is DialogFragment && fragment.dialog?.isShowing == true) return fragment
        }
        return null
    }

    /** Types the e-mail and password into the sign-in screen and sends them, as a person would. */
    fun signIn(email: String, password: String): SignInActivity {
        val activity = waitFor(SignInActivity::class.java)
        // The binding is made on the first child of the content view, so this relies on the
        // sign-in layout being the only content.
        val views = ActivitySignInBinding.bind((activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0))
        views.loginEmailInput.setText(email)
        views.loginPassInput.setText(password)
        // Returns right after the click, so the server's answer arrives only in later steps.
        views.loginButton.performClick()
        return activity
    }

    /** Opens the settings menu as a person does: the profile icon in the Downloads tab's top bar. */
    fun openSettings(main: MainActivity) {
        until(what = "the Downloads tab") { main.findViewById<View>(R.id.nav_action_downloads) != null }
        main.findViewById<View>(R.id.nav_action_downloads).performClick()
        // One turn lets the Downloads screen show before its profile icon is looked up.
        step()
        main.supportFragmentManager.fragments.first { it.isVisible && it.id == R.id.mainNavFragmentContainer }
            .requireView().findViewById<View>(R.id.profile_icon_image).performClick()
        until(what = "the settings menu") { main.supportFragmentManager.fragments.any { it is SettingsFragment && it.isVisible } }
    }

    /** Taps the settings item named [name], scrolling the menu to it (a screen behind may show the same word). */
    fun openSettingsItem(name: String) {
        val list = current!!.findViewById<RecyclerView>(R.id.settings_buttons_rv)
        fun item() = find(list) { it is TextView && it.isShown && it.text.toString() == name }
        // The menu is scrolled one position per turn until the item appears, so at most itemCount
        // turns are spent.
        for (i in 0 until list.adapter!!.itemCount) {
            if (item() != null) break
            list.scrollToPosition(i)
            step()
        }
        var target = item()
        // Climbs to the nearest ancestor with a click listener. If the item was never found, the
        // text is clicked wherever it is visible instead.
        while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
        if (target != null) target.performClick() else click(name)
        step()
    }

    /** Clicks what a person clicks to get [text]: the nearest clickable view around that visible text, dialog first. */
    fun click(text: String) {
        // The dialog's window is searched first, so a text shown both in a dialog and on the
        // screen behind it is clicked in the dialog.
        for (root in listOfNotNull(dialog()?.dialog?.window?.decorView, current?.window?.decorView)) {
            val view = find(root) { it is TextView && it.isShown && it.text.toString() == text } ?: continue
            var target: View? = view
            // Climbs to the nearest ancestor with a click listener, and with none, the text view
            // itself gets the click.
            while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
            (target ?: view).performClick()
            return
        }
        fail("no visible \"$text\": ${texts()}")
    }

    private fun find(view: View, match: (View) -> Boolean): View? {
        // The search is depth-first in child order, and the first match wins.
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
        // A hidden view's whole subtree is skipped, since isShown is false for every child of a
        // hidden parent.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    /** Draws the front activity (and its dialog) to a PNG file. */
    fun screenshot(file: File) {
        val root = (dialog()?.dialog?.window ?: current?.window)?.decorView ?: return
        // A view that has not been laid out has zero size, and createBitmap rejects zero, so each
        // side is at least one pixel.
        val width = root.width.coerceAtLeast(1)
        val height = root.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // When a dialog is showing, only the dialog's window is drawn instead of the activity's.
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
