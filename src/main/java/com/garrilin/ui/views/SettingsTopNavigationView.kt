/*
 * A settings title bar with a text title and a back button. Back clicks go to the activity's
 * OnBackPressedDispatcher, so registered callbacks handle them as they would handle a system back.
 * The context must be an AppCompatActivity, or the click's cast throws.
 */
package com.garrilin.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.garrilin.databinding.SettingsTopNavigationViewBinding

class SettingsTopNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private lateinit var binding: SettingsTopNavigationViewBinding

    init {
        binding = SettingsTopNavigationViewBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)
        setBackButtonClick()
    }

    private fun setBackButtonClick() {
        binding.backBtn.setOnClickListener {
            (context as AppCompatActivity).onBackPressedDispatcher.onBackPressed()
        }
    }

    fun setText(text: String?) {
        // A null text clears the title.
        binding.screenTitleTv.text = text
    }

    fun hideBackButton() {
        binding.backBtn.visibility = View.GONE
    }

    fun showBackButton() {
        binding.backBtn.visibility = View.VISIBLE
    }

}
