/*
 * Fills a slot with a blank View: there is no layout, no binding and no state, and populateTexts
 * does nothing.
 */
package com.garrilin.ui.fragments.app_layout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garrilin.ui.fragments.BaseFragment

class SeriesLayoutPlaceholderFragment : BaseFragment() {

    override fun populateTexts() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A new empty view is made each time, so there is nothing to clear in onDestroyView.
        return View(requireContext())
    }

    companion object {

        fun newInstance(): SeriesLayoutPlaceholderFragment {
            return SeriesLayoutPlaceholderFragment()
        }
    }
}
