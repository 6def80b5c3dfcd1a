/*
 * Binds one home-screen category row: a title, a horizontal list of its items and an optional
 * "view all" button. bind applies the parts in a fixed sequence: title text and color, title
 * background, a fresh ItemsHomeAdapter with a horizontal LinearLayoutManager, bottom padding for
 * the last row, then the view-all button. Each call replaces the nested adapter. The button's
 * listener is rebuilt or cleared, so a recycled holder shows only the current category.
 */
package com.garrilin.ui.views

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.garrilin.adapter.app_layout.ItemsHomeAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.ItemsHomeScrollLayoutBinding
import com.garrilin.models.category.CategorySimplified
import com.garrilin.utils.getAsColor

class CategoryViewHolder(val binding: ItemsHomeScrollLayoutBinding) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(
        content: CategorySimplified,
        context: Context,
        glide: RequestManager,
        position: Int,
        bottomNavPadding: Int,
        size: Int,
        showBottomNav: Boolean,
        openAsSeries: Boolean,
        layoutName: String,
        categoryTitleColor: String?,
        categoryTitleBgColor: String?,
        categoryViewAllInteractor: Interactor?
    ) {
        setTitle(content, categoryTitleColor)
        setTitleBgColor(categoryTitleBgColor)
        setAdapter(content, context, glide, openAsSeries, layoutName)
        setPaddingForBottomNav(position, bottomNavPadding, size, showBottomNav)
        setViewAll(content.viewAll, content.id, categoryViewAllInteractor)
    }


    private fun setTitle(
        currentItem: CategorySimplified,
        categoryTitleColor: String?
    ) {
        // titleHeightX is given to the title in pixels, through the existing layout params.
        val titleHeight = currentItem.titleHeightX

        binding.itemHomeTitle.layoutParams.height = titleHeight
        binding.itemHomeTitle.text = currentItem.getCategoryName()
        // A null or empty color keeps whatever text color the view already has. A non-empty string
        // that Color.parseColor cannot read throws IllegalArgumentException.
        if ((!categoryTitleColor.isNullOrEmpty())) {
            binding.itemHomeTitle.setTextColor(Color.parseColor(categoryTitleColor))
        }
    }

    private fun setAdapter(currentItem: CategorySimplified, context: Context, glide: RequestManager, openAsSeries: Boolean, layoutName: String) {
        // content is force-unwrapped, so a category with null content throws here. Image size and
        // type come precomputed from the category.
        binding.itemHomeRv.adapter = ItemsHomeAdapter(
            context,
            currentItem.scrollable,
            currentItem.categoryImageType,
            currentItem.content!!,
            currentItem.calculatedImageHeight,
            currentItem.calculatedImageWidth,
            glide,
            openAsSeries,
            layoutName,
            "",
        )
        // A new horizontal, non-reversed manager is attached on every bind, along with the new
        // adapter.
        binding.itemHomeRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    private fun setPaddingForBottomNav(position: Int, bottomNavPadding: Int, size: Int, showBottomNav: Boolean) {
        // When showBottomNav is false the padding is not touched, and the holder keeps whatever
        // padding it had before.
        if (showBottomNav) {
            // Only the last row gets room for the bottom navigation. With size 5, position 4 gets
            // bottomNavPadding and positions 0 to 3 get zero.
            if (position == size - 1) {
                binding.homeItemContentWrapper.setPadding(0, 0, 0, bottomNavPadding)
            } else {
                binding.homeItemContentWrapper.setPadding(0, 0, 0, 0)
            }
        }
    }

    private fun setTitleBgColor(categoryTitleBgColor: String?) {
        if (!categoryTitleBgColor.isNullOrEmpty()) {
            // getAsColor may return null. In that case the title background is left unchanged.
            categoryTitleBgColor.getAsColor()?.let {
                binding.itemHomeTitle.setBackgroundColor(it)
            }
        }
    }

    /**
     * When viewAll is not true the button is hidden and its click listener cleared, so a
     * recycled holder does not keep a button shown for an earlier category.
     */
    private fun setViewAll(viewAll: Boolean?, categoryId: String?, categoryViewAllInteractor: Interactor?) {
        if (viewAll == true) {
            binding.itemHomeViewAll.visibility = View.VISIBLE
            // The label comes from the shared strings map. If the "view_all" key is missing, the
            // text is set to null.
            binding.itemHomeViewAll.text = AppController.stringsMap["view_all"]
            binding.itemHomeViewAll.setOnClickListener {
                // A null or empty id makes the click do nothing, so the interactor only ever
                // receives a non-empty id.
                if (categoryId?.isNotEmpty() == true) {
                    categoryViewAllInteractor?.onViewAllClicked(categoryId)
                }
            }
        } else {
            binding.itemHomeViewAll.visibility = View.GONE
            binding.itemHomeViewAll.setOnClickListener(null)
        }
    }

    /**
     * Implemented by the screen hosting the rows to open the full category for the given id.
     */
    interface Interactor {
        fun onViewAllClicked(categoryId: String)
    }
}
