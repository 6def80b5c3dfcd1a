/*
 * Shows a full-height bottom-sheet dialog that hosts a stack of VOD detail screens in a child
 * container, starting with a VodDetailsBaseFragment built from the ContentSimplified passed in the
 * arguments. The arguments are read once in onCreate and then cleared, so after recreation the
 * content comes back through the saved state instead. The activity-scoped MainViewModel links the
 * sheet to the rest of the app: the sheet posts isDetailsDisplayed true when its view is created
 * and false when dismissed, and showBackNavigation toggles the back button, which pops the child
 * back stack. An optional InsideIQ button opens a chat sheet about the current content, and
 * destroying the view replaces the VideoStateManager maps.
 */
package com.garrilin.ui.fragments.vod_details

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentVodDetailsContainerBinding
import com.garrilin.models.ContentInfo
import com.garrilin.models.content.ContentSimplified
import com.garrilin.models.reseller.Reseller
import com.garrilin.ui.activity.SubscriptionActivity
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.fragments.BaseBottomSheetDialogFragment
import com.garrilin.ui.fragments.inside_iq.InsideIQBottomSheetFragment
import com.garrilin.utils.AnalyticsUtil
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.VideoStateManager
import com.garrilin.viewmodels.MainViewModel

class VodDetailsContainerFragment : BaseBottomSheetDialogFragment() {

    companion object {
        const val TAG = "VodDetailsContainerFragment"

        @JvmStatic
        fun newInstance(vod: ContentSimplified, fetchFromCache: Boolean = false) : VodDetailsContainerFragment {
            val fragment = VodDetailsContainerFragment()
            val bundle = Bundle()
            bundle.putSerializable("video_on_demand", vod)
            bundle.putBoolean("fetch_from_cache", fetchFromCache)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var _binding: FragmentVodDetailsContainerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private lateinit var mainViewModel: MainViewModel

    private var contentSimplified: ContentSimplified? = null
    /**
     * Used only for the first child fragment; onViewCreated resets it to false once that child has
     * been added.
     */
    private var fetchFromCache: Boolean = false
    private var reseller: Reseller? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Sizing waits for the show listener because setBottomSheetExpanded looks up
        // design_bottom_sheet with !!, so that view must already exist.
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)

        dialog.setOnShowListener {
            setBottomSheetExpanded(dialog)
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            if (it.containsKey("video_on_demand")) {
                // Set only when the key is present, so a missing key leaves null and the
                // saved-state fallback below can apply.
                contentSimplified = it.serializable("video_on_demand", ContentSimplified::class.java)
            }
            fetchFromCache = it.getBoolean("fetch_from_cache")

            // Arguments are cleared after being read; a recreated fragment restores
            // contentSimplified from its saved state, and the child fragment restored by
            // childFragmentManager carries its own copy.
            it.clear()
        }

        // On first creation the arguments supply the content. After recreation the arguments were
        // cleared, so contentSimplified is still null and is read back from the saved state.
        if (contentSimplified == null && savedInstanceState?.containsKey("video_on_demand") == true) {
            contentSimplified = savedInstanceState.serializable("video_on_demand", ContentSimplified::class.java)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // When the content is null nothing is written, so a restore keeps it null and no child
        // fragment is added.
        contentSimplified?.let { outState.putSerializable("video_on_demand", it) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mainViewModel.isDetailsDisplayed().postValue(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentVodDetailsContainerBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so other screens observe the same isDetailsDisplayed and
        // showBackNavigation values.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        mainViewModel.isDetailsDisplayed().postValue(true)

        reseller = PreferencesManager.getFullReseller()

        // With no content the container stays empty, but the buttons and observers are still set
        // up.
        contentSimplified?.let {
            addFirstFragment(savedInstanceState, it, fetchFromCache)
            fetchFromCache = false
        }

        setupChatGpt()
        setButtonsClicks()
        setupViewModel()
    }

    private fun addFirstFragment(
        savedInstanceState: Bundle?,
        contentSimplified: ContentSimplified,
        fetchFromCache: Boolean = false
    ) {
        // On recreation the childFragmentManager restores the existing child and its back stack
        // itself, so adding here again would create a duplicate.
        if (savedInstanceState == null) {
            childFragmentManager.commit {
                setReorderingAllowed(true)
                add(
                    R.id.vod_details_fragment_container_view,
                    VodDetailsBaseFragment.newInstance(contentSimplified, fetchFromCache)
                )
            }
        }
    }

    override fun populateTexts() {

    }

    private fun setupViewModel() {
        mainViewModel.showBackNavigation.observe(this) { show ->
            if (show == true) {
                binding.vodDetailsBackBtn.visibility = View.VISIBLE
            } else {
                binding.vodDetailsBackBtn.visibility = View.GONE
            }
        }
    }

    private fun setButtonsClicks() {
        binding.vodDetailsBackBtn.setOnClickListener {
            // Pops only while the button is shown, and only if the child back stack has entries.
            if (binding.vodDetailsBackBtn.visibility == View.VISIBLE) {
                if (childFragmentManager.backStackEntryCount > 0) {
                    // The pop runs synchronously, so the count read next already reflects it: 1
                    // entry becomes 0 and the button is hidden.
                    childFragmentManager.popBackStackImmediate()

                    if (childFragmentManager.backStackEntryCount == 0) {
                        binding.vodDetailsBackBtn.visibility = View.GONE
                    }
                }
            }
        }

        binding.vodDetailsCloseBtn.setOnClickListener {
            dismiss()

            mainViewModel.isDetailsDisplayed().postValue(false)
        }
    }

    /**
     * Fills the parent height with a 900 px minimum height. Turning isFitToContents off enables a
     * half-expanded stop at 80% of the height. The callback pushes the sheet straight back to
     * expanded whenever it settles there, so a drag ends either fully expanded or dismissed.
     */
    fun setBottomSheetExpanded(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet = bottomSheetDialog
            .findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)!!
        bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        bottomSheet.minimumHeight = 900

        val behavior: BottomSheetBehavior<*> = bottomSheetDialog.behavior
        behavior.isFitToContents = false
        behavior.halfExpandedRatio = 0.8f
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheetView: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheetView: View, slideOffset: Float) {
            }
        })
    }

    private fun setupChatGpt() {
        // A null reseller or a false flag leaves the wrapper at its layout's default visibility,
        // with no click listener.
        if (reseller?.showInsideIqDetails == true) {
            setupInsideIqIcon()
            binding.detailsInsideIqButtonWrapper.visibility = View.VISIBLE

            binding.detailsInsideIqButtonWrapper.setOnClickListener {
                onInsideIqClick()
            }
        }
    }

    private fun setupInsideIqIcon() {
        val url = reseller?.insideIqConfig?.chatIcon
        // A null or empty URL keeps whatever image the button has in its layout.
        if (!url.isNullOrEmpty()) {
            Glide.with(this)
                .load(reseller?.insideIqConfig?.chatIcon)
                .into(binding.detailsInsideIqButton)
        }
    }

    private fun onInsideIqClick() {
        requireRegisteredUser(
            AppController.getStringsMap()["login_to_talk_with_chat_gpt"]
        ) {
            val featureAccessible = PreferencesManager.getAvailableFeatures()?.gptOption
            // Only an explicit false shows the plans dialog; a null feature set or a null
            // gptOption falls through and opens the chat.
            if (featureAccessible == false) {
                showPlansDialog()
            } else {
                InsideIQBottomSheetFragment
                    .newInstance(
                        "details",
                        contentSimplified?.let { content ->
                            ContentInfo(
                                content.id,
                                content.getTitleByContentType(),
                                AnalyticsUtil.getAnalyticsParams(content)
                            )
                        }
                    )
                    .show(requireActivity().supportFragmentManager, "InsideIQBottomSheetFragmentTAG")
            }
        }
    }


    private fun showPlansDialog() {
        // The only callback passed is openSubscriptionActivity; the other label and action slots
        // are null.
        showCustomDialog(
            AppController.getStringsMap()["plan_needed_for_gpt_option"],
            null,
            null,
            AppController.getStringsMap()["see_plans"],
            null,
            null,
            ::openSubscriptionActivity,
            null
        )
    }

    private fun openSubscriptionActivity() {
        (requireActivity().supportFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?)?.dismiss()

        val intent = Intent(requireContext(), SubscriptionActivity::class.java)
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Each time this view is destroyed, the like, my-list and progress maps are replaced with
        // new empty ones, so those cached states are dropped for every content item.
        VideoStateManager.liked = mutableMapOf()
        VideoStateManager.addedToMyList = mutableMapOf()
        VideoStateManager.continueWatchingProgress = mutableMapOf()

        // Releases the binding so the destroyed view hierarchy is not kept alive.
        _binding = null
    }
}
