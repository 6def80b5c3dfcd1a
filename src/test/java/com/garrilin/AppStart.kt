/*
 * Runs the app for a fixed time and records every screen it settles on. The loop advances the app
 * through AppDriver every 50 ms. When a new activity that is not finishing comes to the front, the
 * loop gives it up to three seconds to stay there, then appends its class name and visible texts
 * to a report and saves a numbered screenshot. The sign-in screen is filled in once, and only when
 * start.user is set. The report goes to screens.txt and is also printed.
 */
package com.garrilin

import android.app.Activity
import com.garrilin.ui.activity.SignInActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (not a test: surefire runs it only when asked with -Dtest=AppStart). Starts the
 * stand-in backend and the app from its launcher, follows the screens the app opens, and writes what it reached
 * to target/app-start: screens.txt (each activity with its visible texts) and a screenshot per screen.
 * With -Dstart.user and -Dstart.password it signs in on the sign-in screen as a person would.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    /**
     * The rule launches the app with its backend and provides the step, texts, screenshot and
     * sign-in calls used below.
     */
    @get:Rule
    val app = AppDriver()

    @Test
    fun start() {
        // The output folder is emptied first, so files from an earlier run never mix with this
        // run's files.
        val out = File(System.getProperty("start.out") ?: "target/app-start").apply { deleteRecursively(); mkdirs() }
        app.launch()
        val report = StringBuilder()
        var signedIn = false
        var last: Activity? = null
        var screens = 0
        // The run length comes from start.seconds and defaults to 30; for example, 30 puts the end
        // 30 × 1000 = 30000 ms after now.
        val end = System.currentTimeMillis() + (System.getProperty("start.seconds") ?: "30").toLong() * 1000
        while (System.currentTimeMillis() < end) {
            app.step()
            Thread.sleep(50)
            val front = app.current ?: continue
            // An activity that is already written down, or one that is closing, is passed over
            // until a different one takes the front.
            if (front === last || front.isFinishing) continue
            // Let the new screen load what it asks the backend for before it is written down.
            val settle = System.currentTimeMillis() + 3000
            while (System.currentTimeMillis() < settle && app.current === front) {
                app.step()
                Thread.sleep(50)
            }
            // If the front changed during the settle time, the newer activity is handled on a
            // later pass instead.
            if (app.current !== front) continue
            last = front
            screens++
            val name = front.javaClass.simpleName
            report.append("== ").append(name).append('\n')
            app.texts().forEach { report.append("   ").append(it).append('\n') }
            // Screenshots are numbered in the order the screens were reached, so the third screen,
            // a MainActivity, becomes 03-MainActivity.png.
            app.screenshot(File(out, "%02d-%s.png".format(screens, name)))
            val user = System.getProperty("start.user")
            // signedIn limits the sign-in to one attempt, even if the sign-in screen comes back
            // later in the run.
            if (front is SignInActivity && user != null && !signedIn) {
                signedIn = true
                app.signIn(user, System.getProperty("start.password") ?: "")
            }
        }
        // The report is written only after the time runs out, so it lists every screen reached in
        // order.
        File(out, "screens.txt").writeText(report.toString())
        println(report)
        println("AppStart: ${screens} screen(s) written to ${out.absolutePath}")
    }
}
