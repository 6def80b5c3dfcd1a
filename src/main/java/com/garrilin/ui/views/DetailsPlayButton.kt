/*
 * A compound play button whose text, icon and background are tinted from the basic reseller
 * settings when it is built. The inflated layout fills the width, and the outer view itself
 * handles clicks and focus.
 */
package com.garrilin.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.garrilin.databinding.DetailsPlayButtonLayoutBinding
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.applyDefaultForegroundResellerColor
import com.garrilin.utils.applyDefaultResellerColor

class DetailsPlayButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated without a parent and attached in init. Callers can reach inner views through
     * binding.
     */
    val binding: DetailsPlayButtonLayoutBinding = DetailsPlayButtonLayoutBinding.inflate(
        LayoutInflater.from(context)
    )

    init {
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        addView(binding.root, layoutParams)

        // The outer RelativeLayout takes clicks and focus, so listeners belong on this view rather
        // than on its children.
        isClickable = true
        isFocusable = true

        // Reseller colors are read once, at construction. A button built earlier keeps its colors
        // if the stored reseller later changes.
        val basicReseller = PreferencesManager.getBasicReseller()
        binding.detailsPlayButton.applyDefaultResellerColor(basicReseller)
        binding.detailsPlayButtonText.applyDefaultForegroundResellerColor(basicReseller)
        binding.detailsPlayIcon.applyDefaultForegroundResellerColor(basicReseller)

    }

    fun setText(message: String?) {
        binding.detailsPlayButtonText.text = message
    }

    /**
     * resource is a drawable resource id, shown in the icon view.
     */
    fun setImage(resource: Int) {
        binding.detailsPlayIcon.setImageResource(resource)
    }

    /**
     * Removes the icon from layout, so the text takes its space.
     */
    fun hideIcon() {
        binding.detailsPlayIcon.visibility = View.GONE
    }
}
