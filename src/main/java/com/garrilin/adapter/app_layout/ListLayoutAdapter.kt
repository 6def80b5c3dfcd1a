/*
 * Binds a list of content items to full-width rows that show a landscape image, an optional play
 * icon and, for trailers not yet published, a "coming" date line. RecyclerView creates rows from
 * the item binding and binds each one by position; the adapter sets the image, icon, date text and
 * click handler on every bind, so a recycled row gets new values for all of them. Clicks go to the
 * hosting activity through MainActivityInterface, which is taken from the adapter's context each
 * time a row is attached to the window.
 */
package com.garrilin.adapter.app_layout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.garrilin.application.AppController
import com.garrilin.data.ResellerProvider
import com.garrilin.databinding.ItemHomeListLayoutBinding
import com.garrilin.interfaces.MainActivityInterface
import com.garrilin.models.content.ContentSimplified
import com.garrilin.repositories.ResellerRepository
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.ImageUtil
import com.garrilin.utils.loadImageSource
import java.util.Calendar

class ListLayoutAdapter(
    private var content: List<ContentSimplified>,
    private var context: Context,
    private val glide: RequestManager,
    private val showBottomNav: Boolean,
    private val bottomNavHeight: Int,
    private val openAsSeries: Boolean,
    private val layoutName: String
) :
    RecyclerView.Adapter<ListLayoutAdapter.ViewHolder>() {

    /**
     * Set in onViewAttachedToWindow; the click handlers that use it can only fire on attached
     * rows, so it is already set by then.
     */
    private lateinit var mainActivityInterface: MainActivityInterface

    inner class ViewHolder(val binding: ItemHomeListLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemHomeListLayoutBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val simplified = content[position]
        // Only the last row gets bottom padding equal to bottomNavHeight, and only when
        // showBottomNav is true.
        if (position == content.size - 1) {
            if (showBottomNav) {
                holder.binding.listItemWrapper.setPadding(0, 0, 0, bottomNavHeight)
            }
        }

        val resources = holder.binding.listItemWrapper.context.resources
        val metrics = resources.displayMetrics
        val displayWidth = metrics.widthPixels

        // The image is as wide as the screen with height left open, so FIT_CENTER and
        // adjustViewBounds let the view take its height from the image's aspect ratio.
        val imageParams = RelativeLayout.LayoutParams(displayWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        holder.binding.listItemImageView.layoutParams = imageParams
        holder.binding.listItemImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        holder.binding.listItemImageView.adjustViewBounds = true

        // A missing or empty landscape image falls back to the reseller's cached app logo.
        val imageUrl: String? = simplified.findTranslatedImage("landscape")
        if (imageUrl == null || imageUrl.isEmpty()) {
            val imageSource = ResellerProvider.getAppLogo(ResellerRepository.getCachedBasicReseller())
            glide.loadImageSource(imageSource)
                .fitCenter()
                .into(holder.binding.listItemImageView)
        } else {
            // The request URL is built from the screen width, so the image fetched matches the
            // width it is drawn at.
            val url = ImageUtil.getStandardWidthImageUrl(displayWidth, imageUrl)
            glide.load(url)
                .into(holder.binding.listItemImageView)
        }

        // The icon is set on every bind, so a recycled row does not keep a visible icon from
        // earlier content.
        if (simplified.showPlayerIcon == true) {
            holder.binding.listItemPlayIcon.visibility = View.VISIBLE
        } else {
            holder.binding.listItemPlayIcon.visibility = View.GONE
        }

        // The date text is cleared and hidden on every bind and shown again only by
        // setPublishDateInfo, so a recycled row never keeps a date from earlier content.
        holder.binding.listItemTv.text = ""
        holder.binding.listItemTv.visibility = View.GONE
        //publish start date for trailer
        if (!simplified.isTrailerPublished()) {
            holder.binding.listItemPlayIcon.visibility = View.GONE
            setPublishDateInfo(simplified, holder)
        }

        holder.binding.listItemImageView.setOnClickListener {
            mainActivityInterface.onItemClickListener(
                simplified,
                openAsSeries,
                layoutName,
                ""
            )
        }
    }

    /**
     * Shows the formatted trailer start date in the "coming_date" string; if
     * publishStartDateTrailer is null, or that string is missing or empty, the text stays hidden.
     */
    private fun setPublishDateInfo(item: ContentSimplified, holder: ViewHolder) {
        val publishStartDate = item.publishStartDateTrailer
        val year = Calendar.getInstance().get(Calendar.YEAR)
        var publishFormatDate = ""
        var comingSoonText = ""

        if (publishStartDate != null) {
            val isCurrentYearDate = DateTimeUtil.parseStartTimeyyyy(publishStartDate)
            // The parsed year is compared as a string with the current calendar year. If they
            // match, only month and day are shown; any other year, past or future, gets the month,
            // day and year form.
            publishFormatDate = if (isCurrentYearDate == year.toString()) {
                //If the year is the same as the current year - we don't display the year
                DateTimeUtil.parseStartTimeMMMd(publishStartDate)
            } else {
                DateTimeUtil.parseStartTimeMMMdyyyy(publishStartDate)
            }

            if (!AppController.stringsMap["coming_date"].isNullOrEmpty()) {
                // The localized template gets the formatted date as its only format argument.
                comingSoonText = String.format(AppController.stringsMap["coming_date"]!!, publishFormatDate)
                holder.binding.listItemTv.text = comingSoonText
                holder.binding.listItemTv.visibility = View.VISIBLE
            }
        }
    }

    override fun getItemCount(): Int {
        return content.size
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Throws ClassCastException if the context passed in does not implement
        // MainActivityInterface.
        mainActivityInterface = context as MainActivityInterface
    }
}
