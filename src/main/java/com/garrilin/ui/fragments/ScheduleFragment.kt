/*
 * Shows a schedule screen with two fixed tabs, a live streaming guide and a yearly events table,
 * held in a ViewPager2 that changes page only when a tab is picked. A TabsUIConfig and a layout
 * name arrive as newInstance arguments. onCreate reads them, and onSaveInstanceState writes them
 * back, so a recreated fragment gets them from saved state. The layout name goes to the tab
 * adapter, and the config only colours the tab strip.
 */
package com.garrilin.ui.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.garrilin.adapter.tab_layout.TabLayoutScheduleAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentScheduleBinding
import com.garrilin.models.ScheduleTabs
import com.garrilin.models.TabsUIConfig
import com.garrilin.utils.getAsColor

class ScheduleFragment : BaseFragment() {

    private var tabsUIConfig: TabsUIConfig? = null
    private var layoutName: String? = null

    private var _binding: FragmentScheduleBinding? = null
    private val binding get() = _binding!!

    companion object {
        const val ARG_TABS_UI = "tabsUiArg"

        @JvmStatic fun newInstance(tabsUIConfig: TabsUIConfig, layout: String?) : ScheduleFragment {
            val args = Bundle()
            val fragment = ScheduleFragment()
            args.putParcelable(ARG_TABS_UI, tabsUIConfig)
            // The key is a literal and must match the reads in onCreate and the write in
            // onSaveInstanceState.
            args.putString("layout_name", layout)
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.let {
            // Saved state takes priority over arguments. The typed getParcelable exists only from
            // API 33; older versions use the untyped call.
            tabsUIConfig = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelable(ARG_TABS_UI, TabsUIConfig::class.java)
                } else {
                    it.getParcelable(ARG_TABS_UI)
                }
            layoutName = it.getString("layout_name")
        }
        // Arguments are emptied once read, so onSaveInstanceState has to store both values again
        // for recreation.
        arguments?.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ARG_TABS_UI, tabsUIConfig)
        outState.putString("layout_name", layoutName)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentScheduleBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initializeTabLayout()

        setBackground(binding.scheduleRoot, requireContext())
    }

    private fun initializeTabLayout(){
        val tabItems : MutableList<ScheduleTabs> = ArrayList()

        // Calling toString on a missing key yields the text "null" rather than failing.
        val liveTV = AppController.stringsMap["live_streaming"].toString()
        val epgTable = AppController.stringsMap["events_year"].toString()

        tabItems.add(ScheduleTabs(liveTV, "schedule_tab_epg"))
        tabItems.add(ScheduleTabs(epgTable, "schedule_tab_table"))

        val tabLayoutFragmentAdapter = TabLayoutScheduleAdapter(childFragmentManager, lifecycle, tabItems, layoutName)

        binding.scheduleViewpager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        binding.scheduleViewpager.adapter = tabLayoutFragmentAdapter
        // Swiping is off, but the mediator below still switches pages when a tab is tapped.
        binding.scheduleViewpager.isUserInputEnabled = false

        setupTabsColors()

        // Each tab takes its title from tabItems by position, so tabs and pages stay in the same
        // order.
        TabLayoutMediator(binding.scheduleTabs, binding.scheduleViewpager) { tab, position ->
            tab.text = tabItems[position].title
        }.attach()
    }

    private fun setupTabsColors() {
        tabsUIConfig?.let {
            // A colour is converted only when it is set; otherwise the tab layout keeps its own
            // indicator colour.
            val selectorColor = if (it.selectorColor != null) getAsColor(it.selectorColor!!) else null
            if (selectorColor != null)
                binding.scheduleTabs.setSelectedTabIndicatorColor(selectorColor)

            val activeColorSelected = if (it.activeFontColor != null) getAsColor(it.activeFontColor!!) else null
            val inactiveColorSelected = if (it.inactiveFontColor != null) getAsColor(it.inactiveFontColor!!) else null
            // setTabTextColors takes the normal and selected colours together, so both must be
            // present; if either is missing, neither changes.
            if (activeColorSelected != null && inactiveColorSelected != null)
                binding.scheduleTabs.setTabTextColors(inactiveColorSelected, activeColorSelected)

        }
    }

    override fun populateTexts() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the views; binding then throws until the next
        // onCreateView.
        _binding = null
    }

}
