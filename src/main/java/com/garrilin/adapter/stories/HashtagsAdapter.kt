/*
 * Shows hashtag names as tappable rows and passes the tapped hashtag to hashtagOnClick. The
 * adapter does not copy content. It casts it to a mutable list, so repopulateAdapter, clear and
 * addNewStories change the caller's own list. Each change notifies the matching row range so the
 * view stays in step.
 */
package com.garrilin.adapter.stories

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garrilin.databinding.ItemHashtagLayoutBinding
import com.garrilin.models.stories.HashtagsResponse

class HashtagsAdapter(
    val content: List<HashtagsResponse>,
    var hashtagOnClick: (HashtagsResponse) -> Unit
) : RecyclerView.Adapter<HashtagsAdapter.ViewHolder>() {

    /**
     * The same list object as content, viewed as mutable.
     */
    private val list = content as MutableList<HashtagsResponse>

    inner class ViewHolder(val binding: ItemHashtagLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binder = ItemHashtagLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewHolder(binder)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = list[position]

        with(holder.binding) {

            hashtagName.text = currentItem.name
            hashtagWrapper.setOnClickListener { hashtagOnClick(currentItem) }

        }
    }

    override fun getItemCount() = list.size

    /**
     * The parameter shadows the field, so this.list is the adapter's list.
     */
    fun repopulateAdapter(list: MutableList<HashtagsResponse>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        // This is the item count before clearing, so the removal notice covers every old row
        // starting at 0.
        val lastIndex = list.size
        list.clear()
        notifyItemRangeRemoved(0, lastIndex)
    }

    /**
     * Appends at the end and announces only the new rows. For example, with 10 rows and 5 new
     * items, positions 10 to 14 are inserted.
     */
    fun addNewStories(items: List<HashtagsResponse>) {
        val lastIndex = this.list.size
        this.list.addAll(lastIndex, items)
        notifyItemRangeInserted(lastIndex, items.size)
    }

}
