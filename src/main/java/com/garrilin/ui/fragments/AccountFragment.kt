/*
 * Shows the stored user's account fields and avatar, and lets the user edit and save them.
 * onViewCreated reads the user and last profile from preferences, registers observers on
 * AccountViewModel and requests the field list, which the fields observer turns into a new
 * FieldsAdapter. The Edit/Save button toggles edit mode. On Save it copies the RecyclerView inputs
 * into adapterList and asks for validation. A valid result is built into a User and sent as an
 * update, and the update outcome clears saveClicked and the shared progress bar. Avatar picks
 * arrive as a fragment result, and password changes go through a child dialog.
 */
package com.garrilin.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.adapter.FieldsAdapter
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentAccountBinding
import com.garrilin.enums.AvatarPickerType
import com.garrilin.enums.FieldAbilityState
import com.garrilin.enums.FieldViewType
import com.garrilin.enums.PasswordState
import com.garrilin.models.AccountProfile
import com.garrilin.models.regster_config.LocalField
import com.garrilin.models.user.User
import com.garrilin.repositories.ResellerRepository
import com.garrilin.ui.dialogs.ChangePasswordDialog
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.RegisterUtil
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.viewmodels.AccountViewModel
import com.garrilin.viewmodels.MainViewModel

class AccountFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so binding throws if it is used outside
     * that span.
     */
    private var _binding: FragmentAccountBinding? = null

    private val binding get() = _binding!!

    /**
     * Decides whether the Edit/Save click enters edit mode or saves, and whether tapping the
     * avatar opens the picker.
     */
    private var editingEnabled = false
    private var accountProfile: AccountProfile? = null
    /**
     * Working list of fields. Each fields emission and each input sync replaces it.
     */
    private var adapterList: MutableList<LocalField> = arrayListOf()
    private var user: User? = null
    private var adapter: FieldsAdapter? = null
    /**
     * Blocks repeated saves while validation or the update is pending. It is cleared on an invalid
     * result or on any update outcome.
     */
    private var saveClicked = false
    /**
     * True only when the cached reseller has no account profiles. Without that, no image URL is
     * sent on update.
     */
    private var hasImage = false
    /**
     * Only the avatar result listener sets this.
     */
    private var userImageUrl: String? = null
    private lateinit var accountViewModel: AccountViewModel

    private lateinit var mainViewModel: MainViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the top bar by the status bar height plus the xlarge margin, for example 24 px + 32
        // px = 56 px at the top. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.accountRoot) { _, insets ->
            val sysBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val padding = resources.getDimensionPixelSize(R.dimen.margin_padding_size_xlarge)
            binding.accountTopBar.setPadding(
                padding,
                sysBars.top + padding,
                padding,
                padding
            )
            insets
        }

        accountViewModel = ViewModelProvider(this).get(AccountViewModel::class.java)
        // Scoped to the activity, so the progress bar state is shared with the host.
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        user = PreferencesManager.getUser()
        accountProfile = PreferencesManager.getLastLoggedInAccountProfile()
        setUpViewModels()
        setBackground(binding.accountRoot, requireContext())
        // Fields are requested only when a stored user exists; otherwise the list stays empty.
        user?.let {
            accountViewModel.getAccountFields(it, accountProfile?.id)
        }

        setupAccountImage()
        setButtonClicks()
        observeAvatarPick()
        SegmentEvents.screenVisited("My Account")
        binding.accountChangePassBtn.applyDefaultResellerColor(ResellerRepository.getCachedBasicReseller())
    }

    private fun setButtonClicks() {

        binding.accountEditSaveButton.setOnClickListener {
            when (editingEnabled) {
                false -> {
                    enableEditing()
                    SegmentEvents.screenVisited("Change User Details")
                }
                true -> {
                    // The progress bar is shown and saveClicked set before validating. One of the
                    // two observers below must undo both.
                    if (!saveClicked) {
                        mainViewModel.showProgressBar(true)
                        saveClicked = true
                        validateData()
                    }
                }
            }
        }

        binding.accountChangePassBtn.setOnClickListener {
            // The dialog hands back (newPass, oldPass), and onSubmit passes them on as (oldPass,
            // newPass).
            val dialog = ChangePasswordDialog.newInstance { newPass, oldPass ->
                onSubmit(newPass, oldPass)
            }
            dialog.show(childFragmentManager, "change_password_dialog_tag")
            SegmentEvents.screenVisited("Change Password")
        }

        binding.accountEditIv.setOnClickListener {
            if (editingEnabled)
                openPopUpImagesWindow()
        }
    }

    /**
     * The dialog is found by the same tag it was shown with, so the two tags must match.
     */
    private fun onSubmit(newPass: String, oldPass: String) {
        accountViewModel.changePassword(oldPass, newPass)
        val fragment =
            childFragmentManager.findFragmentByTag("change_password_dialog_tag") as ChangePasswordDialog?
        fragment?.dismiss()
    }

    private fun disableEditing() {
        editingEnabled = false
        binding.accountEditSaveButton.text = AppController.getStringsMap()["edit"]
        // Every field is disabled, including any that validation had marked.
        adapterList.forEach { localField ->
            localField.abilityState = FieldAbilityState.DISABLED
        }
        adapter?.updateList(adapterList)
        binding.accountChangePassBtn.visibility = View.GONE
        binding.accountEditIv.visibility = View.INVISIBLE
    }

    private fun enableEditing() {
        editingEnabled = true
        binding.accountEditSaveButton.text = AppController.getStringsMap()["save"]
        // Fields keyed "email" keep their current state. Focus goes only to index 0 when it is an
        // INPUT, so if email comes first no field is focused.
        adapterList.forEachIndexed { index, localField ->
            if (localField.key != "email")
                if (index == 0 && localField.type == FieldViewType.INPUT) {
                    localField.abilityState = FieldAbilityState.ENABLED_FOCUSED
                } else {
                    localField.abilityState = FieldAbilityState.ENABLED
                }
        }
        adapter?.updateList(adapterList)
        user?.let {
            // Change password is offered only to users with no Facebook or Google external id.
            if (it.externalFacebookId.isNullOrEmpty() && it.externalGoogleId.isNullOrEmpty())
                binding.accountChangePassBtn.visibility = View.VISIBLE
        }
        binding.accountEditIv.visibility = View.VISIBLE
    }

    private fun setUpViewModels() {
        accountViewModel.fields.observe(viewLifecycleOwner) {
            // Emissions are ignored while user is null. Each accepted emission builds a fresh
            // adapter.
            if (it != null && user != null) {
                adapterList = it.toMutableList()
                populateScreen(adapterList)
            }
        }
        accountViewModel.validityResults.observe(viewLifecycleOwner) {
            // When valid, the progress bar and saveClicked stay set until userUpdateState fires.
            // When invalid, both are reset and the returned list is handed to the adapter.
            if (it.areValid) {
                updateUser(it.list)
            } else {
                mainViewModel.showProgressBar(false)
                saveClicked = false
                adapter?.updateList(it.list)
            }
        }

        accountViewModel.passwordChanged.observe(viewLifecycleOwner) {
            // Any state other than UPDATED or DOES_NOT_MATCH, including null, shows the server
            // error dialog.
            when (it) {

                PasswordState.UPDATED -> showCustomDialog(AppController.getStringsMap()["successfully_updated_password"])
                PasswordState.DOES_NOT_MATCH -> showCustomDialog(AppController.getStringsMap()["wrong_password"])
                else -> showServerErrorDialog()
            }
        }

        // A null URL falls back to the default account icon.
        accountViewModel.image.observe(viewLifecycleOwner) { url ->
            if (url != null) {
                Glide.with(this).load(url).into(binding.accountIv)
            } else {
                binding.accountIv.setImageResource(R.drawable.ic_baseline_account_circle_24)
            }
        }

        // Both outcomes re-enable Save and hide the progress bar. Only success leaves edit mode.
        accountViewModel.userUpdateState.observe(viewLifecycleOwner) {
            saveClicked = false
            mainViewModel.showProgressBar(false)
            if (it) {
                showCustomDialog(AppController.getStringsMap()["success_update_user"])
                disableEditing()
            } else {
                showCustomDialog(AppController.getStringsMap()["server_error"])
            }
        }
    }

    private fun updateUser(updatedFields: List<LocalField>) {
        // Fields are keyed by LocalField.key. If two fields share a key, associateBy keeps the
        // last one.
        val updatedAccountProfile =
            updatedFields.associateBy(LocalField::key)
        val user = RegisterUtil.createUserFromFieldInputs(updatedAccountProfile)
        // The image is sent only when images are enabled and an avatar was picked. Otherwise it is
        // null, for example when nothing was picked this session.
        user.image = if (hasImage && !userImageUrl.isNullOrEmpty()) userImageUrl else null
        accountViewModel.updateUser(user)
    }

    private fun populateScreen(adapterFields: MutableList<LocalField>) {
        // Builds a new adapter and layout manager on each call, so earlier adapter state is
        // dropped.
        adapter = FieldsAdapter(adapterFields, requireContext())
        binding.accountEditRv.adapter = adapter
        binding.accountEditRv.applyDefaultLayoutManager()
    }

    private fun validateData() {
        // Typed values are pulled from the RecyclerView first, so validation sees the current
        // inputs rather than the loaded ones.
        updateAdapterListWithInputs()
        accountViewModel.validateAccountFields(adapterList)
    }

    private fun updateAdapterListWithInputs() {
        adapterList = binding.accountEditRv.syncListWithRecyclerData(adapterList)
    }

    private fun setupAccountImage() {
        accountViewModel.fetchUserImage()
        val basicReseller = ResellerRepository.getCachedBasicReseller()
        // With no cached reseller, hasImage stays false and the wrapper keeps its layout
        // visibility.
        if (basicReseller != null) {
            if (basicReseller.hasAccountProfiles) {
                hasImage = false
                binding.accountImageWrapper.visibility = View.GONE
            } else {
                hasImage = true
                binding.accountImageWrapper.visibility = View.VISIBLE
            }
        }
    }

    private fun observeAvatarPick() {
        // The value is read under the request key itself. A null or empty URL is ignored, which
        // keeps the previous pick.
        setFragmentResultListener("pickedAvatarUrl") { key, bundle ->
            val url = bundle.getString(key)
            if (!url.isNullOrEmpty()) {
                userImageUrl = url
                Glide.with(this).load(url).into(binding.accountIv)
            }
        }
    }

    private fun openPopUpImagesWindow() {
        // The picker is shown on the activity's fragment manager, not on childFragmentManager.
        val bottomSheetDialog = AvatarFragment.newInstance(AvatarPickerType.STANDARD)
        bottomSheetDialog.show(
            requireActivity().supportFragmentManager,
            "AvatarFragmentTAG"
        )
    }

    /**
     * Resets the button to "edit" regardless of editingEnabled.
     */
    override fun populateTexts() {
        binding.accountNavView.setText(AppController.getStringsMap()["account_settings"])
        binding.accountEditSaveButton.text = AppController.getStringsMap()["edit"]
        binding.accountChangePassBtn.text = AppController.getStringsMap()["change_password"]
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy. The observers are tied to viewLifecycleOwner, so they stop
        // with the view.
        _binding = null
    }
}
