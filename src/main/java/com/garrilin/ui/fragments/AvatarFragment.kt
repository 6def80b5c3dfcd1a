/*
 * Shows a bottom sheet where the user picks an avatar from a list supplied by
 * AvatarPickerViewModel, and returns the chosen URL to the caller as a fragment result. The
 * arguments set by newInstance are read in onViewCreated and then passed to the view model
 * factory, so setupArguments must run before setupViewModels. The heading, the avatar list and the
 * picked avatar are observed against the view lifecycle. A tap in the list goes to chooseAvatar,
 * and the picked-avatar value then either delivers the result and dismisses the sheet, or opens an
 * error dialog.
 */
package com.garrilin.ui.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garrilin.R
import com.garrilin.adapter.AvatarsAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentAvatarBinding
import com.garrilin.enums.AvatarPickerType
import com.garrilin.models.Avatars
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.viewmodels.AvatarPickerViewModel

class AvatarFragment : BaseBottomSheetDialogFragment() {

    private var _binding: FragmentAvatarBinding? = null
    /**
     * Non-null accessor, valid only between onCreateView and onDestroyView; outside that window it
     * throws.
     */
    private val binding get() = _binding!!

    override fun populateTexts() {
        // nothing needed here
    }

    companion object {
        /**
         * Serves both as the request key of the fragment result and as the bundle key for the URL,
         * so the caller's result listener must be registered under this key.
         */
        const val KEY_AVATAR_URL = "pickedAvatarUrl"
        const val KEY_AVATAR_PICKER_TYPE = "pickerTypeKey"

        @JvmField
        val TAG: String = "AvatarFragmentTAG"

        private const val ARG_TYPE = "avatarPickerTypeArg"
        private const val ARG_AVATAR_TAG = "filterTagArg"

        @JvmStatic
        fun newInstance(type: AvatarPickerType, filter: String? = null) =
            AvatarFragment().apply {
                // The filter may be null, in which case getString later reads back null.
                val args = Bundle()
                args.putParcelable(ARG_TYPE, type)
                args.putString(ARG_AVATAR_TAG, filter)
                arguments = args
            }
    }

    private lateinit var avatarViewModel: AvatarPickerViewModel

    private lateinit var type: AvatarPickerType
    private var filter: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAvatarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupArguments()
        setupViewModels()
        observeHeading()
        observeAvatars()
        observeAvatarPick()

        setDrawableBackground(binding.pickAvatarWrapper.background, requireContext())
    }

    private fun setupArguments() {
        // Falls back to STANDARD when there are no arguments or no type, for example if the
        // fragment is created without newInstance.
        type = arguments?.getParcelable(ARG_TYPE) ?: AvatarPickerType.STANDARD
        filter = arguments?.getString(ARG_AVATAR_TAG)
    }

    private fun setupViewModels() {
        // Scoped to this fragment, so the view model survives configuration changes; the factory's
        // type and filter only matter when the view model is first created.
        avatarViewModel = ViewModelProvider(
            this,
            AvatarPickerViewModel.Factory(type, filter)
        )[AvatarPickerViewModel::class.java]
    }

    private fun observeHeading() {
        avatarViewModel.heading.observe(viewLifecycleOwner) {
            binding.pickAvatarHeading.setText(it)
        }
    }

    private fun observeAvatars() {
        // A null or empty list hides the RecyclerView and drops its adapter rather than showing an
        // empty grid.
        avatarViewModel.avatars.observe(viewLifecycleOwner) { list ->
            if (!list.isNullOrEmpty()) {
                setupAvatarList(list)
            } else {
                clearAvatarList()
            }
        }
    }

    private fun observeAvatarPick() {
        avatarViewModel.pickedAvatar.observe(viewLifecycleOwner) { avatarUrl ->
            if (!avatarUrl.isNullOrEmpty()) {
                // The bundle carries the picker type along with the URL, so a single listener can
                // tell which kind of picker produced the result.
                setFragmentResult(
                    KEY_AVATAR_URL, bundleOf(
                        KEY_AVATAR_URL to avatarUrl,
                        KEY_AVATAR_PICKER_TYPE to type
                    )
                )
                dismiss()
            } else {
                showServerErrorDialog()
            }
        }
    }

    private fun showServerErrorDialog() {
        // The message text is looked up by key in AppController.stringsMap, and the dialog is
        // shown through childFragmentManager, which ties it to this sheet.
        CustomDialog.newInstance(AppController.stringsMap["server_error"]).apply {
            isCancelable = true
            show(
                childFragmentManager,
                "custom_dialog_tag"
            )
        }
    }

    private fun setupAvatarList(avatarsList: List<Avatars>) {
        binding.pickAvatarRv.apply {
            // Each emitted list builds a new adapter over a mutable copy of that list; every tap
            // reports the avatar URL.
            adapter = AvatarsAdapter(avatarsList.toMutableList(), Glide.with(this@AvatarFragment)) {
                avatarOnClick(it)
            }

            // Items flow left to right, wrap onto new lines and pack to the start, so each row
            // holds as many avatars as fit.
            layoutManager = FlexboxLayoutManager(this@AvatarFragment.context).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.FLEX_START
            }

            visibility = View.VISIBLE
        }
    }

    private fun clearAvatarList() {
        binding.pickAvatarRv.apply {
            adapter = null
            layoutManager = null
            visibility = View.GONE
        }
    }

    private fun avatarOnClick(avatarUrl: String) {
        avatarViewModel.chooseAvatar(avatarUrl)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)

        // The behavior is configured in the show listener, once the sheet view exists.
        dialog.setOnShowListener { setBottomSheetExpanded(dialog) }

        return dialog
    }

    private fun setBottomSheetExpanded(bottomSheetDialog: BottomSheetDialog) {
        val bsb = bottomSheetDialog.behavior

        bsb.apply {
            isFitToContents = true
            halfExpandedRatio = 0.95f
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_HALF_EXPANDED

            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {}

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views when the view is destroyed, because the fragment itself may outlive
        // them; the binding accessor must not be used after this point.
        _binding = null
    }
}
