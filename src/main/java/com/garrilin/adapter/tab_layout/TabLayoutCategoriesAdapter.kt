/*
 * Builds one AppLayoutSeasonsFragment per category for a ViewPager2, handing each page its
 * category and the colour text through the fragment's arguments.
 */
package com.garrilin.adapter.tab_layout

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.garrilin.models.category.CategorySimplified
import com.garrilin.ui.fragments.app_layout.AppLayoutSeasonsFragment

/**
 * One page per dropdown category (a season, say), in list order; each page lists the category's
 * content over the layout's background colour.
 */
class TabLayoutCategoriesAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val categories: List<CategorySimplified>,
    private val backgroundColor: String
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = categories.size

    override fun createFragment(position: Int): Fragment {
        return AppLayoutSeasonsFragment().apply {
            // These values go in arguments, not constructor parameters, because the
            // FragmentManager re-creates fragments through the empty constructor and restores only
            // the saved arguments. putSerializable requires CategorySimplified to be Serializable.
            arguments = Bundle().apply {
                putSerializable("category_app_layout", categories[position])
                putString("background_color", backgroundColor)
            }
        }
    }
}
