/*
 * Hosts the series picker in a container and passes a padding flag down to it. onViewCreated reads
 * the flag from the arguments, adds the picker only while the container is empty, then sets the
 * container background.
 */
package com.garrilin.ui.fragments.stories.series_tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.garrilin.R
import com.garrilin.databinding.FragmentSeriesStoriesBaseBinding
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.viewmodels.MainViewModel

class SeriesStoriesBaseFragment : BaseFragment() {

    private var _binding: FragmentSeriesStoriesBaseBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, which sets _binding to null.
     */
    private val binding get() = _binding!!

    companion object {
        private const val ARG_APPLY_PADDING_IN_PICKER = "apply_padding_in_picker"

        /**
         * The flag defaults to true and is kept in the arguments so it is present again after the
         * fragment is recreated.
         */
        fun newInstance(applyPaddingInPicker: Boolean = true): SeriesStoriesBaseFragment {
            val fragment = SeriesStoriesBaseFragment()
            val args = Bundle()
            args.putBoolean(ARG_APPLY_PADDING_IN_PICKER, applyPaddingInPicker)
            fragment.arguments = args
            return fragment
        }
    }

    private var shouldApplyPaddingInPicker: Boolean = true
    private lateinit var mainViewModel : MainViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSeriesStoriesBaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Get the padding argument
        shouldApplyPaddingInPicker = arguments?.getBoolean(ARG_APPLY_PADDING_IN_PICKER, true) ?: true
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]

        // Adds the picker as a child when the container does not hold one yet, passing the
        // padding flag through so the picker's top padding follows this screen's setting.
        if (childFragmentManager.findFragmentById(R.id.series_base_fragment_container) == null) {
            // After recreation the child fragment manager restores the earlier picker into the
            // container, so without the check a second picker would be added over it.
            childFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .add(R.id.series_base_fragment_container, SeriesPickerFragment.newInstance(shouldApplyPaddingInPicker))
                .commit()
        }

        setBackground(binding.seriesBaseContainer, requireContext())
    }
    override fun populateTexts() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held while the fragment itself
        // may still live.
        _binding = null
    }

}
