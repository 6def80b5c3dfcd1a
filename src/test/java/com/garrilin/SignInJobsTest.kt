/*
 * Drives the app from launch through sign-in, refusals, skip, auto sign-in, session refresh and
 * sign-out, and checks each outcome in the screens, dialogs and PreferencesManager. Each test
 * first shapes the server's data through server.data, then launches through the AppDriver rule. It
 * waits with app.until or app.waitFor, because results show up only some time after a launch or a
 * click. app.step is called after clicks and dismissals, before their effects are asserted. The
 * stored user and token are read straight from PreferencesManager to confirm what a flow saved or
 * cleared.
 */
package com.garrilin

import android.view.View
import android.widget.TextView
import com.garrilin.application.AppController
import com.garrilin.databinding.ActivityMainBinding
import com.garrilin.databinding.ActivitySignInBinding
import com.garrilin.ui.activity.ForgotPasswordActivity
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.activity.RegisterActivity
import com.garrilin.ui.activity.SignInActivity
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.dialogs.InputDialog
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.constants.StringsKeys
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** Start-up, sign-in, auto sign-in and sign-out, each from the app's own start against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SignInJobsTest {
    @get:Rule
    val app = AppDriver()
    private val server get() = app.server

    /**
     * Signed-out tests start here: launch, then wait until the sign-in screen is the current
     * activity.
     */
    private fun signInScreen(): SignInActivity = app.launch().waitFor(SignInActivity::class.java)

    /**
     * Binds to the first child of android.R.id.content, which is the activity's inflated layout,
     * so the test can reach its views by name.
     */
    private fun binding(activity: SignInActivity) =
        ActivitySignInBinding.bind((activity.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0))

    /**
     * The driver fills in and submits the form on a fresh launch, and returns the sign-in screen
     * it used.
     */
    private fun signIn(email: String, password: String): SignInActivity = app.launch().signIn(email, password)

    @Test
    fun signedOutStartOpensSignIn() {
        val activity = signInScreen()
        // No stored user, so the start had no session to restore.
        assertNull(PreferencesManager.getUser())
        // The button label comes from the loaded strings table, so a match also shows the table
        // arrived.
        assertEquals(AppController.stringsMap[StringsKeys.LOG_IN], binding(activity).loginButton.text.toString())
    }

    @Test
    fun goodSignInOpensMainWithTheBackendsNavigation() {
        signIn("ana@example.com", "secret123")
        val main = app.waitFor(MainActivity::class.java)
        val menu = ActivityMainBinding.bind((main.findViewById<View>(android.R.id.content) as android.view.ViewGroup)
            .getChildAt(0)).mainBottomNavigation.menu
        // Kept as a function rather than a list, so each poll reads the menu as it is at that
        // moment.
        val titles = { (0 until menu.size()).map { menu.getItem(it).title.toString() } }
        // The stand-in's first five enabled items, in their order ("Community" is disabled there).
        val expected = listOf("Home", "Search", "Shorts", "My List", "Downloads")
        app.until(what = "the backend's navigation items") { titles() == expected }
        assertEquals("ana@example.com", PreferencesManager.getUser()?.emails?.firstOrNull())
    }

    @Test
    fun wrongPasswordShowsItsDialog() {
        signIn("ana@example.com", "not-her-password")
        // The message doubles as the text to wait for and the text the restored dialog must still
        // show.
        val expected = AppController.stringsMap[StringsKeys.INCORRECT_PASSWORD]!!
        app.until(what = "the wrong-password dialog") { expected in app.texts() }
        assertTrue(app.current is SignInActivity)
        assertNull(PreferencesManager.getUser())
        // Turned, the dialog the system makes anew from its saved state still says it.
        val restored = (app.recreate() as SignInActivity).supportFragmentManager.fragments.filterIsInstance<CustomDialog>().first()
        // The error_dialog_title view of the rebuilt dialog is checked, not the texts of the old
        // one.
        assertEquals(expected, restored.requireView().findViewById<TextView>(R.id.error_dialog_title).text.toString())
    }

    @Test
    fun eachRefusalShowsItsOwnDialog() {
        // Adds a loginPin to the account with username ana; it only matters for the last step,
        // after the loop.
        server.data.users.first { it.get("username").asString == "ana" }.addProperty("loginPin", "4321")
        val activity = signInScreen()
        val views = binding(activity)
        val strings = AppController.stringsMap
        val cases = listOf(
            Triple("nobody@example.com", "secret123", strings[StringsKeys.INCORRECT_EMAIL]),
            Triple("bruno@example.com", "secret456", strings[StringsKeys.USER_NOT_ACTIVE]),
            Triple("carla@example.com", "anything", strings[StringsKeys.UPDATE_PASSWORD])
        )
        // Each case fills both fields, submits, and waits for its own message.
        for ((email, password, message) in cases) {
            views.loginEmailInput.setText(email)
            views.loginPassInput.setText(password)
            views.loginButton.performClick()
            app.until(what = "the dialog for $email") { message!! in app.texts() }
            // Dismissing and stepping before the next case means app.dialog() and app.texts() can
            // only match the next case's dialog.
            app.dialog()!!.dismiss()
            app.step()
        }
        // An account with a sign-in PIN is asked for it instead of being refused.
        views.loginEmailInput.setText("ana@example.com")
        views.loginPassInput.setText("secret123")
        views.loginButton.performClick()
        app.until(what = "the PIN dialog") { app.dialog() is InputDialog }
        assertNull(PreferencesManager.getUser())
    }

    @Test
    fun skipAndTheScreensButtons() {
        // With showSocialLogins on, the social view must be visible; the cable-operator button
        // stays hidden either way.
        server.data.basicResellers.getAsJsonObject("YOUR_RESELLER_ID").addProperty("showSocialLogins", true)
        val activity = signInScreen()
        val views = binding(activity)
        assertEquals(View.GONE, views.loginCableOperatorButton.visibility)
        // The reseller shows social sign-in: its Google button starts the library's sign-in activity.
        assertEquals(View.VISIBLE, views.loginSocialView.visibility)
        views.loginSocialView.findViewById<View>(R.id.view_login_social_google_btn).performClick()
        // nextStartedActivity is read and consumed after every click, so each assertion sees only
        // the intent that its own click started.
        assertEquals(SignInHubActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        views.loginForgotPass.performClick()
        assertEquals(ForgotPasswordActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        views.loginGoToRegister.performClick()
        assertEquals(RegisterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Skip leads to Main with no user stored, only the skip flag.
        views.loginSkipBtn.performClick()
        app.waitFor(MainActivity::class.java)
        assertTrue(PreferencesManager.getLoggedWithSkip())
        assertNull(PreferencesManager.getUser())
    }

    @Test
    fun aStoredSessionIsRefreshedAtTheNextStart() {
        signIn("ana@example.com", "secret123")
        val first = app.waitFor(MainActivity::class.java)
        val token = PreferencesManager.getToken()!!
        // The predicate skips the first MainActivity instance and waits for the one the new launch
        // creates.
        app.launch().waitFor(MainActivity::class.java) { it !== first }
        // A different refresh token shows that the stored session was renewed at start-up rather
        // than just reused.
        assertNotEquals(token.refresh_token, PreferencesManager.getToken()!!.refresh_token)
        assertEquals("ana@example.com", PreferencesManager.getUser()?.emails?.firstOrNull())
    }

    @Test
    fun emptyFieldIsKeptFromSubmitting() {
        val activity = signInScreen()
        val views = binding(activity)
        // Waits for start-up to reach the server, then sleeps and steps so later start-up calls
        // are already in the count.
        app.until(what = "start-up calls to finish") { server.requestCount > 0 }
        Thread.sleep(500)
        app.step()
        val served = server.requestCount
        views.loginEmailInput.setText("ana@example.com")
        views.loginButton.performClick()
        Thread.sleep(500)
        app.step()
        // Only the email was typed, so the password field must carry an error.
        assertNotNull(views.loginPass.error)
        // An unchanged count means the empty field stopped the submit before any request was sent.
        assertEquals(served, server.requestCount)
        assertTrue(app.current is SignInActivity)
        assertNull(PreferencesManager.getToken())
    }

    @Test
    fun autoSignInGoesStraightToMain() {
        // With autoSignIn on, the launch signs in on its own; the guest account's email comes from
        // the server data.
        server.data.basicResellers.getAsJsonObject("YOUR_RESELLER_ID").addProperty("autoSignIn", true)
        app.launch().waitFor(MainActivity::class.java)
        assertTrue(PreferencesManager.isAutoLoginUser())
        assertEquals("guest@example.com", PreferencesManager.getUser()?.emails?.firstOrNull())
    }

    @Test
    fun signOutClearsTheSessionAndReturnsToSignIn() {
        signIn("ana@example.com", "secret123")
        val main = app.waitFor(MainActivity::class.java)
        // Settings open from the profile icon of a tab's top bar; sign-out is its last item.
        app.openSettings(main)
        app.openSettingsItem("Sign out")
        // Read by raw key rather than by a StringsKeys constant, like "sign_out" below.
        app.until(what = "the sign-out question") { AppController.stringsMap["are_you_sure_sign_out"] in app.texts() }
        app.click(AppController.stringsMap["sign_out"]!!)
        app.waitFor(SignInActivity::class.java)
        // Both the user and the token must be gone after confirming.
        assertNull(PreferencesManager.getUser())
        assertNull(PreferencesManager.getToken())
    }
}
