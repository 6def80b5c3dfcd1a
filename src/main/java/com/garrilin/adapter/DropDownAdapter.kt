/*
 * Spinner adapter that treats its first entry as a hint. In the drop-down list that entry is drawn
 * in the secondary text colour and isEnabled reports it as not selectable, while every other entry
 * uses the primary colour.
 */
package com.garrilin.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garrilin.R

class DropDownAdapter(context: Context, resource: Int, itemsList: ArrayList<String>) :
    ArrayAdapter<String>(context, resource, itemsList) {

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val view = super.getDropDownView(position, convertView, parent)
        // The cast requires resource to inflate a TextView at its root; any other layout throws
        // ClassCastException.
        val tv = view as TextView
        if (position == 0) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.text_secondary_color))
        } else {
            tv.setTextColor(ContextCompat.getColor(context, R.color.text_primary_color))
        }
        return view
    }

    override fun isEnabled(position: Int): Boolean {
        return position != 0
    }
}
