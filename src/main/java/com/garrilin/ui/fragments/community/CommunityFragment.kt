/*
 * Shows the community topic list and opens a comments screen for a chosen subtopic. Topics are
 * fetched through CommunityViewModel when MainViewModel's navigation tab turns to the community
 * item and no topics are loaded yet. Each non-empty topic list builds a TopicsAdapter. Reply
 * requests from MainViewModel first remove any open CommunityCommentsFragment. They are then
 * handled at once if the adapter exists, or held until topics arrive. Comment screens are added
 * over this list in the same activity container.
 */
package com.garrilin.ui.fragments.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garrilin.R
import com.garrilin.adapter.community.TopicsAdapter
import com.garrilin.databinding.FragmentCommunityBinding
import com.garrilin.models.community.CommentsInfo
import com.garrilin.models.community.CommunityCommentReplyInfo
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.Logger
import com.garrilin.viewmodels.CommunityViewModel
import com.garrilin.viewmodels.MainViewModel

class CommunityFragment : BaseFragment() {

    private var _binding: FragmentCommunityBinding? = null

    private lateinit var communityViewModel: CommunityViewModel
    private lateinit var mainViewModel: MainViewModel

    /**
     * Stays null until the first non-empty topic list arrives. Whether it is null decides if a
     * reply request is handled now or held in pendingCommunityReply.
     */
    private var topicsAdapter: TopicsAdapter? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    private  val TAG = CommunityFragment::class.java.simpleName


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = FragmentCommunityBinding.inflate(inflater, container, false)
        val root: View = binding.root

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // CommunityViewModel is scoped to this fragment, while MainViewModel is shared with the
        // activity and carries the selected tab and reply requests.
        communityViewModel = ViewModelProvider(this).get(CommunityViewModel::class.java)
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)

        setViewModelObservers()

        setBackground(binding.communityRoot, requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun populateTexts() {

    }

    /**
     * Holds a reply request that came before the adapter existed. The topics observer uses it and
     * then clears it.
     */
    private var pendingCommunityReply: CommunityCommentReplyInfo? = null

    private fun setViewModelObservers() {
        mainViewModel.navigationTab.observe(
            viewLifecycleOwner,
            Observer { position ->
                if (position == R.id.nav_action_community.toString()) {
                    // Load topics if not already loaded
                    if (communityViewModel.topics.value.isNullOrEmpty()) {
                        // A null or empty list both trigger a fetch, so an empty result is fetched
                        // again each time the tab is reselected.
                        communityViewModel.getTopics()
                    }
                }
            })

        // Observers
        communityViewModel.topics.observe(viewLifecycleOwner, { list ->
            list?.also {
                if (list.isNotEmpty()) {
                    // Each non-empty emission replaces the adapter. A subtopic click opens its
                    // comments.
                    topicsAdapter = TopicsAdapter(list, requireContext()) { commentsInfo ->
                        openCommentsForSubTopic(commentsInfo)
                    }

                    binding.communityTopicsRecyclerView.adapter = topicsAdapter
                    binding.communityTopicsRecyclerView.layoutManager =
                        LinearLayoutManager(requireContext())

                    // Process pending reply if exists
                    pendingCommunityReply?.let { reply ->
                        handleCommunityReply(reply)
                        // Cleared after use so a later topic emission does not open the same reply
                        // again.
                        pendingCommunityReply = null
                    }
                }
            }
        })

        mainViewModel.openCommunityCommentReply.observe(viewLifecycleOwner) { communityReply ->
            Logger.log(TAG, "openCommunityCommentReply: $communityReply")
            // Remove other CommunityCommentsFragments
            val fragmentManager = activity?.supportFragmentManager
            // Each matching fragment is removed in its own commit before the reply is opened.
            fragmentManager?.fragments?.forEach { fragment ->
                if (fragment is com.garrilin.ui.fragments.community.CommunityCommentsFragment) {
                    fragmentManager.beginTransaction().remove(fragment).commit()
                }
            }

            if (topicsAdapter != null) {
                // A null emission throws here when the adapter exists. When it does not, null is
                // stored, and the let above skips it.
                handleCommunityReply(communityReply!!)
            } else {
                pendingCommunityReply = communityReply
            }
        }

    }

    private fun handleCommunityReply(initialInfo: CommunityCommentReplyInfo) {
        // The adapter maps the topic and subtopic ids to a base CommentsInfo. The copy then adds
        // the comment and reply ids from the request.
        topicsAdapter?.getInfoForTopicAndSubTopic(
            initialInfo.topicId, initialInfo.subTopicId
        ) { commentInfo ->
            val updatedInfo = commentInfo.copy(
                commentId = initialInfo.commentId,
                replyId = initialInfo.replyId
            )
            openCommentsForSubTopic(updatedInfo)
        }
    }

    private fun openCommentsForSubTopic(commentsInfo: CommentsInfo) {
        val communityCommentsFragmentToOpen =
            com.garrilin.ui.fragments.community.CommunityCommentsFragment.newInstance(
                comments = commentsInfo
            )
        // Uses the activity's manager and the container this fragment sits in, with a back-stack
        // entry, so Back pops the comments screen and shows the list again.
        requireActivity().supportFragmentManager
            .beginTransaction()
            .setReorderingAllowed(true)
            .add(R.id.community_container, communityCommentsFragmentToOpen)
            .addToBackStack(null)
            .commit()
    }

}
