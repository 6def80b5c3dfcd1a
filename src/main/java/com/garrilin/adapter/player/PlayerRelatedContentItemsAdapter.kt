/*
 * Shows related content as rows of image, title and description, and passes the tapped item to
 * onClick. onBindViewHolder fills each row through setImage, setTitle and setDescription, which
 * each take the holder and the item. Rows read from contentList, which starts as the constructor
 * list. updateData swaps in a new list and redraws every row, but the public content property
 * keeps pointing at the constructor list.
 */
package com.garrilin.adapter.player

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.garrilin.R
import com.garrilin.databinding.PlayerRcItemsLayoutBinding
import com.garrilin.models.content.ContentSimplified

class PlayerRelatedContentItemsAdapter(
    var content: MutableList<ContentSimplified>,
    var context: Context,
    val glide: RequestManager,
    val onClick: (ContentSimplified) -> Unit
) : RecyclerView.Adapter<PlayerRelatedContentItemsAdapter.ViewHolder>() {

    /**
     * Backing list for all reads; updateData replaces it.
     */
    private var contentList: MutableList<ContentSimplified> = content

    inner class ViewHolder(val binding: PlayerRcItemsLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding = PlayerRcItemsLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = contentList[position]

        holder.apply {

            setImage(this, currentItem)
            setTitle(this, currentItem)
            setDescription(this, currentItem)

            // The click listener is set again on every bind, so a recycled row never reports the
            // item it showed before.
            binding.relatedContentItemWrapper.setOnClickListener {
                onClick.invoke(currentItem)
            }

        }
    }

    private fun setImage(holder: ViewHolder, currentItem: ContentSimplified) {
        holder.apply {
            with(binding.relatedContentItemImage) {

                // The rounded background gives the view its outline, and clipToOutline then clips
                // the loaded image to that shape.
                setBackgroundResource(R.drawable.rounded_episodes_image_bg)

                clipToOutline = true

                // A positive layout width is used as is; otherwise the request asks for a third of
                // the screen width, for example 360 on a 1080-pixel screen. A height that is not
                // positive, such as match_parent or wrap_content, is sent as 0.
                val imageUrl = currentItem.findTransformedImageUrl(
                    "landscape",
                    if (layoutParams.width > 0) layoutParams.width else this@PlayerRelatedContentItemsAdapter.context.resources.displayMetrics.widthPixels / 3,
                    if (layoutParams.height > 0) layoutParams.height else 0
                )

                if (!imageUrl.isNullOrEmpty()) {
                    glide.load(imageUrl)
                        .into(this)
                } else {
                    // Without a URL the launcher icon is decoded and shown, so a recycled row does
                    // not keep the previous image.
                    setImageBitmap(
                        BitmapFactory.decodeResource(
                            this@PlayerRelatedContentItemsAdapter.context.resources,
                            R.mipmap.ic_launcher
                        )
                    )
                }

            }

        }
    }

    private fun setTitle(holder: ViewHolder, currentItem: ContentSimplified) {
        holder.apply {
            val name = currentItem.findFeatureContentInfo()?.name
            if (!name.isNullOrEmpty()) {
                // An item without a name clears and hides the title, so a recycled row never
                // keeps the previous title.
                binding.relatedContentItemTitle.visibility = View.VISIBLE
                binding.relatedContentItemTitle.text = name
            } else {
                binding.relatedContentItemTitle.text = ""
                binding.relatedContentItemTitle.visibility = View.GONE
            }
        }
    }

    private fun setDescription(holder: ViewHolder, currentItem: ContentSimplified) {
        holder.apply {
            val description = currentItem.findFeatureContentInfo()?.description
            if (!description.isNullOrEmpty()) {
                // Like the title, an item without a description clears and hides it.
                binding.relatedContentItemDescription.visibility = View.VISIBLE
                binding.relatedContentItemDescription.text = description
            } else {
                binding.relatedContentItemDescription.text = ""
                binding.relatedContentItemDescription.visibility = View.GONE
            }
        }
    }

    override fun getItemCount(): Int {
        return contentList.size
    }

    fun updateData(newContent: MutableList<ContentSimplified>) {
        contentList = newContent
        notifyDataSetChanged()
    }

}
