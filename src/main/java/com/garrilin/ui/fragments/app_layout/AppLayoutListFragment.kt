/*
 * Shows an app layout as a vertical list of its content, one row after another. The layout travels
 * serialized in the fragment arguments and is read back in onCreate. onViewCreated then colours
 * the root and hands the layout's content, together with the activity-scoped MainViewModel's
 * bottom navigation visibility and height, to a ListLayoutAdapter.
 */
package com.garrilin.ui.fragments.app_layout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.adapter.app_layout.ListLayoutAdapter
import com.garrilin.models.app_layout.AppLayoutSimplified
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.getAsColor
import com.garrilin.viewmodels.MainViewModel

/**
 * A "list" app layout: its content as one full-width image per row, one below the other.
 */
class AppLayoutListFragment : BaseFragment() {

    /**
     * Null when the fragment was built without newInstance arguments; then only the background is
     * set and no list is built.
     */
    private var appLayout: AppLayoutSimplified? = null
    private lateinit var mainViewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appLayout = arguments?.serializable(APP_LAYOUT, AppLayoutSimplified::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_app_layout_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Obtained from the activity, so this is the same MainViewModel instance the host activity
        // and its other fragments get.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        val root = view.findViewById<LinearLayout>(R.id.list_layout_content_container)
        // The layout's own colour wins over the reseller background.
        val layoutColor = appLayout?.mainBackgroundColor?.getAsColor()
        if (layoutColor != null) root.setBackgroundColor(layoutColor) else setBackground(root, requireContext())

        // From here on the layout is known to be present; a missing layout leaves a coloured,
        // empty screen.
        val layout = appLayout ?: return
        val recyclerView = view.findViewById<RecyclerView>(R.id.app_layout_list_rv)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // orEmpty turns a null content list into an empty one, so the adapter always receives a
        // list.
        recyclerView.adapter = ListLayoutAdapter(
            layout.content.orEmpty(),
            requireContext(),
            Glide.with(this),
            mainViewModel.bottomNavVisible,
            mainViewModel.bottomNavHeight,
            layout.openAsSeries,
            layout.layoutNameForAnalytics
        )
    }

    /**
     * This screen has no texts of its own to fill from the strings map.
     */
    override fun populateTexts() {}

    companion object {
        private const val APP_LAYOUT = "app_layout"

        @JvmStatic
        fun newInstance(appLayout: AppLayoutSimplified) = AppLayoutListFragment().apply {
            arguments = Bundle().apply { putSerializable(APP_LAYOUT, appLayout) }
        }
    }
}
