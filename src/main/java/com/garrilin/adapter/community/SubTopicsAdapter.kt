/*
 * Binds a list of sub-topics to rows that show each one's name and image, and reports a tapped row
 * to the caller through onSubTopicClicked. RecyclerView creates holders in onCreateViewHolder and
 * fills them in onBindViewHolder, which looks up the item by position in the fixed list and hands
 * it to the holder's bind.
 */
package com.garrilin.adapter.community

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garrilin.databinding.ItemSubTopicBinding
import com.garrilin.models.community.SubTopic
import com.garrilin.utils.ImageUtil

class SubTopicsAdapter(
    private val subTopics: List<SubTopic>,
    private val context: Context,
    private val onSubTopicClicked: (SubTopic) -> Unit
) : RecyclerView.Adapter<SubTopicsAdapter.SubTopicViewHolder>() {

    inner class SubTopicViewHolder(val binding: ItemSubTopicBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(subTopic: SubTopic) {
            binding.subTopicTv.text = subTopic.name

            val imageName = subTopic.image
            // A non-empty image name is turned into a sized URL. An empty one skips the URL
            // building and is passed to Glide unchanged.
            if (imageName.isNotEmpty()) {
                // A positive layout width is a fixed pixel size. MATCH_PARENT and WRAP_CONTENT are
                // negative, so they fall back to a third of the screen width: a 1080 px screen
                // gives 360, which is used as both width and height.
                val imageWidth = if (binding.subTopicIv.layoutParams.width > 0) {
                    binding.subTopicIv.layoutParams.width
                } else {
                    context.resources.displayMetrics.widthPixels / 3
                }
                // When ImageUtil returns null, the raw name is loaded instead.
                val imagePath: String = ImageUtil.getImageUrl(imageName, imageWidth, imageWidth) ?: imageName
                Glide.with(context).load(imagePath).into(binding.subTopicIv)
            } else {
                Glide.with(context).load(imageName).into(binding.subTopicIv)
            }

            binding.subTopicLl.setOnClickListener {
                onSubTopicClicked(subTopic)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubTopicViewHolder {
        val binding = ItemSubTopicBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return SubTopicViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SubTopicViewHolder, position: Int) {
        holder.bind(subTopics[position])
    }

    override fun getItemCount(): Int {
        return subTopics.size
    }
}
