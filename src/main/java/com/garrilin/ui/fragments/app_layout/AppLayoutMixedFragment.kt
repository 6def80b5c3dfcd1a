/*
 * Shows an app layout as wrapping rows of mixed items whose widths come from their weights.
 * onCreate reads the serialized layout and the fromScreen string from the arguments. onViewCreated
 * colours the root, sets up a row-wrapping FlexboxLayoutManager and hands the content to a
 * MixedLayoutAdapter. When a poll is answered, the adapter calls back into onPollVoted, which
 * writes the returned poll into the matching content item.
 */
package com.garrilin.ui.fragments.app_layout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.adapter.app_layout.MixedLayoutAdapter
import com.garrilin.models.app_layout.AppLayoutSimplified
import com.garrilin.models.polls.Poll
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.Logger
import com.garrilin.utils.getAsColor
import com.garrilin.viewmodels.MainViewModel
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

/**
 * A "mix" app layout: banners, titles, polls and workbooks side by side in rows, each item as
 * wide as its weight. fromScreen tells the adapter whether it sits in the details sheet, where no
 * bottom navigation covers the last row.
 */
class AppLayoutMixedFragment : BaseFragment() {

    private var appLayout: AppLayoutSimplified? = null
    /**
     * Empty unless newInstance supplied FROM_SCREEN; it is passed to the adapter unchanged.
     */
    private var fromScreen: String = ""
    private lateinit var mainViewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            appLayout = it.serializable(APP_LAYOUT, AppLayoutSimplified::class.java)
            fromScreen = it.getString(FROM_SCREEN, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_app_layout_mixed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        val root = view.findViewById<LinearLayout>(R.id.app_layout_mixed_root)
        // The layout's own colour wins over the reseller background.
        val layoutColor = appLayout?.mainBackgroundColor?.getAsColor()
        if (layoutColor != null) root.setBackgroundColor(layoutColor) else setBackground(root, requireContext())

        // A missing layout stops here, leaving a coloured screen with no rows.
        val layout = appLayout ?: return
        val recyclerView = view.findViewById<RecyclerView>(R.id.app_layout_mixed_rv)
        // Rows wrap, so items whose weights add up to a full row share it.
        recyclerView.layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
            // FLEX_START on both axes packs a short last row at the start and keeps items of
            // different heights aligned to the top of their row instead of stretched.
            alignItems = AlignItems.FLEX_START
        }
        // The trailing lambda is the vote callback; whatever poll the adapter reports is handed on
        // to onPollVoted.
        recyclerView.adapter = MixedLayoutAdapter(
            layout.content.orEmpty(),
            requireContext(),
            Glide.with(this),
            mainViewModel.bottomNavVisible,
            mainViewModel.bottomNavHeight,
            fromScreen,
            layout.openAsSeries,
            layout.layoutNameForAnalytics
        ) { poll -> onPollVoted(poll) }
    }

    /**
     * Keeps the answered poll in the layout's content, so a rebound row shows the results rather
     * than the question again.
     */
    private fun onPollVoted(poll: Poll) {
        Logger.log(TAG, "poll voted: ${poll.id}")
        // The match is by id, and items whose poll is null never match. Only the first matching
        // item is updated. A null layout, null content or no match leaves everything as it was.
        appLayout?.content?.firstOrNull { it.poll?.id == poll.id }?.poll = poll
    }

    override fun populateTexts() {}

    companion object {
        private const val TAG = "AppLayoutMixedFragment"
        private const val APP_LAYOUT = "app_layout"
        private const val FROM_SCREEN = "from_screen"

        @JvmStatic
        fun newInstance(appLayout: AppLayoutSimplified, fromScreen: String) = AppLayoutMixedFragment().apply {
            arguments = Bundle().apply {
                putSerializable(APP_LAYOUT, appLayout)
                putString(FROM_SCREEN, fromScreen)
            }
        }
    }
}
