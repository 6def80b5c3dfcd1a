/*
 * Shows Help entries as expandable question rows for a list view. Each row view keeps its binding
 * in its tag for reuse. Tapping a row flips that Help's isExpanded flag and redraws the list, so
 * the expanded state lives in the Help objects, not in the views.
 */
package com.garrilin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.garrilin.R
import com.garrilin.databinding.ItemHelpBinding
import com.garrilin.models.Help

class HelpsAdapter(private var helps: List<Help>) : BaseAdapter() {

    override fun getCount(): Int {
        return helps.size
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var binding: ItemHelpBinding
        val help = helps[position]

        if (convertView == null) {
            val layoutInflater = LayoutInflater.from(parent?.context)
            binding = ItemHelpBinding.inflate(layoutInflater, parent, false)
            // Keeping the binding as the root's tag lets a recycled convertView hand it back
            // without being inflated again.
            binding.root.tag = binding
        } else {
            binding = convertView.tag as ItemHelpBinding
        }

        binding.helpAnswer.visibility = View.GONE
        binding.helpAnswer.text = help.answer
        binding.helpQuestion.text = help.question

        // The listener is set again on every getView, so it always toggles the Help at this row's
        // current position.
        binding.helpWrapper.setOnClickListener {
            help.isExpanded = !help.isExpanded
            notifyDataSetChanged()
        }

        if (help.isExpanded) {
            binding.helpAnswer.visibility = View.VISIBLE
            binding.helpArrowImage.setImageResource(R.drawable.ic_baseline_keyboard_arrow_up_24)
        } else{
            binding.helpAnswer.visibility = View.GONE
            binding.helpArrowImage.setImageResource(R.drawable.ic_baseline_keyboard_arrow_down_24)
        }

        return binding.root
    }
}
