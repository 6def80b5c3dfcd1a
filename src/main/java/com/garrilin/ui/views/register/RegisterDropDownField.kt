/*
 * Wraps a spinner for one registration choice, with message, description and error labels around
 * it. setupDropdown can put a hint at position 0. It then installs the adapter and a listener that
 * records the chosen string in selectedItem and hides the error label. setValue looks up a value's
 * position through the adapter and selects it, so it does nothing before setupDropdown has run.
 * enable and disable toggle the spinner and tint its arrow to match.
 */
package com.garrilin.ui.views.register

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.garrilin.R
import com.garrilin.adapter.DropDownAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.RegisterDropDownFieldBinding
import com.garrilin.utils.Logger
import java.util.ArrayList

class RegisterDropDownField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private val binding = RegisterDropDownFieldBinding.inflate(LayoutInflater.from(context))
    /**
     * Null until setupDropdown runs; each call replaces it.
     */
    private var adapter: DropDownAdapter? = null

    /**
     * Stays "" until the user or setValue selects a position that is not the hint. Selecting the
     * hint again does not clear the previous value.
     */
    var selectedItem: String = ""
    private set

    init {
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        addView(binding.root, layoutParams)
    }

    /**
     * Follows the same rules as the date field: the "required" text is appended when isRequired is
     * true and shown alone when message is empty. Null or empty inputs never hide a label.
     */
    fun setText(message: String?, desc: String?, isRequired: Boolean?) {

        if (message.isNullOrEmpty().not()) {
            if (isRequired == true) {
                binding.dropdownMessage.text =
                    message + AppController.stringsMap["required"].toString()
                binding.dropdownMessage.visibility = View.VISIBLE

            } else {
                binding.dropdownMessage.text = message
                binding.dropdownMessage.visibility = View.VISIBLE
            }

        } else {
            if (isRequired == true) {
                binding.dropdownMessage.text = AppController.stringsMap["required"]
                binding.dropdownMessage.visibility = View.VISIBLE
            }
        }
        if (desc.isNullOrEmpty().not()) {
            binding.dropdownDesc.text = desc
            binding.dropdownDesc.visibility = View.VISIBLE
        }
    }

    fun setupDropdown(items: ArrayList<String>, hint: String?) {

        // Inserts into the caller's own list, so calling again with the same list adds the hint a
        // second time.
        hint?.let { items.add(0, it) }
        // Lowest position the listener accepts. For example, items [A, B] with hint H become [H,
        // A, B], giving firstItem 1; with no hint, firstItem is 0.
        val firstItem = if (hint != null) 1 else 0
        Logger.log("RegisterDropDownField", "setupDropdown: $items")
        adapter = DropDownAdapter(
            context,
            R.layout.dropdown_item,
            items
        )
        binding.dropdownSpinner.adapter = adapter
        binding.dropdownSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View?,
                position: Int,
                id: Long
            ) {
                // Position 0 is skipped only when it holds the hint.
                if (position >= firstItem) {
                    binding.dropdownError.visibility = View.GONE
                    // Reads the string back from the spinner, so the value matches the adapter's
                    // entry at that position.
                    selectedItem = binding.dropdownSpinner.getItemAtPosition(position) as String
                }

            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }
    }

    fun setError(errorMessage: String?) {
        if (errorMessage.isNullOrEmpty()
                .not()
        ) {

            Logger.log("ValidateRegisterData", "setting error $errorMessage")
            binding.dropdownError.text = errorMessage
            binding.dropdownError.visibility = View.VISIBLE
        } else {
            Logger.log("ValidateRegisterData", "not setting error $errorMessage")
        }

        // Logging only. After an empty errorMessage this shows whatever error text the label held
        // before.
        val text = binding.dropdownError.text.toString()

        Logger.log("ValidateRegisterData", "get error text $text")


    }

    fun clearError() {
        binding.dropdownError.visibility = View.GONE
    }

    fun hasError(): Boolean {
        return binding.dropdownError.visibility == VISIBLE
    }

    /**
     * The position lookup is left to DropDownAdapter. selectedItem changes only through the
     * spinner's listener, not here.
     */
    fun setValue(value: String) {
        val position = adapter?.getPosition(value)
        Logger.log("RegisterDropDownField", "setValue: $value, position: $position")

        if (position != null) {
            binding.dropdownSpinner.setSelection(position)
        }
    }

    fun enable() {
        binding.dropdownWrapper.isClickable = true
        binding.dropdownSpinner.isEnabled = true
        binding.dropdownArrow.setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.text_primary_color
            ), PorterDuff.Mode.SRC_ATOP
        )
    }

    /**
     * Disables the spinner as well as the wrapper so the list cannot open; the arrow tint reflects
     * the state.
     */
    fun disable() {
        binding.dropdownWrapper.isClickable = false
        binding.dropdownSpinner.isEnabled = false
        binding.dropdownArrow.setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.text_secondary_color
            ), PorterDuff.Mode.SRC_ATOP
        )
    }

}
