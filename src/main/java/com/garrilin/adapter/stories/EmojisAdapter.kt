/*
 * Shows each string of emojis as one tappable text row and passes the tapped string to listener.
 * The list is fixed at construction.
 */
package com.garrilin.adapter.stories

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garrilin.databinding.ItemEmojiBinding

class EmojisAdapter(
    private val emojis: List<String>,
    private val listener: (String) -> Unit
) : RecyclerView.Adapter<EmojisAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemEmojiBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binder = ItemEmojiBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binder)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val emoji = emojis[position]
        holder.binding.emojiTv.text = emoji
        // A listener is set on every bind, so a recycled row reports the emoji it now shows.
        holder.binding.emojiTv.setOnClickListener {
listener.invoke(emoji)
        }
    }

    override fun getItemCount() = emojis.size

}
