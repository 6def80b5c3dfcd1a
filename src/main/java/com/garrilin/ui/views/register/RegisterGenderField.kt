/*
 * Shows three tappable choices (female, male, other) inside this RelativeLayout and remembers
 * which one is picked as a numeric code: male 0, female 1, other 2. Tapping a button tints its
 * GradientDrawable background as selected, resets the other two to the plain look, stores the code
 * and hides the error label. Callers set the label and description with setText, pick which
 * buttons appear with setOptions, preload a choice with setValue, and read it back as a string
 * with getSelectedGender. The error label's visibility is the only error state, and hasError reads
 * it.
 */
package com.garrilin.ui.views.register

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.RegisterGenderFieldBinding
import com.garrilin.utils.Logger

class RegisterGenderField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated without a parent, so the root joins the view hierarchy only through the addView
     * call in init.
     */
    private val binding = RegisterGenderFieldBinding.inflate(LayoutInflater.from(context))
    /**
     * Null until a tap or a matching setValue; otherwise 0, 1 or 2.
     */
    private var selectedGender: Int? = null
    /**
     * Stays empty until getSelectedGender runs while a code is set, so callers get "" when nothing
     * was chosen.
     */
    private var selectedGenderString = ""

    init {
        addView(
            binding.root,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
        // Runs once per instance, so later changes to the strings map do not relabel the buttons.
        setButtonsNames()
        setGenderButtonsListener()
    }

    private fun setButtonsNames() {
        // A key missing from the map yields null, which leaves that label blank.
        binding.femaleButtonText.text = AppController.getStringsMap()["female"]
        binding.maleButtonText.text = AppController.getStringsMap()["male"]
        binding.otherButtonText.text = AppController.getStringsMap()["other"]
    }

    /**
     * With message "Gender" and required true, the label is "Gender" followed by the required
     * suffix; with no message but required, only the suffix shows. These views are only ever shown
     * here, never hidden, so an earlier label stays if a later call passes nothing.
     */
    fun setText(message: String?, desc: String?, required: Boolean?) {
        if (!message.isNullOrEmpty()) {
            if (required == true) {
                binding.genderMessage.text =
                    buildString {
                        append(message)
                        append(AppController.getStringsMap()["required"].toString())
                    }
                binding.genderMessage.visibility = View.VISIBLE
            } else {
                binding.genderMessage.text = message
                binding.genderMessage.visibility = View.VISIBLE
            }
        } else if (required == true) {
            binding.genderMessage.text = AppController.getStringsMap()["required"]
            binding.genderMessage.visibility = View.VISIBLE
        }

        if (!desc.isNullOrEmpty()) {
            binding.genderDesc.text = desc
            binding.genderDesc.visibility = View.VISIBLE
        }
    }

    /**
     * Only two option sets change anything: all three values show every wrapper, and male plus
     * female without other shows two and restyles the male button. Any other list leaves
     * visibility as the layout defines it.
     */
    fun setOptions(options: List<String>?) {
        if (!options.isNullOrEmpty()) {
            if (options.contains("male") && options.contains("female") && options.contains("other")) {
                binding.maleButtonWrapper.visibility = View.VISIBLE
                binding.femaleButtonWrapper.visibility = View.VISIBLE
                binding.otherButtonWrapper.visibility = View.VISIBLE
            }
            if (options.contains("male") && options.contains("female") && !options.contains("other")) {
                binding.maleButtonWrapper.visibility = View.VISIBLE
                binding.femaleButtonWrapper.visibility = View.VISIBLE
                // The click handlers read backgrounds fresh on every tap, so later selection tints
                // act on this replacement drawable.
                binding.maleButton.background =
                    ContextCompat.getDrawable(context, R.drawable.gender_button_3)
            }
        }
    }

    private fun setGenderButtonsListener() {
        binding.femaleButton.setOnClickListener {
            // Each background must be a GradientDrawable, or the cast throws before any state
            // changes.
            val currentFemaleButtonFocus = binding.femaleButton.background as GradientDrawable
            val currentMaleButtonFocus = binding.maleButton.background as GradientDrawable
            val currentOtherButtonFocus = binding.otherButton.background as GradientDrawable
            setFocus(currentFemaleButtonFocus)
            clearFocus(currentMaleButtonFocus)
            clearFocus(currentOtherButtonFocus)
            selectedGender = 1
            // A new choice removes any error set by setError, which makes hasError false again.
            binding.genderError.visibility = View.GONE
        }

        binding.maleButton.setOnClickListener {
            val currentFemaleButtonFocus = binding.femaleButton.background as GradientDrawable
            val currentMaleButtonFocus = binding.maleButton.background as GradientDrawable
            val currentOtherButtonFocus = binding.otherButton.background as GradientDrawable
            clearFocus(currentFemaleButtonFocus)
            setFocus(currentMaleButtonFocus)
            clearFocus(currentOtherButtonFocus)
            selectedGender = 0
            binding.genderError.visibility = View.GONE
        }

        binding.otherButton.setOnClickListener {
            val currentFemaleButtonFocus = binding.femaleButton.background as GradientDrawable
            val currentMaleButtonFocus = binding.maleButton.background as GradientDrawable
            val currentOtherButtonFocus = binding.otherButton.background as GradientDrawable
            clearFocus(currentFemaleButtonFocus)
            clearFocus(currentMaleButtonFocus)
            setFocus(currentOtherButtonFocus)
            selectedGender = 2
            binding.genderError.visibility = View.GONE
        }
    }

    private fun setFocus(gender: Drawable) {
        val accentColor =
            ContextCompat.getColor(context, R.color.secondary_background_color)
        // Alpha 175 of 255 leaves the fill about 69% opaque, which sets the selected button apart
        // from the opaque unselected fill.
        val colorWithAlpha = ColorUtils.setAlphaComponent(accentColor, 175)
        if (gender is GradientDrawable) {
            gender.setColor(colorWithAlpha)
            // An 8px stroke marks the selection, against the 2px stroke that clearFocus uses.
            gender.setStroke(
                8,
                ContextCompat.getColor(context, R.color.partially_transparent_gray)
            )
        }
    }

    /**
     * Restores the unselected look: the opaque background color with a thin light gray border.
     */
    private fun clearFocus(gender: Drawable) {
        if (gender is GradientDrawable) {
            gender.setColor(
                ContextCompat.getColor(
                    context,
                    R.color.secondary_background_color
                )
            )
            gender.setStroke(
                2,
                ContextCompat.getColor(context, R.color.light_gray)
            )
        }
    }

    /**
     * Returns "0", "1" or "2" for a stored code and also caches it, so after one selection later
     * calls return that cached value.
     */
    fun getSelectedGender(): String {
        return if (selectedGender != null) {
            selectedGenderString = selectedGender.toString()
            selectedGenderString
        } else {
            selectedGenderString
        }
    }

    /**
     * Value "1" tints the female button and stores code 1. A non-numeric value such as "abc" makes
     * toInt throw, which is logged and leaves the selection unchanged. Numbers other than 0 to 2
     * are ignored. Only the matching button's background is touched.
     */
    fun setValue(value: String) {
        if (value.isNotEmpty()) {
            try {
                if (value.toInt() == 0) {
                    val currentMaleButtonFocus = binding.maleButton.background as GradientDrawable
                    setFocus(currentMaleButtonFocus)
                    selectedGender = 0
                } else if (value.toInt() == 1) {
                    val currentFemaleButtonFocus = binding.femaleButton.background as GradientDrawable
                    setFocus(currentFemaleButtonFocus)
                    selectedGender = 1
                } else if (value.toInt() == 2) {
                    val currentOtherButtonFocus = binding.otherButton.background as GradientDrawable
                    setFocus(currentOtherButtonFocus)
                    selectedGender = 2
                }
            } catch (e: Exception) {
                Logger.logError("GenderField", "exception", e)
            }
        }
    }

    /**
     * A null or empty error is ignored, so the current error label stays as it is.
     */
    fun setError(error: String?) {
        if (!error.isNullOrEmpty()) {
            binding.genderError.text = error
            binding.genderError.visibility = View.VISIBLE
        }
    }

    fun clearError() {
        binding.genderError.visibility = View.GONE
    }

    /**
     * True from a non-empty setError until the next tap or clearError.
     */
    fun hasError() = binding.genderError.visibility == View.VISIBLE

    /**
     * Undoes disable by restoring clickability, full opacity and the primary text color on all
     * three buttons.
     */
    fun enable() {
        binding.femaleButton.isClickable = true
        binding.maleButton.isClickable = true
        binding.otherButton.isClickable = true
        binding.femaleButton.alpha = 1F
        binding.maleButton.alpha = 1F
        binding.otherButton.alpha = 1F
        binding.otherButtonText.setTextColor(ContextCompat.getColor(context, R.color.text_primary_color))
        binding.femaleButtonText.setTextColor(ContextCompat.getColor(context, R.color.text_primary_color))
        binding.maleButtonText.setTextColor(ContextCompat.getColor(context, R.color.text_primary_color))
    }

    fun disable() {
        // setOnClickListener marks a view clickable, so clearing isClickable after the listeners
        // were attached is what blocks taps. Calling enable sets it back.
        binding.femaleButton.isClickable = false
        binding.maleButton.isClickable = false
        binding.otherButton.isClickable = false
        binding.femaleButton.alpha = 0.5F
        binding.maleButton.alpha = 0.5F
        binding.otherButton.alpha = 0.5F
        binding.otherButtonText.setTextColor(ContextCompat.getColor(context, R.color.text_secondary_color))
        binding.femaleButtonText.setTextColor(ContextCompat.getColor(context, R.color.text_secondary_color))
        binding.maleButtonText.setTextColor(ContextCompat.getColor(context, R.color.text_secondary_color))
    }
}
