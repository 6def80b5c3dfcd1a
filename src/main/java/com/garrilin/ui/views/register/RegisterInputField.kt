/*
 * A labeled text field for registration forms, built around a TextInputLayout in an inflated
 * binding. setText fills the label, hint and description, and it registers a watcher that clears
 * the error once the user edits. The input-type methods switch the keyboard and behavior for
 * email, password, phone or number entry. Errors live in the TextInputLayout's error state, and
 * enabling or disabling goes through helpers imported from utils.
 */
package com.garrilin.ui.views.register

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.material.textfield.TextInputLayout
import com.garrilin.application.AppController
import com.garrilin.databinding.RegisterInputFieldLayoutBinding
import com.garrilin.utils.disable
import com.garrilin.utils.enable

class RegisterInputField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val binding = RegisterInputFieldLayoutBinding.inflate(LayoutInflater.from(context))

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
     * Label rules match the gender field: a required suffix is appended, or shown alone when there
     * is no message. The watcher is attached here, so automatic error clearing only works after
     * setText has run.
     */
    fun setText(message: String?, hint: String?, desc: String?, required: Boolean?) {
        if (!message.isNullOrEmpty()) {
            if (required == true) {
                binding.message.text = message + AppController.getStringsMap()["required"].toString()
                binding.message.visibility = View.VISIBLE
            } else {
                binding.message.text = message
                binding.message.visibility = View.VISIBLE
            }
        } else if (required == true) {
            binding.message.text = AppController.getStringsMap()["required"]
            binding.message.visibility = View.VISIBLE
        }

        if (!hint.isNullOrEmpty()) {
            binding.input.hint = hint
        }

        if (!desc.isNullOrEmpty()) {
            binding.desc.text = desc
            binding.desc.visibility = View.VISIBLE
        }

        binding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The guard skips resetting the layout on keystrokes when no error is shown.
                if (binding.inputLayout.isErrorEnabled) {
                    clearError()
                }
            }
        })
    }

    /**
     * Returns the text as typed, with no trimming.
     */
    fun getInputText(): String {
        return binding.input.text.toString()
    }

    /**
     * A null or empty error is ignored, so the current error state stays as it is.
     */
    fun setError(error: String?) {
        if(!error.isNullOrEmpty()) {
            binding.inputLayout.isErrorEnabled = true
            binding.inputLayout.error = error
        }
    }

    /**
     * Called only from the watcher, so a shown error disappears on the next edit.
     */
    private fun clearError() {
        binding.inputLayout.isErrorEnabled = false
        binding.inputLayout.error = null
    }

    /**
     * True from a non-empty setError until the text next changes.
     */
    fun hasError() = binding.inputLayout.isErrorEnabled

    fun isEmailInputType() {
        binding.input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        // The length limit of 254 characters is enforced as the user types. Multi-line entry up to
        // 5 lines lets long addresses wrap.
        binding.input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(254))
        binding.input.maxLines = 5
        binding.input.setSingleLine(false)
    }

    fun isPasswordInputType() {
        // The end icon toggles between hidden and visible characters for the password variation.
        binding.inputLayout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE)
        binding.input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }

    fun isPhoneInputType() {
        binding.input.inputType = InputType.TYPE_CLASS_PHONE or
                InputType.TYPE_CLASS_TEXT
    }

    fun isNumberInputType() {
        binding.input.inputType = InputType.TYPE_CLASS_NUMBER
    }

    /**
     * setText fires the watcher, so once setText has attached it, preloading a value also clears
     * any shown error.
     */
    fun setValue(value: String) {
        binding.input.setText(value)
    }

    fun enable() {
        binding.inputLayout.enable()
        binding.input.enable(context)
    }

    fun disable() {
        binding.inputLayout.disable()
        binding.input.disable(context)
    }

    /**
     * Same as enable, then moves focus into this field.
     */
    fun enableWithFocus() {
        binding.inputLayout.enable()
        binding.input.enable(context)
        binding.input.requestFocus()
    }

}
