/*
 * Colours the row text both in the closed spinner field and in the open list: ArrayAdapter builds
 * or recycles each row, then colored() sets the same colour on it.
 */
package com.garrilin.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * Drop-down list of plain texts drawn in one colour (the reseller's), both in the field and in
 * the open list. The layout's root must be a TextView, as ArrayAdapter requires.
 */
class CustomArrayAdapter(
    context: Context,
    layoutResource: Int,
    data: ArrayList<String>,
    private val textColor: Int
) : ArrayAdapter<String>(context, layoutResource, data) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        colored(super.getView(position, convertView, parent))

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        colored(super.getDropDownView(position, convertView, parent))

    /**
     * textColor is a resolved colour value, not a colour resource id. A row view that is not a
     * TextView is returned uncoloured.
     */
    private fun colored(view: View): View {
        (view as? TextView)?.setTextColor(textColor)
        return view
    }
}
