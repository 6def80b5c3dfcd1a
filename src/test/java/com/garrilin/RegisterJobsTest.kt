package com.garrilin

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.garrilin.application.AppController
import com.garrilin.databinding.ActivityForgotPasswordBinding
import com.garrilin.databinding.ActivitySignInBinding
import com.garrilin.repositories.RegisterRepository
import com.garrilin.ui.activity.ForgotPasswordActivity
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.activity.RegisterActivity
import com.garrilin.ui.activity.SignInActivity
import com.garrilin.ui.fragments.register_config.RegisterConfigFragment
import com.garrilin.utils.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** Registration, forgot password and the other ways in for a new user, each from the sign-in screen. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RegisterJobsTest {
    @get:Rule
    val app = AppDriver()
    private val server get() = app.server
    private val strings get() = AppController.stringsMap

    /** The form the register steps share lives in a singleton; a new process starts it empty. */
    @Before
    fun freshProcess() = RegisterRepository.registerForm.clear()

    private fun signInViews(): ActivitySignInBinding {
        val activity = app.launch().waitFor(SignInActivity::class.java)
        return ActivitySignInBinding.bind(activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
    }

    /** The register step in front once its fields are shown. */
    private fun step(key: String): RegisterConfigFragment {
        var front: RegisterConfigFragment? = null
        app.until(what = "the register step with $key") {
            front = (app.current as? RegisterActivity)?.supportFragmentManager?.fragments
                ?.filterIsInstance<RegisterConfigFragment>()?.lastOrNull { it.isResumed }
            front?.adapterList?.any { it.key == key } == true && fieldView(front!!, key) != null
        }
        return front!!
    }

    private fun fieldView(step: RegisterConfigFragment, key: String): View? =
        step.requireView().findViewById<RecyclerView>(R.id.register_fields_rv)
            .findViewHolderForAdapterPosition(step.adapterList.indexOfFirst { it.key == key })?.itemView

    /** Types each value into its field (ticks a check box for "true") and presses the step's button. */
    private fun submit(vararg values: Pair<String, String>) {
        val step = step(values.first().first)
        for ((key, value) in values) {
            val view = fieldView(step, key)!!
            view.findViewById<CheckBox>(R.id.checkbox)?.isChecked = value == "true"
            view.findViewById<EditText>(R.id.input)?.setText(value)
        }
        step.requireView().findViewById<View>(R.id.register_button).performClick()
    }

    private fun requireNickname() = server.data.registerConfigs.getAsJsonObject("YOUR_RESELLER_ID")
        .getAsJsonObject("config").getAsJsonArray("steps").flatMap { it.asJsonObject.getAsJsonArray("fields") }
        .first { it.asJsonObject.get("key").asString == "nickname" }.asJsonObject.addProperty("required", true)

    @Test
    fun aNewUserRegistersAndIsSignedIn() {
        signInViews().loginGoToRegister.performClick()
        submit("email" to "dora@example.com", "password" to "Secret123", "confirmPassword" to "Secret123")
        submit("firstname" to "Dora", "terms" to "true")
        app.waitFor(MainActivity::class.java)
        val stored = server.data.userByLogin("dora@example.com")!!
        assertEquals("Dora", stored.get("firstname").asString)
        assertEquals("Secret123", stored.get("password").asString)
        assertEquals(stored.get("id").asString, PreferencesManager.getUser()?.id)
    }

    @Test
    fun theFormAndTheServerRefuseBadInput() {
        requireNickname()
        signInViews().loginGoToRegister.performClick()
        submit("email" to "dora@", "password" to "Secret123", "confirmPassword" to "Secret123")
        app.until(what = "the e-mail error") { strings["email_error"] in app.texts() }
        // An address that already has an account passes the form; the server refuses it at the end.
        submit("email" to "ana@example.com", "password" to "Secret123", "confirmPassword" to "Secret123")
        submit("nickname" to "guest", "firstname" to "Dora", "terms" to "true")
        app.until(what = "the taken nickname") { strings["nickname_already_in_use"] in app.texts() }
        submit("nickname" to "Stupid Dora", "firstname" to "Dora", "terms" to "true")
        app.until(what = "the bad word") { strings["bad_words_not_allowed"] in app.texts() }
        submit("nickname" to "Dora", "firstname" to "Dora", "terms" to "true")
        app.until(what = "the e-mail in use") { strings["mail_already_in_use"] in app.texts() }
        assertEquals(1, server.data.users.count { it.getAsJsonArray("emails")?.any { e -> e.asString == "ana@example.com" } == true })
        assertNull(PreferencesManager.getUser())
    }

    @Test
    fun aConfirmationMailComesBeforeSignIn() {
        server.data.basicResellers.getAsJsonObject("YOUR_RESELLER_ID").addProperty("sendConfirmMail", true)
        signInViews().loginGoToRegister.performClick()
        submit("email" to "eva@elsewhere.test", "password" to "Secret123", "confirmPassword" to "Secret123")
        submit("firstname" to "Eva", "terms" to "true")
        app.until(what = "the undeliverable mail") { strings["unable_to_send_confirmation_email"] in app.texts() }
        app.dialog()!!.dismiss()
        (app.current as RegisterActivity).onBackPressedDispatcher.onBackPressed()
        submit("email" to "eva@example.com", "password" to "Secret123", "confirmPassword" to "Secret123")
        submit("firstname" to "Eva", "terms" to "true")
        app.until(what = "the confirmation mail") { strings["verify_email"] in app.texts() }
        assertFalse(server.data.userByLogin("eva@example.com")!!.get("active").asBoolean)
        assertNull(server.data.userByLogin("eva@elsewhere.test"))
        assertNull(PreferencesManager.getToken())
    }

    @Test
    fun forgotPasswordAnswersForEachKindOfAddress() {
        signInViews().loginForgotPass.performClick()
        val screen = app.waitFor(ForgotPasswordActivity::class.java)
        val views = ActivityForgotPasswordBinding.bind(screen.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
        views.forgotPassInput.setText("ana@")
        assertFalse(views.forgotPassButtonNext.isEnabled)
        val answers = listOf(
            "nobody@example.com" to "error_email_does_not_exist",
            "carla@example.com" to "email_associated_with_social",
            "Ana@Example.com " to "password_reset_success"
        )
        for ((address, answer) in answers) {
            views.forgotPassInput.setText(address)
            views.forgotPassButtonNext.performClick()
            app.until(what = "the question") { strings["yes"] in app.texts() }
            app.click(strings["yes"]!!)
            app.until(what = "the answer for $address") { strings[answer] in app.texts() }
            if (answer != "password_reset_success") app.dialog()!!.dismiss()
        }
        app.click(strings["ok"]!!)
        app.until(what = "the screen to close") { screen.isFinishing }
        assertTrue(server.data.userByLogin("ana@example.com")!!.get("passwordResetMailed").asBoolean)
        assertNull(server.data.userByLogin("carla@example.com")!!.get("passwordResetMailed"))
    }
}
