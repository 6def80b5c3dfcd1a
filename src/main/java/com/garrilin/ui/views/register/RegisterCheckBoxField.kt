/*
 * Registration form row holding a checkbox with label text, a required note and an inline error.
 * setText either formats the given label with the app name or, for the special value "terms",
 * builds a label with tappable links to the reseller's terms, privacy and cookies pages. The error
 * shown by setError stays until clearError is called or the box is checked, and hasError reads
 * that state back from the error text's visibility. isChecked reports the state as a string, and
 * enable and disable toggle clicks on the wrapper only.
 */
package com.garrilin.ui.views.register

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.RegisterCheckboxFieldBinding
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager

class RegisterCheckBoxField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated without a parent, so init attaches the root itself with explicit layout params.
     */
    private val binding = RegisterCheckboxFieldBinding.inflate(LayoutInflater.from(context))

    init {
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        addView(binding.root, layoutParams)

        // Registered once at construction, so checking the box always clears a shown error,
        // whatever the caller does.
        addOnCheckedChangeListener()
    }

    fun setText(text: String?, required: Boolean?) {
        if (text != null) {
            // "terms" is a sentinel that selects the linked legal text instead of treating the
            // string as a format pattern.
            if (text == "terms") {
                setupTermsText()
            } else {
                // The text is a format pattern with the app name as its single argument, so "%s"
                // becomes the app name. A pattern that asks for more arguments than one throws
                // MissingFormatArgumentException.
                binding.checkboxText.text =
                    String.format(text, context.getString(R.string.app_name))
            }
        }

        // Only true shows the note. Null or false leaves the message view as it was, so this
        // method never hides it.
        if (required == true) {
            binding.message.text = AppController.stringsMap["required"] as CharSequence?
            binding.message.visibility = View.VISIBLE
        }
    }

    fun setError(error: String?) {
        // Null or empty errors leave any current error as it is; a check or clearError clears it.
        if (error.isNullOrEmpty().not()) {
            binding.checkboxErrorIv.visibility = View.VISIBLE
            binding.checkboxErrorText.text = error
            binding.checkboxErrorText.visibility = View.VISIBLE
        }
    }

    fun clearError() {
        binding.checkboxErrorIv.visibility = View.GONE
        binding.checkboxErrorText.visibility = View.GONE
    }

    /**
     * The error state is not stored separately; it is inferred from whether the error text is
     * currently visible.
     */
    fun hasError(): Boolean {
        return binding.checkboxErrorText.visibility == View.VISIBLE
    }

    /**
     * Changing the box to checked also runs the listener registered in init, which hides any shown
     * error.
     */
    fun setValue(value: Boolean) {
        binding.checkbox.isChecked = value
    }

    private fun addOnCheckedChangeListener() {
        // Only checking hides the error; unchecking never brings it back.
        binding.checkbox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.checkboxErrorIv.visibility = View.GONE
                binding.checkboxErrorText.visibility = View.GONE
            }
        }
    }

    /**
     * Builds the label only when both template strings exist; otherwise the label text is left
     * untouched. The cookies variant is chosen only when the reseller has a non-empty cookies URL.
     * A null reseller gives the terms-and-privacy text with no links at all.
     */
    private fun setupTermsText() {
        val reseller = PreferencesManager.getBasicReseller()
        // Through the safe call, a null reseller also counts as having no cookies link.
        val isLinkNull = reseller?.cookiesUrl.isNullOrEmpty()
        val termsPrivacyCookiesText = AppController.stringsMap["accept_terms_privacy_cookies"]
        val termsPrivacyText = AppController.stringsMap["accept_terms_privacy"]
        if (termsPrivacyCookiesText != null && termsPrivacyText != null) {
            val text = if (isLinkNull) termsPrivacyText else termsPrivacyCookiesText
            // Spans are placed by index into this formatted string, so each placeholder word must
            // appear in it literally.
            val formattedText = String.format(text, context.getString(R.string.app_name))
            val spannableText = SpannableString(formattedText)

            val termsTxt = AppController.stringsMap["terms_placeholder"]
            val privacyTxt = AppController.stringsMap["privacy_placeholder"]
            val cookiesTxt = AppController.stringsMap["cookies_placeholder"]

            // Without LinkMovementMethod the ClickableSpans would still be drawn but would not
            // react to taps.
            binding.checkboxText.movementMethod = LinkMovementMethod.getInstance()

            // terms
            reseller?.let {
                // A link is added only when both its URL and its placeholder word are non-empty.
                if (!it.termsOfUseURL.isNullOrEmpty() && !termsTxt.isNullOrEmpty()) {
                    val termsUrl = it.termsOfUseURL
                    // Tapping opens the URL with an ACTION_VIEW intent. If the activity cannot be
                    // started, for example when no app handles it, the exception is logged instead
                    // of crashing the app.
                    val clickable = object : ClickableSpan() {
                        override fun onClick(view: View) {
                            try {
                                val defaultBrowser =
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(termsUrl)
                                    )
                                context.startActivity(defaultBrowser)
                                Logger.log("RegisterCheckBoxField", "terms on click " + termsUrl)
                            } catch (e: Exception) {
                                Logger.logError("RegisterCheckBoxField", "setTermsTv terms: ", e)
                            }
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            // Replaces the default link color with the app's accent color and
                            // keeps the text underlined.
                            ds.color = ContextCompat.getColor(context, R.color.accent_color)
                            ds.isUnderlineText = true
                        }
                    }
                    // Only the first occurrence of the placeholder gets the span, so the
                    // placeholder must be present in the formatted text.
                    spannableText.setSpan(
                        clickable,
                        formattedText.indexOf(termsTxt),
                        formattedText.indexOf(termsTxt) + termsTxt.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            // privacy
            reseller?.let {
                // Same pattern as the terms link, applied to the privacy URL and its placeholder.
                if (!it.privacyURL.isNullOrEmpty() && !privacyTxt.isNullOrEmpty()) {
                    val privacyUrl = it.privacyURL
                    val clickable = object : ClickableSpan() {
                        override fun onClick(view: View) {
                            try {
                                val defaultBrowser =
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(privacyUrl)
                                    )
                                context.startActivity(defaultBrowser)
                                Logger.log("RegisterCheckBoxField", "privacy on click " + privacyUrl)
                            } catch (e: Exception) {
                                Logger.logError("RegisterCheckBoxField", "setTermsTv privacy: ", e)
                            }
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = ContextCompat.getColor(context, R.color.accent_color)
                            ds.isUnderlineText = true
                        }
                    }
                    spannableText.setSpan(
                        clickable,
                        formattedText.indexOf(privacyTxt),
                        formattedText.indexOf(privacyTxt) + privacyTxt.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            // cookies
            reseller?.let {
                // A cookies URL here means the cookies template was chosen above, so its
                // placeholder is expected to be in that text.
                if (!it.cookiesUrl.isNullOrEmpty() && !cookiesTxt.isNullOrEmpty()) {
                    val cookiesUrl = it.cookiesUrl
                    val clickable = object : ClickableSpan() {
                        override fun onClick(view: View) {
                            try {
                                val defaultBrowser =
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(cookiesUrl)
                                    )
                                context.startActivity(defaultBrowser)
                                Logger.log("RegisterCheckBoxField", "cookies on click " + cookiesUrl)
                            } catch (e: Exception) {
                                Logger.logError("RegisterCheckBoxField", "setCookiesTv cookies: ", e)
                            }
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = ContextCompat.getColor(context, R.color.accent_color)
                            ds.isUnderlineText = true
                        }
                    }
                    spannableText.setSpan(
                        clickable,
                        formattedText.indexOf(cookiesTxt),
                        formattedText.indexOf(cookiesTxt) + cookiesTxt.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            // Assigned once, after all three optional spans have been set.
            binding.checkboxText.text = spannableText
        }
    }

    /**
     * Returns the state as the text "true" or "false", not as a Boolean.
     */
    fun isChecked(): String = binding.checkbox.isChecked.toString()

    /**
     * Only the wrapper's clickability changes; this method does not touch the checkbox itself.
     */
    fun enable() {
        binding.checkboxWrapper.isClickable = true
    }

    fun disable() {
        binding.checkboxWrapper.isClickable = false
    }
}
