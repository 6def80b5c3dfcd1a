/*
 * A compound view with a title and Google and Facebook sign-in buttons. Each constructor inflates
 * the layout into this view and then takes the title text from AppController.stringsMap. Callers
 * attach click actions and may pass a colour string to tint the buttons and the title.
 */
package com.garrilin.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.core.widget.ImageViewCompat

import com.garrilin.application.AppController
import com.garrilin.databinding.ViewLoginWithSocialsBinding
import com.garrilin.utils.getAsColor

class LoginWithSocialView : LinearLayout {

    /**
     * Assigned in each constructor before setupTitle, which reads it.
     */
    private val binding: ViewLoginWithSocialsBinding

    constructor(context: Context) : super(context) {
        binding = ViewLoginWithSocialsBinding.inflate(LayoutInflater.from(context), this, true)
        setupTitle()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        binding = ViewLoginWithSocialsBinding.inflate(LayoutInflater.from(context), this, true)
        setupTitle()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        binding = ViewLoginWithSocialsBinding.inflate(LayoutInflater.from(context), this, true)
        setupTitle()
    }

    private fun setupTitle() {
        binding.viewLoginSocialTitle.text = AppController.stringsMap["social_login"]
    }

    private fun setTitle(title: String) {
        binding.viewLoginSocialTitle.text = title
    }

    /**
     * Calling this again replaces the earlier action, since a view holds only one click listener.
     */
    fun setOnGoogleClickListener(onClick:() -> Unit) {
        binding.viewLoginSocialGoogleBtn.setOnClickListener { onClick.invoke() }
    }

    fun setOnFacebookClickListener(onClick: () -> Unit) {
        binding.viewLoginSocialFbBtn.setOnClickListener { onClick.invoke() }
    }

    /**
     * If the string is null, or getAsColor yields null, nothing changes. Otherwise one colour
     * tints both button images and the title text.
     */
    fun applyColors(socialMediaButtonColor: String?) {
        socialMediaButtonColor?.getAsColor()?.apply {
            this.toInt().let {
                val color = ColorStateList.valueOf(it)
                ImageViewCompat.setImageTintList(binding.viewLoginSocialGoogleBtn, color)
                ImageViewCompat.setImageTintList(binding.viewLoginSocialFbBtn, color)
                binding.viewLoginSocialTitle.setTextColor(it)
            }
        }
    }
}
