/*
 * Reads the cached reseller once in onCreate and uses it to style the screen and choose which
 * optional buttons show, then wires clicks and LiveData observers on LoginViewModel. E-mail,
 * Google and Facebook sign-in all end in a LoginResult, which handleLoginResult turns into an
 * error dialog, a PIN request or loginSuccessful. The pin field carries a PIN between attempts:
 * submit asks for it through InputDialog, and sendInput stores it and calls submit again. After
 * success the next screen depends on the account-profile flag and, through the
 * additionalRegisterInfo observer, on extra register screens and the new-user flag. Every route
 * away ends with finishAffinity.
 */
package com.garrilin.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.garrilin.R
import com.garrilin.analytics.segment.SegmentConstants
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.data.ResellerProvider
import com.garrilin.databinding.ActivitySignInBinding
import com.garrilin.interfaces.InputDialogInterface
import com.garrilin.models.AdditionalRegisterScreen
import com.garrilin.models.LoginRequest
import com.garrilin.models.LoginResult
import com.garrilin.models.reseller.BasicReseller
import com.garrilin.models.user.User
import com.garrilin.repositories.ResellerRepository
import com.garrilin.ui.dialogs.InputDialog
import com.garrilin.ui.dialogs.LoadingDialog
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.utils.constants.StringsKeys
import com.garrilin.utils.getAsColor
import com.garrilin.utils.loadImageSource
import com.garrilin.viewmodels.LoginViewModel
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

/**
 * E-mail and password sign-in, the entry point for signed-out users. It is also the only screen
 * that leads to registration, forgot password and cable-operator login.
 */
class SignInActivity : BaseActivity(), InputDialogInterface {

    private val TAG = SignInActivity::class.java.simpleName

    private lateinit var binding: ActivitySignInBinding
    private lateinit var viewModel: LoginViewModel
    /**
     * Read once in onCreate. When it is null, the skip and social buttons stay hidden and
     * registration stays visible, because each check compares a flag to true.
     */
    private var basicReseller: BasicReseller? = null

    /** PIN typed in the PIN dialog; it is sent with every later attempt until sign-in succeeds. */
    private var pin: String? = null
    /**
     * Set from a Success result just before routing. loginSuccessful and the
     * additionalRegisterInfo observer read it to pass the new-user flag on and to decide whether
     * the plans screen opens.
     */
    private var isNewUser: Boolean = false

    /** As on the register screen: a flow that ends without an account gives no user, and the failed-login dialog. */
    private val googleSignIn = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        viewModel.getGoogleUser(GoogleSignIn.getSignedInAccountFromIntent(result.data))
    }
    /**
     * Shared by the Facebook button and the callback registered in setupButtonClicks, which
     * handles success, cancel and error for it.
     */
    private val callbackManager = CallbackManager.Factory.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Content then draws under the system bars, which is why the insets listener below pads
        // the root.
        enableEdgeToEdge()
        // Inflated before super.onCreate because BaseActivity calls populateTexts from there.
        binding = ActivitySignInBinding.inflate(layoutInflater)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Pads the root by the bar sizes so no control sits under the status or navigation
            // bar.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // Scoped to the activity, so the ViewModel and its LiveData outlive configuration changes.
        viewModel = ViewModelProvider(this)[LoginViewModel::class.java]
        // Must run before the setup calls below, which all read basicReseller.
        basicReseller = ResellerRepository.getCachedBasicReseller()

        setupBackground()
        setupAppLogo()
        setupColors()
        setupOptionalButtons()
        setupButtonClicks()
        setupObservers()
        SegmentEvents.screenVisited("Login")
    }

    /**
     * Every text comes from the server strings map. A missing key gives null, which leaves that
     * view or hint empty.
     */
    override fun populateTexts() {
        val strings = AppController.stringsMap
        binding.loginMessage.text = strings[StringsKeys.LOGIN_MESSAGE]
        binding.loginSecondMessage.text = strings[StringsKeys.LOGIN_SECOND_MESSAGE]
        binding.loginEmail.hint = strings[StringsKeys.EMAIL_HINT]
        binding.loginPass.hint = strings[StringsKeys.PASSWORD_HINT]
        binding.loginButton.text = strings[StringsKeys.LOG_IN]
        binding.loginForgotPass.text = strings[StringsKeys.LOGIN_FORGOT_PASS]
        // Register and skip fall back to the generic keys when the login-specific ones are
        // missing.
        binding.loginGoToRegister.text = strings[StringsKeys.I_AM_NEW_LOGIN] ?: strings[StringsKeys.REGISTER]
        binding.loginSkipBtn.text = strings[StringsKeys.SKIP_LOGIN] ?: strings[StringsKeys.SKIP]
        binding.loginCableOperatorButton.text = strings[StringsKeys.LOGIN_CABLE_OPERATOR]
    }

    private fun setupBackground() {
        // The admin background needs both the provider switch and a non-empty image. isNullOrEmpty
        // is false for a null reseller, so the !! below only runs when a reseller exists. In every
        // other case BaseActivity's default background is used.
        if (ResellerProvider.useAdminWelcomeBackground() && !basicReseller?.backgroundImage.isNullOrEmpty()) {
            Glide.with(this).load(basicReseller!!.backgroundImage).into(binding.loginEmailBackground)
        } else {
            setBackground(binding.loginEmailBackground, applicationContext)
        }
    }

    /** Same rule as the other start screens: logo unless an admin background replaces it. */
    private fun setupAppLogo() {
        val logo = ResellerProvider.getAppLogo(basicReseller)
        // Example: with the admin background on and showLogoInStartSessionScreen false, the logo
        // is hidden. With the admin background off, the logo shows whatever the flag says, as long
        // as getAppLogo returned one.
        if (logo != null && (basicReseller?.showLogoInStartSessionScreen == true || !ResellerProvider.useAdminWelcomeBackground())) {
            Glide.with(this).loadImageSource(logo).fitCenter().into(binding.loginLogo)
            binding.loginLogo.visibility = View.VISIBLE
        } else {
            binding.loginLogo.visibility = View.GONE
        }
    }

    private fun setupColors() {
        if (ResellerProvider.useAdminButtonColorOnLogin()) {
            // Only the two buttons take the reseller colour. The text links below are coloured
            // separately.
            binding.loginButton.applyDefaultResellerColor(basicReseller)
            binding.loginCableOperatorButton.applyDefaultResellerColor(basicReseller)
        }
        // When loginTextColor is absent or getAsColor gives null, the layout colours stay.
        basicReseller?.loginTextColor?.getAsColor()?.let { color ->
            listOf(
                binding.loginMessage, binding.loginSecondMessage, binding.loginForgotPass,
                binding.loginGoToRegister, binding.loginSkipBtn
            ).forEach { it.setTextColor(color) }
        }
    }

    private fun setupOptionalButtons() {
        binding.loginSkipBtn.visibility = if (basicReseller?.skipLogin == true) View.VISIBLE else View.GONE
        // Cable-operator login depends on the provider switch, not on the cached reseller.
        binding.loginCableOperatorButton.visibility =
            if (ResellerProvider.isCableOperatorLoginEnabled()) View.VISIBLE else View.GONE
        // Either restriction flag hides registration. With both flags false, or no reseller, the
        // link shows.
        val restrictRegister = basicReseller?.restrictUserRegistrationFromApp == true ||
                basicReseller?.restrictUserRegistrationFromAppNew == true
        binding.loginGoToRegister.visibility = if (restrictRegister) View.GONE else View.VISIBLE
        binding.loginSocialView.visibility = if (basicReseller?.showSocialLogins == true) View.VISIBLE else View.GONE
    }

    private fun setupButtonClicks() {
        binding.loginButton.setOnClickListener { submit() }
        binding.loginForgotPass.setOnClickListener {
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }
        binding.loginGoToRegister.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
        binding.loginCableOperatorButton.setOnClickListener {
            startActivity(Intent(this, CableOperatorLoginActivity::class.java))
        }
        binding.loginSkipBtn.setOnClickListener {
            // Skip users browse unregistered; BaseActivity.requireRegisteredUser reads this flag.
            PreferencesManager.putLoggedWithSkip(true)
            openMainActivity()
        }
        // The register screen's social flows; the account they give is signed in (or made) by the backend.
        binding.loginSocialView.setOnGoogleClickListener {
            // Only the e-mail scope is added to the default sign-in. The chosen account comes back
            // in the googleSignIn callback, then goes through getGoogleUser and the googleUser
            // observer to socialSignIn.
            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
            googleSignIn.launch(GoogleSignIn.getClient(this, options).signInIntent)
        }
        binding.loginSocialView.setOnFacebookClickListener {
            // Logging out first drops any earlier Facebook session, so each tap starts a fresh
            // account choice.
            LoginManager.getInstance().logOut()
            LoginManager.getInstance().logInWithReadPermissions(this, callbackManager, listOf("public_profile", "email"))
        }
        // Success turns the access token into a user through getFacebookUser and the facebookUser
        // observer. Cancel only logs. Error shows the failed-login dialog.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<com.facebook.login.LoginResult> {
            override fun onSuccess(result: com.facebook.login.LoginResult) = viewModel.getFacebookUser(result.accessToken)
            override fun onCancel() = Logger.log(TAG, "Facebook sign-in cancelled")
            override fun onError(error: FacebookException) = loginFailedDialog()
        })
    }

    /** A social account the flow could not read ends in the failure dialog, as on the register screen. */
    private fun socialSignIn(user: User?, loginType: String) {
        // When the account was read, the backend call goes through socialLoginRegister. Its result
        // reaches handleLoginResult through the socialLoginRegister observer, just like an e-mail
        // sign-in.
        if (user == null) loginFailedDialog() else viewModel.socialLoginRegister(user, loginType, null)
    }

    /** An empty field shows its own error and nothing is sent. */
    private fun submit() {
        // Only the e-mail is trimmed. The password is sent exactly as typed, so spaces count.
        val email = binding.loginEmailInput.text?.toString()?.trim().orEmpty()
        val password = binding.loginPassInput.text?.toString().orEmpty()
        // Both errors are set before the early return, so both empty fields are marked at once,
        // and a field filled since the last tap has its error cleared.
        binding.loginEmail.error = if (email.isEmpty()) AppController.stringsMap[StringsKeys.EMAIL_ERROR] else null
        binding.loginPass.error = if (password.isEmpty()) AppController.stringsMap[StringsKeys.EMPTY_PASSWORD_TEXT] else null
        if (email.isEmpty() || password.isEmpty()) return

        // Example: a reseller that needs a PIN and has no pin yet gets the dialog. sendInput
        // stores the typed value and calls submit again, which now passes this check.
        if (ResellerProvider.isPinRequiredOnLogin() && pin.isNullOrEmpty()) {
            showPinDialog()
            return
        }
        // pin is null unless a PIN was asked for and typed, or kept from an earlier attempt.
        viewModel.login(LoginRequest(email, password, false, "Email", pin = pin))
    }

    private fun setupObservers() {
        // Each true shows a new LoadingDialog. Each false dismisses the one found under
        // LoadingDialog.TAG.
        viewModel.isLoading.observe(this) { isLoading ->
            if (isLoading) showLoadingDialog() else hideLoadingDialog()
        }
        // E-mail sign-in and social sign-in share the same result handling.
        viewModel.loginResult.observe(this) { result -> handleLoginResult(result) }
        viewModel.googleUser.observe(this) { socialSignIn(it, SegmentConstants.LOGIN_TYPE_VALUE_GMAIL) }
        viewModel.facebookUser.observe(this) { socialSignIn(it, SegmentConstants.LOGIN_TYPE_VALUE_FACEBOOK) }
        viewModel.socialLoginRegister.observe(this) { result -> handleLoginResult(result) }
        viewModel.additionalRegisterInfo.observe(this) { screens: List<AdditionalRegisterScreen>? ->
            // Additional-register screens come first, then plans for a new user, else main.
            if (!screens.isNullOrEmpty() && PreferencesManager.getUser() != null) {
                startActivity(AdditionalRegisterInfoActivity.newInstance(applicationContext, screens, isNewUser))
                finishAffinity()
            } else if (isNewUser && basicReseller?.showPlansScreenAfterRegister == true) {
                val intent = Intent(this, SubscriptionActivity::class.java)
                intent.putExtra("is_from_register", true)
                startActivity(intent)
                finishAffinity()
            } else {
                openMainActivity()
            }
        }
        // This is the answer to resetPin. true shows the reset info, while false or null shows the
        // unknown-error dialog.
        viewModel.resetPinResult.observe(this) { isSuccess ->
            if (isSuccess == true) {
                showCustomDialog(AppController.stringsMap[StringsKeys.PROFILE_RESET_PIN_INFO_MESSAGE], icon = R.drawable.green_check_mark)
            } else {
                showCustomDialog(AppController.stringsMap[StringsKeys.UNKNOWN_ERROR], icon = R.drawable.error_dialog_icon)
            }
        }
    }

    /**
     * Only Success moves on. Every other result leaves the user on this screen with a dialog, and
     * the typed fields stay as they were.
     */
    private fun handleLoginResult(result: LoginResult) {
        Logger.log(TAG, "login result: ${result.javaClass.simpleName}")
        val strings = AppController.stringsMap
        when (result) {
            is LoginResult.Success -> {
                // isFromRegister() may give null, and only true marks a new user, for example a
                // social sign-in that just created the account.
                isNewUser = result.isFromRegister() == true
                loginSuccessful()
            }
            is LoginResult.WrongMailError -> showErrorDialog(strings[StringsKeys.INCORRECT_EMAIL])
            is LoginResult.WrongPasswordError -> showErrorDialog(strings[StringsKeys.INCORRECT_PASSWORD])
            is LoginResult.PassNotFoundError -> showErrorDialog(strings[StringsKeys.UPDATE_PASSWORD])
            is LoginResult.UserNotActiveError -> showErrorDialog(strings[StringsKeys.USER_NOT_ACTIVE])
            is LoginResult.WrongPinError -> {
                // First refusal asks for the PIN; a refused PIN offers a reset instead.
                if (pin.isNullOrEmpty()) {
                    // Example: the first attempt without a PIN is refused with WrongPin, so the
                    // PIN dialog opens. sendInput resubmits with, say, 1234. A second WrongPin
                    // lands in the else branch below.
                    showPinDialog()
                } else {
                    // Clearing the refused PIN means the next tap on log in asks for a PIN again
                    // instead of resending the same one.
                    pin = null
                    showCustomDialog(
                        strings[StringsKeys.INVALID_PIN],
                        icon = R.drawable.error_dialog_icon,
                        firstButtonText = strings[StringsKeys.CANCEL],
                        secondButtonText = strings[StringsKeys.ACTION_RESET_PIN],
                        button_two_click = { resetPin() }
                    )
                }
            }
            is LoginResult.GeneralError -> showErrorDialog(result.message ?: strings[StringsKeys.UNKNOWN_ERROR])
            is LoginResult.UnknownError -> showErrorDialog(strings[StringsKeys.UNKNOWN_ERROR])
        }
    }

    private fun showErrorDialog(message: String?) {
        showCustomDialog(message, icon = R.drawable.error_dialog_icon)
    }

    /** Routing after sign-in, as the cable-operator login does it. */
    private fun loginSuccessful() {
        // Re-reads the cache when onCreate found no reseller.
        val reseller = basicReseller ?: ResellerRepository.getCachedBasicReseller()
        // Accounts with profiles go to profile choice first. The is_new_user extra is added only
        // for a new user.
        if (reseller?.hasAccountProfiles == true) {
            val intent = Intent(this, ChooseUserProfileActivity::class.java)
            if (isNewUser) intent.putExtra("is_new_user", true)
            startActivity(intent)
            finishAffinity()
        } else {
            // The additionalRegisterInfo observer picks the next screen.
            val user = PreferencesManager.getUser()
            // Without a stored user there is nothing to ask extra screens for, so main opens
            // directly.
            if (user != null) viewModel.getAdditionalRegisterInfoConfig(user) else openMainActivity()
        }
    }

    private fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // Clears this activity and all below it in the task, so back does not return to sign-in.
        finishAffinity()
    }

    private fun showPinDialog() {
        // The typed value comes back through sendInput, which this activity implements as an
        // InputDialogInterface.
        InputDialog.newInstance(
            AppController.stringsMap[StringsKeys.ENTER_PIN],
            AppController.stringsMap[StringsKeys.OK],
            AppController.stringsMap[StringsKeys.CANCEL],
            AppController.stringsMap[StringsKeys.PIN_ACCESS],
            4
        ).show(supportFragmentManager, InputDialog.INPUT_DIALOG)
    }

    override fun sendInput(input: String?) {
        // Null or empty input leaves pin as it was and sends nothing.
        if (input.isNullOrEmpty()) return
        pin = input
        submit()
    }

    /**
     * Closes the invalid-PIN dialog through the tag it is looked up by, then asks for a reset for
     * the e-mail in the field. The answer arrives at the resetPinResult observer.
     */
    private fun resetPin() {
        (supportFragmentManager.findFragmentByTag("custom_dialog_tag") as? DialogFragment)?.dismiss()
        val email = binding.loginEmailInput.text?.toString()?.trim()
        // An empty e-mail field sends no reset request, and no message appears.
        if (!email.isNullOrEmpty()) viewModel.resetPin(email)
    }

    private fun showLoadingDialog() {
        LoadingDialog.newInstance().show(supportFragmentManager, LoadingDialog.TAG)
    }

    private fun hideLoadingDialog() {
        (supportFragmentManager.findFragmentByTag(LoadingDialog.TAG) as? DialogFragment)?.dismiss()
    }
}
