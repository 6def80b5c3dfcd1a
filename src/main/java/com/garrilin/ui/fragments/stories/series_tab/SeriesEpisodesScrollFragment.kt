/*
 * Hosts the series-episodes scroll layout: it inflates the view binding and returns its root, with
 * no data loading, listeners or texts of its own.
 */
package com.garrilin.ui.fragments.stories.series_tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garrilin.databinding.FragmentSeriesEpisodesScrollBinding
import com.garrilin.ui.fragments.BaseFragment

class SeriesEpisodesScrollFragment: BaseFragment() {

    private var _binding: FragmentSeriesEpisodesScrollBinding? = null

    /**
     * This throws if it is read while _binding is null, so use it only after onCreateView.
     */
    private val binding get() = _binding!!

    private val TAG = SeriesEpisodesScrollFragment::class.java.simpleName

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSeriesEpisodesScrollBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * The layout has no texts to fill here.
     */
    override fun populateTexts() {

    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
    }

}
