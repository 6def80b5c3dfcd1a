/*
 * Shows the settings menu: a vertical list of items built from the reseller's app settings and,
 * for fully registered users, a horizontal row of account profiles with an edit-profile button.
 * onViewCreated fetches the view models, registers a local notification receiver, wires clicks and
 * observers, and then builds the profile row and the menu list. Tapping a menu item is dispatched
 * on its tag and either pushes a child screen into settings_fragment_container, starts a view
 * intent, or asks for confirmation in a dialog. Choosing a profile may need a PIN, which comes
 * back through sendInput. The profile switch itself runs in SettingsViewModel, and its
 * additionalRegisterInfo result decides whether MainActivity restarts or extra registration
 * screens open.
 */
package com.garrilin.ui.fragments.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.adapter.ChooseUserProfileAdapter
import com.garrilin.adapter.SettingsAdapter
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentSettingsBinding
import com.garrilin.enums.BottomNavItems
import com.garrilin.interfaces.InputDialogInterface
import com.garrilin.models.AccountProfile
import com.garrilin.models.AdditionalRegisterScreen
import com.garrilin.models.app_settings.AppSettings
import com.garrilin.models.reseller.Reseller
import com.garrilin.models.user.User
import com.garrilin.repositories.ResellerRepository
import com.garrilin.ui.activity.AdditionalRegisterInfoActivity
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.activity.SubscriptionActivity
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.fragments.AccountFragment
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.ui.fragments.ContactUsFragment
import com.garrilin.ui.fragments.DownloadOptions
import com.garrilin.ui.fragments.HelpFragment
import com.garrilin.ui.fragments.LanguagesFragment
import com.garrilin.ui.fragments.NotificationsFragment
import com.garrilin.ui.fragments.PodcastFragment
import com.garrilin.ui.fragments.RokuLoginFragment
import com.garrilin.ui.fragments.SegmentFileReaderFragment
import com.garrilin.ui.fragments.TvCodeLoginFragment
import com.garrilin.ui.fragments.bible.BibleFragment
import com.garrilin.ui.fragments.downloads.DownloadsFragment
import com.garrilin.ui.fragments.my_library.MyLibraryFragment
import com.garrilin.ui.fragments.stories.UserStoriesFragment
import com.garrilin.ui.fragments.user_profile.CreateEditUserProfileFragment
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.SettingsItemsUtil
import com.garrilin.utils.UserUtil
import com.garrilin.utils.applyDefaultForegroundResellerColor
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.NotificationsViewModel
import com.garrilin.viewmodels.SettingsViewModel
import com.garrilin.viewmodels.UserViewModel

class SettingsFragment : BaseFragment(), InputDialogInterface {

    /**
     * Created only in setAdapter, so it stays null when the reseller or its appSettings is
     * missing; later refreshes therefore use safe calls.
     */
    private var settingsAdapter: SettingsAdapter? = null
    private lateinit var userViewModel: UserViewModel
    /**
     * Registered with LocalBroadcastManager in onViewCreated and unregistered in onDestroy.
     */
    private var mNotificationReceiver: BroadcastReceiver? = null
    private lateinit var mainViewModel: MainViewModel
    private lateinit var notificationsViewModel: NotificationsViewModel
    private lateinit var settingsViewModel: SettingsViewModel
    private var showBottomNav = false
    /**
     * The profile last tapped in the profile row. switchProfile, the PIN check in sendInput,
     * resetPin and the pin observer all read it, so it must be set before the PIN dialog opens.
     */
    private var accountProfile: AccountProfile? = null
    /**
     * The full reseller read from preferences in onViewCreated. It supplies the menu's app
     * settings and the privacy and terms URLs.
     */
    var reseller: Reseller? = null
    private var _binding: FragmentSettingsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the top bar by the system-bar top inset plus a small margin, and adds only the
        // margin at the bottom. For example, a 72px inset and a 16px margin give 88px top and 16px
        // bottom padding. The insets are returned unchanged, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.settingsRoot) { v, insets ->
            val topInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            val topBarPadding = resources.getDimensionPixelSize(R.dimen.margin_padding_size_small)
            binding.settingsLlTopBar.setPadding(binding.settingsLlTopBar.paddingLeft, topInsets + topBarPadding,
                    binding.settingsLlTopBar.paddingRight, topBarPadding)
            insets
        }
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
        // MainViewModel is scoped to the activity, so showPodcasts, bottomNavItems and
        // openSettingsFragment are shared beyond this screen; the other three view models belong
        // to this fragment.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        settingsViewModel = ViewModelProvider(this)[SettingsViewModel::class.java]
        notificationsViewModel = ViewModelProvider(this)[NotificationsViewModel::class.java]
        showBottomNav = mainViewModel.bottomNavVisible
        reseller = PreferencesManager.getFullReseller()

        // These calls rely on the view models and reseller assigned above; setupViewModel in
        // particular needs all four view models set before it observes them.
        registerBroadcastReceiver()
        setButtonsClicks()
        setupViewModel()
        setupAccountProfiles()
        setBackground(binding.settingsRoot, requireContext())
        getSettingsItems()
        SegmentEvents.screenVisited("Menu")
    }

    /**
     * The profile row uses the cached basic reseller from ResellerRepository, not the reseller
     * field.
     */
    private fun setupAccountProfiles() {
        val user = PreferencesManager.getUser()
        val reseller = ResellerRepository.getCachedBasicReseller()

        // The profile row and edit button are hidden for these cases: no stored user, a skipped
        // login, an auto-login user, or a missing basic reseller or one without account profiles.
        if (user == null || PreferencesManager.getLoggedWithSkip() || PreferencesManager.isAutoLoginUser()
                || (reseller == null || !reseller.hasAccountProfiles)) {
            binding.settingsAccountProfilesRv.visibility = View.GONE
            binding.settingsEditProfileButtonWrapper.visibility = View.GONE
        } else {
            setAccountProfiles(user)
            setupEditProfileBtnColors()
        }
    }

    /**
     * When no cached basic reseller exists, the button keeps its layout colours.
     */
    private fun setupEditProfileBtnColors() {
        ResellerRepository.getCachedBasicReseller()?.let { reseller ->
            binding.settingsEditProfileButtonWrapper.applyDefaultResellerColor(reseller)
            binding.settingsEditProfileButton.applyDefaultForegroundResellerColor(reseller)
            binding.settingsEditProfileIcon.applyDefaultForegroundResellerColor(reseller)
        }
    }

    /**
     * Builds nothing when the reseller or its appSettings is null, which leaves the menu list
     * empty. SettingsItemsUtil receives a mutable copy of the settings together with the shared
     * showPodcasts flag.
     */
    private fun getSettingsItems() {
        reseller?.let { reseller ->
            reseller.appSettings?.let { appSettings ->
                val showPodcasts = mainViewModel.showPodcasts

                setAdapter(SettingsItemsUtil.getSettingsItems(appSettings.toMutableList(), showPodcasts))
            }
        }
    }

    private fun setAdapter(list: List<AppSettings>) {
        // Every tapped row is sent to settingsItemOnClick.
        settingsAdapter = SettingsAdapter(list, Glide.with(this), requireContext()) {
            settingsItemOnClick(it)
        }
        binding.settingsButtonsRv.adapter = settingsAdapter
        binding.settingsButtonsRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Chooses the action by the item's tag. Tags with no branch do nothing, and most branches push
     * a child screen through switchFragment.
     */
    private fun settingsItemOnClick(item: AppSettings) {
        when (item.tag) {
            "deleteMyAccount" -> {
                // removeAccount runs only after the second button is pressed. Its result arrives
                // through the removedAccount observer in setupViewModel.
                showCustomDialog(AppController.stringsMap["are_you_sure_delete_account"],
                        message = AppController.stringsMap["are_you_sure_delete_account_message"],
                        firstButtonText = AppController.stringsMap["cancel"],
                        secondButtonText = AppController.stringsMap["yes"],
                        button_two_click = {
                            settingsViewModel.removeAccount()
                        })
            }
            "profile" -> {
                val fragment = AccountFragment()
                switchFragment(fragment)
            }
            "logout" -> {
                // Users who skipped login or were auto-logged-in are signed out at once with the
                // reason "Create Account". Everyone else confirms first and is signed out with
                // "Manual Logout".
                if (PreferencesManager.getLoggedWithSkip() || PreferencesManager.isAutoLoginUser()) {
                    logout("Create Account")
                } else {
                    showCustomDialog(AppController.stringsMap["are_you_sure_sign_out"],
                            firstButtonText = AppController.stringsMap["cancel"],
                            secondButtonText = AppController.stringsMap["sign_out"],
                            button_two_click = {
                                logout("Manual Logout")
                            })
                }
            }
            "shop" -> {
                // SubscriptionActivity is started from the block given to requireRegisteredUser,
                // with a message about needing to register to buy plans.
                requireRegisteredUser(AppController.stringsMap["need_to_register_to_purchase_plans"]) {
                    startActivity(Intent(requireContext(), SubscriptionActivity::class.java))
                }
            }
            "help" -> {
                val fragment = HelpFragment()
                switchFragment(fragment)
            }
            "language" -> {
                val fragment = LanguagesFragment()
                switchFragment(fragment)
            }
            "privacy" -> {
                val url = reseller?.privacyURL
                if (url != null && url.contains("http")) {
                    SegmentEvents.screenVisited("Privacy Policy")
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }
            "terms" -> {
                // Uses the same "http" check as the privacy item, but on the terms-of-use URL.
                val url = reseller?.termsOfUseURL
                if (url != null && url.contains("http")) {
                    SegmentEvents.screenVisited("Terms Of Use")
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }
            "wishlist" -> {
                SegmentEvents.screenVisited("My List")
                // The "from_screen_settings" string tells the child screen where it was opened
                // from; the same string is passed to downloads, bible, inbox and stories.
                val fragment = MyLibraryFragment.newInstance("from_screen_settings")
                switchFragment(fragment)
            }
            "downloads" -> {
                SegmentEvents.screenVisited("Downloads")
                val fragment = DownloadsFragment.newInstance("from_screen_settings")
                switchFragment(fragment)
            }
            "contact_us" -> {
                val fragment = ContactUsFragment()
                switchFragment(fragment)
            }
            "segment" -> {
                val fragment = SegmentFileReaderFragment()
                switchFragment(fragment)
            }
            "enableTvCodeRoku", "login_code_roku" -> {
                switchFragment(RokuLoginFragment())
            }
            "login_code_new_menu" -> {
                SegmentEvents.screenVisited("Login TV Code")
                val fragment = TvCodeLoginFragment()
                switchFragment(fragment)
            }
            "bible" -> {
                switchFragment(BibleFragment.newInstance("from_screen_settings"))
            }
            "inbox" -> {
                SegmentEvents.screenVisited("Notifications")
                val fragment = NotificationsFragment.newInstance("from_screen_settings")
                switchFragment(fragment)
            }
            "podcasts" -> {
                val fragment = PodcastFragment()
                switchFragment(fragment)
            }
            "externalUrl" -> {
                // Unlike privacy and terms, the item's own URL is parsed and opened without the
                // "http" check.
                val uri = Uri.parse(item.url)
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
            "my_shorts" -> {
                requireRegisteredUser(AppController.stringsMap["register_or_login"]) {
                    switchFragment(UserStoriesFragment
                            .newInstance(UserUtil.getUserProfileId(),
                                    UserUtil.getUserName(),
                                    "from_screen_settings"))
                }
            }
            "download_options" -> {
                switchFragment(DownloadOptions())
            }
        }
    }

    /**
     * Adds the child on top of this screen in the activity's fragment manager, so the settings
     * view stays underneath. The transaction goes on the back stack under an empty name, so
     * pressing back pops only the child.
     */
    private fun switchFragment(fragment: Fragment){
        requireActivity().supportFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            add(R.id.settings_fragment_container, fragment)
            addToBackStack("")
            commit()
        }
    }

    /**
     * The !! requires a non-null accountProfiles list on the user. The first callback handles a
     * profile tap and the second handles the create-profile tile.
     */
    private fun setAccountProfiles(user: User) {
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        val adapter = ChooseUserProfileAdapter(user.accountProfiles!!, Glide.with(this),
                {
                    accountProfileOnClick(it)
                },
                {
                    createProfileOnClick()
                }, true)
        binding.settingsAccountProfilesRv.adapter = adapter
        binding.settingsAccountProfilesRv.layoutManager = layoutManager
    }

    private fun accountProfileOnClick(userProfile: AccountProfile) {
        // Stored before branching so that sendInput can later compare the entered PIN with this
        // profile's pin.
        accountProfile = userProfile

        // A null pinAccess counts as no PIN, so the profile switches at once.
        if (userProfile.pinAccess == true) {
            showEnterPinDialog()
        } else {
            switchProfile()
        }
    }

    /**
     * Does nothing unless both a stored user and a chosen profile exist. It saves the profile,
     * re-identifies the user for analytics, applies the profile language and strings, and then
     * asks the view model to switch. The additionalRegisterInfo observer handles the result.
     */
    private fun switchProfile() {
        val user = PreferencesManager.getUser()
        val accountProfile = accountProfile

        if (user != null && accountProfile != null) {
            PreferencesManager.putLastLoggedInAccountProfile(accountProfile)
            PreferencesManager.getUser()?.let { SegmentEvents.identifyUser(it) }
            setupAppLanguage(accountProfile)
            mainViewModel.shouldResetStories = false
            settingsViewModel.switchAccountProfile(user, accountProfile)
        }
    }

    /**
     * Finishes the current activity and starts a fresh MainActivity, so the switched profile's
     * state loads from scratch.
     */
    private fun openMainLayout() {
        requireActivity().finish()
        startActivity(Intent(requireActivity(), MainActivity::class.java))
    }

    private fun showEnterPinDialog() {
        // Opens a non-cancelable input limited to 4 characters; targetFragment = this routes the
        // entry to sendInput.
        showInputDialog(AppController.stringsMap["enter_pin"], maxPinLength = 4, targetFragment = this,
                isCancelable = false)
    }

    private fun createProfileOnClick() {
        // Profile creation needs available features with accountProfilesOption true. When the
        // features are null or the option is false, an upgrade dialog appears instead.
        val availableFeatures = PreferencesManager.getAvailableFeatures()
        if(availableFeatures?.accountProfilesOption == true) {
            openCreateUserProfileFragment("from_main")
        } else {
            showCustomDialog(AppController.stringsMap["upgrade_plan_to_create_profile"])
        }
    }

    private fun setButtonsClicks() {
        // The shared openSettingsFragment flag is cleared before the back press is dispatched.
        binding.settingsBackBtn.setOnClickListener {
            mainViewModel.openSettingsFragment.postValue(false)
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        binding.settingsEditProfileButtonWrapper.setOnClickListener {
            openCreateUserProfileFragment("edit_profile")
        }
    }

    /**
     * intentKey becomes a true boolean argument for the editor: "from_main" when creating a
     * profile and "edit_profile" when editing. The transaction matches the one in switchFragment.
     */
    private fun openCreateUserProfileFragment(intentKey: String) {
        val fragment = CreateEditUserProfileFragment()
        val args = Bundle().also { it.putBoolean(intentKey, true) }
        fragment.arguments = args
        requireActivity().supportFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            add(R.id.settings_fragment_container, fragment)
            addToBackStack("")
            commit()
        }
    }


    /**
     * Callback from the PIN dialog. Empty or null input only shows the enter-PIN prompt again. An
     * exact string match switches profiles, and any other input offers a PIN reset. If
     * accountProfile is null, no input can match, so the invalid-PIN dialog appears.
     */
    override fun sendInput(input: String?) {
        if (input.isNullOrEmpty()) {
            showCustomDialog(AppController.stringsMap["enter_pin"])
        } else {
            if (accountProfile?.pin == input) {
                switchProfile()
            } else {
                showCustomDialog(AppController.stringsMap["invalid_pin"],
                        firstButtonText = AppController.stringsMap["cancel"],
                        secondButtonText = AppController.stringsMap["action_reset_pin"],
                        button_two_click = {
                            resetPin()
                        })
            }
        }
    }

    /**
     * Asks for a PIN reset using the profile id, which the !! requires to be non-null. It then
     * closes the dialog tagged "custom_dialog_tag" if one is showing.
     */
    private fun resetPin() {
        accountProfile?.let { userViewModel.forgotProfilePin(it.id!!) }

        ((parentFragmentManager.findFragmentByTag("custom_dialog_tag")) as CustomDialog?)?.dismiss()
    }

    private fun setupViewModel() {
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed and
        // attach again on the next onViewCreated.
        userViewModel.pin.observe(viewLifecycleOwner) { pin ->
            if (!pin.isNullOrEmpty()) {
                // Stores the new PIN on the selected profile so that the next sendInput compares
                // against it. This relies on accountProfile being set, since a reset starts only
                // from a profile tap.
                accountProfile!!.pin = pin
                showCustomDialog(AppController.stringsMap["profile_reset_pin_info_message"])
            } else {
                showCustomDialog(AppController.stringsMap["failed_to_reset"])
            }
        }

        settingsViewModel.removedAccount.observe(viewLifecycleOwner) { result ->
            if (result.success == true) {
                logout("Delete Account")
            } else {
                (parentFragmentManager.findFragmentByTag("custom_dialog_tag") as? DialogFragment)?.dismiss()
                // Error code 667 gets its own dialog, and every other failure gets the generic
                // try-again message.
                if (result.errorCode != null && result.errorCode == 667) {
                    showCustomDialog(AppController.stringsMap["error_need_to_cancel_subscription"],
                        firstButtonText = AppController.stringsMap["ok"], icon = R.drawable.error_dialog_icon)
                } else {
                    showCustomDialog(AppController.stringsMap["something_went_wrong"],
                            message = AppController.stringsMap["please_try_again"],
                            firstButtonText = AppController.stringsMap["ok"],
                            icon = R.drawable.error_dialog_icon)
                }
            }
        }

        // A null or empty list restarts MainActivity; otherwise the additional registration
        // screens open with that list.
        settingsViewModel.additionalRegisterInfo.observe(viewLifecycleOwner) { info ->
            if (info.isNullOrEmpty()) {
                openMainLayout()
            } else {
                openAdditionalRegisterActivity(info)
            }
        }

        // The menu list is redrawn only when notifications are not a bottom-navigation item;
        // otherwise this observer does nothing.
        mainViewModel.updateNotificationsBadge.observe(viewLifecycleOwner) { update ->
            if (update == true) {
                val item = mainViewModel.bottomNavItems.find { it == BottomNavItems.ITEM_NOTIFICATIONS }
                if (item == null) {
                    settingsAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun openAdditionalRegisterActivity(info: List<AdditionalRegisterScreen>) {
        // finishAffinity closes this task's activities, so back does not return to the old main
        // screen.
        requireContext().startActivity(AdditionalRegisterInfoActivity.newInstance(requireContext(), info, false))
        requireActivity().finishAffinity()
    }

    /**
     * The stored language changes only when the profile has a language code, but the strings table
     * is reloaded either way.
     */
    private fun setupAppLanguage(accountProfile: AccountProfile) {
        if (!accountProfile.languageCode.isNullOrEmpty()) {
            PreferencesManager.putSelectedLanguage(accountProfile.languageCode)
        }

        AppController.stringsMap = PreferencesManager.getActiveStringsTable()
    }

    private fun registerBroadcastReceiver() {
        // On each local "fcm_notification" broadcast, the notifications are fetched again if they
        // have a bottom-navigation item; otherwise the menu list is redrawn.
        mNotificationReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent != null && intent.action == "fcm_notification") {
                    val item = mainViewModel.bottomNavItems.find { it == BottomNavItems.ITEM_NOTIFICATIONS }
                    if (item != null) {
                        notificationsViewModel.getUserNotifications()
                    } else settingsAdapter?.notifyDataSetChanged()
                }
            }
        }
        mNotificationReceiver?.let {
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(it, IntentFilter("fcm_notification"))
        }
    }

    /**
     * Fills the two fixed labels from the current strings map.
     */
    override fun populateTexts() {
        binding.settingsEditProfileButton.text = AppController.stringsMap["edit_profile"]
        binding.settingsTv.text = AppController.stringsMap["settings"]
    }

    /**
     * The receiver is removed in onDestroy rather than onDestroyView, so it can still fire while
     * no view exists. Its handler touches only the adapter and view models, not the binding.
     */
    override fun onDestroy() {
        super.onDestroy()
        mNotificationReceiver?.let {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it)
        }
    }

    /**
     * Drops the binding so the fragment holds no view references after its view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
