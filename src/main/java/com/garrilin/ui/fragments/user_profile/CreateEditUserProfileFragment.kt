/*
 * Drives the screen for creating a new account profile or editing the last logged-in one: form
 * fields, an avatar, and an optional four-digit PIN. On view creation it asks
 * CreateEditProfileViewModel for the fields, and the fields observer builds the list adapter. Save
 * copies what was typed into adapterList and asks the view model to validate it. The validity
 * observer then checks the avatar and the PIN, builds an AccountProfile and hands it to
 * UserViewModel, whose result observer restarts the activity or opens MainActivity. Turning the
 * PIN switch off on a profile that has a PIN goes through an input dialog that calls back into
 * sendInput; selectedImage, adapterList, accountProfile and the saveClicked guard are shared
 * across these callbacks.
 */
package com.garrilin.ui.fragments.user_profile

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.adapter.FieldsAdapter
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentCreateUserProfileBinding
import com.garrilin.enums.AvatarPickerType
import com.garrilin.interfaces.InputDialogInterface
import com.garrilin.models.AccountProfile
import com.garrilin.models.regster_config.LocalField
import com.garrilin.models.user.User
import com.garrilin.ui.activity.ChooseUserProfileActivity
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.dialogs.InputDialog
import com.garrilin.ui.fragments.AvatarFragment
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.RegisterUtil
import com.garrilin.utils.UserUtil
import com.garrilin.viewmodels.CreateEditProfileViewModel
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.UserViewModel

/**
 * Implements InputDialogInterface so the PIN dialog opened from the switch listener can return the
 * typed PIN through sendInput.
 */
class CreateEditUserProfileFragment : BaseFragment(), InputDialogInterface {
    private val TAG = CreateEditUserProfileFragment::class.java.simpleName
    private var _binding: FragmentCreateUserProfileBinding?=null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException because of the non-null assertion.
     */
    private val binding get() = _binding!!
    /**
     * An empty string means no avatar is chosen, and the validity observer rejects the save then;
     * it is filled by the avatar result listener or, when editing, by setImage.
     */
    private var selectedImage: String = ""
    /**
     * Holds the current field values; it is refreshed from the RecyclerView before validation and
     * before the avatar prompt, because the rows hold the typed text.
     */
    private var adapterList: List<LocalField> = mutableListOf()
    private var adapter: FieldsAdapter? =null
    private lateinit var userViewModel: UserViewModel
    private lateinit var mainViewModel: MainViewModel
    private var fromMain = false
    private var editProfile = false
    /**
     * Blocks a second save while one is in flight; it is cleared when validation fails or when the
     * save result arrives.
     */
    private var saveClicked = false
    private var accountProfile: AccountProfile? = null
    private var user: User?=null
    /**
     * Becomes true once the current PIN was entered correctly, so unchecking the switch again no
     * longer asks for it.
     */
    private var isPinResettable = false
    private lateinit var createEditViewModel: CreateEditProfileViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCreateUserProfileBinding.inflate(inflater, container,false)
        val rootView = binding.root

        return rootView
    }

    /**
     * Flags come from saved state when the fragment is recreated, otherwise from the launch
     * arguments; a key that is absent leaves the default false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.let { bundle ->
            if (bundle.containsKey("from_main")) {
                fromMain = bundle.getBoolean("from_main")
            }
            if (bundle.containsKey("edit_profile")) {
                editProfile = bundle.getBoolean("edit_profile")
            }
        }
        // Once the arguments are cleared, a recreated fragment gets its flags only from the values
        // written in onSaveInstanceState.
        arguments?.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("from_main", fromMain)
        outState.putBoolean("edit_profile", editProfile)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this@CreateEditUserProfileFragment.setupWindowInsets()
        this.userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        this.mainViewModel = ViewModelProvider(this.requireActivity()).get(MainViewModel::class.java)
        // The view model is built through a factory so it receives the edit flag at construction.
        val factory = CreateEditProfileViewModel.Factory(this.editProfile)
        this.createEditViewModel = ViewModelProvider(this, factory).get(CreateEditProfileViewModel::class.java)
        this.setupViewModelObservers()

        this.user = PreferencesManager.getUser()
        // Only edit mode loads a stored profile, so in create mode accountProfile stays null and
        // the field request below gets null for it.
        if (this.editProfile) {
            this.accountProfile = PreferencesManager.getLastLoggedInAccountProfile()
        }

        this.createEditViewModel.getProfileFields(this.accountProfile, this.user?.id)
        setBackground(binding.createEditProfileRoot, requireContext())
        sendScreenSegmentEvent()
        setButtonClicks()
        observeAvatarPick()
        setupPin()
    }

    private fun setupWindowInsets() {
        // Top padding follows the system bar inset, while bottom padding is a fixed dimension
        // rather than the inset; the insets are returned unconsumed so child views still receive
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.createEditProfileRoot) {v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val bottomInsets = this.resources.getDimensionPixelSize(R.dimen.margin_padding_size_xlarge)
            v.setPadding(0, insets.top, 0, bottomInsets)
            windowInsets
        }
    }

    private fun setupViewModelObservers() {
        this.createEditViewModel.fields.observe(this.viewLifecycleOwner) { listFromResource ->
            listFromResource?.let {
                this.setupProfileFields(it)
            }
        }

        // Combines the view model's field check with two local checks. Both local checks always
        // run, so a missing avatar and an empty PIN are reported together. Example: avatar set,
        // PIN layout visible but empty gives pinSet false, so the progress bar hides and
        // saveClicked resets.
        this.createEditViewModel.validityResults.observe(this.viewLifecycleOwner) { validityResult ->
            var imageSelected = true
            var pinSet = true

            if (this.selectedImage.isEmpty()) {
                imageSelected = false
                val avatarDialogMessage = AppController.stringsMap["please_select_an_avatar"]
                this.showCustomDialog(message = avatarDialogMessage, icon = R.drawable.error_dialog_icon)
            }

            // The PIN is required only while its layout is visible, which the switch listener and
            // sendInput control.
            if (this.binding.createProfilePinLayout.visibility == View.VISIBLE) {
                if (binding.createProfilePinInput.text.isNullOrEmpty()) {
                    pinSet = false
                    this.binding.createProfilePinLayout.isErrorEnabled = true
                    val pinDialogMessage = AppController.stringsMap["enter_pin"]
                    this.binding.createProfilePinLayout.error = pinDialogMessage
                }
            }

            val finishedList = validityResult.list
            // Passes the validated list back to the adapter so each row can show its validation
            // result.
            this.adapter?.updateList(finishedList)

            if (validityResult.areValid and imageSelected and pinSet) {
                this.createUpdateProfile(finishedList)
            } else {
                this.mainViewModel.showProgressBar(false)
                this.saveClicked = false
            }
        }

        // The save result always releases the double-click guard and hides the progress bar. On
        // success, a screen opened from main or for editing finishes and relaunches its own
        // activity with the same intent; otherwise MainActivity is started and this activity is
        // finished.
        this.userViewModel.userProfile.observe(this.viewLifecycleOwner) { success ->
            this.saveClicked = false
            this.mainViewModel.showProgressBar(false)
            if (success) {
                PreferencesManager.getUser()?.run {
                    SegmentEvents.identifyUser(this)
                }
                if (fromMain || editProfile) {
                    mainViewModel.shouldResetStories = false
                    requireActivity().finish()
                    startActivity(requireActivity().intent)
                } else {
                    startActivity(Intent(requireContext(), MainActivity::class.java))
                    requireActivity().finish()
                }
            } else {
                this.showServerErrorDialog()
            }
        }
        this.userViewModel.deleteAccount.observe(this.viewLifecycleOwner) {success ->
            if (success) {
                // After a successful delete, confirming the dialog leads to profile selection,
                // because the current profile no longer exists.
                this.showCustomDialog(message = AppController.stringsMap["success_delete_account"], button_one_click = {this.openChooseProfileFragment()})
            } else {
                this.showCustomDialog(message = AppController.stringsMap["failed_delete_account"], firstButtonText = AppController.stringsMap["something_went_wrong"])
            }
        }
        // A non-empty PIN from a reset is put into the input, and the profile is reloaded from
        // preferences so a later sendInput compares against the new PIN.
        this.userViewModel.pin.observe(this.viewLifecycleOwner) { pin ->
            if (pin?.isNotEmpty() == true) {
                this.binding.createProfilePinInput.setText(pin)
                this.accountProfile = PreferencesManager.getLastLoggedInAccountProfile()
                this.showCustomDialog(message = AppController.stringsMap["profile_reset_pin_info_message"])
            } else {
                this.showCustomDialog(message = AppController.stringsMap["failed_to_reset"])
            }
        }
    }

    private fun setupProfileFields(listFromResource: List<LocalField>) {
        // Re-reads the stored profile each time fields arrive, then fills the avatar, PIN and
        // title before the list is rebuilt.
        if (this.editProfile) {
            this.accountProfile = PreferencesManager.getLastLoggedInAccountProfile()
            this.setProfileInfo()
        }
        this.adapterList = listFromResource
        this.populateScreen(listFromResource)
    }

    private fun setProfileInfo() {
        // The delete option appears only when editing and the user has more than one profile; with
        // a single profile it stays hidden.
        if (this.accountProfile != null && this.user?.accountProfiles != null && user!!.accountProfiles!!.size > 1) {
            this.setupDeleteAccount()
        }

        if (this.accountProfile != null) {
            this.setImage(this.accountProfile!!)
            this.setPinInfo(this.accountProfile!!)
            binding.createProfileLl1.setText(AppController.stringsMap["edit_profile"])
        }

    }

    private fun populateScreen(listFromResource: List<LocalField>) {
        Logger.log(this.TAG, "populateScreen: $listFromResource")
        // A new adapter is created on every emission of the fields, replacing any previous one.
        this.adapter = FieldsAdapter(listFromResource, requireContext())
        binding.createProfileRv.adapter = this.adapter
        binding.createProfileRv.applyDefaultLayoutManager()
    }

    private fun sendScreenSegmentEvent() {
        if (this.editProfile) {
            SegmentEvents.screenVisited(name = "Edit Profile")
        } else {
            SegmentEvents.screenVisited(name = "Create Profile")
        }
    }

    private fun setButtonClicks() {
        this.binding.createProfileSave.setOnClickListener {
            // The flag makes repeated taps do nothing until validation fails or the save returns.
            if (!saveClicked) {
                saveClicked = true
                mainViewModel.showProgressBar(true)
                this.updateAdapterListWithInputs()
                this.createEditViewModel.validateFields(list = this.adapterList)
            }
        }
        binding.createProfileIv.setOnClickListener {
            handleProfileIconClick()
        }
        binding.createProfileEditIv.setOnClickListener {
            handleProfileIconClick()
        }
    }

    private fun updateAdapterListWithInputs() {
        // Reads what is currently entered in the recycler rows into a copy of the list; without
        // this, validation would see the values as they were first loaded.
        this.adapterList = binding.createProfileRv.syncListWithRecyclerData(list = this.adapterList.toMutableList())
    }

    /**
     * Picks the avatar category from the birth fields. If either field is missing from the form,
     * the category is ADULT. If a field exists but its value cannot be turned into a month or
     * year, an error dialog is shown and no picker opens. Otherwise UserUtil derives the category
     * tag from the month and year.
     */
    private fun handleProfileIconClick() {
        this.updateAdapterListWithInputs()

        val birthMonth = this.adapterList.find { it.key == "monthOfBirth" }
        val birthYear = this.adapterList.find { it.key == "yearOfBirth" }

        if (birthMonth == null || birthYear == null) {
            this.showAvatarPickerPrompt("ADULT")
            return
        }

        val monthOfBirth = RegisterUtil.getMonth(birthMonth.value)
        val yearOfBirth = RegisterUtil.getYear(birthYear.value)

        if (monthOfBirth == null) {
            this.showCustomDialog(message = AppController.stringsMap["birth_month_error"], icon = R.drawable.error_dialog_icon)
            return
        }

        if (yearOfBirth == null) {
            this.showCustomDialog(message = AppController.stringsMap["birth_year_error"], icon = R.drawable.error_dialog_icon)
            return
        }

        val userProfileType = UserUtil.getKidTeenProfileTag(monthOfBirth, yearOfBirth)
        this.showAvatarPickerPrompt(userProfileType)
    }

    private fun createUpdateProfile(updatedFields: List<LocalField>) {
        // This is null in create mode, because accountProfile is loaded only when editing.
        val recordId = this.accountProfile?.id
        val pinAccess = binding.createProfileIsPinAccessSwitch.isChecked
        val monthOfBirthAsMonth = RegisterUtil.getMonth(updatedFields.find { localField -> localField.key == "monthOfBirth" }?.value)
        val yearOfBirthAsYear = RegisterUtil.getYear(updatedFields.find { localField -> localField.key == "yearOfBirth" }?.value)
        val languageAsString = updatedFields.find { localField -> localField.key == "languages" }?.value
        val languageCode = UserUtil.getLanguageCode(languageAsString)
        val nickname = updatedFields.find { localField -> localField.key == "nickname" }?.value
        val avatarUrl = this.selectedImage
        // Read even when the switch is off, so it may be empty, or may hold the PIN that
        // setPinInfo loaded.
        val pin = binding.createProfilePinInput.text.toString()

        val newProfile = AccountProfile(
            id = recordId,
            image = avatarUrl,
            name = nickname,
            pin = pin,
            pinAccess = pinAccess,
            year = yearOfBirthAsYear,
            month = monthOfBirthAsMonth,
            languageCode = languageCode
        )
        this.userViewModel.createUpdateUserProfile(newProfile)
    }

    /**
     * The success dialog is looked up in the activity's fragment manager and dismissed before the
     * activity is replaced by profile selection.
     */
    private fun openChooseProfileFragment() {
        val customDialogFragment: CustomDialog? = requireActivity().supportFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?
        customDialogFragment?.dismiss()
        startActivity(Intent(requireContext(), ChooseUserProfileActivity::class.java))
        requireActivity().finish()
    }

    private fun showAvatarPickerPrompt(type: String) {
        val avatarFragment =
            AvatarFragment.newInstance(AvatarPickerType.STANDARD, type)
        avatarFragment.show(childFragmentManager, "AvatarFragmentTAG")
    }

    private fun observeAvatarPick() {
        // The picker returns its URL in the bundle under the same key as the request key; a null
        // or empty result is ignored and the previous avatar stays.
        childFragmentManager.setFragmentResultListener("pickedAvatarUrl",
            this.viewLifecycleOwner) { requestKey, bundle ->
            val pickedAvatarUrl = bundle.getString(requestKey)

            if (!pickedAvatarUrl.isNullOrEmpty()) {
                selectedImage = pickedAvatarUrl
                Glide.with(this)
                    .load(pickedAvatarUrl)
                    .into(binding.createProfileIv)
            }
        }
    }

    /**
     * Loads an existing profile's image and records it as the selected avatar, so editing does not
     * require picking one again.
     */
    private fun setImage(user: AccountProfile) {
        if (!user.image.isNullOrEmpty()) {
            Glide.with(this)
                .load(user.image)
                .into(binding.createProfileIv)
            this.selectedImage = user.image!!
        }
    }

    private fun setupPin() {
        this.setSwitchViewChangeListener()

        binding.createProfilePinInput.apply {
            // Limits the PIN to four characters, the same length the verification dialog accepts.
            filters = arrayOf(InputFilter.LengthFilter(4))
            addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                // Any edit clears the empty-PIN error that the validity observer set.
                override fun afterTextChanged(p0: Editable?) {
                    if (binding.createProfilePinLayout.isErrorEnabled) {
                        binding.createProfilePinLayout.isErrorEnabled = false
                        binding.createProfilePinLayout.error = null
                    }
                }

            })
        }
    }

    private fun setSwitchViewChangeListener() {
        // Turning the switch on shows the PIN input. Turning it off while editing a profile that
        // has PIN access and a stored PIN asks for that PIN in a dialog that cannot be cancelled,
        // unless it was already verified; in that case the layout is left unchanged until
        // sendInput decides.
        this.binding.createProfileIsPinAccessSwitch.setOnCheckedChangeListener { _, isChecked ->
            val pinAccess = binding.createProfileIsPinAccessSwitch.isChecked
            if (pinAccess) {
                binding.createProfilePinLayout.visibility = View.VISIBLE
            } else {
                // Turning off an existing PIN requires entering the current PIN first
                if (this.editProfile && this.accountProfile?.pinAccess == true && !this.accountProfile?.pin.isNullOrEmpty() && !this.isPinResettable) {
                    val titleText = AppController.stringsMap["enter_pin"]
                    val acceptButtonText = AppController.stringsMap["ok"]
                    this.showInputDialog(title = titleText, button = acceptButtonText, maxPinLength = 4, targetFragment = this, isCancelable = false)
                } else {
                    binding.createProfilePinLayout.visibility = View.GONE
                }
            }
        }
    }

    private fun setPinInfo(user: AccountProfile) {
        if (user.pinAccess == true && !user.pin.isNullOrEmpty()) {
            // Setting the switch from code fires its listener, which makes the PIN layout visible.
            binding.createProfileIsPinAccessSwitch.isChecked = true
            binding.createProfilePinInput.setText(user.pin)
        }
    }

    override fun sendInput(input: String?) {
        // A wrong or empty PIN offers a reset and turns the switch back on. That change fires the
        // listener, which shows the layout, and the next line hides it again. The result is that
        // PIN access stays on without prompting for a new PIN on save.
        if (input.isNullOrEmpty() || input != this.accountProfile?.pin) {
            val message = AppController.stringsMap["invalid_pin"]
            val positiveButton = AppController.stringsMap["action_reset_pin"]
            val negativeButton = AppController.stringsMap["cancel"]
            this.showCustomDialog(message = message, secondButtonText = positiveButton, firstButtonText = negativeButton, button_two_click = { this.resetPin() })
            binding.createProfileIsPinAccessSwitch.isChecked = true
            binding.createProfilePinLayout.visibility = View.GONE
        } else {
            // On a correct PIN, hiding the layout means the save no longer requires a PIN, and the
            // input is cleared while the switch stays off.
            this.isPinResettable = true
            binding.createProfilePinLayout.visibility = View.GONE
            binding.createProfilePinInput.text?.clear()
            val inputFragment = this.parentFragmentManager.findFragmentByTag("input_dialog_tag") as InputDialog?
            inputFragment?.let {
                it.dismiss()
            }
        }
    }

    private fun resetPin() {
        // The reset request goes out only when a profile is loaded, but the confirmation dialog is
        // dismissed either way.
        if (this.accountProfile != null) {
            this.userViewModel.resetPinCurrentUser(accountProfile = this.accountProfile!!)
        }
        val customDialogFragment: CustomDialog? = this.parentFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?
        customDialogFragment?.dismiss()
    }

    private fun setupDeleteAccount() {
        binding.createProfileDeleteTv.text = AppController.stringsMap["delete_profile"]
        binding.createProfileDeleteTv.visibility = View.VISIBLE
        // The destructive action runs only from the "yes" button of a confirmation dialog.
        binding.createProfileDeleteTv.setOnClickListener {
            showCustomDialog(message = AppController.stringsMap["are_you_sure_delete_profile"],
                secondButtonText = AppController.stringsMap["yes"],
                firstButtonText = AppController.stringsMap["no"],
                button_two_click = { deleteUserProfile() })
        }
    }

    private fun deleteUserProfile() {
        val customDialogFragment: CustomDialog? = requireActivity().supportFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?
        customDialogFragment?.dismiss()
        // The delete request is sent only for a profile with an id, which in practice means a
        // profile that has already been stored.
        if (this.accountProfile != null && this.accountProfile?.id != null) {
            val accountProfileId = this.accountProfile!!.id!!
            this.userViewModel.deleteUserProfile(accountProfileId = accountProfileId)
        }
    }

    override fun populateTexts() {
        binding.createProfileLl1.setText(AppController.stringsMap["create_profile"])
        binding.createProfileSave.text = AppController.stringsMap["save"]
        binding.createProfilePinText.text = AppController.stringsMap["pin_access"]
        binding.createProfilePinInput.hint = AppController.stringsMap["enter_pin"]
        // The PIN explanation appears only when the string map holds a non-empty text for it;
        // otherwise the view keeps its layout visibility.
        if (!AppController.stringsMap["pin_access_message"].isNullOrEmpty()) {
            binding.createProfilePinMessage.text = AppController.stringsMap["pin_access_message"]
            binding.createProfilePinMessage.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding lets the destroyed view hierarchy be collected while the fragment
        // instance lives on.
        this._binding = null
    }
}
