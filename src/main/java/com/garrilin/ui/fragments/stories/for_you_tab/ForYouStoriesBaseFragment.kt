/*
 * Hosts ForYouStoriesFragment in its own container through the child fragment manager and applies
 * the background to the wrapper view.
 */
package com.garrilin.ui.fragments.stories.for_you_tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garrilin.R
import com.garrilin.databinding.FragmentForYouStoriesBaseBinding
import com.garrilin.ui.fragments.BaseFragment

class ForYouStoriesBaseFragment : BaseFragment() {

    private var _binding: FragmentForYouStoriesBaseBinding? = null
    /**
     * Throws if read while _binding is null, i.e. before onCreateView has run.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentForYouStoriesBaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Adds the child only when the child manager does not already hold one in the container.
        if (childFragmentManager.findFragmentById(R.id.stories_fragment_container) == null) {
            // The child manager ties the nested fragment to this fragment's lifecycle; after
            // recreation it restores the existing child, which the null check above then finds.
            childFragmentManager.beginTransaction()
                    .setReorderingAllowed(true)
                    .add(R.id.stories_fragment_container, ForYouStoriesFragment())
                    .commit()
        }

        // The background is set on the wrapper on every view creation, whether or not the child
        // was just added.
        setBackground(binding.storiesBaseWrapper, requireContext())
    }

    override fun populateTexts() {
    }
}
