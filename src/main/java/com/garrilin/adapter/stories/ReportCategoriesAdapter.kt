/*
 * Shows a fixed list of report categories in a RecyclerView, one inflated row per category, and
 * passes the tapped category to the onClick callback. No method here replaces the list or notifies
 * changes.
 */
package com.garrilin.adapter.stories

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garrilin.databinding.ItemReportCategoryBinding
import com.garrilin.models.stories.ReportCategory

class ReportCategoriesAdapter(private var categories: List<ReportCategory>,
                              var onClick: (category: ReportCategory) -> Unit) :
    RecyclerView.Adapter<ReportCategoriesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportCategoriesAdapter.ViewHolder {
        val binding = ItemReportCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ReportCategoriesAdapter.ViewHolder, position: Int) {
        val category = categories[position]
        holder.binding.categoryName.text = category.getName()

        // The listener captures the category bound at this position, so a recycled holder gets a
        // fresh listener on every bind.
        holder.binding.categoryWrapper.setOnClickListener { onClick(category) }
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    inner class ViewHolder(val binding: ItemReportCategoryBinding) : RecyclerView.ViewHolder(binding.root)

}
