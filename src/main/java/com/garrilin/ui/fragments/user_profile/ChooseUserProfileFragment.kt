/*
 * Lets the signed-in user pick which account profile to use, with an optional four-digit PIN, and
 * then routes to the next screen. The user stored in PreferencesManager feeds a grid adapter, and
 * a tap sets accountProfile, which every later step reads. After any PIN check in sendInput,
 * proceedToNextScreen saves the profile and asks ChooseUserProfileViewModel to switch to it. The
 * additionalRegisterInfo result then applies the profile's language and opens either the
 * additional-register screens or, through openNextScreen, the plans or main activity. A wrong PIN
 * offers a reset through UserViewModel, and its pin result updates the cached profile.
 */
package com.garrilin.ui.fragments.user_profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.adapter.ChooseUserProfileAdapter
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentChooseUserProfileBinding
import com.garrilin.interfaces.InputDialogInterface
import com.garrilin.models.AccountProfile
import com.garrilin.models.AdditionalRegisterScreen
import com.garrilin.models.subscription.AvailableFeatures
import com.garrilin.models.user.User
import com.garrilin.ui.activity.AdditionalRegisterInfoActivity
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.activity.SubscriptionActivity
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.PreferencesManager
import com.garrilin.viewmodels.ChooseUserProfileViewModel
import com.garrilin.viewmodels.UserViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Choose User Profile
 */
class ChooseUserProfileFragment : BaseFragment(),
    InputDialogInterface {

    private var _binding: FragmentChooseUserProfileBinding? = null

    private val binding
        get() = _binding!!

    private lateinit var userViewModel: UserViewModel
    private lateinit var chooseUserProfileViewModel: ChooseUserProfileViewModel

    private var accountProfile: AccountProfile? = null
    private var user: User? = null
    /**
     * True when this screen follows a fresh registration. openNextScreen uses it to decide whether
     * plans may be shown, and it is forwarded to AdditionalRegisterInfoActivity.
     */
    private var fromNewUserRegister = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentChooseUserProfileBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The arguments are cleared once read, so a recreated fragment takes the flag from its
        // saved state.
        fromNewUserRegister = savedInstanceState?.getBoolean("is_new_user") ?: false
        // An explicit argument overrides the value restored from saved state.
        val bundle = arguments

        bundle?.let {
            if (it.containsKey("is_new_user")) {
                fromNewUserRegister = it.getBoolean("is_new_user")
            }

            it.clear()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("is_new_user", fromNewUserRegister)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view models are scoped to this fragment, so pending results survive configuration
        // changes but not the fragment's removal.
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
        chooseUserProfileViewModel = ViewModelProvider(this)[ChooseUserProfileViewModel::class.java]


        user = PreferencesManager.getUser()

        // With no stored user, the grid gets no adapter and nothing can be picked.
        user?.let { setAdapter(it) }
        setupViewModelObservers()

        SegmentEvents.screenVisited("Select Profile")

        setBackground(binding.chooseUserProfileRoot, requireContext())
    }

    private fun setupViewModelObservers() {
        // A null or empty pin means the reset failed. Otherwise the new pin is copied into the
        // selected profile, so the next sendInput compares against it.
        userViewModel.pin.observe(viewLifecycleOwner) {
            if (it.isNullOrEmpty()) {
                showCustomDialog(AppController.stringsMap!!["failed_to_reset"])
            } else {
                accountProfile!!.pin = it
                showCustomDialog(AppController.stringsMap!!["profile_reset_pin_info_message"])
            }
        }

        chooseUserProfileViewModel.additionalRegisterInfo.observe(viewLifecycleOwner) {
            // The language is applied before any navigation, so the next screen reads the strings
            // table of the chosen profile.
            if (accountProfile != null) {
                setupAppLanguage()
            }

            // A non-empty list means registration data is still needed. An empty or null list, or
            // a missing user or profile, goes straight on to openNextScreen.
            if (it.isNullOrEmpty() || user == null || accountProfile == null) {
                openNextScreen()
                return@observe
            }

            openAdditionalRegisterActivity(it)
        }
    }

    /**
     * Function used to set the adapter for [RecyclerView]
     *
     * @param user -> current user
     */
    private fun setAdapter(user: User) {
        var accountProfileList = user.accountProfiles

        if (accountProfileList == null) {
            accountProfileList = arrayListOf()
        }

        // One column for an empty profile list and two otherwise; for example, three profiles give
        // two columns.
        var spanCount = 1

        if (accountProfileList.isNotEmpty()) {
            spanCount = 2
        }

        val gridLayoutManager = GridLayoutManager(requireContext(), spanCount, GridLayoutManager.VERTICAL, false)
        val requestManager = Glide.with(this)

        val adapter = ChooseUserProfileAdapter(
            accountProfileList,
            requestManager,
            { accountProfileOnClick(it) },
            { createProfileOnClick() },
            false
        )

        binding.chooseUserProfileRv.adapter = adapter
        binding.chooseUserProfileRv.layoutManager = gridLayoutManager
    }

    /**
     * Function that determines what is the next step for a selected [AccountProfile]
     *
     * @param userProfile -> click account profile
     */
    private fun accountProfileOnClick(userProfile: AccountProfile) {
        accountProfile = userProfile

        // A null pinAccess counts as no PIN.
        if (userProfile.pinAccess == true) {
            showEnterPinDialog()
        } else {
            proceedToNextScreen()
        }
    }

    /**
     * Preform `call` to try to switch [User] current [AccountProfile]
     */
    private fun proceedToNextScreen() {
        // The loading dialog stays up until openNextScreen runs from the view model result.
        showLoadingDialog()

        user?.let {
            accountProfile?.let { accountProfile ->
                PreferencesManager.putLastLoggedInAccountProfile(accountProfile)

                // Analytics identifies a user read fresh from preferences, not the copy held in
                // the field.
                PreferencesManager.getUser()?.let { user ->
                    SegmentEvents.identifyUser(user)
                }

                chooseUserProfileViewModel.switchAccountProfile(it, accountProfile)
            }
        }
    }

    /**
     * Function used to show dialog, where user has to enter his [AccountProfile] PIN code
     */
    private fun showEnterPinDialog() {
        // The entered text comes back through sendInput, because this fragment is passed as the
        // target and implements InputDialogInterface.
        showInputDialog(
            AppController.stringsMap!!["enter_pin"],
            maxPinLength = 4,
            targetFragment = this
        )
    }

    /**
     * Function used to determine which screen to navigate user, after he has switched [AccountProfile]
     */
    private fun openNextScreen() {
        hideLoadingDialog()

        if (fromNewUserRegister) {
            val basicReseller = PreferencesManager.getBasicReseller()

            // && binds tighter than ||, so the deep-link flag alone is enough. For example, a null
            // reseller with showPlansFromDeepLink true still opens SubscriptionActivity.
            if (basicReseller != null &&
                basicReseller.showPlansScreenAfterRegister == true
                || AppController.showPlansFromDeepLink) {
                val intent = Intent(requireContext(), SubscriptionActivity::class.java)
                intent.putExtra("is_from_register", true)
                startActivity(intent)
                // The flag is cleared so the deep link shows plans only once.
                AppController.showPlansFromDeepLink = false
                requireActivity().finishAffinity()
            } else {
                startActivity(Intent(requireContext(), MainActivity::class.java))
                requireActivity().finishAffinity()
            }
        } else {
            startActivity(Intent(requireContext(), MainActivity::class.java))
            requireActivity().finishAffinity()
        }
    }

    private fun createProfileOnClick() {
        val availableFeatures: AvailableFeatures? = PreferencesManager.getAvailableFeatures()
        // Null features count as no permission and show the upgrade dialog.
        if (availableFeatures?.accountProfilesOption == true) {
            val fragment = CreateEditUserProfileFragment()
            val fm: FragmentManager = requireActivity().supportFragmentManager
            val fragmentTransaction = fm.beginTransaction()
            fragmentTransaction.replace(R.id.user_profile_fragment_container_view, fragment)
            fragmentTransaction.addToBackStack("")
            fragmentTransaction.commit()
        } else {
            showCustomDialog(AppController.stringsMap!!["upgrade_plan_to_create_profile"])
        }
    }

    override fun populateTexts() {
        binding.chooseUserProfileTv.text = AppController.stringsMap!!["who_is_watching"]
    }

    /**
     * Function used to determine if entered pin from user
     *
     * @param input -> pin entered by user
     */
    override fun sendInput(input: String?) {
        // The raw text is compared with the stored pin. A mismatch offers a reset action wired to
        // resetPin, while empty input only repeats the prompt message.
        if (!input.isNullOrEmpty()) {
            if (accountProfile?.pin == input) {
                proceedToNextScreen()
            } else {
                showCustomDialog(
                    AppController.stringsMap!!["invalid_pin"],
                    null,
                    null,
                    AppController.stringsMap!!["action_reset_pin"],
                    AppController.stringsMap!!["cancel"],
                    null,
                    { resetPin() }
                )
            }

        } else {
            showCustomDialog(AppController.stringsMap!!["enter_pin"])
        }
    }

    private fun resetPin() {
        accountProfile?.let {
            // The answer arrives later through the pin observer in setupViewModelObservers.
            userViewModel.forgotProfilePin(it.id!!)
        }

        // The invalid-PIN dialog is found by its tag and dismissed, so the reset result message is
        // not shown on top of it.
        val dialog = parentFragmentManager
            .findFragmentByTag("custom_dialog_tag") as CustomDialog?
        dialog?.dismiss()
    }

    private fun openAdditionalRegisterActivity(additionalRegisterScreenList: List<AdditionalRegisterScreen>) {
        requireContext().startActivity(
            AdditionalRegisterInfoActivity.newInstance(
                requireContext(),
                additionalRegisterScreenList,
                fromNewUserRegister
            )
        )
        // finishAffinity clears the task, so back cannot return to profile selection.
        requireActivity().finishAffinity()
    }

    private fun setupAppLanguage() {
        if (accountProfile != null) {
            if (!accountProfile!!.languageCode.isNullOrEmpty()) {
                PreferencesManager.putSelectedLanguage(accountProfile!!.languageCode!!)
            }
        }

        // The strings table is reloaded even when the profile has no language, so stringsMap
        // always matches the currently selected language.
        AppController.stringsMap = PreferencesManager.getActiveStringsTable()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
