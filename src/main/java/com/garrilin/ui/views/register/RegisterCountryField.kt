/*
 * Registration form row for picking a country with a country picker, plus an optional label, a
 * required note and a description. setValue turns a country name into an ISO code through
 * CountriesUtil and makes it the picker's selection. getSelectedCountry reads back the English
 * name and falls back to the localized name. enable and disable switch the picker's clickability
 * together with the text and dropdown arrow colors.
 */
package com.garrilin.ui.views.register

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.RegisterCountryFieldBinding
import com.garrilin.utils.CountriesUtil

class RegisterCountryField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated without a parent, so init attaches the root itself with explicit layout params.
     */
    private val binding = RegisterCountryFieldBinding.inflate(LayoutInflater.from(context))

    init {
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        addView(binding.root, layoutParams)
    }

    fun setText(message: String?, desc: String?, required: Boolean?) {
        // When required is also true, the required string is appended straight after the label
        // with no separator. No branch hides the message, so text from an earlier call stays
        // visible.
        if (message.isNullOrEmpty().not()) {
            if (required == true)  {
                binding.countryMessage.text = message + AppController.stringsMap["required"].toString()
                binding.countryMessage.visibility = View.VISIBLE
            } else {
                binding.countryMessage.text = message
                binding.countryMessage.visibility = View.VISIBLE
            }
        } else {
            if (required == true) {
                // Reached only when the label is null or empty, so the required string is shown on
                // its own.
                binding.countryMessage.text = AppController.stringsMap["required"] as CharSequence?
                binding.countryMessage.visibility = View.VISIBLE
            }
        }

        // The description is only ever shown, never hidden, by this method.
        if (desc.isNullOrEmpty().not()) {
            binding.countryDesc.text = desc
            binding.countryDesc.visibility = View.VISIBLE
        }
    }

    fun setValue(country: String) {
        val countryIsoCode = CountriesUtil.getCodeFromCountryName(country)
        // An empty code leaves the current selection unchanged.
        if (countryIsoCode.isNotEmpty()) {
            binding.countryCcp.setDefaultCountryUsingNameCode(countryIsoCode)
            // The name code is first stored as the default, and resetToDefaultCountry then selects
            // that default.
            binding.countryCcp.resetToDefaultCountry()
        }
    }

    fun getSelectedCountry(): String {
        // Either name may be null; both become empty strings, so the result is empty when neither
        // name is available.
        val selectedCountryEnglishName = binding.countryCcp.selectedCountryEnglishName ?: ""
        val selectedCountryName = binding.countryCcp.selectedCountryName ?: ""
        return if (selectedCountryEnglishName.isNotEmpty()) {
            selectedCountryEnglishName
        } else {
            selectedCountryName
        }
    }

    fun enable() {
        binding.countryCcp.setCcpClickable(true)
        binding.countryCcp.setContentColor(ContextCompat.getColor(context, R.color.text_primary_color))
        // SRC_ATOP recolors the arrow's drawn pixels and keeps its shape.
        binding.countyDropdown.setColorFilter(ContextCompat.getColor(context, R.color.text_primary_color), PorterDuff.Mode.SRC_ATOP)
    }

    fun disable() {
        binding.countryCcp.setCcpClickable(false)
        binding.countryCcp.setContentColor(ContextCompat.getColor(context, R.color.text_secondary_color))
        binding.countyDropdown.setColorFilter(ContextCompat.getColor(context, R.color.text_secondary_color), PorterDuff.Mode.SRC_ATOP)
    }
}
