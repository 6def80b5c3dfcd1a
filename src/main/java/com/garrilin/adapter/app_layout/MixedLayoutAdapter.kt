/*
 * Shows a mixed list of content items in a flexbox grid, with polls, workbooks and image tiles.
 * getItemViewType maps each item's type string to a view type, onCreateViewHolder inflates a
 * matching binding, and onBindViewHolder casts the holder by the same type string and hands it to
 * setInsidePoll, setWorkbook or setImage. Each item's weight sets its flex-basis share of a row
 * and, for image tiles, the width of the requested image. Tile clicks reach the hosting activity
 * through mainActivityInterface, which is assigned when a holder is attached to the window.
 * updateList swaps the whole list and rebinds every row.
 */
package com.garrilin.adapter.app_layout

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.flexbox.FlexboxLayoutManager
import com.garrilin.application.AppController
import com.garrilin.databinding.ItemHomeMixedLayoutBinding
import com.garrilin.databinding.ItemPollBinding
import com.garrilin.databinding.ItemWorkbookBinding
import com.garrilin.interfaces.MainActivityInterface
import com.garrilin.models.content.ContentSimplified
import com.garrilin.models.polls.Poll
import com.garrilin.ui.views.polls.PollViewHolder
import com.garrilin.utils.Logger
import com.garrilin.utils.applyFade

class MixedLayoutAdapter(
    contentList: List<ContentSimplified>,
    private val context: Context,
    private val glide: RequestManager,
    private var showBottomNav: Boolean,
    private val bottomNavPadding: Int,
    private val fromScreen: String,
    private val openAsSeries: Boolean,
    private val layoutName: String,
    private val pollVoteInteractor: (poll: Poll) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigned in onViewAttachedToWindow by casting context, and read only inside tile click
     * listeners, which can fire only once the view is attached.
     */
    private lateinit var mainActivityInterface: MainActivityInterface

    /**
     * Built once and applied to the RequestManager before each tile load: caches both source and
     * transformed images on disk and loads at high priority.
     */
    private val glideRequestOptions by lazy {
        RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.HIGH)
    }

    /**
     * Backing list for every position lookup; only updateList replaces it.
     */
    private var content: List<ContentSimplified> = contentList

    companion object {
        /**
         * Banner, selfie and VOD types all fall into the default branch of onCreateViewHolder, so
         * they share the image tile layout.
         */
        private const val ITEM_VIEW_TYPE_BANNER = 1
        private const val ITEM_VIEW_TYPE_SELIE = 2
        private const val ITEM_VIEW_TYPE_VOD = 3
        const val ITEM_VIEW_TYPE_POLL = 4
        const val ITEM_VIEW_TYPE_WORKBOOK = 5

        /**
         * Used when a workbook has no weight; getPercentFromWeight turns 4 into a full-row basis
         * of 1f.
         */
        private const val DEFAULT_WORKBOOK_WEIGHT = 4
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)

        // Only polls and workbooks get their own layouts; every other view type inflates the image
        // tile.
        return when (viewType) {
            ITEM_VIEW_TYPE_POLL -> {
                val binding = ItemPollBinding.inflate(inflater, parent, false)
                PollViewHolder(binding)
            }

            ITEM_VIEW_TYPE_WORKBOOK -> {
                val binding = ItemWorkbookBinding.inflate(inflater, parent, false)
                WorkbookViewHolder(binding)
            }

            else -> {
                val binding = ItemHomeMixedLayoutBinding.inflate(inflater, parent, false)
                ViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts below must agree with getItemViewType, which keys on the same type strings; a
        // mismatch would throw ClassCastException.
        val current = content[position]

        // The last item gets extra bottom padding so it is not hidden behind the bottom navigation
        when (current.type) {
            "inside_poll" -> {
                holder as PollViewHolder

                // Only the final row gets the bottom-nav padding, and the VOD details screen never
                // gets it.
                if (position == content.size - 1 && showBottomNav && fromScreen != "from_screen_vod_details") {
                    holder.binding.itemPollview.setPadding(0, 0, 0, bottomNavPadding)
                }
                setInsidePoll(holder, current)
            }

            "workbook" -> {
                holder as WorkbookViewHolder

                if (position == content.size - 1 && showBottomNav && fromScreen != "from_screen_vod_details") {
                    holder.binding.workbookItemWrapper.setPadding(0, 0, 0, bottomNavPadding)
                }
                setWorkbook(holder, current)
            }

            else -> {
                holder as ViewHolder

                if (position == content.size - 1 && showBottomNav && fromScreen != "from_screen_vod_details") {
                    // Image tiles keep 10px on their other sides, unlike polls and workbooks,
                    // which get 0.
                    holder.binding.mixedItemImageContentIv.setPadding(10, 10, 10, bottomNavPadding)
                }
                setImage(holder, current)
            }
        }
    }

    private fun setImage(holder: ViewHolder, current: ContentSimplified) {
        // Stays 0 when weight or image is missing. On a 1080px-wide screen, weight 2 gives 540,
        // weight 3 gives 360, and 1, 4 or any other value gives 1080.
        var width = 0
        if (current.weight != null && current.image != null) {
            val weight = current.weight!!
            width = getWidthFromWeight(weight)
        }

        // Asks for a landscape transform at the computed width, with 0 as the height argument.
        val url = current.findTransformedImageUrl("landscape", width, 0)
        Logger.log("MixedLayoutAdapter", "Image URL: $url, weight: ${current.weight}")
        if (!url.isNullOrEmpty()) {
            // SIZE_ORIGINAL loads the image at its source size instead of the view's size.
            glide.applyDefaultRequestOptions(glideRequestOptions)
                .load(url)
                .override(Target.SIZE_ORIGINAL)
                .applyFade()
                .into(holder.binding.mixedItemImageContentIv)
        } else {
            // Clearing cancels any pending load and removes the earlier item's image from a
            // recycled view.
            glide.clear(holder.binding.mixedItemImageContentIv)
        }

        holder.binding.mixedItemImageContentIv.setOnClickListener {
            mainActivityInterface.onItemClickListener(current, openAsSeries, layoutName, "")
        }

        val params = holder.binding.mixedItemImageContentWrapper.layoutParams
        if (params is FlexboxLayoutManager.LayoutParams) {
            if (current.weight != null) {
                // Weight 2 maps to 0.5f, so two such tiles fill a row; an item with null weight
                // keeps whatever basis its params already have.
                params.setFlexBasisPercent(current.weight?.let {
                    getPercentFromWeight(
                        it
                    )
                } ?: 1f)
            }
        }

        // The bar is shown only when there is saved progress; a recycled holder must not keep it.
        holder.binding.mixedItemImageProgressBar.visibility = View.GONE
        if (current.type == "vod") {
            // Needs a positive lastWatchedIndex and a known duration. With duration 600 and
            // lastWatchedIndex 150, max is 600 and progress 150, a quarter-full bar.
            if (current.lastWatchedIndex != null && current.lastWatchedIndex!! > 0 && current.duration != null) {
                holder.binding.mixedItemImageProgressBar.visibility = View.VISIBLE
                holder.binding.mixedItemImageProgressBar.max = current.duration!!
                holder.binding.mixedItemImageProgressBar.progress = current.lastWatchedIndex!!.toInt()
            }
        }
    }

    private fun setInsidePoll(holder: PollViewHolder, current: ContentSimplified) {
        // The !! requires every "inside_poll" item to carry a poll; each vote goes on to the
        // adapter's pollVoteInteractor.
        holder.binding.itemPollview.setPollForView(poll = current.poll!!, pollVoteInteractor = {
            pollVoteInteractor(it)
        })

        val params = holder.binding.itemPollview.layoutParams
        if (params is FlexboxLayoutManager.LayoutParams) {
            if (current.weight != null) {
                params.setFlexBasisPercent(current.weight?.let {
                    getPercentFromWeight(
                        it
                    )
                } ?: 1f)
            }
        }
    }

    private fun setWorkbook(holder: WorkbookViewHolder, current: ContentSimplified) {
        setupWorkbookTitle(holder, current)
        setupDownloadButton(holder, current)
        setupWorkbookLayout(holder, current)
    }

    private fun setupWorkbookTitle(holder: WorkbookViewHolder, current: ContentSimplified) {
        holder.binding.workbookItemTitle.text = current.name.orEmpty()
    }

    private fun setupDownloadButton(holder: WorkbookViewHolder, current: ContentSimplified) {
        // Checks run in order, so a user without access sees the access message even when the URL
        // is also empty.
        holder.binding.workbookItemDownloadBtn.setOnClickListener {
            when {
                !hasWorkbookAccess(current) -> {
                    showAccessDeniedMessage()
                }
                !isValidUrl(current.url) -> {
                    showUnableToOpenMessage()
                }
                else -> {
                    openWorkbookUrl(current.url!!)
                }
            }
        }
    }

    private fun setupWorkbookLayout(holder: WorkbookViewHolder, current: ContentSimplified) {
        val params = holder.binding.workbookItemWrapper.layoutParams
        if (params is FlexboxLayoutManager.LayoutParams) {
            val weight = current.weight ?: DEFAULT_WORKBOOK_WEIGHT
            params.setFlexBasisPercent(getPercentFromWeight(weight))
        }
    }

    private fun hasWorkbookAccess(content: ContentSimplified): Boolean {
        // A null hasAccess counts as no access.
        return content.hasAccess == true
    }

    private fun isValidUrl(url: String?): Boolean {
        return !url.isNullOrEmpty()
    }

    private fun openWorkbookUrl(url: String) {
        try {
            // Any app that handles ACTION_VIEW for the URI may open it; if none can, startActivity
            // throws and the catch shows the unable-to-open toast.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
        } catch (e: Exception) {
            showUnableToOpenMessage()
        }
    }

    private fun showAccessDeniedMessage() {
        showToast(AppController.stringsMap["dont_have_access_workbook"])
    }

    private fun showUnableToOpenMessage() {
        showToast(AppController.stringsMap["unable_to_open_workbook"])
    }

    private fun showToast(message: String?) {
        // A key missing from stringsMap gives an empty toast rather than a crash.
        Toast.makeText(context, message ?: "", Toast.LENGTH_SHORT).show()
    }

    private fun getWidthFromWeight(weight: Int): Int {
        return when (weight) {
            // Reads the full device screen width from system metrics, not the RecyclerView's own
            // width.
            1 -> Resources.getSystem().displayMetrics.widthPixels
            2 -> Resources.getSystem().displayMetrics.widthPixels / 2
            3 -> Resources.getSystem().displayMetrics.widthPixels / 3
            4 -> Resources.getSystem().displayMetrics.widthPixels
            else -> Resources.getSystem().displayMetrics.widthPixels
        }
    }

    fun updateList(contentList: List<ContentSimplified>) {
        this.content = contentList
        // Rebinds every row, since no per-item change information is passed.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // These type strings must match the ones onBindViewHolder switches on to cast holders.
        return when (content[position].type) {
            "inside_poll" -> ITEM_VIEW_TYPE_POLL
            "banner" -> ITEM_VIEW_TYPE_BANNER
            "selfie_ads" -> ITEM_VIEW_TYPE_SELIE
            "workbook" -> ITEM_VIEW_TYPE_WORKBOOK
            else -> ITEM_VIEW_TYPE_VOD
        }
    }

    override fun getItemCount(): Int {
        return content.size
    }

    inner class ViewHolder(val binding: ItemHomeMixedLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class WorkbookViewHolder(val binding: ItemWorkbookBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        /**
         * Throws ClassCastException if context does not implement MainActivityInterface;
         * reassigned on every attach.
         */
        mainActivityInterface = context as MainActivityInterface
    }

    private fun getPercentFromWeight(weight: Int): Float {
        // Weight counts quarters of a row: 1 is 0.25f, 2 is 0.5f, 3 is 0.75f, and 4, 0 or any
        // other value fills the row.
        return when (weight) {
            1 -> 0.25f
            2 -> 0.5f
            3 -> 0.75f
            else -> 1f
        }
    }
}
