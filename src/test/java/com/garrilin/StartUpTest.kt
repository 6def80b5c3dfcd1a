/*
 * Checks the points where the splash stops the start: a required update, an empty strings table,
 * no network, and the terms pop-up that needs a ticked box. Each test changes the server data or
 * the device's connectivity first, then launches and waits for the matching dialog text. After
 * that, a sleep and a step show that the app stays on the splash or made no calls. The terms test
 * signs in and fetches the terms directly through the repositories, then shows TermsUpdateDialog
 * on the splash and polls the server for the accepted state.
 */
package com.garrilin

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import com.garrilin.application.AppController
import com.garrilin.databinding.TermsUpdateDialogBinding
import com.garrilin.models.LoginRequest
import com.garrilin.models.LoginResult
import com.garrilin.repositories.LoginRepository
import com.garrilin.repositories.TermsRepository
import com.garrilin.ui.activity.SplashscreenActivity
import com.garrilin.ui.dialogs.TermsUpdateDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** The start-up's stops: force update, an empty strings table, no network, and the terms popup. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartUpTest {
    @get:Rule
    val app = AppDriver()
    private val server get() = app.server

    @Test
    fun aNewerAppVersionBlocksTheStartAndOffersTheStore() {
        // One more than the running build's VERSION_CODE, so the installed app counts as outdated.
        server.data.basicResellers.getAsJsonObject("YOUR_RESELLER_ID").addProperty("ottAppVersion", BuildConfig.VERSION_CODE + 1L)
        app.launch()
        val title = { AppController.stringsMap["new_version_available_title"] }
        // The title is looked up on every poll, and the null check waits for the strings table to
        // load.
        app.until(what = "the update dialog") { title() != null && title() in app.texts() }
        // Even after 2.5 seconds and a step the splash is still current, so the dialog blocks the
        // start.
        Thread.sleep(2500)
        app.step()
        assertTrue(app.current is SplashscreenActivity)

        // The first button opens a VIEW intent whose data ends in id=<package name>.
        app.dialog()!!.requireView().findViewById<View>(R.id.error_dialog_btn_one).performClick()
        val store = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.dataString!!.endsWith("id=${RuntimeEnvironment.getApplication().packageName}"))
    }

    @Test
    fun anEmptyStringsTableStopsWithTheServerError() {
        // Copying the keys into a list first allows removing them while iterating.
        server.data.strings.keySet().toList().forEach { server.data.strings.remove(it) }
        app.launch()
        val error = RuntimeEnvironment.getApplication().getString(R.string.server_error)
        app.until(what = "the server-error dialog") { error in app.texts() }
        Thread.sleep(2500)
        app.step()
        assertTrue(app.current is SplashscreenActivity)
    }

    @Test
    fun noNetworkAndNoCachedStringsMakeNoCalls() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clearing both the default network and the active network info makes the device look
        // offline.
        shadowOf(connectivity).setDefaultNetworkActive(false)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val served = server.requestCount
        app.launch()
        val error = RuntimeEnvironment.getApplication().getString(R.string.network_error)
        app.until(what = "the network dialog") { error in app.texts() }
        Thread.sleep(500)
        app.step()
        // The request count is unchanged, so nothing was called without a network and a cached
        // strings table.
        assertEquals(served, server.requestCount)
    }

    @Test
    fun termsAreAcceptedOnlyWhenTicked() {
        // This build's reseller switch (ResellerProvider.checkTermsPrivacyUpdate) keeps the popup out of its
        // start-up, so the dialog is shown here as the splash shows it, on the stand-in's terms for a signed-in user.
        val splash = app.launch().waitFor(SplashscreenActivity::class.java)
        // Signs in directly through the repository so that checkNewTerms runs for a signed-in
        // user.
        val signedIn = runBlocking { LoginRepository().login(LoginRequest("ana@example.com", "secret123", false, "Email")) }
        assertTrue(signedIn is LoginResult.Success)
        val terms = runBlocking { TermsRepository().checkNewTerms() }!!
        assertEquals(true, terms.showPopup)

        TermsUpdateDialog.newInstance(terms).show(splash.supportFragmentManager, "terms_dialog_tag")
        app.step()
        // Turned while it is shown, the splash and the dialog are made anew from their saved state; the splash
        // still hears the acceptance.
        app.recreate()
        // Bound after the recreate, so the views are those of the rebuilt dialog.
        val views = TermsUpdateDialogBinding.bind(app.dialog()!!.requireView())
        assertEquals("We updated our terms", views.termsTitle.text.toString())

        views.termsAcceptButton.performClick()
        app.step()
        // Without the tick the click only shows the error icon; the server still asks for the
        // pop-up.
        assertEquals(View.VISIBLE, views.termsCheckBoxErrorIcon.visibility)
        assertEquals(true, runBlocking { TermsRepository().checkNewTerms() }!!.showPopup)

        // Once the box is ticked, the click sends ACCEPTED; the test polls until the server no
        // longer reports showPopup.
        views.termsCheckBox.isChecked = true
        views.termsAcceptButton.performClick()
        app.until(what = "the terms accepted") { runBlocking { TermsRepository().checkNewTerms() }!!.showPopup == false }
    }
}
