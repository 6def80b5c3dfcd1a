/*
 * Draws a row of step dots. The constructor attaches an inflated layout, and setupIndicator adds
 * one ImageView per screen to its wrapper, filling only the dot at the current index.
 */
package com.garrilin.ui.views.register

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.garrilin.R
import com.garrilin.databinding.IndicatorViewLayoutBinding

class RegisterIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val binding = IndicatorViewLayoutBinding.inflate(LayoutInflater.from(context))

    init {
        addView(
            binding.root,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )

    }

    /**
     * currentScreen is zero-based: total 3 with current 1 gives outlined, filled, outlined. Dots
     * are appended to whatever the wrapper already holds.
     */
    fun setupIndicator(totalScreens: Int, currentScreen: Int) {
        for (i in 0 until totalScreens) {
            val indicatorView = ImageView(context)
            if (i == currentScreen) {
                indicatorView.setBackgroundResource(R.drawable.indicator_filled_circle)
            } else {
                indicatorView.setBackgroundResource(R.drawable.indicator_outlined_circle)
            }

            // Sizes are raw pixels, so each dot takes 40 plus 8 on each side, 56px of row width.
            val params = LinearLayout.LayoutParams(40, 40)
            params.setMargins(8, 0, 8, 0)
            indicatorView.layoutParams = params

            binding.indicatorWrapper.addView(indicatorView)
        }
    }
}
