/*
 * Drives the app under Robolectric through registration, forgot password, cable-operator PIN
 * sign-in and social sign-up, each starting from the sign-in screen. Each test then checks both
 * what the screens show and the records the test server holds. The AppDriver rule launches the app
 * and serves the server's data, and it offers polling with until and waitFor, the current activity
 * and dialog, and the texts on screen. step() finds whichever register or additional-info fragment
 * is resumed and showing a given field, and submit() fills that step's rows and presses its
 * button. Tests that need a field to be mandatory call require() before launching, so the
 * configuration the app loads already has the change.
 */
package com.garrilin

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.facebook.FacebookActivity
import com.garrilin.application.AppController
import com.garrilin.databinding.ActivityCableOperatorLoginBinding
import com.garrilin.databinding.ActivityForgotPasswordBinding
import com.garrilin.databinding.ActivitySignInBinding
import com.garrilin.models.LoginResult
import com.garrilin.models.regster_config.LocalField
import com.garrilin.models.user.User
import com.garrilin.repositories.RegisterRepository
import com.garrilin.repositories.SocialLoginRegisterRepository
import com.garrilin.ui.activity.AdditionalRegisterInfoActivity
import com.garrilin.ui.activity.CableOperatorLoginActivity
import com.garrilin.ui.activity.ForgotPasswordActivity
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.activity.RegisterActivity
import com.garrilin.ui.activity.SignInActivity
import com.garrilin.ui.dialogs.InputDialog
import com.garrilin.ui.dialogs.WebViewDialog
import com.garrilin.ui.fragments.register_config.AdditionalRegisterInfoFragment
import com.garrilin.ui.fragments.register_config.RegisterConfigFragment
import com.garrilin.utils.PreferencesManager
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** Registration, forgot password and the other ways in for a new user, each from the sign-in screen. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RegisterJobsTest {
    /**
     * JUnit applies this rule around every test, and every test reaches the app and the server
     * only through it.
     */
    @get:Rule
    val app = AppDriver()
    /**
     * A getter rather than a stored value, so each use reads the rule's server as it is at that
     * moment.
     */
    private val server get() = app.server
    /**
     * Expected messages are looked up in this table by key rather than written as literal text, so
     * the assertions follow whatever the table holds.
     */
    private val strings get() = AppController.stringsMap

    /** The form the register steps share lives in a singleton; a new process starts it empty. */
    @Before
    fun freshProcess() = RegisterRepository.registerForm.clear()

    /**
     * Launches the app, waits for the sign-in screen and binds the first child of its content view
     * to the generated binding so the screen's buttons can be clicked.
     */
    private fun signInViews(): ActivitySignInBinding {
        val activity = app.launch().waitFor(SignInActivity::class.java)
        return ActivitySignInBinding.bind(activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
    }

    /** A form step: its fields, the list showing them and its button. */
    private class Step(val fields: List<LocalField>, val list: RecyclerView, val button: View, val root: View)

    /** The register or additional-info step in front once its field [key] is shown. */
    private fun step(key: String): Step {
        /**
         * Assigned inside the polling lambda; the value kept from the poll that finally succeeds
         * is the one returned.
         */
        var front: Step? = null
        /**
         * Polls until a register or additional-info step shows a row for key; steps appear only
         * after fragment transactions and RecyclerView layout, so a single check would race them.
         */
        app.until(what = "the form step with $key") {
            // Only resumed fragments count, so a step left behind on the back stack is never
            // chosen; lastOrNull takes the topmost one when several are attached.
            val fragment = (app.current as? FragmentActivity)?.supportFragmentManager?.fragments
                ?.lastOrNull { it.isResumed && (it is RegisterConfigFragment || it is AdditionalRegisterInfoFragment) }
            front = when (fragment) {
                is RegisterConfigFragment -> Step(fragment.adapterList, fragment.requireView().findViewById(R.id.register_fields_rv),
                    fragment.requireView().findViewById(R.id.register_button), fragment.requireView())
                is AdditionalRegisterInfoFragment -> Step(fragment.adapterList,
                    fragment.requireView().findViewById(R.id.additional_register_fields_rv),
                    fragment.requireView().findViewById(R.id.additional_register_button), fragment.requireView())
                else -> null
            }
            // A row must actually be bound, not just listed in adapterList, because
            // findViewHolderForAdapterPosition returns null for positions not yet laid out.
            front?.let { fieldView(it, key) } != null
        }
        /**
         * until returned only after the condition saw a non-null step showing the row, so front is
         * set here.
         */
        return front!!
    }

    /**
     * The field's index in adapterList is used as its adapter position. A missing key gives -1,
     * which takeIf turns into null, and a row without a bound view holder also gives null.
     */
    private fun fieldView(step: Step, key: String): View? = step.fields.indexOfFirst { it.key == key }.takeIf { it >= 0 }
        ?.let { step.list.findViewHolderForAdapterPosition(it)?.itemView }

    /** Types each value into its field (ticks a check box for "true") and presses the step's button. */
    private fun submit(vararg values: Pair<String, String>) {
        // The step is picked by the first pair's key, so the first pair must name a field of the
        // intended step. For example, submit("nickname" to …, "firstname" to …) waits for the step
        // that shows nickname.
        val step = step(values.first().first)
        for ((key, value) in values) {
            val view = fieldView(step, key)!!
            // A row may hold a check box, an input or neither, and ?. skips whichever is absent. A
            // check box is ticked only for the exact value "true" and unticked for any other
            // value.
            view.findViewById<CheckBox>(R.id.checkbox)?.isChecked = value == "true"
            view.findViewById<EditText>(R.id.input)?.setText(value)
        }
        // submit does not wait after the click; the next call's step() does the waiting, for the
        // following step to appear.
        step.button.performClick()
    }

    /** The reseller's register configuration, as the stand-in holds it, now requiring [key]. */
    private fun require(key: String) = server.data.registerConfigs.getAsJsonObject("YOUR_RESELLER_ID")
        .getAsJsonObject("config").getAsJsonArray("steps").flatMap { it.asJsonObject.getAsJsonArray("fields") }
        .first { it.asJsonObject.get("key").asString == key }.asJsonObject.addProperty("required", true)

    /**
     * A full registration in three steps (credentials, first name, then phone with terms) must end
     * on the main screen. The server record must hold the values typed, and the session user must
     * be that new record.
     */
    @Test
    fun aNewUserRegistersAndIsSignedIn() {
        signInViews().loginGoToRegister.performClick()
        submit("email" to "dora@example.com", "password" to "Secret123", "confirmPassword" to "Secret123")
        submit("firstname" to "Dora")
        submit("phone" to "+504 5555 0102", "terms" to "true")
        app.waitFor(MainActivity::class.java)
        // The double bang fails the test outright if the registration made no account under this
        // login.
        val stored = server.data.userByLogin("dora@example.com")!!
        assertEquals("Dora", stored.get("firstname").asString)
        assertEquals("Secret123", stored.get("password").asString)
        // Comparing ids ties the stored session to the account this registration created, not to
        // some other user.
        assertEquals(stored.get("id").asString, PreferencesManager.getUser()?.id)
    }

    /**
     * Form-side and server-side refusals in one run: the form rejects the first credentials, then
     * the server rejects a taken nickname, a bad word and finally an e-mail address already in
     * use.
     */
    @Test
    fun theFormAndTheServerRefuseBadInput() {
        // A required nickname is the one the form sends to the server to check.
        require("nickname")
        signInViews().loginGoToRegister.performClick()
        // The address has no domain part, and "secret12" has 8 characters, a digit and small
        // letters but no capital, so both fail the form's own checks and the step does not
        // advance.
        submit("email" to "dora@", "password" to "secret12", "confirmPassword" to "secret12")
        app.until(what = "the e-mail error") { strings["email_error"] in app.texts() }
        // The password's message states the rule the form checks.
        assertTrue("The password must have at least 8 characters, with a digit, a capital letter and a small letter." in app.texts())
        // An address that already has an account passes the form; the server refuses it at the end.
        submit("email" to "ana@example.com", "password" to "Secret123", "confirmPassword" to "Secret123")
        submit("nickname" to "guest", "firstname" to "Dora")
        // Waiting for the message by key also proves the step stayed open, so the next submit
        // finds the same step again.
        app.until(what = "the taken nickname") { strings["nickname_already_in_use"] in app.texts() }
        submit("nickname" to "Stupid Dora", "firstname" to "Dora")
        app.until(what = "the bad word") { strings["bad_words_not_allowed"] in app.texts() }
        submit("nickname" to "Dora", "firstname" to "Dora")
        // With a valid nickname the last step needs only the terms before the server is asked to
        // create the account.
        submit("terms" to "true")
        app.until(what = "the e-mail in use") { strings["mail_already_in_use"] in app.texts() }
        // Exactly one account still lists the address, so the refused registration created no
        // second record. Records without an emails array give null, and == true counts those as no
        // match.
        assertEquals(1, server.data.users.count { it.getAsJsonArray("emails")?.any { e -> e.asString == "ana@example.com" } == true })
        // A refused registration leaves no signed-in user behind.
        assertNull(PreferencesManager.getUser())
    }

    /**
     * With confirmation mail switched on, registration creates an inactive account and stores no
     * token. A first address the mail cannot be delivered to gives an error and leaves no account
     * at all.
     */
    @Test
    fun aConfirmationMailComesBeforeSignIn() {
        // Set before signInViews launches the app, so the reseller data the app loads already
        // carries the flag.
        server.data.basicResellers.getAsJsonObject("YOUR_RESELLER_ID").addProperty("sendConfirmMail", true)
        signInViews().loginGoToRegister.performClick()
        submit("email" to "eva@elsewhere.test", "password" to "Secret123", "confirmPassword" to "Secret123")
        submit("firstname" to "Eva")
        submit("terms" to "true")
        app.until(what = "the undeliverable mail") { strings["unable_to_send_confirmation_email"] in app.texts() }
        // The error dialog is dismissed first, so the back presses that follow go to the register
        // activity.
        app.dialog()!!.dismiss()
        // Back through the steps to the e-mail.
        repeat(2) { (app.current as RegisterActivity).onBackPressedDispatcher.onBackPressed(); app.step() }
        submit("email" to "eva@example.com", "password" to "Secret123", "confirmPassword" to "Secret123")
        submit("firstname" to "Eva")
        submit("terms" to "true")
        app.until(what = "the confirmation mail") { strings["verify_email"] in app.texts() }
        // The account exists but is not active until the mail is confirmed.
        assertFalse(server.data.userByLogin("eva@example.com")!!.get("active").asBoolean)
        assertNull(server.data.userByLogin("eva@elsewhere.test"))
        assertNull(PreferencesManager.getToken())
    }

    /**
     * An existing account that lacks newly required fields is sent to the additional-info screen
     * after signing in, and reaches the main screen only once they are filled.
     */
    @Test
    fun aMissingRequiredFieldIsAskedForAfterSignIn() {
        // Both fields are made required before launch, so the existing account no longer satisfies
        // the configuration.
        require("phone")
        require("nickname")
        app.launch().signIn("ana@example.com", "secret123")
        app.waitFor(AdditionalRegisterInfoActivity::class.java)
        // Each field is filled on its own step, found by its key, so nickname and then phone
        // follow the order in which the app shows the steps.
        submit("nickname" to "Ana Banana")
        submit("phone" to "+504 5555 0101")
        app.waitFor(MainActivity::class.java)
        // Without account profiles the nickname names her main profile.
        assertEquals("Ana Banana", server.data.userByLogin("ana@example.com")!!.getAsJsonArray("accountProfiles")[0].asJsonObject.get("name").asString)
        assertEquals("+504 5555 0101", server.data.userByLogin("ana@example.com")!!.get("phone").asString)
        assertEquals("+504 5555 0101", PreferencesManager.getUser()?.phone)
        // The first name already on the account is kept, and only the missing fields are added.
        assertEquals("Ana", PreferencesManager.getUser()?.firstname)
    }

    /**
     * Forgot password: an incomplete address keeps Next disabled. Each further address is then
     * confirmed with yes and must bring its own answer.
     */
    @Test
    fun forgotPasswordAnswersForEachKindOfAddress() {
        signInViews().loginForgotPass.performClick()
        val screen = app.waitFor(ForgotPasswordActivity::class.java)
        val views = ActivityForgotPasswordBinding.bind(screen.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
        views.forgotPassInput.setText("ana@")
        assertFalse(views.forgotPassButtonNext.isEnabled)
        // Each address is paired with the strings key of the answer it must bring: no account, an
        // account tied to social sign-in, and an existing account. The last one is written with
        // capitals and a trailing space, yet it reaches the same account that the check after the
        // loop reads.
        val answers = listOf(
            "nobody@example.com" to "error_email_does_not_exist",
            "carla@example.com" to "email_associated_with_social",
            "Ana@Example.com " to "password_reset_success"
        )
        for ((address, answer) in answers) {
            views.forgotPassInput.setText(address)
            views.forgotPassButtonNext.performClick()
            // Every submission first asks a yes-or-no question; the answer arrives only after yes
            // is pressed.
            app.until(what = "the question") { strings["yes"] in app.texts() }
            app.click(strings["yes"]!!)
            app.until(what = "the answer for $address") { strings[answer] in app.texts() }
            // Error answers are dismissed to free the screen for the next address, while the
            // success dialog is left open for the ok click after the loop.
            if (answer != "password_reset_success") app.dialog()!!.dismiss()
        }
        app.click(strings["ok"]!!)
        // Pressing ok on the success answer finishes the screen.
        app.until(what = "the screen to close") { screen.isFinishing }
        assertTrue(server.data.userByLogin("ana@example.com")!!.get("passwordResetMailed").asBoolean)
        // No reset was sent to the account tied to social sign-in, so the property is absent and
        // get returns null.
        assertNull(server.data.userByLogin("carla@example.com")!!.get("passwordResetMailed"))
    }

    /**
     * A cable-operator subscriber signs in on the operator's page, enters a PIN, and on a first
     * sign-in gets a new account. That account is linked to the operator's user id and completed
     * through additional info.
     */
    @Test
    fun aCableOperatorSubscriberSignsInWithThePin() {
        val signIn = app.launch().waitFor(SignInActivity::class.java)
        // This build's reseller hides the operator button, so the screen is started as the button starts it.
        signIn.startActivity(Intent(signIn, CableOperatorLoginActivity::class.java))
        val screen = app.waitFor(CableOperatorLoginActivity::class.java)
        val views = ActivityCableOperatorLoginBinding.bind(screen.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
        // The item listener is called directly with position 8 and no views, as a tap on the
        // dropdown row would call it.
        views.loginCableOperatorCountryDropdown.onItemClickListener.onItemClick(null, null, 8, 0) // Honduras
        // The operators for the chosen country load asynchronously, so the test waits until the
        // adapter holds exactly one.
        app.until(what = "the operators of Honduras") { views.loginCableOperatorOperatorDropdown.adapter?.count == 1 }
        views.loginCableOperatorOperatorDropdown.onItemClickListener.onItemClick(null, null, 0, 0)
        views.loginCableOperatorLoginButton.performClick()
        app.until(what = "the operator's page") { app.dialog() is WebViewDialog }
        val web = app.dialog()!!.requireView().findViewById<WebView>(R.id.web_view)
        // The subscriber signs in on the operator's page, which ends on the redirect with the token.
        val form = shadowOf(web).lastLoadedUrl.toHttpUrl()
        // Redirects are not followed, so that the Location header, which carries the token, stays
        // readable. The form goes to "login" resolved against the page URL, with that URL's idp
        // and cc query parameters.
        val answer = OkHttpClient.Builder().followRedirects(false).build().newCall(Request.Builder()
            .url(form.resolve("login")!!)
            .post(FormBody.Builder().add("idp", form.queryParameter("idp")!!).add("cc", form.queryParameter("cc")!!)
                .add("login", "olga").add("password", "cable-pass").build())
            .build()).execute()
        // Passing the redirect to the dialog's WebViewClient as a page start is how a real load
        // would hand it the token URL.
        shadowOf(web).webViewClient.onPageStarted(web, answer.header("Location")!!, null)
        app.until(what = "the PIN question") { app.dialog() is InputDialog }
        val pinDialog = app.dialog()!!.requireView()
        pinDialog.findViewById<EditText>(R.id.input_dialog_input_text).setText("2468")
        // Pressing the dialog's first button submits the PIN entered above.
        pinDialog.findViewById<View>(R.id.input_dialog_btn_one).performClick()
        // A first sign-in makes the account; it has no name yet, so the additional info asks for it.
        app.waitFor(AdditionalRegisterInfoActivity::class.java)
        submit("firstname" to "Olga")
        app.waitFor(MainActivity::class.java)
        val account = server.data.userByLogin("olga@cablenet.example")!!
        // The new account keeps the operator's external user id in its first cableOperatorsInfo
        // entry.
        assertEquals("cablenet-7001", account.getAsJsonArray("cableOperatorsInfo")[0].asJsonObject.get("externalUserId").asString)
        assertEquals("Olga", account.get("firstname").asString)
        assertEquals(account.get("id").asString, PreferencesManager.getUser()?.id)
    }

    /**
     * Social sign-in buttons appear only on the last register step and need the terms ticked. Each
     * library's sign-in activity returns without an account, after which the form still signs up
     * by e-mail. On the server side, a social user is created once, signed in on a repeat call,
     * and refused for an e-mail already taken.
     */
    @Test
    fun socialButtonsShowWhereEnabledAndTheServerMakesTheSocialAccount() {
        // Set before launch so the reseller data the app loads enables the social buttons.
        server.data.basicResellers.getAsJsonObject("YOUR_RESELLER_ID").addProperty("showSocialLogins", true)
        signInViews().loginGoToRegister.performClick()
        // The first step hides the social buttons and the last step shows them.
        assertEquals(View.GONE, step("email").root.findViewById<View>(R.id.register_login_social_view).visibility)
        submit("email" to "dora@example.com", "password" to "Secret123", "confirmPassword" to "Secret123")
        submit("firstname" to "Dora")
        val last = step("terms")
        assertEquals(View.VISIBLE, last.root.findViewById<View>(R.id.register_login_social_view).visibility)
        // The social sign-up asks only for the terms; unticked, no sign-in flow starts.
        last.root.findViewById<View>(R.id.view_login_social_google_btn).performClick()
        app.until(what = "the terms error") { strings["please_agree_with_terms"] in app.texts() }
        // Drains every for-result start recorded on the current activity; generateSequence stops
        // at the first null, so the list holds all of them.
        val started = generateSequence { shadowOf(app.current!!).nextStartedActivityForResult }.toList()
        // No recorded start may leave the app's package or target a com.google class, which shows
        // that no sign-in flow began while the terms were unticked.
        assertTrue(started.none { it.intent.component?.packageName != "com.garrilin" || it.intent.component?.className?.startsWith("com.google") == true })
        // Ticked, each button starts its library's sign-in activity; with no account to be had here it ends without
        // one, its result goes back to the form, and the form still signs up by e-mail.
        fieldView(last, "terms")!!.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        // Kept so each library flow can be returned to this register activity.
        val register = app.current!!
        for ((button, flow) in listOf(R.id.view_login_social_fb_btn to FacebookActivity::class.java,
                R.id.view_login_social_google_btn to SignInHubActivity::class.java)) {
            last.root.findViewById<View>(button).performClick()
            // Waits for the library's activity to become the current one before returning from it.
            app.until(what = "the ${flow.simpleName}") { flow.isInstance(app.current) }
            app.returnTo(register, app.current!!)
        }
        // Google's flow ended without an account: its failed task gets the failed-login dialog.
        app.until(what = "the failed-login dialog") { strings["login_failed"] in app.texts() }
        app.dialog()!!.dismiss()
        // The terms are already ticked, and "true" keeps them ticked while the button signs up by
        // e-mail.
        submit("terms" to "true")
        app.waitFor(MainActivity::class.java)

        // The server half, with the account the Google flow would hand over: made once, then signed in.
        val googleUser = User(id = "google-dora", firstname = "Dora", emails = listOf("dora.g@example.com"))
        // The same user is sent twice: the first call creates the account and the second signs
        // into it. The single() below then proves no duplicate was made.
        repeat(2) {
            assertTrue(runBlocking { SocialLoginRegisterRepository.registerLoginWithSocial(googleUser, "Google", null) } is LoginResult.Success)
        }
        val account = server.data.users.single { it.get("externalGoogleId")?.asString == "google-dora" }
        assertEquals(account.get("id").asString, PreferencesManager.getUser()?.id)
        // A socially created account stores no password.
        assertFalse(account.has("password"))
        // An e-mail that already has an account is not taken over by a new social id.
        val taken = runBlocking {
            SocialLoginRegisterRepository.registerLoginWithSocial(User(id = "google-x", emails = listOf("ana@example.com")), "Google", null)
        }
        // The cast fails the test if any other result kind comes back; GeneralError carries the
        // server's message.
        assertEquals("Mail already in use", (taken as LoginResult.GeneralError).message)
    }
}
