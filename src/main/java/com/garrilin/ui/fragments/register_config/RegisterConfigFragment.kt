/*
 * Shows one step of a multi-screen registration form, built from the arguments set by newInstance.
 * The field list lives in RegisterViewModel. The fragment collects it into a FieldsAdapter and
 * copies the user's input back from the RecyclerView before validation, on stop, and before a
 * social login. A register click checks validity: a valid middle step asks the host
 * RegisterInteractor for the next screen, and a valid last step launches registration with
 * RegisterRepository.registerForm. Google and Facebook sign-in start when the view model's request
 * LiveData emits, and their results return to the view model. Login success leads to the profile
 * chooser, subscription or main activity and clears the task, while each failure re-enables the
 * button that the click disabled.
 */
package com.garrilin.ui.fragments.register_config

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.garrilin.R
import com.garrilin.adapter.FieldsAdapter
import com.garrilin.application.AppController
import com.garrilin.data.ResellerProvider
import com.garrilin.databinding.FragmentRegisterConfigBinding
import com.garrilin.interfaces.RegisterInteractor
import com.garrilin.models.ImageSource
import com.garrilin.models.LoginResult
import com.garrilin.models.regster_config.Background
import com.garrilin.models.regster_config.Fields
import com.garrilin.models.regster_config.LocalField
import com.garrilin.models.reseller.BasicReseller
import com.garrilin.repositories.RegisterRepository
import com.garrilin.repositories.ResellerRepository
import com.garrilin.ui.activity.ChooseUserProfileActivity
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.activity.SubscriptionActivity
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.RegisterUtil
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.utils.loadImageSource
import com.garrilin.utils.parcelable
import com.garrilin.utils.parcelableArray
import com.garrilin.viewmodels.RegisterViewModel
import kotlinx.coroutines.launch

class RegisterConfigFragment : BaseFragment() {
    private val TAG = RegisterConfigFragment::class.java.simpleName
    /**
     * Read from arguments with getInt, so it is 0 rather than null whenever arguments exist. It
     * builds string keys and the image lookup, and it is compared with totalScreens minus one to
     * pick the button label.
     */
    private var numberOfScreen: Int? = null
    private var fields: MutableList<Fields>? = null
    private var background: Background? = null
    private var adapter: FieldsAdapter? = null
    private var totalScreens: Int? = null
    /**
     * Set from LoginResult.Success and decides whether the subscription screen or the is_new_user
     * extra is used.
     */
    private var isNewUser :Boolean?= null
    private lateinit var interactor: RegisterInteractor
    private lateinit var gso: GoogleSignInOptions
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    private lateinit var startActivityForResult: ActivityResultLauncher<Intent>
    private lateinit var callbackManager: CallbackManager
    /**
     * The same list instance is handed to FieldsAdapter, and updateAdapterListWithInputs replaces
     * it on each sync. It is what gets validated and what the social-login requests send.
     */
    internal var adapterList: MutableList<LocalField> = ArrayList()
    private var isLastStep: Boolean = false
    private var basicReseller: BasicReseller? = null
    private var _binding: FragmentRegisterConfigBinding? = null
    /**
     * checkNotNull throws IllegalStateException if this is read before onCreateView has set
     * _binding.
     */
    private val binding get() = checkNotNull(_binding)
    internal lateinit var registerViewModel: RegisterViewModel

    companion object {
        @JvmStatic
        fun newInstance(
            number: Int,
            fields: List<Fields>,
            background: Background?,
            totalScreens: Int,
            isLast: Boolean
        ): RegisterConfigFragment {
            // onCreate reads these keys back under the same names, and fields is copied into an
            // ArrayList because putParcelableArrayList requires one.
            val fragment = RegisterConfigFragment()
            val bundle = Bundle()
            bundle.putInt("number_of_register_screen", number)
            bundle.putParcelableArrayList("fields_for_screen", ArrayList(fields))
            bundle.putParcelable("background_for_screen", background)
            bundle.putInt("number_of_total_screens", totalScreens)
            bundle.putBoolean("is_last_register_screen", isLast)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, fields stays null and isLastStep stays false, so no terms field is
        // added and no social buttons appear.
        arguments?.let {
            numberOfScreen = it.getInt("number_of_register_screen")
            fields =
                it.parcelableArray<Fields>("fields_for_screen")
                    ?.toMutableList()
            background =
                it.parcelable("background_for_screen")
            totalScreens = it.getInt("number_of_total_screens")
            isLastStep = it.getBoolean("is_last_register_screen")
        }

        // Runs once per fragment instance, so the Facebook callback is registered a single time,
        // not once per view.
        setupSocialLoginParams()

        // The Activity Result API needs registration before the fragment reaches STARTED, which is
        // why this happens in onCreate and not when the Google button is pressed.
        startActivityForResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            // A flow that ends without an account gives a failed task, which the handler answers with its dialog.
            handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(result.data))
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRegisterConfigBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the fragment, not its view, so the field list and any typed input survive a
        // view rebuild after onStop.
        registerViewModel = ViewModelProvider(this)[RegisterViewModel::class.java]
        basicReseller = PreferencesManager.getBasicReseller()

        // A null adapter is the signal observeInputFields uses to build a fresh FieldsAdapter for
        // the new view from the view model's list.
        binding.registerFieldsRv.adapter = null
        adapter = null
        Logger.log(TAG, "$numberOfScreen, $fields, $background")

        setViewModelObservers()
        setupBackground()
        setRegisterButtonClickListener()
        setTitleAndDesc()
        loadImage()
        setupIndicator()
        overrideOnBackPressed()
        setupFieldsAdapter()
        setupSocialLoginButtons()
        setBackButtonClickListener()
        setButtonColor()
    }

    private fun setupSocialLoginParams() {
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
        callbackManager = CallbackManager.Factory.create()
        handleFacebookSignInResult()
    }

    override fun onStop() {
        // Typed input is copied into adapterList and stored in the view model before the adapter
        // is detached. The next collection then rebuilds the rows with the values kept.
        updateAdapterListWithInputs()
        registerViewModel.updateFields(adapterList)
        super.onStop()
        binding.registerFieldsRv.adapter = null
        adapter = null
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so none outlives the current view.
     */
    private fun setViewModelObservers() {
        observeInputFields()
        observeValidityResults()
        observeGoogleLoginRequest()
        observeFacebookLoginRequest()
        observeLoginResults()
        observeRegisterResults()
        observeLoadingStatus()
        observeNextButtonState()
    }

    private fun observeInputFields() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The first emission after the adapter was cleared builds the adapter from a
                // mutable copy of the list; later emissions only push the new list with
                // updateList.
                registerViewModel.fields.collect { list ->
                    if (binding.registerFieldsRv.adapter == null) {
                        adapter = null
                        adapterList = list.toMutableList()
                        adapter = FieldsAdapter(adapterList, requireContext())
                        binding.registerFieldsRv.adapter = adapter
                        binding.registerFieldsRv.applyDefaultLayoutManager()
                        adapter?.notifyItemChanged(0)
                        Logger.log("adapter list", "setting up adapter list $list")
                    } else {
                        adapter?.updateList(list)
                    }
                }
            }
        }
    }

    private fun observeValidityResults() {
        // A dialog error wins over areValid. On a valid last step the button stays disabled while
        // registration runs, and observeRegisterResults or observeLoginResults re-enables it on
        // failure.
        registerViewModel.validityResults.observe(viewLifecycleOwner) {
            if (it.showDialogError != null) {
                binding.registerButton.isEnabled = true
                showCustomDialog(message = it.showDialogError?.error, icon = R.drawable.error_dialog_icon)
            } else {
                when {
                    it.areValid -> {
                        if (isLastStep)
                            registerViewModel.launchStandardRegistration(RegisterRepository.registerForm)
                        else {
                            binding.registerButton.isEnabled = true
                            interactor.openNextScreen()
                        }
                    }
                    !it.areValid -> {
                        binding.registerButton.isEnabled = true
                    }

                }
            }
        }
    }

    private fun observeGoogleLoginRequest() {
        // Any emission starts the Google flow; the emitted value itself is ignored.
        registerViewModel.googleLoginRequestStatus.observe(viewLifecycleOwner) {
            initiateGoogleLogin()
        }
    }

    private fun observeFacebookLoginRequest() {
        registerViewModel.facebookLoginRequestStatus.observe(viewLifecycleOwner) {
            initiateFacebookLogin()
        }
    }

    private fun observeLoadingStatus() {
        registerViewModel.isLoading.observe(viewLifecycleOwner) {
            if (it)
                showLoadingDialog()
            else
                hideLoadingDialog()
        }
    }

    private fun observeRegisterResults() {
        registerViewModel.registerResult.observe(viewLifecycleOwner) {
            // A success that needs mail confirmation shows the verify dialog, whose button
            // performs a back press. A success without confirmation gets no handling in this
            // observer.
            if (it.success == true && it.mailConfirmationNeeded) {
                showCustomDialog(message = AppController.stringsMap["verify_email"],
                    button_one_click = { requireActivity().onBackPressedDispatcher.onBackPressed() })
            } else if (it.success != true) {
                binding.registerButton.isEnabled = true
                // Example: code 622 shows mail_already_in_use and 625 shows
                // unable_to_send_confirmation_email. Any other code, or none, shows the server's
                // message, falling back to server_error when that message is null.
                when (it.error?.code) {
                    622 ->
                        showCustomDialog(message = AppController.stringsMap["mail_already_in_use"])

                    625 ->
                        showCustomDialog(
                            message = AppController.stringsMap["unable_to_send_confirmation_email"]
                        )

                    else -> showCustomDialog(
                        message = it.error?.message
                            ?: AppController.stringsMap["server_error"]
                    )
                }
            }
        }
    }

    private fun observeLoginResults() {
        // Every failure case re-enables the register button and shows its own string. GeneralError
        // shows the message it carries instead of a strings-map entry.
        registerViewModel.loginResult.observe(viewLifecycleOwner) {
            when (it) {
                is LoginResult.Success -> {
                    isNewUser = it.isFromRegister()
                    loginSuccessful(isNewUser)
                }

                is LoginResult.WrongMailError -> {
                    binding.registerButton.isEnabled = true
                    showCustomDialog(message = AppController.stringsMap["incorrect_email"],  icon = R.drawable.error_dialog_icon)
                }

                is LoginResult.WrongPasswordError -> {
                    binding.registerButton.isEnabled = true
                    showCustomDialog(message = AppController.stringsMap["incorrect_password"],  icon = R.drawable.error_dialog_icon)
                }

                is LoginResult.PassNotFoundError -> {
                    binding.registerButton.isEnabled = true
                    showCustomDialog(
                        message = AppController.stringsMap["update_password"],
                        icon = R.drawable.error_dialog_icon
                    )
                }
                is LoginResult.UserNotActiveError -> {
                    binding.registerButton.isEnabled = true
                    showCustomDialog(message = AppController.stringsMap["user_not_active"],  icon = R.drawable.error_dialog_icon)
                }

                is LoginResult.WrongPinError -> {
                    binding.registerButton.isEnabled = true
                    showCustomDialog(message = AppController.stringsMap["invalid_pin"], icon = R.drawable.error_dialog_icon)
                }

                is LoginResult.GeneralError -> {
                    binding.registerButton.isEnabled = true
                    showCustomDialog(message = it.message,  icon = R.drawable.error_dialog_icon)
                }

                is LoginResult.UnknownError -> {
                    binding.registerButton.isEnabled = true
                    showCustomDialog(message = AppController.stringsMap["unknown_error"], icon = R.drawable.error_dialog_icon)
                }
            }
        }
    }

    private fun observeNextButtonState() {
        registerViewModel.nextButtonState.observe(viewLifecycleOwner) {
            // Changes isClickable, not isEnabled, so this is separate from the enable and disable
            // done around submission.
            binding.registerButton.isClickable = it
        }
    }

    private fun loginSuccessful(isNewUser: Boolean?) {
        moveToNextScreen(isNewUser)
    }

    private fun moveToNextScreen(isNewUser: Boolean?) {
        // Account profiles take precedence over everything; is_new_user is added only when the
        // value is exactly true. finishAffinity then closes this task's activities, so back cannot
        // return to registration.
        if (basicReseller?.hasAccountProfiles == true) {
            val intent = Intent(requireContext(), ChooseUserProfileActivity::class.java)
            if (isNewUser == true) intent.putExtra("is_new_user", true)
            startActivity(intent)
            requireActivity().finishAffinity()
            return
        }
        // The plans screen is shown only for a new user with the reseller flag set. Null or false
        // in either value goes to MainActivity.
        if (isNewUser == true && basicReseller?.showPlansScreenAfterRegister == true) openSubscriptionActivity()
        else openMainActivity()
    }

    private fun openSubscriptionActivity() {
        val intent = Intent(requireContext(), SubscriptionActivity::class.java)
        intent.putExtra("is_from_register", true)
        startActivity(intent)
        requireActivity().finishAffinity()
    }


    private fun openMainActivity() {
        val intent = Intent(requireContext(), MainActivity::class.java)
        startActivity(intent)
        requireActivity().finishAffinity()
    }


    private fun setupBackground() {
        // An image takes precedence over a color. A color that Color.parseColor rejects throws and
        // is swallowed, keeping the layout's own background.
        background?.let {
            when {
                !it.image.isNullOrEmpty() -> {
                    binding.registerConfigBackground.visibility = View.VISIBLE
                    Glide.with(this).load(it.image).into(binding.registerConfigBackground)
                }

                !it.color.isNullOrEmpty() -> {
                    try {
                        binding.registerConfigWrapper.setBackgroundColor(Color.parseColor(it.color!!))
                    } catch (_: Exception) {
                    }
                }
            }
        }
    }

    private fun setupFieldsAdapter() {
        // The last step appends a required terms field, type 4, to the received fields before they
        // are turned into LocalField items.
        if (isLastStep) fields?.add(Fields("terms", null, true, 4, null))

        // The view model only receives this list; the adapter is created later, when
        // registerViewModel.fields emits it.
        val list = RegisterUtil.getFieldsList(fields) as MutableList<LocalField>

        registerViewModel.getFormFields(list)

    }

    private fun setRegisterButtonClickListener() {
        binding.registerButton.setOnClickListener {
            // Disabled at once to block a second submit. The validity, register and login
            // observers re-enable it when the step fails or moves on.
            binding.registerButton.isEnabled = false
            updateAdapterListWithInputs()
            registerViewModel.checkFieldsValidity(adapterList)
        }
    }

    private fun updateAdapterListWithInputs() {
        // adapterList is reassigned to the list returned by syncListWithRecyclerData, so callers
        // must read adapterList after this call, not hold an older reference.
        adapterList = binding.registerFieldsRv.syncListWithRecyclerData(adapterList)
    }

    private fun setTitleAndDesc() {
        // Example: screen 1 reads reg_screen_title_1 and reg_screen_subtitle_1. A missing or empty
        // entry leaves that view hidden.
        val titleKey = "reg_screen_title_$numberOfScreen"
        val descKey = "reg_screen_subtitle_$numberOfScreen"
        val title = AppController.stringsMap[titleKey]
        if (!title.isNullOrEmpty()) setTitle(title)
        val desc = AppController.stringsMap[descKey]
        if (!desc.isNullOrEmpty()) setDesc(desc)
    }

    private fun setupSocialLoginButtons() {
        // The flag comes from ResellerRepository's cached reseller, not the basicReseller from
        // preferences. A null reseller hides the buttons, as does any step but the last.
        val showSocialLogin = ResellerRepository.getCachedBasicReseller()?.showSocialLogins ?: false
        if (!showSocialLogin || !isLastStep) {
            binding.registerLoginSocialView.visibility = View.GONE
            return
        }

        binding.registerLoginSocialView.visibility = View.VISIBLE

        binding.registerLoginSocialView.setOnGoogleClickListener {
            // Current input goes with the request. The sign-in itself starts only when the view
            // model emits googleLoginRequestStatus.
            updateAdapterListWithInputs()
            registerViewModel.requestGoogleLogin(adapterList)
        }

        binding.registerLoginSocialView.setOnFacebookClickListener {
            updateAdapterListWithInputs()
            registerViewModel.requestFacebookLogin(adapterList)
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement RegisterInteractor; otherwise this cast throws
        // ClassCastException on attach.
        interactor = context as RegisterInteractor
    }

    override fun populateTexts() {
        // Example: with totalScreens 3, screen 2 shows create_account and screens 0 and 1 show
        // next. A null totalScreens makes the comparison false, giving next.
        if (numberOfScreen == totalScreens?.minus(1)) {
            binding.registerButton.text = AppController.stringsMap["create_account"]
        } else {
            binding.registerButton.text = AppController.stringsMap["next"]
        }
    }

    private fun setTitle(title: String) {
        binding.title.text = title
        makeTitleVisible()
    }

    private fun setDesc(desc: String) {
        binding.description.text = desc
        makeDescVisible()
    }

    private fun loadImage() {
        numberOfScreen?.let {
            // With no image for this screen, the icon and its spacer stay hidden.
            val icon: ImageSource? = RegisterUtil.getImageForScreen(it, requireContext())
            icon?.let {
                Glide.with(this).loadImageSource(it).fitCenter().into(binding.icon)
                binding.icon.visibility = View.VISIBLE
                binding.space1.visibility = View.VISIBLE
            }
        }

    }

    private fun setupIndicator() {
        // Elvis binds tighter than the comparison, so a null totalScreens counts as 0. The
        // indicator then appears only when there is more than one screen.
        if (totalScreens ?: 0 > 1 && numberOfScreen != null) {
            binding.indicator.setupIndicator(totalScreens!!, numberOfScreen!!)
            binding.indicator.visibility = View.VISIBLE
            binding.indicatorSpace.visibility = View.VISIBLE
        }
    }

    private fun makeTitleVisible() {
        binding.title.visibility = View.VISIBLE
        binding.space1.visibility = View.VISIBLE
    }

    private fun makeDescVisible() {
        binding.description.visibility = View.VISIBLE
        binding.space1.visibility = View.VISIBLE
    }

    private fun initiateGoogleLogin() {
        // The result goes to the launcher registered in onCreate, which passes it to
        // handleGoogleSignInResult.
        val signInIntent = mGoogleSignInClient.signInIntent
        startActivityForResult.launch(signInIntent)
    }

    private fun handleGoogleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        // Input is synced again because the user returns from another activity. The account is
        // sent together with the shared registerForm.
        updateAdapterListWithInputs()
        try {
            val account = completedTask.getResult(ApiException::class.java)
            registerViewModel.launchGoogleLogin(account, RegisterRepository.registerForm)

        } catch (e: ApiException) {
            loginFailedDialog()
        }
    }


    private fun initiateFacebookLogin() {
        // Logging out first clears any earlier Facebook session, so each request opens a fresh
        // login.
        LoginManager.getInstance().logOut()
        LoginManager.getInstance()
            .logInWithReadPermissions(this, callbackManager, listOf("public_profile", "email"))
    }

    private fun handleFacebookSignInResult() {
        LoginManager.getInstance()
            .registerCallback(callbackManager, object : FacebookCallback<com.facebook.login.LoginResult> {
                override fun onSuccess(result: com.facebook.login.LoginResult) {
                    registerViewModel.launchFacebookLogin(result.accessToken, RegisterRepository.registerForm)
                }

                // A cancelled Facebook login is only logged: no dialog appears and the register
                // button is left as it is.
                override fun onCancel() {
                    Logger.log("Facebook Login", "On cancel")
                }

                override fun onError(error: FacebookException) {
                    loginFailedDialog()
                    Logger.logError("Facebook Login", "On error", error)
                }
            })
    }

    private fun setBackButtonClickListener() {
        binding.backButton.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun setButtonColor() {
        // Reseller coloring is applied only when ResellerProvider enables admin button colors on
        // login; otherwise the layout's color stays.
        if (ResellerProvider.useAdminButtonColorOnLogin()) binding.registerButton.applyDefaultResellerColor(basicReseller)
    }

    private fun overrideOnBackPressed() {
        // The callback disables itself and then re-dispatches, so one back press passes on to the
        // activity's normal handling. Being tied to viewLifecycleOwner, it is removed with the
        // view.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }
}
