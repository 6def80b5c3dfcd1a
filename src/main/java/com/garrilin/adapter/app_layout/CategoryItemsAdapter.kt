/*
 * Binds content items to category rows, each showing an image rewritten for the screen width, a
 * title and a click handler. Taps go through the hosting context, which is cast to
 * MainActivityInterface when a row attaches, so that context must implement it or the cast throws.
 * The last row gets extra bottom padding when the bottom navigation is shown.
 */
package com.garrilin.adapter.app_layout

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.garrilin.databinding.ItemCategoryBinding
import com.garrilin.interfaces.MainActivityInterface
import com.garrilin.models.app_layout.AppLayoutSimplified
import com.garrilin.models.content.ContentSimplified
import com.garrilin.utils.DeviceUtil
import com.garrilin.utils.ImageUtil
import androidx.recyclerview.widget.RecyclerView

class CategoryItemsAdapter(
    private val content: List<ContentSimplified>,
    private val context: Context,
    private val appLayout: AppLayoutSimplified?,
    private val layoutName: String,
    private val showBottomNav: Boolean,
    private val bottomNavHeight: Int
) : RecyclerView.Adapter<CategoryItemsAdapter.ViewHolder>() {

    /**
     * Assigned in onViewAttachedToWindow, which runs before a row can be tapped, so the click
     * listener never reads it unset.
     */
    private lateinit var mainActivityInterface: MainActivityInterface

    inner class ViewHolder(val binding: ItemCategoryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemCategoryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = content[position]
        val statusBarHeight = DeviceUtil.getStatusBarHeight(context)
        // Only the last row, and only when showBottomNav is true, gets bottom padding of
        // bottomNavHeight plus the status bar height, e.g. 56 + 24 = 80 px. Every other row is
        // reset to zero because a recycled holder may still carry that padding.
        if (position == content.size - 1 && showBottomNav) {
            holder.binding.categoryItemRoot.setPadding(0, 0, 0, bottomNavHeight + statusBarHeight)
        } else {
            holder.binding.categoryItemRoot.setPadding(0, 0, 0, 0)
        }

        val screenDm = holder.itemView.context.resources.displayMetrics
        val width = screenDm.widthPixels

        // A null or empty image goes to Glide unchanged; only a present URL is rewritten for the
        // screen width.
        val imageUrl = if (!data.image.isNullOrEmpty()) {
            ImageUtil.getStandardWidthImageUrl(width, data.image!!)
        } else {
            data.image
        }

        Glide.with(holder.itemView.context).load(imageUrl).into(holder.binding.categoryItemIv)
        holder.binding.categoryItemTitle.text = data.findFeatureContentInfo()?.name
        holder.binding.categoryItemRoot.setOnClickListener {
            // openAsSeries falls back to false when appLayout is null, and the category name
            // argument is always empty here.
            mainActivityInterface.onItemClickListener(
                data,
                appLayout?.openAsSeries ?: false,
                layoutName,
                ""
            )
        }
    }


    override fun getItemCount(): Int = content.size

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        mainActivityInterface = context as MainActivityInterface
    }
}
