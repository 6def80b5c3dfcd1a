/*
 * Renders a list of LocalField entries as a form in a RecyclerView, with one of six row layouts
 * chosen by each entry's type. getItemViewType turns each FieldViewType into an integer from 0 to
 * 5, and onCreateViewHolder inflates the binding for that same integer, so the two mappings must
 * stay in step. onBindViewHolder then pushes label text, key-specific setup, value, error state,
 * flex width and enabled state into the row. The list is held by reference and replaced as a whole
 * through updateList, which redraws every row.
 */
package com.garrilin.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.garrilin.databinding.ItemCheckboxBinding
import com.garrilin.databinding.ItemCountryBinding
import com.garrilin.databinding.ItemDobBinding
import com.garrilin.databinding.ItemDropdownBinding
import com.garrilin.databinding.ItemGenderBinding
import com.garrilin.databinding.ItemInputBinding
import com.garrilin.enums.FieldAbilityState
import com.garrilin.enums.FieldState
import com.garrilin.enums.FieldViewType
import com.garrilin.models.regster_config.LocalField
import com.garrilin.utils.Logger
import com.garrilin.utils.RegisterUtil
import com.garrilin.utils.UserUtil

/**
 * The adapter only reads items and never changes the entries, so a new value, state or error shows
 * only after the caller passes a fresh list to updateList.
 */
class FieldsAdapter(
    private var items: List<LocalField>,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * viewType is the integer returned by getItemViewType, and any other number throws
     * IllegalArgumentException. Each binding is inflated with attachToParent false, because
     * RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)

        return when (viewType) {
            0 -> {
                val binding = ItemInputBinding.inflate(inflater, parent, false)
                InputFieldViewHolder(binding)
            }
            1 -> {
                val binding = ItemDropdownBinding.inflate(inflater, parent, false)
                DropdownFieldViewHolder(binding)
            }
            2 -> {
                val binding = ItemGenderBinding.inflate(inflater, parent, false)
                GenderFieldViewHolder(binding)
            }
            3 -> {
                val binding = ItemCountryBinding.inflate(inflater, parent, false)
                CountryFieldViewHolder(binding)
            }
            4 -> {
                val binding = ItemDobBinding.inflate(inflater, parent, false)
                DobFieldViewHolder(binding)
            }
            5 -> {
                val binding = ItemCheckboxBinding.inflate(inflater, parent, false)
                CheckboxFieldViewHolder(binding)
            }
            else -> throw IllegalArgumentException("Invalid view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // position lies in 0 until items.size, the count that getItemCount reported.
        val currentItem = items[position]

        // Runs on every bind, including the rebind of each visible row after updateList.
        Logger.log("adapter list", "onBindViewHolder " + currentItem.key + ", " + currentItem.value)

        // Dispatch goes by holder class, not by viewType. Each branch writes text, value, error,
        // width and enabled state because a holder may be recycled from another row of the same
        // kind.
        when (holder) {
            is InputFieldViewHolder -> {
                holder.binding.itemInput.setText(
                    currentItem.message, currentItem.hint, currentItem.desc, currentItem.isRequired
                )

                // Only the six listed keys call a setter. Any other key makes no call, so a
                // recycled row keeps the input type of the field it last showed.
                setSpecificInputType(holder, currentItem)
                setFieldValue(holder, currentItem)

                // Keep this after setFieldValue, or setting the text would wipe the error that was
                // just shown.
                checkFieldValidity(holder, currentItem)
                setWidth(holder, currentItem)
                setFieldAbility(holder, currentItem)
            }
            is DropdownFieldViewHolder -> {
                holder.binding.itemDropdown.setText(
                    currentItem.message, currentItem.desc, currentItem.isRequired
                )

                // setupDropdown is called only for the four listed keys. Other keys get no list
                // here, and a recycled row keeps the list it had before.
                setSpecificDropdownList(holder, currentItem)
                setFieldValue(holder, currentItem)

                checkFieldValidity(holder, currentItem)
                setWidth(holder, currentItem)
                setFieldAbility(holder, currentItem)
            }
            is GenderFieldViewHolder -> {
                holder.binding.itemGender.setText(
                    currentItem.message, currentItem.desc, currentItem.isRequired
                )
                // Gender options come from the field's own options list and not from a shared
                // list.
                holder.binding.itemGender.setOptions(currentItem.options)

                setFieldValue(holder, currentItem)

                checkFieldValidity(holder, currentItem)
                setWidth(holder, currentItem)
                setFieldAbility(holder, currentItem)
            }
            is CountryFieldViewHolder -> {
                // Country rows get no checkFieldValidity call, so an INVALID state and its error
                // are never shown on them.
                holder.binding.itemCountry.setText(
                    currentItem.message, currentItem.desc, currentItem.isRequired
                )

                setFieldValue(holder, currentItem)

                setWidth(holder, currentItem)
                setFieldAbility(holder, currentItem)
            }
            is DobFieldViewHolder -> {
                holder.binding.itemDob.setText(
                    currentItem.message, currentItem.desc, currentItem.isRequired
                )
                // setDate is always called with RegisterUtil.getDateOfBirth(value), even for an
                // empty value. setFieldValue then also passes the raw string to setValue, but only
                // when it is not empty. For example, value "" still reaches getDateOfBirth while
                // setValue is skipped.
                holder.binding.itemDob.setDate(RegisterUtil.getDateOfBirth(currentItem.value))

                setFieldValue(holder, currentItem)

                checkFieldValidity(holder, currentItem)
                setWidth(holder, currentItem)
                setFieldAbility(holder, currentItem)
            }
            is CheckboxFieldViewHolder -> {
                // Checkbox rows take only the message and the required flag, with no hint or
                // description.
                holder.binding.itemCheckbox.setText(
                    currentItem.message, currentItem.isRequired
                )

                setFieldValue(holder, currentItem)

                checkFieldValidity(holder, currentItem)
                setWidth(holder, currentItem)
                setFieldAbility(holder, currentItem)
            }
        }
    }

    override fun getItemCount() = items.size

    /**
     * A when expression over an enum must cover every value, so a new FieldViewType will not
     * compile until it is mapped here. For example, DOB gives 4, which onCreateViewHolder turns
     * into ItemDobBinding. Any new number must be added there too, or onCreateViewHolder throws at
     * runtime.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position].type) {
            FieldViewType.INPUT -> 0
            FieldViewType.DROPDOWN -> 1
            FieldViewType.GENDER -> 2
            FieldViewType.COUNTRY -> 3
            FieldViewType.DOB -> 4
            FieldViewType.CHECKBOX -> 5
        }
    }

    private fun setSpecificInputType(holder: InputFieldViewHolder, currentItem: LocalField) {
        // Keys match exactly and are case-sensitive. password and confirmPassword share one input
        // type, and so do email and confirmEmail.
        when (currentItem.key) {
            "confirmPassword" -> holder.binding.itemInput.isPasswordInputType()
            "zip" -> holder.binding.itemInput.isNumberInputType()
            "email" -> holder.binding.itemInput.isEmailInputType()
            "phone" -> holder.binding.itemInput.isPhoneInputType()
            "password" -> holder.binding.itemInput.isPasswordInputType()
            "confirmEmail" -> holder.binding.itemInput.isEmailInputType()
        }
    }

    private fun setSpecificDropdownList(
        holder: DropdownFieldViewHolder,
        currentItem: LocalField
    ) {
        // The first three lists are read from RegisterUtil, while the languages list is fetched
        // again from UserUtil on every bind of that row.
        when (currentItem.key) {
            "sports" -> holder.binding.itemDropdown.setupDropdown(RegisterUtil.sportsList, currentItem.hint)
            "monthOfBirth" -> holder.binding.itemDropdown.setupDropdown(RegisterUtil.monthsList, currentItem.hint)
            "yearOfBirth" -> holder.binding.itemDropdown.setupDropdown(RegisterUtil.yearsList, currentItem.hint)
            "languages" -> holder.binding.itemDropdown.setupDropdown(UserUtil.getLanguagesList(), currentItem.hint)
        }
    }

    /**
     * Text inputs always take the value, empty or not. For the other kinds, an empty value makes
     * no call, so the view keeps whatever it already shows.
     */
    private fun setFieldValue(holder: InputFieldViewHolder, currentItem: LocalField) {
        holder.binding.itemInput.setValue(currentItem.value)
    }

    private fun setFieldValue(holder: DropdownFieldViewHolder, currentItem: LocalField) {
        if (currentItem.value.isNotEmpty()) {
            holder.binding.itemDropdown.setValue(currentItem.value)
        }
    }

    private fun setFieldValue(holder: GenderFieldViewHolder, currentItem: LocalField) {
        if (currentItem.value.isNotEmpty()) {
            holder.binding.itemGender.setValue(currentItem.value)
        }
    }

    private fun setFieldValue(holder: CountryFieldViewHolder, currentItem: LocalField) {
        if (currentItem.value.isNotEmpty()) {
            holder.binding.itemCountry.setValue(currentItem.value)
        }
    }

    private fun setFieldValue(holder: DobFieldViewHolder, currentItem: LocalField) {
        if (currentItem.value.isNotEmpty()) {
            holder.binding.itemDob.setValue(currentItem.value)
        }
    }

    /**
     * Only the exact string "true" checks the box. "false", "TRUE" or any other text unchecks it.
     */
    private fun setFieldValue(holder: CheckboxFieldViewHolder, currentItem: LocalField) {
        holder.binding.itemCheckbox.setValue(currentItem.value == "true")
    }

    /**
     * An error is pushed for INVALID; any other state clears the one the row shows, so a field
     * that became valid, or a recycled row, keeps no stale error. A text row needs no clearing
     * here: setFieldValue sets its text, and the view clears its error on every text change.
     */
    private fun checkFieldValidity(holder: InputFieldViewHolder, currentItem: LocalField) {
        if (currentItem.state == FieldState.INVALID) {
            holder.binding.itemInput.setError(currentItem.error)
        }
    }

    private fun checkFieldValidity(holder: DropdownFieldViewHolder, currentItem: LocalField) {
        if (currentItem.state == FieldState.INVALID) {
            holder.binding.itemDropdown.setError(currentItem.error)
        } else {
            holder.binding.itemDropdown.clearError()
        }
    }

    private fun checkFieldValidity(holder: GenderFieldViewHolder, currentItem: LocalField) {
        if (currentItem.state == FieldState.INVALID) {
            holder.binding.itemGender.setError(currentItem.error)
        } else {
            holder.binding.itemGender.clearError()
        }
    }

    private fun checkFieldValidity(holder: DobFieldViewHolder, currentItem: LocalField) {
        if (currentItem.state == FieldState.INVALID) {
            holder.binding.itemDob.setError(currentItem.error)
        } else {
            holder.binding.itemDob.clearError()
        }
    }

    private fun checkFieldValidity(holder: CheckboxFieldViewHolder, currentItem: LocalField) {
        if (currentItem.state == FieldState.INVALID) {
            // An INVALID checkbox with a null or empty error makes no call, so any error the row
            // already showed stays. Only a state other than INVALID clears it.
            if (!currentItem.error.isNullOrEmpty()) {
                holder.binding.itemCheckbox.setError(currentItem.error)
            }
        } else {
            holder.binding.itemCheckbox.clearError()
        }
    }

    /**
     * flexBasisPercent is written only when the view's layout params are
     * FlexboxLayoutManager.LayoutParams. Under any other layout manager, the weight has no effect.
     * The params object is changed in place.
     */
    private fun setWidth(holder: InputFieldViewHolder, currentItem: LocalField) {
        val layoutParams = holder.binding.itemInput.layoutParams
        if (layoutParams is FlexboxLayoutManager.LayoutParams) {
            layoutParams.flexBasisPercent = RegisterUtil.getPercentFromWeight(currentItem.weight)
        }
    }

    private fun setWidth(holder: DropdownFieldViewHolder, currentItem: LocalField) {
        val layoutParams = holder.binding.itemDropdown.layoutParams
        if (layoutParams is FlexboxLayoutManager.LayoutParams) {
            layoutParams.flexBasisPercent = RegisterUtil.getPercentFromWeight(currentItem.weight)
        }
    }

    private fun setWidth(holder: GenderFieldViewHolder, currentItem: LocalField) {
        val layoutParams = holder.binding.itemGender.layoutParams
        if (layoutParams is FlexboxLayoutManager.LayoutParams) {
            layoutParams.flexBasisPercent = RegisterUtil.getPercentFromWeight(currentItem.weight)
        }
    }

    private fun setWidth(holder: CountryFieldViewHolder, currentItem: LocalField) {
        val layoutParams = holder.binding.itemCountry.layoutParams
        if (layoutParams is FlexboxLayoutManager.LayoutParams) {
            layoutParams.flexBasisPercent = RegisterUtil.getPercentFromWeight(currentItem.weight)
        }
    }

    private fun setWidth(holder: DobFieldViewHolder, currentItem: LocalField) {
        val layoutParams = holder.binding.itemDob.layoutParams
        if (layoutParams is FlexboxLayoutManager.LayoutParams) {
            layoutParams.flexBasisPercent = RegisterUtil.getPercentFromWeight(currentItem.weight)
        }
    }

    /**
     * Matches the other setWidth overloads, which differ only in which view of the binding they
     * read.
     */
    private fun setWidth(holder: CheckboxFieldViewHolder, currentItem: LocalField) {
        val layoutParams = holder.binding.itemCheckbox.layoutParams
        if (layoutParams is FlexboxLayoutManager.LayoutParams) {
            layoutParams.flexBasisPercent = RegisterUtil.getPercentFromWeight(currentItem.weight)
        }
    }

    /**
     * Only text rows act on ENABLED_FOCUSED, by calling enableWithFocus. Every other kind treats
     * it as plain ENABLED.
     */
    private fun setFieldAbility(holder: InputFieldViewHolder, currentItem: LocalField) {
        when (currentItem.abilityState) {
            FieldAbilityState.ENABLED -> holder.binding.itemInput.enable()
            FieldAbilityState.DISABLED -> holder.binding.itemInput.disable()
            FieldAbilityState.ENABLED_FOCUSED -> holder.binding.itemInput.enableWithFocus()
        }
    }

    private fun setFieldAbility(holder: DropdownFieldViewHolder, currentItem: LocalField) {
        when (currentItem.abilityState) {
            FieldAbilityState.ENABLED, FieldAbilityState.ENABLED_FOCUSED -> holder.binding.itemDropdown.enable()
            FieldAbilityState.DISABLED -> holder.binding.itemDropdown.disable()
        }
    }

    private fun setFieldAbility(holder: GenderFieldViewHolder, currentItem: LocalField) {
        when (currentItem.abilityState) {
            FieldAbilityState.ENABLED, FieldAbilityState.ENABLED_FOCUSED -> holder.binding.itemGender.enable()
            FieldAbilityState.DISABLED -> holder.binding.itemGender.disable()
        }
    }

    private fun setFieldAbility(holder: CountryFieldViewHolder, currentItem: LocalField) {
        when (currentItem.abilityState) {
            FieldAbilityState.ENABLED, FieldAbilityState.ENABLED_FOCUSED -> holder.binding.itemCountry.enable()
            FieldAbilityState.DISABLED -> holder.binding.itemCountry.disable()
        }
    }

    private fun setFieldAbility(holder: DobFieldViewHolder, currentItem: LocalField) {
        when (currentItem.abilityState) {
            FieldAbilityState.ENABLED, FieldAbilityState.ENABLED_FOCUSED -> holder.binding.itemDob.enable()
            FieldAbilityState.DISABLED -> holder.binding.itemDob.disable()
        }
    }

    private fun setFieldAbility(holder: CheckboxFieldViewHolder, currentItem: LocalField) {
        when (currentItem.abilityState) {
            FieldAbilityState.ENABLED, FieldAbilityState.ENABLED_FOCUSED -> holder.binding.itemCheckbox.enable()
            FieldAbilityState.DISABLED -> holder.binding.itemCheckbox.disable()
        }
    }

    /**
     * Each holder carries only its binding, and onBindViewHolder tells the row kinds apart by
     * which of these classes the holder is.
     */
    inner class InputFieldViewHolder(val binding: ItemInputBinding) : RecyclerView.ViewHolder(binding.root)

    inner class DropdownFieldViewHolder(val binding: ItemDropdownBinding) : RecyclerView.ViewHolder(binding.root)

    inner class GenderFieldViewHolder(val binding: ItemGenderBinding) : RecyclerView.ViewHolder(binding.root)

    inner class CountryFieldViewHolder(val binding: ItemCountryBinding) : RecyclerView.ViewHolder(binding.root)

    inner class DobFieldViewHolder(val binding: ItemDobBinding) : RecyclerView.ViewHolder(binding.root)

    inner class CheckboxFieldViewHolder(val binding: ItemCheckboxBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Replaces the list reference and redraws every row. notifyDataSetChanged reports no per-item
     * changes, so every visible row is rebound and nothing is animated. The list is kept as
     * passed, so the caller's later edits to it show only after another notify.
     */
    fun updateList(newList: List<LocalField>) {
        items = newList
        notifyDataSetChanged()
    }
}
