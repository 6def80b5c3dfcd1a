/*
 * Supplies one fragment per stories tab to a ViewPager2 and picks the fragment class from each
 * layout's type. Pages are identified by the type's ordinal. getItemId and containsItem agree on
 * that id, which lets FragmentStateAdapter keep or drop saved fragments when storiesLayouts is
 * reassigned.
 */
package com.garrilin.adapter.stories

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.garrilin.enums.StoriesLayoutType
import com.garrilin.models.stories.StoriesLayout
import com.garrilin.ui.fragments.stories.categories_tab.CategoriesStoriesBaseFragment
import com.garrilin.ui.fragments.stories.for_you_tab.ForYouStoriesBaseFragment
import com.garrilin.ui.fragments.stories.series_tab.SeriesStoriesBaseFragment
import com.garrilin.ui.fragments.stories.trending_tab.TrendingStoriesBaseFragment

class StoriesTabLayoutAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    layouts: List<StoriesLayout>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Reassigning this list does not notify the pager by itself, so a notify call has to follow.
     */
    var storiesLayouts = layouts

    override fun getItemCount(): Int {
        return storiesLayouts.size
    }

    /** A page is known by its layout type, so a tab list given again keeps the pages it still holds (and their feeds). */
    override fun getItemId(position: Int) = storiesLayouts[position].type.ordinal.toLong()

    /**
     * Uses the same ordinal id as getItemId. A saved page whose type is no longer in the list is
     * reported as absent and can be removed. Two layouts of the same type would share one id.
     */
    override fun containsItem(itemId: Long) = storiesLayouts.any { it.type.ordinal.toLong() == itemId }

    override fun createFragment(position: Int): Fragment {
        val storiesLayout = storiesLayouts[position]
        // Any type other than these four throws IllegalArgumentException, so the layout list may
        // hold only these types.
        return when (storiesLayout.type) {
            StoriesLayoutType.FOR_YOU -> ForYouStoriesBaseFragment()
            StoriesLayoutType.TRENDING -> TrendingStoriesBaseFragment()
            StoriesLayoutType.CATEGORIES -> CategoriesStoriesBaseFragment()
            StoriesLayoutType.SERIES -> SeriesStoriesBaseFragment()
            else -> throw IllegalArgumentException("Invalid layout type: ${storiesLayout.type}")
        }
    }
}
