/*
 * Shows a row of category tabs above a horizontally paged ViewPager2, with one page per category.
 * All input comes from the fragment arguments: an optional tab style, an optional background
 * colour, and the category array. The style and colour are stored in fields first, then
 * setupTabLayout builds the adapter, styles the TabLayout and uses TabLayoutMediator to link the
 * tabs to the pages.
 */
package com.garrilin.ui.fragments.app_layout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.garrilin.adapter.tab_layout.TabLayoutCategoriesAdapter
import com.garrilin.databinding.FragmentAppLayoutDropdownCategoryBinding
import com.garrilin.models.TabsUIConfig
import com.garrilin.models.category.CategorySimplified
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.Logger
import com.garrilin.utils.getAsColor
import com.garrilin.viewmodels.MainViewModel

class AppLayoutSubCategoryFragment : BaseFragment() {

    private var _binding: FragmentAppLayoutDropdownCategoryBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!
    private var mainViewModel: MainViewModel? = null

    private var tabsUIConfig: TabsUIConfig? = null
    /**
     * Stays empty unless the arguments carry "background_color". It is passed unchanged to every
     * page through the adapter.
     */
    private var backgroundColor: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAppLayoutDropdownCategoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        (arguments?.let { bundle ->
            if (bundle.containsKey("tabs_ui")) {
                tabsUIConfig = bundle.getParcelable("tabs_ui")
            }
            if (bundle.containsKey("background_color")) {
                backgroundColor = bundle.getString("background_color", "")
            }
            // Without this key no adapter or mediator is created, so the tab row and pager stay
            // empty.
            if (bundle.containsKey("dropdown_category")) {
                val categoryDropdownList =
                    bundle.getSerializable("dropdown_category") as Array<CategorySimplified>
                setupTabLayout(categoryDropdownList.toList())
            }
        })
    }

    override fun populateTexts() {}

    private fun setupTabLayout(list: List<CategorySimplified>) {
        // init adapter
        val adapter = TabLayoutCategoriesAdapter(
            childFragmentManager,
            lifecycle, list,
            backgroundColor = backgroundColor
        )
        // disable gesture scroll
        binding.dropdownViewPager.isNestedScrollingEnabled = false
        // Swiping is off, so pages change only when a tab is selected, through the mediator
        // attached below.
        binding.dropdownViewPager.isUserInputEnabled = false
        binding.dropdownViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        binding.dropdownViewPager.adapter = adapter
        // Keeps up to two pages on each side of the current one alive, so switching to a nearby
        // tab does not rebuild its page.
        binding.dropdownViewPager.offscreenPageLimit = 2
        Logger.log(
            "AppLayoutSubCategoryFragment",
            "tabsUIConfig " + tabsUIConfig?.backgroundTabColor
        )

        tabsUIConfig?.let {
            val selectorColor = it.selectorColor?.getAsColor()
            if (selectorColor != null) {
                binding.dropdownTabLayout.setSelectedTabIndicatorColor(
                    selectorColor
                )
            }
            val backgroundTabColor = it.backgroundTabColor?.getAsColor()
            backgroundTabColor?.let {
                binding.dropdownTabLayout.setBackgroundColor(it)
                binding.dropdownTabLayoutWrapper.setBackgroundColor(it)
            }
            val activeFontColor = it.activeFontColor?.getAsColor()
            val inactiveFontColor = it.inactiveFontColor?.getAsColor()
            // Text colours are applied only when both are present. setTabTextColors takes the
            // normal colour first and the selected colour second.
            if (activeFontColor != null && inactiveFontColor != null) {
                binding.dropdownTabLayout.setTabTextColors(inactiveFontColor, activeFontColor)
            }

        }

        // Each tab's title is the category name at the same index. A category without categoryInf
        // gets a null title.
        TabLayoutMediator(
            binding.dropdownTabLayout,
            binding.dropdownViewPager
        ) { tab, position ->
            tab.text = list[position].categoryInf?.name
        }.attach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
