/*
 * Shows download settings: a Wi-Fi-only switch and three quality radio buttons, all saved through
 * PreferencesManager. Quality is stored as an integer: 0 for standard, 1 for medium and 2 for
 * high. onViewCreated first pads the nav view for the system bars and logs the screen visit. It
 * then loads the saved state into the controls and only after that attaches the radio group
 * listener. Because of that order, the initial quality selection is not written back.
 */
package com.garrilin.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.garrilin.R
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentDownloadOptionsBinding
import com.garrilin.utils.PreferencesManager

class DownloadOptions : BaseFragment() {

    private var _binding: FragmentDownloadOptionsBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDownloadOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Moves the nav view below the status bar by padding its top with the system-bar top
        // inset.
        ViewCompat.setOnApplyWindowInsetsListener(binding.downloadOptionsRoot) { v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.downloadOptionsNavView.updatePadding(
                top = systemBarsInsets.top
            )
            // Returned unconsumed, so child views still receive the insets.
            insets
        }
        SegmentEvents.screenVisited("Download Options")
        setBackground(binding.downloadOptionsRoot, requireContext())
        setupWifiState()
        setupDownloadQualityState()
        setRadioGroupCheckedChangeListener()
    }

    private fun setupWifiState() {
        // When Wi-Fi-only is off, the switch keeps its layout default. The state is set before the
        // listener exists, so no write happens here.
        if (PreferencesManager.getDownloadOverWifiOnly()) {
            binding.downloadOptionsWifiSwitch.isChecked = true
        }
        binding.downloadOptionsWifiSwitch.setOnCheckedChangeListener { _, isChecked ->
            PreferencesManager.putDownloadOverWifiOnly(isChecked)
        }
    }

    private fun setupDownloadQualityState() {
        // A stored value outside 0..2 leaves no button toggled.
        when (PreferencesManager.getDownloadSize()) {
            // RadioButton.toggle only checks an unchecked button, and the group then unchecks the
            // others.
            0 -> binding.downloadOptionsStandardQualityButton.toggle()
            1 -> binding.downloadOptionsMediumQualityButton.toggle()
            2 -> binding.downloadOptionsHighQualityButton.toggle()
        }
    }

    private fun setRadioGroupCheckedChangeListener() {
        // A checkedId matching none of the three, such as -1 when the group is cleared, stores
        // nothing. Clicking Medium, for example, stores 1.
        binding.downloadOptionsRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.download_options_high_quality_button -> PreferencesManager.setDownloadSize(2)

                R.id.download_options_medium_quality_button -> PreferencesManager.setDownloadSize(1)

                R.id.download_options_standard_quality_button -> PreferencesManager.setDownloadSize(0)
            }
        }
    }

    override fun populateTexts() {
        // Every label comes from AppController.stringsMap by key.
        binding.downloadOptionsNavView.setText(AppController.stringsMap.get("download_options"))
        binding.downloadOptionsWifiTv.text = AppController.stringsMap.get("wifi_only")
        binding.downloadOptionsVideoQualityTv.text = AppController.stringsMap.get("video_quality")

        binding.downloadOptionsHighQualityButton.text = AppController.stringsMap.get("high")
        binding.downloadOptionsHighQualityDesc.text = AppController.stringsMap.get("high_quality_download_info_android")

        binding.downloadOptionsMediumQualityButton.text = AppController.stringsMap.get("medium")
        binding.downloadOptionsMediumQualityDesc.text = AppController.stringsMap.get("medium_quality_download_info_android")

        binding.downloadOptionsStandardQualityButton.text = AppController.stringsMap.get("standard")
        binding.downloadOptionsStandardQualityDesc.text = AppController.stringsMap.get("standard_quality_download_info_android")
    }
}
