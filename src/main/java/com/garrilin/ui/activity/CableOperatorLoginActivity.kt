/*
 * Signs a user in through a cable operator: the user picks a country, then one of the providers
 * the view model loads for it, and the login button asks for a redirect URL that opens in a web
 * view dialog. The rest of the flow is a chain of LiveData observers. A received token fetches the
 * user, the user opens a PIN dialog, the PIN sent back through sendInput starts a social login,
 * its response starts a PIN check, and a valid PIN starts the OAuth login. toolboxToken,
 * toolboxUser, userPin, tempData and username are stored at earlier steps and read by later ones.
 * After login the user goes to profile selection, extra registration, subscription or the main
 * screen, and each of these clears the task with finishAffinity.
 */
package com.garrilin.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.data.ResellerProvider
import com.garrilin.databinding.ActivityCableOperatorLoginBinding
import com.garrilin.interfaces.InputDialogInterface
import com.garrilin.models.AdditionalRegisterScreen
import com.garrilin.models.CableOperatorInfo
import com.garrilin.models.LoginResult
import com.garrilin.models.Provider
import com.garrilin.models.SocialToolboxRequest
import com.garrilin.models.ToolboxRedirectResponse
import com.garrilin.models.ToolboxUserResponse
import com.garrilin.models.reseller.BasicReseller
import com.garrilin.repositories.ResellerRepository
import com.garrilin.ui.dialogs.InputDialog
import com.garrilin.ui.dialogs.LoadingDialog
import com.garrilin.ui.dialogs.WebViewDialog
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.utils.loadImageSource
import com.garrilin.viewmodels.CableOperatorLoginViewModel

/**
 * Implements InputDialogInterface so that the PIN entered in the InputDialog comes back through
 * sendInput.
 */
class CableOperatorLoginActivity : BaseActivity(), InputDialogInterface {

    private lateinit var binding: ActivityCableOperatorLoginBinding
    private lateinit var viewModel: CableOperatorLoginViewModel
    private val TAG = CableOperatorLoginActivity::class.java.simpleName

    /**
     * Pairs each country code with its localized name. The country dropdown shows the names in
     * this same order, so a clicked position indexes straight back into this list. A missing
     * string key gives a null name, which the adapter shows as an empty row.
     */
    private val countriesData = listOf(
        "AR" to AppController.stringsMap["argentina"],
        "BO" to AppController.stringsMap["bolivia"],
        "CL" to AppController.stringsMap["chile"],
        "CO" to AppController.stringsMap["colombia"],
        "CR" to AppController.stringsMap["costa_rica"],
        "EC" to AppController.stringsMap["ecuador"],
        "SV" to AppController.stringsMap["el_salvador"],
        "GT" to AppController.stringsMap["guatemala"],
        "HN" to AppController.stringsMap["honduras"],
        "MX" to AppController.stringsMap["mexico"],
        "NI" to AppController.stringsMap["nicaragua"],
        "PA" to AppController.stringsMap["panama"],
        "PY" to AppController.stringsMap["paraguay"],
        "PE" to AppController.stringsMap["peru"],
        "DO" to AppController.stringsMap["dominican_republic"],
        "UY" to AppController.stringsMap["uruguay"],
        "VE" to AppController.stringsMap["venezuela"],
        "BR" to AppController.stringsMap["brazil"],
        "PT" to AppController.stringsMap["portugal"]
    )

    /**
     * Replaced on each providers emission. Its order matches the operator dropdown adapter, so a
     * clicked position indexes into it directly.
     */
    private var providers: List<Provider> = listOf()

    /**
     * Both selections must be non-null before checkEnableLoginButton enables the login button.
     */
    private var selectedCountryCode: String? = null
    private var selectedProvider: Provider? = null
    /**
     * Cached reseller settings; it may be null, and the setup methods then fall back to their
     * non-reseller branches.
     */
    private var basicReseller: BasicReseller? = null

    /**
     * Stored by the token observer and needed by sendInput, which returns early while it is empty.
     */
    private var toolboxToken: String? = null
    private var toolboxUser: ToolboxUserResponse? = null
    /**
     * Set in sendInput before the social login starts, so it is already present when the
     * socialToolboxResponse observer calls checkPin.
     */
    private var userPin: String? = null
    /**
     * tempData and username come from the social login response and are both required before
     * loginWithOAuth can run.
     */
    private var tempData: String? = null
    /**
     * Set from the user's firstLogin when the PIN is valid, then overwritten by the login result's
     * isFromRegister. It decides the subscription route and the is_new_user extra.
     */
    private var isNewUser: Boolean = false
    private var username: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        // The binding is inflated before super.onCreate, so it already exists if the base class
        // calls an override such as populateTexts during its own onCreate.
        binding = ActivityCableOperatorLoginBinding.inflate(layoutInflater)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Edge-to-edge drawing puts content under the system bars, so the root is padded by the
        // bar insets to keep the views visible.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // Scoped to this activity, so the LiveData observed below survives configuration changes.
        viewModel = ViewModelProvider(this).get(CableOperatorLoginViewModel::class.java)
        basicReseller = ResellerRepository.getCachedBasicReseller()

        setupAppLogo()
        setupBackground()
        setupDropdowns()
        setupButtonClicks()
        setupButtonColor()
        setupObservers()
        SegmentEvents.screenVisited("Login")
    }

    private fun setupObservers() {
        // A new provider list rebuilds the operator dropdown and clears any earlier operator
        // choice.
        viewModel.providers.observe(this) { providersList ->
            providers = providersList
            updateCableOperatorsDropdown()
        }

        viewModel.isLoading.observe(this) { isLoading ->
            if (isLoading) {
                showLoadingDialog()
            } else {
                hideLoadingDialog()
            }
        }

        viewModel.error.observe(this) { error ->
            error?.let { showCustomDialog(it, null, R.drawable.error_dialog_icon) }
        }

        // Only a non-empty redirect URL opens the web view; a null or empty URL is ignored.
        viewModel.toolboxRedirect.observe(this) { response: ToolboxRedirectResponse? ->
            response?.url?.takeIf { it.isNotEmpty() }?.let { url ->
                val dialog = WebViewDialog.newInstance(url)
                dialog.show(supportFragmentManager, "WebViewDialog")
            }
        }

        // Starts the user fetch and keeps the token for the later socialToolboxLogin call.
        viewModel.toolboxToken.observe(this) { token ->
            token?.takeIf { it.isNotEmpty() }?.let { nonEmptyToken ->
                toolboxToken = nonEmptyToken
                viewModel.getToolboxUser(nonEmptyToken)
            }
        }

        // Only a user with a non-empty id is stored, and only then is the PIN prompt shown.
        viewModel.toolboxUser.observe(this) { user ->
            user?.id?.takeIf { it.isNotEmpty() }?.let {
                toolboxUser = user
                showPinDialog()
            }
        }

        // Runs only when the response has a non-empty id. The PIN check also needs the PIN and
        // user saved by sendInput; without them nothing more happens.
        viewModel.socialToolboxResponse.observe(this) { response ->
            response?.id?.takeIf { it.isNotEmpty() }?.let {
                tempData = response.tempData
                username = response.username

                if (userPin.isNullOrEmpty().not() && toolboxUser != null) {
                    viewModel.checkPin(userPin!!, toolboxUser!!.id!!, toolboxUser?.email)
                }
            }
        }

        // A valid PIN with a missing username, PIN or tempData does nothing. A false result shows
        // the invalid-PIN dialog, and a null result is ignored.
        viewModel.isPinValid.observe(this) { isPinValid ->
            if (isPinValid == true && !username.isNullOrEmpty() && !userPin.isNullOrEmpty() && !tempData.isNullOrEmpty()) {
                isNewUser = toolboxUser?.firstLogin == true
                viewModel.loginWithOAuth(
                    username!!,
                    tempData!!,
                    "android_ott_application",
                    "YOUR_APP_ID",
                    userPin!!,
                    isNewUser
                )
            } else if (isPinValid == false) {
                showCustomDialog(AppController.stringsMap["invalid_pin"], null, R.drawable.error_dialog_icon)
            }
        }

        viewModel.loginResult.observe(this) { result: LoginResult? ->
            result?.let { handleLoginResult(it) }
        }

        // Routing: a non-empty screen list plus a stored user opens extra registration. Otherwise
        // a new user whose reseller shows plans after register goes to subscription, and everyone
        // else goes to the main screen. A null or empty list always skips extra registration.
        viewModel.additionalRegisterInfo.observe(this) { additionalRegisterInfo: List<AdditionalRegisterScreen>? ->
            val user = PreferencesManager.getUser()
            if (!additionalRegisterInfo.isNullOrEmpty() && user != null) {
                openAdditionalRegisterActivity(additionalRegisterInfo)
            } else {
                if (isNewUser && basicReseller?.showPlansScreenAfterRegister == true) {
                    openSubscriptionActivity()
                } else {
                    openMainActivity()
                }
            }
        }

        // Every open DialogFragment is dismissed first, including the loading and PIN dialogs. A
        // null result then shows nothing.
        viewModel.resetPinResult.observe(this) { isSuccess ->
            supportFragmentManager.fragments.forEach { fragment ->
                if (fragment is DialogFragment) {
                    fragment.dismiss()
                }
            }
            if (isSuccess == true) {
                showCustomDialog(
                    AppController.stringsMap["profile_reset_pin_info_message"],
                    null,
                    R.drawable.green_check_mark
                )
            } else if (isSuccess == false) {
                showCustomDialog(AppController.stringsMap["unknown_error"], null, R.drawable.error_dialog_icon)
            }
        }
    }

    private fun setupBackground() {
        // The reseller's image is used only when the admin background is enabled and the image is
        // non-empty; otherwise the default background is set.
        if (ResellerProvider.useAdminWelcomeBackground() && !basicReseller?.backgroundImage.isNullOrEmpty()) {
            Glide.with(this).load(basicReseller!!.backgroundImage)
                .into(binding.loginCableOperatorBackground)
        } else {
            setBackground(binding.loginCableOperatorBackground, applicationContext)
        }
    }

    private fun setupAppLogo() {
        val logoImage = ResellerProvider.getAppLogo(basicReseller)
        val showLogoOnLogin = basicReseller?.showLogoInStartSessionScreen

        // The logo is shown when one exists and either the reseller asks for it or the admin
        // background is off. For example, with the admin background on and
        // showLogoInStartSessionScreen false, the logo is hidden and its wrapper is set to 300
        // pixels high.
        if (logoImage != null && (showLogoOnLogin == true || !ResellerProvider.useAdminWelcomeBackground())) {
            Glide.with(this).loadImageSource(logoImage).fitCenter()
                .into(binding.loginCableOperatorLogo)
            binding.loginCableOperatorLogo.visibility = View.VISIBLE
        } else {
            binding.loginCableOperatorLogoWrapper.layoutParams.height = 300
            binding.loginCableOperatorLogo.visibility = View.GONE
        }
    }

    private fun setupButtonColor() {
        // Both buttons take the reseller color only when this option is on; otherwise they keep
        // their layout styling.
        if (ResellerProvider.useAdminButtonColorOnLogin()) {
            binding.loginCableOperatorLoginButton.applyDefaultResellerColor(basicReseller)
            binding.loginCableOperatorEmailButton.applyDefaultResellerColor(basicReseller)
        }
    }

    private fun setupDropdowns() {
        // Names are mapped in countriesData order so that positions line up with the list.
        val countryAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_dropdown_item_1line,
            countriesData.map { it.second ?: "" }
        )
        binding.loginCableOperatorCountryDropdown.setAdapter(countryAdapter)

        // Set up country dropdown listener
        binding.loginCableOperatorCountryDropdown.setOnItemClickListener { _, _, position, _ ->
            val countryCode = countriesData[position].first
            selectedCountryCode = countryCode
            // Clearing the provider and the operator text stops a provider from the old country
            // being used with the new country code.
            selectedProvider = null // Reset provider selection when country changes
            binding.loginCableOperatorOperatorDropdown.setText(null)

            // Load the providers of the selected country
            viewModel.getProvidersByCountry(countryCode)

            // Disables the button right away, because no provider is selected after a country
            // change.
            checkEnableLoginButton()
        }

        // Set up cable operator dropdown listener
        binding.loginCableOperatorOperatorDropdown.setOnItemClickListener { _, _, position, _ ->
            selectedProvider = providers[position]
            checkEnableLoginButton()
        }
    }

    private fun updateCableOperatorsDropdown() {
        // Provider descriptions follow the order of providers, and a null description shows as an
        // empty row.
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_dropdown_item_1line,
            providers.map { it.description ?: "" }
        )
        binding.loginCableOperatorOperatorDropdown.setAdapter(adapter)
        // Rebuilding the list clears the old text and selection, and the button stays disabled
        // until a new operator is picked.
        binding.loginCableOperatorOperatorDropdown.setText(null)
        selectedProvider = null
        checkEnableLoginButton()
    }

    private fun checkEnableLoginButton() {
        binding.loginCableOperatorLoginButton.isEnabled =
            selectedCountryCode != null && selectedProvider != null
    }

    private fun setupButtonClicks() {
        binding.loginCableOperatorLoginButton.setOnClickListener {
            val provider = selectedProvider

            // A provider with a null shortName does nothing, because shortName is the identity
            // provider sent for the redirect.
            if (provider != null && selectedCountryCode != null) {
                val id = provider.shortName
                if (id != null) {
                    viewModel.getToolboxRedirect(identityProvider = id, countryCode = selectedCountryCode!!)
                }
            }
        }

        binding.loginCableOperatorEmailButton.setOnClickListener {
            // Switches to email sign-in and finishes this screen so that back does not return
            // here.
            startActivity(Intent(this, SignInActivity::class.java))
            finish()
        }
    }

    private fun showPinDialog() {
        val inputDialog = InputDialog.newInstance(
            AppController.stringsMap["enter_pin"],
            AppController.stringsMap["ok"],
            AppController.stringsMap["cancel"],
            AppController.stringsMap["pin_access"],
            4
        )
        inputDialog.show(supportFragmentManager, "input_dialog_tag")
    }

    override fun sendInput(input: String?) {
        // Returns early on an empty PIN, a missing user id, no provider or no token, so the
        // non-null assertions below hold.
        if (input.isNullOrEmpty() || toolboxUser?.id.isNullOrEmpty() || selectedProvider == null || toolboxToken.isNullOrEmpty()) return
        userPin = input

        val cableOperatorInfo = CableOperatorInfo(
            name = toolboxUser!!.idp?.description ?: "",
            country = toolboxUser!!.country?.description ?: "",
            externalUserId = toolboxUser!!.id!!
        )
        // Only a first login sends extra register screens: a single entry holding the user's
        // email, or an empty string when there is none.
        val additionalRegisterScreens = if (toolboxUser!!.firstLogin == true) listOf(toolboxUser!!.email ?: "") else null

        val socialToolboxRequest = SocialToolboxRequest(
            clientId = "YOUR_APP_ID",
            id = toolboxUser!!.id!!,
            additionalRegisterScreens = additionalRegisterScreens,
            subscriberId = toolboxUser!!.subscriberId ?: "",
            cableOperatorsInfo = listOf(cableOperatorInfo)
        )

        // Its response arrives through the socialToolboxResponse observer, which continues with
        // the PIN check.
        viewModel.socialToolboxLogin(selectedProvider!!.shortName!!, toolboxToken!!, socialToolboxRequest)
    }


    private fun handleLoginResult(loginResult: LoginResult) {
        // A wrong PIN offers a reset through resetPin, a general error shows its own message, and
        // any other result shows the unknown-error text.
        when (loginResult) {
            is LoginResult.Success -> {
                // Replaces the firstLogin-based value, so routing follows the server's register
                // flag.
                isNewUser = loginResult.isFromRegister() == true
                loginSuccessful()
            }
            is LoginResult.WrongPinError -> {
                showCustomDialog(
                    AppController.stringsMap["invalid_pin"],
                    null,
                    R.drawable.error_dialog_icon,
                    firstButtonText = AppController.stringsMap["action_reset_pin"],
                    secondButtonText = AppController.stringsMap["cancel"],
                    button_one_click = {
                        resetPin()
                    }
                )
            }
            is LoginResult.GeneralError -> {
                showCustomDialog(loginResult.message, null, R.drawable.error_dialog_icon)
            }
            else -> showCustomDialog(AppController.stringsMap["unknown_error"], null, R.drawable.error_dialog_icon)
        }
    }

    private fun loginSuccessful() {
        // With no cached reseller nothing happens. Accounts with profiles go to the profile
        // chooser; otherwise the extra registration config is fetched for the stored user, which
        // the additionalRegisterInfo observer then routes.
        basicReseller?.let { reseller ->
            if (reseller.hasAccountProfiles) {
                val intent = Intent(this, ChooseUserProfileActivity::class.java)
                if (isNewUser) {
                    intent.putExtra("is_new_user", true)
                }
                startActivity(intent)
                finishAffinity()
            } else {
                val user = PreferencesManager.getUser()
                user?.let {
                    viewModel.getAdditionalRegisterInfoConfig(it)
                }
            }
        }
    }

    private fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finishAffinity()
    }

    private fun openSubscriptionActivity() {
        val intent = Intent(this, SubscriptionActivity::class.java)
        intent.putExtra("is_from_register", true)
        startActivity(intent)
        finishAffinity()
    }

    private fun openAdditionalRegisterActivity(additionalRegisterInfo: List<AdditionalRegisterScreen>) {
        startActivity(
            AdditionalRegisterInfoActivity.newInstance(
                applicationContext,
                additionalRegisterInfo,
                isNewUser
            )
        )
        finishAffinity()
    }

    private fun resetPin() {
        // The reset needs the username from the social login response; without it the button does
        // nothing.
        if (username.isNullOrEmpty().not()) {
            viewModel.resetPin(username!!)
        }
    }

    /**
     * Sets the localized hints and button labels from the shared strings map.
     */
    override fun populateTexts() {
        binding.loginCableOperatorCountryDropdown.hint = AppController.stringsMap["country_hint"]
        binding.loginCableOperatorOperatorDropdown.hint = AppController.stringsMap["cable_operator_hint"]
        binding.loginCableOperatorLoginButton.text = AppController.stringsMap["log_in"]
        binding.loginCableOperatorEmailButton.text = AppController.stringsMap["login_with_email"]
    }

    private fun showLoadingDialog() {
        val loadingDialog = LoadingDialog.newInstance()
        loadingDialog.show(supportFragmentManager, "LoadingDialog")
    }

    private fun hideLoadingDialog() {
        // Dismisses only the dialog with the "LoadingDialog" tag; when none is found, nothing
        // happens.
        val fragment = supportFragmentManager.findFragmentByTag("LoadingDialog")
        if (fragment != null && fragment is DialogFragment) {
            fragment.dismiss()
        }
    }
}
