/*
 * Presents a bottom sheet for reporting one piece of content and hosts the report screens as child
 * fragments in its container. The content id, content type, story and comment analytics info
 * arrive through newInstance arguments, are copied into fields in onCreate and are written back in
 * onSaveInstanceState, so these three methods share one set of four keys. Once the view exists,
 * the sheet observes an activity-scoped StoriesViewModel and dismisses itself when
 * closeReportBottomSheet becomes true. It then adds ReportListFragment as the first screen and
 * passes the same four values on.
 */
package com.garrilin.ui.fragments.stories.actions.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentReportBottomSheetBinding
import com.garrilin.models.community.CommentAnalyticsInfo
import com.garrilin.models.stories.StoryResponse
import com.garrilin.ui.fragments.BaseBottomSheetDialogFragment
import com.garrilin.viewmodels.StoriesViewModel

class ReportBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private var _binding: FragmentReportBottomSheetBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so use it only while the view
     * exists.
     */
    private val binding get() = _binding!!

    private lateinit var storiesViewModel: StoriesViewModel

    private var communityAnalyticsInfo: CommentAnalyticsInfo? = null

    private var contentId: String? = null
    private var contentType: String? = null
    private var story: StoryResponse? = null

    companion object {
        const val TAG = "ReportBottomSheetFragmentTAG"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment ReportBottomSheetFragment.
         */
        @JvmStatic
        fun newInstance(
            id: String,
            type: String,
            story: StoryResponse?,
            communityAnalyticsInfo: CommentAnalyticsInfo?
        ) =
            ReportBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putString("content_id", id)
                    putString("content_type", type)
                    putParcelable("story", story)
                    putParcelable("community_comment_analytics_info", communityAnalyticsInfo)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved state is checked before arguments because the arguments are cleared after the
        // first read, so on recreation only the saved state still holds the values.
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.let {
            contentId = it.getString("content_id")
            contentType = it.getString("content_type")
            story = it.parcelable("story", StoryResponse::class.java)
            communityAnalyticsInfo =
                it.parcelable("community_comment_analytics_info", CommentAnalyticsInfo::class.java)
        }
        // The arguments are emptied once read; the fields are kept in the saved state so they
        // survive recreation.
        arguments?.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("content_id", contentId)
        outState.putString("content_type", contentType)
        outState.putParcelable("story", story)
        outState.putParcelable("community_comment_analytics_info", communityAnalyticsInfo)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentReportBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so any fragment that asks with requireActivity() gets this same
        // instance, and a close request posted there reaches this sheet.
        storiesViewModel = ViewModelProvider(requireActivity())[StoriesViewModel::class.java]

        setupViewModel()

        if (!contentId.isNullOrEmpty() && !contentType.isNullOrEmpty()) {
            // The non-null assertions hold because both fields were checked just above; if either
            // is missing, the sheet opens with no report screen in it.
            addFirstFragment(contentId!!, contentType!!)
        }

        setDrawableBackground(binding.reportRoot.background, requireContext())
    }

    private fun setupViewModel() {
        // Tied to the view's lifecycle, so the observer goes away with the view; a null or false
        // value leaves the sheet open.
        storiesViewModel.closeReportBottomSheet.observe(viewLifecycleOwner) { close ->
            if (close == true) {
                dismiss()
            }
        }
    }

    private fun addFirstFragment(contentId: String, contentType: String) {
        val fragment = ReportListFragment.newInstance(contentId, contentType, story, communityAnalyticsInfo)
        childFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            // Added rather than replaced, into the still-empty container; ReportListFragment later
            // swaps itself out of this same container.
            add(R.id.report_fragment_container, fragment, ReportListFragment.TAG)
            commit()
        }
    }

    override fun populateTexts() {
        // The title comes from the app-wide strings map under the "report" key, not from a string
        // resource.
        binding.reportTv.text = AppController.getStringsMap()["report"]
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not held while the fragment itself lives on.
        _binding = null
    }
}
