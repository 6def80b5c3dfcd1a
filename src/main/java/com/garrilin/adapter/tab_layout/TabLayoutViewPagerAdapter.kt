/*
 * Turns each app layout entry into one ViewPager2 page, in list order. createFragment first checks
 * for dropdown categories, which lead to a sub-category page whose data goes in through a Bundle.
 * Otherwise it picks a fragment by the layout's type string, and reseller settings choose between
 * two fragments for the list and epg types. The fromScreen value reaches only mixed layouts.
 */
package com.garrilin.adapter.tab_layout

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.garrilin.data.ResellerProvider
import com.garrilin.models.app_layout.AppLayoutSimplified
import com.garrilin.ui.fragments.EpgFragment
import com.garrilin.ui.fragments.ScheduleFragment
import com.garrilin.ui.fragments.app_layout.AppLayoutCategoryLayoutFragment
import com.garrilin.ui.fragments.app_layout.AppLayoutExternalFragment
import com.garrilin.ui.fragments.app_layout.AppLayoutListFragment
import com.garrilin.ui.fragments.app_layout.AppLayoutMixedFragment
import com.garrilin.ui.fragments.app_layout.AppLayoutScrollFragment
import com.garrilin.ui.fragments.app_layout.AppLayoutSubCategoryFragment
import com.garrilin.ui.fragments.app_layout.SeriesLayoutPlaceholderFragment
import com.garrilin.ui.fragments.stories.UserStoriesFragment
import com.garrilin.utils.EpgUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.UserUtil

class TabLayoutViewPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    appLayout: List<AppLayoutSimplified>,
    private val fromScreen: String
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private val appLayouts: List<AppLayoutSimplified> = appLayout

    override fun getItemCount(): Int {
        return appLayouts.size
    }

    override fun createFragment(position: Int): Fragment {
        Logger.log("TabLayoutViewPagerAdapter", "createFragment called for position=$position")

        // Dropdown categories take priority over type: a layout with a non-empty
        // dropdownCategories list becomes a sub-category page whatever its type is.
        val layout = appLayouts[position]
        if (!layout.dropdownCategories.isNullOrEmpty()) {
            val fragment = AppLayoutSubCategoryFragment()
            val args = Bundle()
            // The categories go in as an array under dropdown_category, next to the tab UI config
            // and background colour. The fragment therefore gets everything it needs from its
            // arguments.
            args.putSerializable(
                "dropdown_category",
                layout.dropdownCategories!!.toTypedArray()
            )
            args.putParcelable("tabs_ui", layout.toTabUiConfig())
            args.putString("background_color", layout.mainBackgroundColor)
            fragment.arguments = args
            return fragment
        } else {
            Logger.log("TabLayoutViewPagerAdapter", "createFragment: ${layout.nameEn} ${layout.type}")
            // Any type string not matched below, including an unknown one, falls back to a plain
            // list page, the same as list.
            return when (layout.type) {
                "list" -> {
                    // A list layout whose English name is exactly My Stories shows the current
                    // user's stories, but only when the reseller enables it. Otherwise it is an
                    // ordinary list page.
                    if (ResellerProvider.showMyShortsInTabLayout() && layout.nameEn == "My Stories") {
                        UserStoriesFragment.Companion.newInstance(
                            UserUtil.getUserProfileId(),
                            UserUtil.getUserName(),
                            "from_screen_main_app_lay"
                        )
                    } else {
                        AppLayoutListFragment.newInstance(layout)
                    }
                }
                "scroll" -> AppLayoutScrollFragment.newInstance(layout.id.orEmpty(), layout.layoutNameForAnalytics)
                "mix" -> AppLayoutMixedFragment.newInstance(layout, fromScreen)
                "category_layout" -> AppLayoutCategoryLayoutFragment.newInstance(
                    layout.categoryId,
                    layout
                )
                "external_url" -> AppLayoutExternalFragment.newInstance(layout.url)
                "epg" -> {
                    // When the reseller enables events, the epg type shows a schedule page.
                    // Otherwise it shows a program guide page.
                    if (ResellerProvider.showEventsInEpgTab()) {
                        ScheduleFragment.Companion.newInstance(
                            layout.toTabUiConfig(),
                            layout.layoutNameForAnalytics
                        )
                    } else {
                        // The guide type is read from the stored basic reseller. If none is
                        // stored, null is passed to EpgUtil.getEpgType.
                        val epgType = PreferencesManager.getBasicReseller()?.epgType
                        EpgFragment.newInstance(
                            EpgUtil.getEpgType(epgType),
                            layout.layoutNameForAnalytics,
                            "EPG"
                        )
                    }
                }
                "series_layout" -> SeriesLayoutPlaceholderFragment.newInstance()
                else -> AppLayoutListFragment.newInstance(layout)
            }
        }
    }
}
