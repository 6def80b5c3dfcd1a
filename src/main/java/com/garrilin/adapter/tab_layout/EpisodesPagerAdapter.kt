/*
 * Supplies a ViewPager2 with one SeriesEpisodeTabFragment page per tab for a single series. Each
 * page is built from the series id, its position and the isFromEpisodeView flag, and there are no
 * pages until setTabCount is called.
 */
package com.garrilin.adapter.tab_layout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.garrilin.ui.fragments.stories.series_tab.SeriesEpisodeTabFragment

class EpisodesPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val seriesId: String,
    private val isFromEpisodeView: Boolean = false
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private var tabCount = 0

    /**
     * Replaces the page count and asks for a full refresh, so the pager rebuilds its pages to
     * match the new count.
     */
    fun setTabCount(tabSize: Int) {
        this.tabCount = tabSize
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return tabCount
    }

    override fun createFragment(position: Int): Fragment {
        return SeriesEpisodeTabFragment.newInstance(seriesId, position, isFromEpisodeView)
    }

}
