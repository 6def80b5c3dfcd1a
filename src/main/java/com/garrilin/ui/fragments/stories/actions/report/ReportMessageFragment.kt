/*
 * Collects a free-text reason for reporting a story or comment, sends it through a fragment-scoped
 * StoriesViewModel, and shows a dialog for the outcome. The report context arrives as newInstance
 * arguments, is copied into fields in onCreate, and is carried across recreation by
 * onSaveInstanceState. onViewCreated must obtain both view models before setupViewModel and
 * setButtonClicks run, because those read the lateinit fields. The activity-scoped
 * StoriesViewModel is shared with the host: it supplies category lookup for analytics and receives
 * closeReportBottomSheet, true when a result dialog is confirmed and false when this fragment is
 * destroyed.
 */
package com.garrilin.ui.fragments.stories.actions.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentReportMessageBinding
import com.garrilin.models.analytics.AnalyticsStoryParams
import com.garrilin.models.community.CommentAnalyticsInfo
import com.garrilin.models.stories.ReportReq
import com.garrilin.models.stories.StoryResponse
import com.garrilin.repositories.ResellerRepository
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.StoriesUtil
import com.garrilin.utils.UserUtil
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.viewmodels.StoriesViewModel

class ReportMessageFragment : BaseFragment() {

    companion object {
        const val TAG = "ReportMessageFragmentTAG"

        @JvmStatic
        fun newInstance(
            reportCategoryId: String,
            reportCategoryName: String,
            contentId: String,
            contentType: String,
            story: StoryResponse?,
            communityAnalyticsInfo: CommentAnalyticsInfo?
        ) =
            ReportMessageFragment().apply {
                // These keys must match those read in onCreate and written in onSaveInstanceState;
                // story and the analytics info may be null.
                arguments = Bundle().apply {
                    putString("report_category_id", reportCategoryId)
                    putString("report_category_name", reportCategoryName)
                    putString("content_id", contentId)
                    putString("content_type", contentType)
                    putParcelable("story", story)
                    putParcelable("community_comment_analytics_info", communityAnalyticsInfo)
                }
            }
    }

    private var reportCategoryId: String? = null
    private var reportCategoryName: String? = null
    private var contentId: String? = null
    private var contentType: String? = null
    private var story: StoryResponse? = null
    private var communityAnalyticsInfo: CommentAnalyticsInfo? = null

    private lateinit var storiesViewModel: StoriesViewModel
    private lateinit var globalStoriesViewModel: StoriesViewModel

    private var _binding: FragmentReportMessageBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.apply {
            reportCategoryId = getString("report_category_id")
            reportCategoryName = getString("report_category_name")
            contentId = getString("content_id")
            contentType = getString("content_type")
            story = parcelable("story", StoryResponse::class.java)
            communityAnalyticsInfo = parcelable("community_comment_analytics_info", CommentAnalyticsInfo::class.java)
        }
        // Arguments are copied into the fields above and then cleared, so from here on these
        // fields and the saved instance state are the only copy of the report context.
        arguments?.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("report_category_id", reportCategoryId)
        outState.putString("report_category_name", reportCategoryName)
        outState.putString("content_id", contentId)
        outState.putString("content_type", contentType)
        outState.putParcelable("story", story)
        outState.putParcelable("community_comment_analytics_info", communityAnalyticsInfo)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentReportMessageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The activity scope shares one instance with the host, while the fragment scope keeps the
        // report LiveData private to this screen.
        globalStoriesViewModel = ViewModelProvider(requireActivity()).get(StoriesViewModel::class.java)
        storiesViewModel = ViewModelProvider(this).get(StoriesViewModel::class.java)

        setupViewModel()
        setButtonClicks()
        setButtonColor()
    }

    private fun setButtonClicks() {
        binding.reportMsgBackButton.setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        binding.reportMsgSendButton.setOnClickListener {
            val message = binding.reportMsgInput.text.toString()

            // An empty message is ignored without feedback; a whitespace-only message passes,
            // since the length is not trimmed.
            if(message.length > 0) {

                // The !! on contentId and reportCategoryId below rely on this check.
                if(!contentId.isNullOrEmpty() && !contentType.isNullOrEmpty() && !reportCategoryId.isNullOrEmpty()){

                    // For example, "reel" becomes "STORY", and "comment" or "community_comment"
                    // becomes "COMMENT". Any other type is sent with an empty string.
                    val requestContentType = when {
                        contentType == "reel" -> { "STORY" }
                        (contentType == "comment" || contentType == "community_comment") -> { "COMMENT" }
                        else -> { "" }
                    }

                    val request = ReportReq(
                        requestContentType, contentId!!,
                        UserUtil.getUserProfileId(), UserUtil.getUserName(),
                        UserUtil.getUserImage(), reportCategoryId!!, message
                    )

                    storiesViewModel.reportItem(request)
                }
            }
        }
    }

    private fun setupViewModel() {
        // The observer is bound to the view lifecycle, so results that arrive after onDestroyView
        // are not delivered to this view.
        storiesViewModel.report.observe(viewLifecycleOwner, { result ->
            if(result.success == true){

                // The analytics event is sent only on success, before the dialog is shown.
                sendReportSegmentEvent()

                showCustomDialog(
                    title = null, message = AppController.stringsMap["report_successfully_sent"],
                    button_one_click = {
                        onOkClick()
                    })
            }
            else {
                val errorCode = result.errorCode
                // Only a 409 counts as already submitted. For example, success=false with
                // errorCode=500, or success=null, both fall through to report_failed.
                if(result.success == false && errorCode != null && errorCode == 409) {
                    showCustomDialog(
                        title = null, message = AppController.stringsMap["report_already_submitted"],
                        button_one_click = {
                            onOkClick()
                        })
                }
                else{
                    showCustomDialog(
                        title = null, message = AppController.stringsMap["report_failed"],
                        button_one_click = {
                            onOkClick()
                        })
                }
            }
        })
    }

    private fun sendReportSegmentEvent() {

        if(contentType == "reel"){
            // Only the first category id is used, and its name is resolved through the shared
            // activity view model.
            val categoryId = story?.categoryIds?.firstOrNull()
            val category = categoryId?.let { globalStoriesViewModel.getCategoryById(it) }

            val segmentItem = AnalyticsStoryParams(
                contentId = story?.id,
                contentTitle = story?.desc,
                categoryId = categoryId,
                categoryName = category?.name,
                tags = StoriesUtil.getTags(story?.tags, story?.desc)
            )

            SegmentEvents.storyReportedEvent(segmentItem, reportCategoryId, reportCategoryName)
        }
        else if (contentType == "community_comment"){
            // This sets the report category on the held analytics object before sending it.
            // Content of type "comment" sends no event.
            communityAnalyticsInfo?.let{ it ->
                it.reportCategory = reportCategoryId
                it.reportCategoryName = reportCategoryName
                SegmentEvents.communityCommentReported(it)
            }
        }
    }

    private fun onOkClick() {
        // If no fragment with this tag is found, nothing is dismissed, but the close signal below
        // is still posted.
        val customDialogFragment = parentFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?
        customDialogFragment?.dismiss()
        // postValue sets the shared LiveData asynchronously; the host observing it is expected to
        // close the report sheet.
        globalStoriesViewModel.closeReportBottomSheet.postValue(true)
    }

    /**
     * Each text comes from AppController.stringsMap; a missing key leaves the view with null text.
     */
    override fun populateTexts() {
        binding.reportMsgText.text = AppController.stringsMap["help_us_understand_the_problem"]
        binding.reportMsgInput.hint = AppController.stringsMap["what_are_you_trying_to_report"]
        binding.reportMsgSendButton.text = AppController.stringsMap["send"]
    }

    private fun setButtonColor() {
        binding.reportMsgSendButton.applyDefaultResellerColor(reseller = ResellerRepository.getCachedBasicReseller())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy so the fragment does not hold views after they are
        // destroyed.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()

        // Resets the shared flag so the activity-scoped LiveData no longer holds the true posted
        // by onOkClick once this screen is gone.
        globalStoriesViewModel.closeReportBottomSheet.postValue(false)
    }
}
