/*
 * A RecyclerView that keeps no spare holders for view types 0 to 5, can lay its rows out in
 * wrapping flexbox lines, and copies what the user entered in each visible row back into a list of
 * LocalField. syncListWithRecyclerData reads rows by layout position, so the list passed to it
 * must be in the same order as the adapter's rows. Until that call, entered values live only in
 * the row widgets. The call then writes them into the fields and clears any error the widget no
 * longer shows.
 */
package com.garrilin.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.garrilin.adapter.FieldsAdapter
import com.garrilin.enums.FieldState
import com.garrilin.models.regster_config.LocalField

class UserFieldsRecyclerView : RecyclerView {

    constructor(context: Context) : super(context) {
        //disable the view recycler
        recycledViewPool.setMaxRecycledViews(0, 0)
        // Each call caps the pool for one view type at zero. A holder of that type that leaves the
        // screen is dropped, and the next bind of that type inflates a fresh one.
        recycledViewPool.setMaxRecycledViews(1, 0)
        recycledViewPool.setMaxRecycledViews(2, 0)
        recycledViewPool.setMaxRecycledViews(3, 0)
        recycledViewPool.setMaxRecycledViews(4, 0)
        recycledViewPool.setMaxRecycledViews(5, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        //disable the view recycler
        recycledViewPool.setMaxRecycledViews(0, 0)
        // Same pool caps as the single-argument constructor, applied when the view is inflated
        // from XML.
        recycledViewPool.setMaxRecycledViews(1, 0)
        recycledViewPool.setMaxRecycledViews(2, 0)
        recycledViewPool.setMaxRecycledViews(3, 0)
        recycledViewPool.setMaxRecycledViews(4, 0)
        recycledViewPool.setMaxRecycledViews(5, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        //disable the view recycler
        recycledViewPool.setMaxRecycledViews(0, 0)
        recycledViewPool.setMaxRecycledViews(1, 0)
        recycledViewPool.setMaxRecycledViews(2, 0)
        recycledViewPool.setMaxRecycledViews(3, 0)
        recycledViewPool.setMaxRecycledViews(4, 0)
        recycledViewPool.setMaxRecycledViews(5, 0)
    }

    /**
     * No constructor assigns a layout manager, so this one or another must be set before any row
     * is measured. With ROW and WRAP, a row that no longer fits on the current line starts a new
     * line at the start edge.
     */
    fun applyDefaultLayoutManager() {
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.justifyContent = JustifyContent.FLEX_START
        layoutManager.alignItems = AlignItems.FLEX_START
        this.layoutManager = layoutManager
    }

    fun syncListWithRecyclerData(list: MutableList<LocalField>): MutableList<LocalField> {
        // The list index doubles as the layout position. findViewHolderForLayoutPosition returns
        // null for a row that is not currently laid out, and null matches no branch, so that field
        // keeps its previous value, error and state.
        list.forEachIndexed { index, field ->
            val vh = findViewHolderForLayoutPosition(index)

            when (vh) {
                is FieldsAdapter.InputFieldViewHolder -> {
                    field.value = vh.binding.itemInput.getInputText()

                    // While the widget still reports an error, the field's earlier error and state
                    // stay as they were; only a cleared error resets them.
                    if (!vh.binding.itemInput.hasError()) {
                        field.error = ""
                        field.state = FieldState.IDLE

                    }
                }
                is FieldsAdapter.DropdownFieldViewHolder -> {
                    field.value = vh.binding.itemDropdown.selectedItem

                    if (!vh.binding.itemDropdown.hasError()) {
                        field.error = ""
                        field.state = FieldState.IDLE
                    }
                }
                is FieldsAdapter.GenderFieldViewHolder -> {
                    field.value = vh.binding.itemGender.getSelectedGender()

                    if (!vh.binding.itemGender.hasError()) {
                        field.error = ""
                        field.state = FieldState.IDLE
                    }
                }
                is FieldsAdapter.CountryFieldViewHolder -> {
                    // Country rows get no error check, so their error and state are never changed
                    // here.
                    field.value = vh.binding.itemCountry.getSelectedCountry()
                }
                is FieldsAdapter.DobFieldViewHolder -> {
                    field.value = vh.binding.itemDob.selectedDob

                    if (!vh.binding.itemDob.hasError()) {
                        field.error = ""
                        field.state = FieldState.IDLE
                    }
                }
                is FieldsAdapter.CheckboxFieldViewHolder -> {
                    field.value = vh.binding.itemCheckbox.isChecked()

                    if (!vh.binding.itemCheckbox.hasError()) {
                        field.error = ""
                        field.state = FieldState.IDLE
                    }
                }
            }

        }

        // The same list object comes back, changed in place.
        return list
    }
}
