/*
 * Creates the schedule screen's pages for a ViewPager2. Each page's fragment is chosen from the
 * tab's tag text, not from its position.
 */
package com.garrilin.adapter.tab_layout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.garrilin.models.ScheduleTabs
import com.garrilin.ui.fragments.EpgFragment
import com.garrilin.ui.fragments.EventsFragment
import com.garrilin.utils.EpgUtil
import com.garrilin.utils.PreferencesManager

/**
 * Pages of the schedule screen, one per tab in list order: the channel guide and the events list.
 * layoutName is the analytics name of the layout holding the schedule, passed on to the guide.
 */
class TabLayoutScheduleAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val tabs: List<ScheduleTabs>,
    private val layoutName: String?
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Every tab in the list gets a page, so each tag in it must be one of the two handled below.
     */
    override fun getItemCount(): Int {
        return tabs.size
    }

    /**
     * Pages are picked by the tab's tag, so a new tag needs a branch here.
     */
    override fun createFragment(position: Int): Fragment {
        val tab = tabs[position]
        // Tags are compared as exact text, and any other tag throws IllegalArgumentException when
        // the pager first asks for that page. The guide type comes from the reseller stored at
        // that moment, and the events page is given the tag itself.
        return when (tab.tag) {
            // Same guide type and analytics block as the guide opened directly from a layout tab.
            "schedule_tab_epg" -> EpgFragment.newInstance(
                EpgUtil.getEpgType(PreferencesManager.getBasicReseller()?.epgType),
                layoutName,
                "EPG"
            )
            "schedule_tab_table" -> EventsFragment.newInstance(tab.tag)
            else -> throw IllegalArgumentException("No such tab found")
        }
    }
}
