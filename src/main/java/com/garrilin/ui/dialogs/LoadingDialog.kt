/*
 * Shows a loading dialog that cannot be cancelled by the user, with a progress bar tinted in the
 * cached reseller color and a heading taken from the "loading" string. onViewCreated tints the
 * bar, recolors the root background and sets the heading. onResume then makes the window
 * background transparent and sizes the window to its content.
 */
package com.garrilin.ui.dialogs

import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.DialogLoadingBinding
import com.garrilin.repositories.ResellerRepository
import com.garrilin.utils.applyDefaultResellerColor

class LoadingDialog : DialogFragment() {

    companion object {
        const val TAG = "LoadingDialog"

        fun newInstance(): LoadingDialog {
            val args = Bundle()
            val fragment =
                LoadingDialog()
            // With cancelable set to false, back presses and taps outside do not close the dialog,
            // so the code that shows it must dismiss it.
            fragment.isCancelable = false
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var binding: DialogLoadingBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       // The container is passed only for layout params; attachToRoot is false because the dialog
       // attaches the view itself.
       binding = DialogLoadingBinding.inflate(
            layoutInflater,
            container,
           false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.dialogLoadingProgressBar.applyDefaultResellerColor(ResellerRepository.getCachedBasicReseller())

        val background = binding.loadingDialogRoot.background
        setBackground(background)
        populateTexts()
    }

    fun populateTexts() {
        binding.dialogLoadingHeading.text = AppController.stringsMap["loading"]
    }

    /**
     * Recolors the given drawable in place with secondary_background_color. Only shape, gradient
     * and color drawables are handled; any other kind keeps its own color.
     */
    fun setBackground(backgroundDrawable: Drawable) {
        // get the color
        val backgroundColor = ContextCompat.getColor(requireContext(), R.color.secondary_background_color)

        if (backgroundDrawable is ShapeDrawable) {
            backgroundDrawable.paint.color = backgroundColor
        } else if (backgroundDrawable is GradientDrawable) {
            backgroundDrawable.setColor(backgroundColor)
        } else if (backgroundDrawable is ColorDrawable) {
            backgroundDrawable.color = backgroundColor
        }
    }

    /**
     * The window background is made transparent so only the root's recolored drawable shows.
     * WRAP_CONTENT on both sides sizes the window to the content. These attributes are applied
     * before super.onResume.
     */
    override fun onResume() {
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val size = Point()

            val display = window.windowManager.defaultDisplay
            display.getSize(size)

            val width = size.x

            val attributes = window.attributes
            attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
        }
        super.onResume()
    }
}
