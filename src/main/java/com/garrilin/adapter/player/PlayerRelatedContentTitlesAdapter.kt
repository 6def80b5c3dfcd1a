/*
 * Lists layout names as plain text rows and passes the tapped layout to onClick, but only when
 * isClickable is true. The list is read straight from the content property, so changes to it show
 * only after the caller notifies the adapter.
 */
package com.garrilin.adapter.player

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garrilin.databinding.PlayerRcTitlesLayoutBinding
import com.garrilin.models.app_layout.AppLayoutSimplified

class PlayerRelatedContentTitlesAdapter(
    var content: MutableList<AppLayoutSimplified>,
    var context: Context,
    val onClick: (AppLayoutSimplified) -> Unit,
    val isClickable: Boolean
) : RecyclerView.Adapter<PlayerRelatedContentTitlesAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: PlayerRcTitlesLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding = PlayerRcTitlesLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = content[position]
        holder.apply {
            binding.playerRcTitle.text = currentItem.layoutName

            // isClickable is fixed for the adapter's lifetime, so every row either gets a listener
            // or none does, and no recycled row needs a listener removed.
            if(isClickable) {
                binding.playerRcTitle.setOnClickListener {
                    onClick.invoke(currentItem)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return content.size
    }

}
