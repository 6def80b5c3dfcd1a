package com.garrilin.ui.fragments.stories.trending_tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garrilin.R
import com.garrilin.databinding.FragmentTrendingStoriesBaseBinding
import com.garrilin.ui.fragments.BaseFragment

class TrendingStoriesBaseFragment : BaseFragment() {
    private var _binding: FragmentTrendingStoriesBaseBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    override fun populateTexts() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with attachToRoot false because the fragment manager attaches the returned root
        // itself.
        _binding = FragmentTrendingStoriesBaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The child is added only when the container holds none, since the fragment manager restores
        // an existing child after a configuration change or when returning from the back stack.
        if (childFragmentManager.findFragmentById(R.id.trending_stories_fragment_container) == null) {
            childFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .add(
                    R.id.trending_stories_fragment_container,
                    TrendingStoriesFragment()
                )
                .commit()
        }

        setBackground(binding.trendingBaseWrapper, requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view hierarchy is not retained while the fragment
        // instance lives on.
        _binding = null
    }
}
