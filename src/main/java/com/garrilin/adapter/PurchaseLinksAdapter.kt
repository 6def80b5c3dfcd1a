/*
 * Shows the name of each PurchaseLink in a text row and passes that name to itemLinkClicked when
 * the row is tapped.
 */
package com.garrilin.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garrilin.R
import com.garrilin.databinding.PurchaseLinkItemBinding
import com.garrilin.models.PurchaseLink

class PurchaseLinksAdapter(private val context: Context,
                           private val purchaseLinks: List<PurchaseLink>,
                           private val itemLinkClicked: (itemLink: String) -> Unit) : RecyclerView.Adapter<PurchaseLinksAdapter.ViewHolder>() {

    class ViewHolder(binding: PurchaseLinkItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val tvPurchaseLink: TextView = binding.tvPurchaseLink
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(PurchaseLinkItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount(): Int {
        return purchaseLinks.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The text color is set on every bind, so a recycled row always uses text_primary_color.
        holder.tvPurchaseLink.setTextColor(ContextCompat.getColor(context, R.color.text_primary_color))
        holder.tvPurchaseLink.text = purchaseLinks[position].name
        holder.tvPurchaseLink.setOnClickListener {
            // A null or empty name is still bound as the row's text, but tapping that row does
            // nothing, so itemLinkClicked only ever receives a non-empty name.
            if (!purchaseLinks[position].name.isNullOrEmpty()) {
                itemLinkClicked(purchaseLinks[position].name!!)
            }
        }
    }
}
