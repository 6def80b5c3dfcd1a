/*
 * Feeds a ViewPager2 with the stories-search result pages. The page count and the kind of page at
 * each position both come from one list of layouts, so position n always shows the page for layout
 * n. The adapter keeps no state beyond that list.
 */
package com.garrilin.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.garrilin.enums.SearchStoriesLayoutType
import com.garrilin.models.stories.SearchStoriesLayout
import com.garrilin.ui.fragments.search.stories.CategoriesSearchResultsFragment
import com.garrilin.ui.fragments.search.stories.HashtagsSearchResultsFragment
import com.garrilin.ui.fragments.search.stories.TrendingSearchResultsFragment

/**
 * One results page per stories-search tab, in the order of the given layouts; the tab titles
 * are taken from the same list, so pages and titles line up.
 */
class SearchStoriesTabLayoutAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    layouts: List<SearchStoriesLayout>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Kept by reference, so a caller that changes the list also changes what getItemCount and
     * createFragment answer.
     */
    private val searchLayouts = layouts

    override fun getItemCount(): Int {
        return searchLayouts.size
    }

    /**
     * ViewPager2 may ask again after a page was dropped, so a new fragment is made every time;
     * the pages keep their results in the activity-scoped StoriesSearchViewModel.
     */
    override fun createFragment(position: Int): Fragment {
        // The when is an expression over the enum, so a new SearchStoriesLayoutType does not
        // compile until it gets a page here.
        return when (searchLayouts[position].type) {
            SearchStoriesLayoutType.TRENDING -> TrendingSearchResultsFragment()
            SearchStoriesLayoutType.CATEGORIES -> CategoriesSearchResultsFragment()
            SearchStoriesLayoutType.HASHTAGS -> HashtagsSearchResultsFragment()
        }
    }
}
