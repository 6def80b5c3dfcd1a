/*
 * Shows categories as rows with a name and an image, and edits the list it was given in place.
 * Each bind sets the name, loads the image through Glide at a square size and sends taps on the
 * row's wrapper to itemOnClick. The list can be replaced whole, emptied or extended at its end,
 * and each change is followed by the matching RecyclerView notification so the rows are redrawn.
 */
package com.garrilin.adapter.stories

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.garrilin.databinding.ItemReelCategoryBinding
import com.garrilin.models.stories.CategoriesResponse
import com.garrilin.utils.ImageUtil

class StoriesCategoriesListAdapter(
    val categoriesList: List<CategoriesResponse>,
    val glide: RequestManager,
    var itemOnClick: (CategoriesResponse) -> Unit
) : RecyclerView.Adapter<StoriesCategoriesListAdapter.ViewHolder>() {

    // Works directly on the list that was passed in, not on a copy
    val categories: MutableList<CategoriesResponse> = categoriesList as MutableList<CategoriesResponse>

    inner class ViewHolder(val binding: ItemReelCategoryBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemReelCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categories[position]

        holder.binding.categoryText.text = category.name
        if (category.image.isNotEmpty()) {
            val image = holder.binding.categoryImage
            // The fallback is a third of the screen width, e.g. 1080 px gives a 360 by 360
            // request.
            val width =
                if (image.layoutParams.width > 0) image.layoutParams.width else image.context.resources.displayMetrics.widthPixels / 3
            glide
                .load(ImageUtil.getImageUrl(category.image, width, width) ?: category.image)
                .into(image)
        }
        holder.binding.categoryWrapper.setOnClickListener {
            itemOnClick.invoke(category)
        }
    }

    override fun getItemCount() = categories.size

    fun repopulateAdapter(list: List<CategoriesResponse>) {
        // Passing this adapter's own categories list here leaves it empty, because clear runs
        // before addAll.
        this.categories.clear()
        this.categories.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        // The count is read before clearing, because notifyItemRangeRemoved needs the number of
        // rows that were there.
        val size = categories.size
        categories.clear()
        notifyItemRangeRemoved(0, size)
    }

    fun addNewStories(items: List<CategoriesResponse>){
        // Holds the current size, which is the index of the first new item: with 10 rows and 3 new
        // items, rows 10 to 12 are inserted.
        val lastIndex = categories.size
        categories.addAll(lastIndex, items)
        notifyItemRangeInserted(lastIndex,items.size)
    }
}
