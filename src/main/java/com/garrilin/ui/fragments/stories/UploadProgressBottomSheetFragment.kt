/*
 * Bottom sheet that only displays an uploading notice and a reminder not to lock the screen; it
 * offers no actions. populateTexts fills both labels from AppController.stringsMap and tints the
 * root background with the secondary background colour. The binding lives from onCreateView until
 * onDestroyView clears it.
 */
package com.garrilin.ui.fragments.stories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentUploadProgressBottomSheetBinding
import com.garrilin.ui.fragments.BaseBottomSheetDialogFragment

class UploadProgressBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private var _binding: FragmentUploadProgressBottomSheetBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentUploadProgressBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun populateTexts() {
        with(binding) {
            // A missing key gives null, which leaves the TextView empty.
            uploadingTv.text = AppController.stringsMap["uploading"]
            uploadingDesc.text = AppController.stringsMap["please_dont_lock_screen"]
            setDrawableColor(uploadingRoot.background, ContextCompat.getColor(requireContext(), R.color.secondary_background_color))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val TAG = "UploadProgressBottomSheetFragmentTAG"
    }
}
