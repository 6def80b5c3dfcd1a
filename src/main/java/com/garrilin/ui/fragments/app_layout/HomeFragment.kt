/*
 * Hosts the app's main tab layout as a child fragment inside a root that gets the shared
 * background. onViewCreated adds AppLayoutMainTabLayoutFragment to the container only when the
 * container is empty, so after recreation the restored child is reused instead of a second one
 * being stacked on top. The binding lives from onCreateView to onDestroyView, and pause and stop
 * are only logged.
 */
package com.garrilin.ui.fragments.app_layout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garrilin.R
import com.garrilin.databinding.FragmentHomeBinding
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.Logger

class HomeFragment : BaseFragment() {
    private var _binding: FragmentHomeBinding? = null

    private val binding get() = _binding!!

    override fun populateTexts() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setBackground(binding.homeFragmentRoot, requireContext())

        // After recreation the child fragment manager has already restored the tab fragment, so
        // this check skips adding a duplicate.
        if (childFragmentManager.findFragmentById(R.id.home_fragment_container) == null) {
            val tabLayoutFragment = AppLayoutMainTabLayoutFragment()
            // childFragmentManager is used so the tab fragment is owned by this fragment.
            childFragmentManager
                .beginTransaction()
                .setReorderingAllowed(true)
                .add(R.id.home_fragment_container, tabLayoutFragment)
                .commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        Logger.log("HomeFragment", "onPause")
        super.onPause()
    }

    override fun onStop() {
        Logger.log("HomeFragment", "onStop")
        super.onStop()
    }
}
