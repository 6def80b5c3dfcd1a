/*
 * Hosts the settings screen. It inflates a container layout, pads it above the bottom navigation
 * when the activity-scoped MainViewModel reports that bar as visible, and adds a SettingsFragment
 * into it on first creation. That MainViewModel is the shared state: onStart posts true to
 * isSettingsDisplayed, onDestroy posts false, and onDestroyView resets openSettingsFragment when
 * the bar was shown. mainViewModel is lateinit and assigned in onViewCreated, so the later
 * callbacks rely on that having run; otherwise the access throws and the surrounding catch logs
 * it.
 */
package com.garrilin.ui.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.garrilin.R
import com.garrilin.databinding.FragmentSettingsBaseBinding
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.Logger
import com.garrilin.viewmodels.MainViewModel

// Class for launching the cusotm settings fragment.
class SettingsBaseFragment : BaseFragment() {

    private var _binding
        : FragmentSettingsBaseBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding
        get() = _binding!!

    /**
     * Captured once in onViewCreated; it decides both the bottom padding and whether onDestroyView
     * resets openSettingsFragment.
     */
    private var showBottomNav = false
    private lateinit var mainViewModel: MainViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSettingsBaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun populateTexts() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this is the same instance the activity and other fragments
        // read and write.
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        showBottomNav = mainViewModel.bottomNavVisible

        if (showBottomNav) //content between top + bottom navigation bar
            // Only bottom padding is set, equal to the stored bar height; the other three sides
            // are zeroed.
            binding.settingsFragmentContainer.setPadding(0, 0, 0, mainViewModel.bottomNavHeight)

        setBackground(binding.settingsBaseWrapper, requireContext())

        // Added through the activity's fragment manager, not childFragmentManager, so
        // SettingsFragment is not removed along with this fragment's view. On recreation that
        // manager restores it, so it is only added the first time.
        if (savedInstanceState == null) {
            val fragment = SettingsFragment()
            requireActivity().supportFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .add(R.id.settings_fragment_container, fragment).commit()
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            mainViewModel.isSettingsDisplayed.postValue(true)
        } catch (ex: Exception) {
            Logger.log("SettingsBaseFragment", ex.printStackTrace().toString())
        }
    }

    override fun onDestroy() {
        try {
            mainViewModel.isSettingsDisplayed.postValue(false)
        } catch (ex: Exception) {
            Logger.log("SettingsBaseFragment", ex.printStackTrace().toString())
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        try {
            if (showBottomNav)
                mainViewModel.openSettingsFragment.postValue(false)
        } catch (ex: Exception) {
            Logger.log("SettingsBaseFragment", ex.printStackTrace().toString())
        }

        // Drops the view binding so the destroyed view hierarchy is not held past onDestroyView.
        _binding = null
    }

}
