/*
 * Shows, in a list, the help entries of the stored full reseller whose language code matches the
 * selected language, or a short snackbar when none match. When the view is created, the fragment
 * pads the navigation view for the status bar, logs a screen visit, sets the background and fills
 * the list in one pass. populateTexts sets the title from the shared strings map. The view binding
 * lives in _binding and is read through binding, which throws if it is accessed while _binding is
 * null.
 */
package com.garrilin.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.snackbar.Snackbar
import com.garrilin.R
import com.garrilin.adapter.HelpsAdapter
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentHelpBinding
import com.garrilin.models.Help
import com.garrilin.utils.PreferencesManager

class HelpFragment : BaseFragment() {
    private var _binding: FragmentHelpBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHelpBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the top padding of the navigation view changes, taking the system bars' top inset;
        // the other sides keep their own padding. The insets are returned, not consumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.helpRoot) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.helpNavView.setPadding(
                binding.helpNavView.paddingLeft,
                systemBars.top,
                binding.helpNavView.paddingRight,
                binding.helpNavView.paddingBottom
            )
            insets
        }

        SegmentEvents.screenVisited("Help")
        setBackground(binding.helpRoot, requireContext())
        getHelpList()
    }

    private fun getHelpList() {
        val helpList = mutableListOf<Help>()
        // If no full reseller is stored, or it has no helps, the list stays empty and the snackbar
        // branch runs.
        PreferencesManager.getFullReseller()?.let {
            if(!it.helps.isNullOrEmpty()) {
                for(help in it.helps!!) {
                    // The first test matches the code exactly; the second upper-cases it, so a
                    // lowercase code still matches an upper-case selected language. A help with
                    // no code matches neither.
                    if((help.languageCode != null && help.languageCode == PreferencesManager.getSelectedLanguage()) || help.languageCode?.uppercase() == PreferencesManager.getSelectedLanguage()) {
                        helpList.add(help)
                    }
                }
            }
        }

        // An empty list never reaches the adapter, so the list view keeps whatever adapter it had
        // before.
        if (helpList.isNotEmpty()) {
            setAdapter(helpList)
        } else {
            // The message comes from the strings map by key; a missing key yields the text "null"
            // through toString.
            val snackbar = Snackbar.make(binding.root, AppController.stringsMap["help_empty"].toString(), Snackbar.LENGTH_SHORT)
            val snackbarView: View = snackbar.view
            snackbarView.setBackgroundResource(R.drawable.rounded_button_shape)
            snackbar.show()
        }
    }

    private fun setAdapter(helpList: MutableList<Help>) {
        val helpsAdapter = HelpsAdapter(helpList)
        binding.helpListview.adapter = helpsAdapter
    }

    override fun populateTexts() {
        binding.helpNavView.setText(AppController.stringsMap["help"])
    }

}
