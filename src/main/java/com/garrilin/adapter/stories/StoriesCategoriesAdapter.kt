/*
 * Shows a row of category images loaded through Glide and marks the tapped one with a white
 * border. A tap reports the category to itemOnClick, stores its position in selectedItemPosition
 * and rebinds every row, and each bind then gives a border only to the row at that position.
 */
package com.garrilin.adapter.stories

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.garrilin.databinding.BrandsItemBinding
import com.garrilin.models.stories.CategoriesResponse
import com.garrilin.utils.ImageUtil

class StoriesCategoriesAdapter(
    private val categories: List<CategoriesResponse>,
    val glide: RequestManager,
    var itemOnClick: (CategoriesResponse) -> Unit
) : RecyclerView.Adapter<StoriesCategoriesAdapter.ViewHolder>() {

    /**
     * -1 matches no position, so no row has a border until the first tap.
     */
    private var selectedItemPosition: Int = -1

    inner class ViewHolder(val binding: BrandsItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = BrandsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categories[position]
        if (category.image.isNotEmpty()) {
            val image = holder.binding.image
            // A fixed layout width is used as it is; otherwise a fifth of the screen width is
            // requested as a square, e.g. a 1080 px wide screen gives 216 by 216.
            val width =
                if (image.layoutParams.width > 0) image.layoutParams.width else image.context.resources.displayMetrics.widthPixels / 5
            // When ImageUtil.getImageUrl returns null, the raw image string is loaded instead.
            glide
                .load(ImageUtil.getImageUrl(category.image, width, width) ?: category.image)
                .into(image);
        }

        holder.binding.image.setOnClickListener {
            itemOnClick.invoke(category)
            holder.binding.image.borderWidth = 5
            holder.binding.image.borderColor = Color.WHITE
            selectedItemPosition = position
            notifyDataSetChanged()
            for (i in 0 until categories.size) {
                if (i != selectedItemPosition) {
                    holder.binding.image.borderWidth = 0
                }
            }
        }

        // Both branches set the border width, so a recycled holder never keeps the border of a row
        // that was selected before.
        if(position == selectedItemPosition) {
            holder.binding.image.borderWidth = 5
            holder.binding.image.borderColor = Color.WHITE
        } else {
            holder.binding.image.borderWidth = 0
        }


    }

    override fun getItemCount(): Int = categories.size
}
