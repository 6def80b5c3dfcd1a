/*
 * A checkbox with an error icon. Callers show the icon with setError, and it disappears once the
 * box becomes checked.
 */
package com.garrilin.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.garrilin.databinding.ItemErrorCheckboxBinding

class ErrorCheckbox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: ItemErrorCheckboxBinding

    init {
        init()
    }

    private fun init() {
        binding = ItemErrorCheckboxBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)

        // Unchecking never shows the icon again. Only setError does that.
        binding.checkbox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.checkboxErrorIcon.visibility = View.GONE
            }
        }
    }

    /**
     * null is treated as unchecked. Setting true here also fires the listener, which hides the
     * error icon.
     */
    fun setChecked(checked: Boolean?) {
        binding.checkbox.isChecked = checked ?: false
    }

    fun isChecked(): Boolean {
        return binding.checkbox.isChecked
    }

    fun setError() {
        binding.checkboxErrorIcon.visibility = View.VISIBLE
    }
}
