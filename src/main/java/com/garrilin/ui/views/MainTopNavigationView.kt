/*
 * The main screen's top bar, with a logo, a search icon and a profile icon. Its context must be an
 * AppCompatActivity, which supplies the activity-scoped MainViewModel, the lifecycle for observing
 * the profile image and the fragment manager. Each click either posts an event to the view model,
 * when bottom navigation is shown, or adds a fragment to home_fragment_container with a back-stack
 * entry.
 */
package com.garrilin.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.data.ResellerProvider
import com.garrilin.databinding.MainTopNavigationViewBinding
import com.garrilin.enums.BottomNavItems
import com.garrilin.enums.SearchType
import com.garrilin.models.search.SearchInfo
import com.garrilin.ui.fragments.search.stories.SearchStoriesBaseFragment
import com.garrilin.ui.fragments.search.vods.SearchVodsBaseFragment
import com.garrilin.ui.fragments.settings.SettingsBaseFragment
import com.garrilin.utils.loadImageSource
import com.garrilin.utils.setInitialsDrawable
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.UserUtil
import com.garrilin.viewmodels.MainViewModel

class MainTopNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private lateinit var binding: MainTopNavigationViewBinding
    private lateinit var mainViewModel: MainViewModel
    /**
     * Read once in init from mainViewModel.bottomNavVisible, so later changes to that value do not
     * affect click handling here.
     */
    private var showBottomNav = false

    init {
        // Inflated without a parent and then added as a child of this layout.
        binding = MainTopNavigationViewBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)
        // The cast throws ClassCastException when the view is created with any context that is not
        // an AppCompatActivity.
        mainViewModel = ViewModelProvider(context as AppCompatActivity).get(MainViewModel::class.java)
        showBottomNav = mainViewModel.bottomNavVisible
        setProfileIconClick()
        observeUserProfileIcon()
        setupLogo()
    }

    private fun observeUserProfileIcon() {
        // Observed with the activity as the lifecycle owner. A non-empty image source is loaded
        // with Glide, and a null or empty one falls back to a drawable built from the user's
        // initials.
        mainViewModel.image.observe(context as AppCompatActivity) {
            if (!it.isNullOrEmpty()) {
                Glide.with(this).load(it).into(binding.profileIconImage)
            } else {
                binding.profileIconImage.setInitialsDrawable(context, UserUtil.getUserInitials())
            }
        }
    }

    /**
     * For VODS_SEARCH, when the bottom navigation already has ITEM_SEARCH, the icon is hidden and
     * no click handler is set. The other branch leaves the icon's visibility unchanged.
     */
    fun setSearchInfo(searchType: SearchType) {
        if(searchType == SearchType.VODS_SEARCH && mainViewModel.bottomNavItems.contains(
                BottomNavItems.ITEM_SEARCH)) {
            binding.searchIcon.visibility = View.GONE
        } else {
            // The search type picks the fragment; each click adds a new one.
            val newFragment: () -> Fragment = when (searchType) {
                // A `when` used as a value must be exhaustive, so these two cases cover every
                // SearchType.
                SearchType.VODS_SEARCH -> ::SearchVodsBaseFragment
                SearchType.STORIES_SEARCH -> ::SearchStoriesBaseFragment
            }
            setSearchButtonClick(newFragment, searchType)
        }
    }

    /**
     * With bottom navigation shown, the click posts SearchInfo(true, searchType, null) for the
     * host to handle. Otherwise it adds a fresh fragment from newFragment on each click, so back
     * pops it.
     */
    private fun setSearchButtonClick(newFragment: () -> Fragment, searchType: SearchType) {
        binding.searchIcon.setOnClickListener {
            if(showBottomNav) {
                mainViewModel.openSearchFragment.postValue(SearchInfo(true, searchType, null))
            } else {
                (context as AppCompatActivity)
                    .supportFragmentManager
                    .beginTransaction()
                    .setReorderingAllowed(true)
                    .add(R.id.home_fragment_container, newFragment())
                    .addToBackStack("")
                    .commit()
            }
        }
    }

    private fun setProfileIconClick() {
        binding.profileIconImage.setOnClickListener {
            if(showBottomNav) {
                // Same split as the search click: either an event through the view model, or a
                // direct settings fragment with a back-stack entry.
                mainViewModel.openSettingsFragment.postValue(true)
            } else {
                (context as AppCompatActivity)
                    .supportFragmentManager
                    .beginTransaction()
                    .setReorderingAllowed(true)
                    .add(R.id.home_fragment_container, SettingsBaseFragment())
                    .addToBackStack("")
                    .commit()
            }
        }
    }
    private fun setupLogo() {
        // The logo comes from the reseller stored in preferences. When getTopLogo returns null,
        // the logo view keeps whatever its layout gave it.
        val basicReseller = PreferencesManager.getBasicReseller()
        val topLogo = ResellerProvider.getTopLogo(basicReseller)
        if(topLogo != null) {
            Glide.with(this)
                .loadImageSource(topLogo)
                .into(binding.logo)
        }
    }

}
