/*
 * Builds the library screen by choosing between two layouts. onViewCreated reads the reseller and
 * profile id, registers a navigation-tab observer, then sets padding, the top bar and the content.
 * Resellers with tvodPayments get a two-tab ViewPager2 (list and purchases); all others get a
 * single MyListFragment in a container. Purchases and the wishlist are fetched through the
 * activity-scoped MyLibraryViewModel, either right away when opened with "from_screen_settings",
 * or when MainViewModel reports the my-list tab and the cached lists are empty.
 */
package com.garrilin.ui.fragments.my_library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.garrilin.R
import com.garrilin.adapter.tab_layout.TabLayoutLibraryAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentMyLibraryBinding
import com.garrilin.enums.BottomNavItems
import com.garrilin.enums.SearchType
import com.garrilin.enums.TopBarType
import com.garrilin.models.MyLibraryTabs
import com.garrilin.models.reseller.Reseller
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.UserUtil
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.MyLibraryViewModel

class MyLibraryFragment : BaseFragment() {
    private var reseller: Reseller? = null
    private var fromScreen: String? = null
    private lateinit var mainViewModel: MainViewModel
    private lateinit var myLibraryViewModel: MyLibraryViewModel
    private var userId: String? = null
    private val TAG = MyLibraryFragment::class.java.simpleName
    private var _binding: FragmentMyLibraryBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments normally come from newInstance. Without the "from_screen" key, fromScreen
        // stays null, so getListsIfFromSettings does nothing and topBarType receives null.
        arguments?.let {
            if (it.containsKey("from_screen"))
                fromScreen = it.getString("from_screen")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMyLibraryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both top bars take the system-bar top inset as top padding and keep their other
        // paddings. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.myLibraryRoot) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            binding.myLibraryMainNavView.setPadding(
                binding.myLibraryMainNavView.paddingLeft,
                systemBars.top,
                binding.myLibraryMainNavView.paddingRight,
                binding.myLibraryMainNavView.paddingBottom
            )
            binding.myLibrarySettingsNavView.setPadding(
                binding.myLibrarySettingsNavView.paddingLeft,
                systemBars.top,
                binding.myLibrarySettingsNavView.paddingRight,
                binding.myLibrarySettingsNavView.paddingBottom
            )

            return@setOnApplyWindowInsetsListener insets
        }

        // Both view models are scoped to the activity, so myPurchasesList and wishlist outlive
        // this fragment's view and are shared with other fragments of the same activity.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        myLibraryViewModel = ViewModelProvider(requireActivity())[MyLibraryViewModel::class.java]
        // reseller must be loaded before setViewModelObservers, setScreen and
        // getListsIfFromSettings, since all three read tvodPayments from it.
        reseller = PreferencesManager.getFullReseller()
        userId = UserUtil.getUserProfileId()
        setViewModelObservers()
        setScreenUi()
        setTopNavigation()
        binding.myLibraryMainNavView.setSearchInfo(SearchType.VODS_SEARCH)
        setBackground(binding.myLibraryRoot, requireContext())
        setScreen()
        getListsIfFromSettings()
    }

    private fun getListsIfFromSettings() {
        if (fromScreen == "from_screen_settings") {
            // A null reseller or a null tvodPayments counts as false.
            val isTvodLoadingNeeded = reseller?.tvodPayments == true
            if (isTvodLoadingNeeded)
                myLibraryViewModel.getMyPurchases()
            // Unlike the observer, this path fetches even when the lists already hold data. The !!
            // cannot throw, because isNullOrEmpty has just excluded null.
            if (!userId.isNullOrEmpty())
                myLibraryViewModel.getWishlist(userId!!)
        }
    }

    private fun setViewModelObservers() {
        mainViewModel.getNavigationTab()
            .observe(viewLifecycleOwner, Observer { navigationTab: String? ->
                if (navigationTab == R.id.nav_action_my_list.toString()) {
                    val isTvodLoadingNeeded = reseller?.tvodPayments == true
                    // Fetches only while the cached list is null or empty. A fetch that returns an
                    // empty list is therefore repeated on every return to the tab.
                    if (isTvodLoadingNeeded && myLibraryViewModel.myPurchasesList.value.isNullOrEmpty())
                        myLibraryViewModel.getMyPurchases()
                    // The profile id is read fresh here rather than from the userId field.
                    val userId = UserUtil.getUserProfileId()
                    if (userId.isNotEmpty() && myLibraryViewModel.wishlist.value.isNullOrEmpty())
                        myLibraryViewModel.getWishlist(userId)
                }
            })
    }

    private fun setScreenUi() {
        // When ITEM_MY_LIBRARY is among the bottom nav items, the root's bottom padding is set to
        // the bottom nav height, for example 56 px if getBottomNavHeight returns 56.
        val isFromBottomNav =
            mainViewModel.getBottomNavItems().any { it == BottomNavItems.ITEM_MY_LIBRARY }
        if (isFromBottomNav)
            binding.myLibraryRoot.setPadding(0, 0, 0, mainViewModel.getBottomNavHeight())
    }

    private fun setTopNavigation() {
        // Any other bar type leaves the visibility of both bars unchanged.
        val topBarType = topBarType(fromScreen)
        if (topBarType == TopBarType.MAIN_TOP_BAR)
            binding.myLibraryMainNavView.visibility = View.VISIBLE
        else if (topBarType == TopBarType.SETTINGS_TOP_BAR)
            binding.myLibrarySettingsNavView.visibility = View.VISIBLE
    }

    private fun setScreen() {
        val isTvodReseller: Boolean = reseller?.tvodPayments == true
        if (isTvodReseller) {
            setTabLayout()
        } else {
            addMyListFragment()
        }
    }

    private fun setTabLayout() {
        binding.myLibraryTabLayout.visibility = View.VISIBLE
        binding.myLibraryVp.visibility = View.VISIBLE
        val tabs: MutableList<MyLibraryTabs> = ArrayList()
        // The tab order is fixed: position 0 is the list, position 1 is purchases. A missing
        // strings-map key gives a null name.
        tabs.add(
            MyLibraryTabs(
                "my_list_tab",
                AppController.getStringsMap()["my_list"]
            )
        )
        tabs.add(
            MyLibraryTabs(
                "my_purchases_tab",
                AppController.getStringsMap()["my_purchases_text"]
            )
        )
        val tabLayoutAdapter =
            TabLayoutLibraryAdapter(childFragmentManager, lifecycle, tabs)
        binding.myLibraryVp.isNestedScrollingEnabled = false
        // Swiping is disabled, so pages change only through tab taps.
        binding.myLibraryVp.isUserInputEnabled = false
        binding.myLibraryVp.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        binding.myLibraryVp.adapter = tabLayoutAdapter // Assign the adapter

        // A limit of 3 is more than the two tabs, so both pages stay created.
        binding.myLibraryVp.offscreenPageLimit = 3

        // attach runs after the adapter is set, because the mediator needs it to build one tab per
        // page, each labelled with tabs[position].name.
        TabLayoutMediator(
            binding.myLibraryTabLayout, binding.myLibraryVp
        ) { tab: TabLayout.Tab, position: Int -> tab.text = tabs[position].name }.attach()
    }

    private fun addMyListFragment() {
        binding.myLibraryFragmentContainer.visibility = View.VISIBLE
        // Added only while the container holds no fragment; childFragmentManager restores its
        // own fragments after recreation, so the restored MyListFragment is kept.
        if (childFragmentManager.findFragmentById(R.id.my_library_fragment_container) == null)
            childFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .add(R.id.my_library_fragment_container, MyListFragment())
                .commit()
    }

    /**
     * Only the settings bar gets a text here, the "my_list" string.
     */
    override fun populateTexts() {
        binding.apply {
            myLibrarySettingsNavView.setText(AppController.getStringsMap()["my_list"])
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(screen: String): MyLibraryFragment {
            val args = Bundle()
            args.putString("from_screen", screen)
            val fragment = MyLibraryFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
