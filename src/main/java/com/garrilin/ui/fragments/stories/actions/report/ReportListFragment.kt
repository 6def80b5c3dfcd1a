/*
 * Lists the report categories for one piece of content and passes the chosen category to the next
 * report step. It restores the content id, content type, story and analytics info the same way the
 * sheet does, preferring saved state over arguments that it clears after reading. On each view
 * creation it observes a StoriesViewModel scoped to this fragment and asks it for categories, and
 * every non-null list rebuilds the RecyclerView adapter. Tapping a category replaces this fragment
 * with ReportMessageFragment in the host's container and records the swap on the back stack.
 */
package com.garrilin.ui.fragments.stories.actions.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garrilin.R
import com.garrilin.adapter.stories.ReportCategoriesAdapter
import com.garrilin.databinding.FragmentReportListBinding
import com.garrilin.models.community.CommentAnalyticsInfo
import com.garrilin.models.stories.ReportCategory
import com.garrilin.models.stories.StoryResponse
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.viewmodels.StoriesViewModel

class ReportListFragment : BaseFragment() {

    private var _binding: FragmentReportListBinding? = null
    private val binding get() = _binding!!

    private lateinit var storiesViewModel: StoriesViewModel

    private var communityAnalyticsInfo: CommentAnalyticsInfo? = null

    private var contentId: String? = null
    private var contentType: String? = null
    private var story: StoryResponse? = null

    companion object {
        /**
         * The sheet uses this tag when it adds this fragment as its first screen.
         */
        const val TAG = "ReportListFragmentTAG"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment ReportListFragment.
         */
        @JvmStatic
        fun newInstance(
            contentId: String,
            contentType: String,
            story: StoryResponse?,
            communityAnalyticsInfo: CommentAnalyticsInfo?
        ) =
            ReportListFragment().apply {
                // These four keys must match the ones read in onCreate and saved in
                // onSaveInstanceState.
                arguments = Bundle().apply {
                    putString("content_id", contentId)
                    putString("content_type", contentType)
                    putParcelable("story", story)
                    putParcelable("community_comment_analytics_info", communityAnalyticsInfo)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.let {
            contentId = it.getString("content_id")
            contentType = it.getString("content_type")
            story = it.parcelable("story", StoryResponse::class.java)
            communityAnalyticsInfo =
                it.parcelable("community_comment_analytics_info", CommentAnalyticsInfo::class.java)
        }
        // Arguments are cleared after reading; the fields are kept in the saved state so they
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
        _binding = FragmentReportListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, not the activity, so it is a different instance from the one
        // the sheet observes for closing, and the category request and its LiveData belong to this
        // list alone.
        storiesViewModel = ViewModelProvider(this)[StoriesViewModel::class.java]

        setupViewModel()

        // Called after the observer is registered. A replace destroys this view and popping the
        // back stack creates it again, so the request is repeated on every return to the list.
        storiesViewModel.getReportCategories()
    }

    private fun setupViewModel() {
        storiesViewModel.reportCategories.observe(viewLifecycleOwner) {
            // A null value is skipped, but an empty list still installs an adapter with no rows.
            if (it != null) {
                setAdapter(it)
            }
        }
    }

    private fun setAdapter(reportCategories: List<ReportCategory>) {
        // Each emission builds a new adapter whose click callback leads to onCategoryClick.
        val adapter = ReportCategoriesAdapter(reportCategories) { reportCategory ->
            onCategoryClick(reportCategory)
        }
        binding.reportRv.adapter = adapter
        binding.reportRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    private fun onCategoryClick(reportCategory: ReportCategory) {
        // Taps do nothing when the id or type is null or empty, so the list stays on screen.
        if (!contentId.isNullOrEmpty() && !contentType.isNullOrEmpty()) {
            val fragment = ReportMessageFragment.newInstance(
                reportCategoryId = reportCategory.id,
                reportCategoryName = reportCategory.getNameForAnalytics(),
                contentId = contentId!!,
                contentType = contentType!!,
                story = story,
                communityAnalyticsInfo = communityAnalyticsInfo
            )
            // parentFragmentManager here is the sheet's childFragmentManager, because the sheet
            // added this fragment there, so the replace targets the report_fragment_container
            // inside the sheet.
            parentFragmentManager.beginTransaction().apply {
                setReorderingAllowed(true)
                replace(R.id.report_fragment_container, fragment, "ReportMessageFragmentTAG")
                // Recording the transaction lets a pop of the back stack bring this list back in
                // place of the message screen.
                addToBackStack("")
                commit()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * This screen sets no texts of its own.
     */
    override fun populateTexts() {}
}
