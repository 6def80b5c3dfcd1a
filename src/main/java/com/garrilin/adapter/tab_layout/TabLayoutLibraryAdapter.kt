/*
 * Turns a fixed list of library tabs into ViewPager2 pages, one per tab in list order. Each tab's
 * tag selects a new MyListFragment or MyPurchasesFragment.
 */
package com.garrilin.adapter.tab_layout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.garrilin.models.MyLibraryTabs
import com.garrilin.ui.fragments.my_library.MyListFragment
import com.garrilin.ui.fragments.my_library.MyPurchasesFragment

class TabLayoutLibraryAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    libraryTabs: List<MyLibraryTabs>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    val tabs: List<MyLibraryTabs> = libraryTabs

    override fun getItemCount(): Int {
        return tabs.size
    }

    /**
     * Only the tags my_list_tab and my_purchases_tab are handled. Any other tag throws
     * IllegalArgumentException when that page is first created, not when the adapter is built.
     */
    override fun createFragment(position: Int): Fragment {
        return when (tabs[position].tag) {
            "my_list_tab" -> {
                MyListFragment()
            }
            "my_purchases_tab" -> {
                MyPurchasesFragment()
            }

            else -> {
                throw IllegalArgumentException("No such tab found")
            }

        }
    }
}
