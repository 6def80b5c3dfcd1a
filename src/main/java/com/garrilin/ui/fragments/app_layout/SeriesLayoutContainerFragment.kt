/*
 * Shows a top navigation bar titled with an optional layout name and embeds a SeriesPickerFragment
 * below it. newInstance stores the name in the arguments, and onViewCreated reads it back, sets up
 * the bar, then adds the picker unless its container already holds a fragment. The picker is
 * created with applyPadding = false.
 */
package com.garrilin.ui.fragments.app_layout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garrilin.databinding.FragmentSeriesLayoutContainerBinding
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.ui.fragments.stories.series_tab.SeriesPickerFragment

class SeriesLayoutContainerFragment : BaseFragment() {

    private var _binding: FragmentSeriesLayoutContainerBinding? = null

    private var layoutName: String? = null

    private val binding get() = _binding!!

    override fun populateTexts() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSeriesLayoutContainerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read again on each view creation; the arguments are not cleared, so the name stays
        // available after the view is recreated.
        layoutName = arguments?.getString("layout_name")

        setupTopNavigation()
        setupSeriesPickerFragment()

        setBackground(binding.seriesLayoutContainerRoot, requireContext())
    }

    private fun setupTopNavigation() {
        // With a null name the bar's text is left as it is, but the back button is still shown.
        layoutName?.let {
            binding.seriesLayoutTopNavView.setText(it)
        }
        binding.seriesLayoutTopNavView.showBackButton()
    }

    private fun setupSeriesPickerFragment() {
        // The restored picker already sits in the container after recreation, so this runs only on
        // first creation; the replace then acts as an add.
        if (childFragmentManager.findFragmentById(binding.seriesPickerContainer.id) == null) {
            val seriesPickerFragment = SeriesPickerFragment.newInstance(applyPadding = false)
            childFragmentManager.beginTransaction()
                .replace(binding.seriesPickerContainer.id, seriesPickerFragment)
                .commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {

        const val TAG = "SeriesLayoutContainerFragment"

        fun newInstance(layoutName: String? = null): SeriesLayoutContainerFragment {
            return SeriesLayoutContainerFragment().apply {
                arguments = Bundle().apply {
                    // A null name is stored as null, and onViewCreated then reads null back.
                    putString("layout_name", layoutName)
                }
            }
        }
    }
}
