/*
 * Shows a bottom sheet dialog whose card hosts a child InsideIQFragment, built from an opened-from
 * string and an optional ContentInfo. onCreate reads these two values from saved state or
 * arguments, and onSaveInstanceState writes them back under the same keys. onViewCreated gets the
 * activity-scoped view models, colors the card, adds the child once and starts observing expansion
 * requests. Because InsideIQViewModel is shared at activity scope, other code can set
 * expandBottomSheetFragment to true to expand this sheet, and the flag is then reset to false.
 */
package com.garrilin.ui.fragments.inside_iq

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garrilin.R
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentInsideIQBottomSheetBinding
import com.garrilin.models.ContentInfo
import com.garrilin.models.analytics.AnalyticsParams
import com.garrilin.ui.fragments.BaseBottomSheetDialogFragment
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.getAsColor
import com.garrilin.utils.serializable
import com.garrilin.viewmodels.InsideIQViewModel
import com.garrilin.viewmodels.MainViewModel

class InsideIQBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private var _binding: FragmentInsideIQBottomSheetBinding? = null
    /**
     * Throws IllegalStateException if read while _binding is null, that is before onCreateView or
     * after onDestroyView.
     */
    private val binding get() = checkNotNull(_binding)

    private var openedFrom = ""
    private var contentInfo: ContentInfo? = null


    private lateinit var insideIQViewModel: InsideIQViewModel
    private lateinit var mainViewModel: MainViewModel

    companion object {
        const val TAG = "InsideIQBottomSheetFragmentTAG"

        /**
         * The keys "opened_from" and "content_info" must match those read in onCreate and written
         * in onSaveInstanceState. contentInfo may be null.
         */
        @JvmStatic
        fun newInstance(openedFrom: String, contentInfo: ContentInfo?) =
            InsideIQBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putString("opened_from", openedFrom)
                    putSerializable("content_info", contentInfo)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.let {
            openedFrom = it.getString("opened_from", "")
            contentInfo = it.serializable("content_info")
        }
        // Arguments are cleared once read, so openedFrom and contentInfo are only in these fields
        // and the saved instance state, from which a recreated fragment restores them.
        arguments?.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentInsideIQBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun populateTexts() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to requireActivity() shares the same InsideIQViewModel with other fragments of
        // the activity, so their expand requests reach setupViewModel.
        insideIQViewModel = ViewModelProvider(requireActivity())[InsideIQViewModel::class.java]
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        setBackground()
        addFirstFragment()
        setupViewModel()
    }

    private fun setBackground() {
        val reseller = PreferencesManager.getFullReseller()
        val mainColor = AppController.getMainResellerColor()?.getAsColor()
        val bottomSheetColor: String? =
            reseller?.insideIqConfig?.viewBackgroundColor
        // Colors are tried in order: the inside IQ config background string, then the main
        // reseller color if it is non-null and not transparent, then the stored reseller colors'
        // main color, then the main_background_color resource.
        when {
            bottomSheetColor.isNullOrEmpty().not() -> {
                binding.insideIqCard.setCardBackgroundColor(Color.parseColor(reseller!!.insideIqConfig!!.viewBackgroundColor))
            }

            mainColor != null && mainColor != Color.TRANSPARENT -> {
                binding.insideIqCard.setCardBackgroundColor(mainColor)
            }

            else -> {
                PreferencesManager.getResellerColors()?.mainResellerColor?.getAsColor()?.let {
                    binding.insideIqCard.setBackgroundColor(
                        PreferencesManager.getResellerColors()!!.mainResellerColor!!.getAsColor()!!
                    )
                } ?: run {
                    binding.insideIqCard.setCardBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.main_background_color
                        )
                    )
                }
            }
        }
    }

    private fun addFirstFragment() {
        // On recreation the child fragment manager restores the existing child into the container,
        // so this returns early.
        if (childFragmentManager.findFragmentById(R.id.inside_iq_fragment_container) != null) return
        val transaction = childFragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        transaction.add(
            R.id.inside_iq_fragment_container,
            InsideIQFragment.newInstance(openedFrom, getContentInfo())
        )
        // The child is added only when the container holds none, so a restored child is kept and
        // the opened event is not sent again.
        transaction.commit()
        SegmentEvents.chatGptEvent(
            "Inside Chat GPT Opened",
            "main",
            AnalyticsParams()
        )
    }

    /**
     * Maps openedFrom to the content passed to the child. "main" gives ContentInfo("home"), and
     * "details" gives the stored contentInfo. Any other value, including the default "", gives
     * null.
     */
    private fun getContentInfo(): ContentInfo? {
        return if (openedFrom == "main") {
            ContentInfo("home")
        } else if (openedFrom == "details") {
            contentInfo
        } else {
            null
        }
    }

    private fun setupViewModel() {
        // Resetting to false consumes the request. The posted false then reaches this observer,
        // which ignores it, so only a later true expands the sheet again.
        insideIQViewModel.expandBottomSheetFragment.observe(this) {
            if (it == true) {
                (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                insideIQViewModel.expandBottomSheetFragment.postValue(false)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same keys as onCreate, so a recreated fragment restores openedFrom and
        // contentInfo from here, because its arguments were cleared.
        outState.putString("opened_from", openedFrom)
        outState.putSerializable("content_info", contentInfo)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so that the destroyed view hierarchy is not held after the view
        // is gone.
        _binding = null
    }
}
