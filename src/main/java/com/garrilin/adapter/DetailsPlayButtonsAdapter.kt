/*
 * Shows one play button per stream in a RecyclerView, labels it by the stream's language code, and
 * reports that code through itemOnClick when tapped. onBindViewHolder first takes one of two paths
 * based on areDisabled. Disabled buttons get a grey tint, a lock icon and a listener that only
 * calls disabledItemOnClick. Enabled buttons get the reseller colours and a listener that passes
 * on the language code. fromDownloads changes the label to a native language name and makes the
 * click show a toast instead of calling back when that language is already downloaded.
 */
package com.garrilin.adapter

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.PlayButtonLayoutBinding
import com.garrilin.models.Streams
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.applyDefaultForegroundResellerColor
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.utils.download.DownloadUtil
import com.garrilin.utils.download.MyDownloadHelper

/**
 * The three Boolean flags apply to every row alike. The click lambdas and vodId are read when a
 * button is tapped, not when it is bound.
 */
class DetailsPlayButtonsAdapter(var content: List<Streams>,
                                var areDisabled: Boolean,
                                var context: Context,
                                var fromDownloads: Boolean,
                                var isVertical: Boolean,
                                var vodId: String,
                                var itemOnClick: (lang: String) -> Unit,
                                var disabledItemOnClick: (() -> Unit)? = null)
    : RecyclerView.Adapter<DetailsPlayButtonsAdapter.ViewHolder>() {




    inner class ViewHolder(val binding: PlayButtonLayoutBinding): RecyclerView.ViewHolder(binding.root)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = PlayButtonLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = content[position]

        // areDisabled is one flag for the whole adapter, so every row bound in the same state
        // takes the same branch.
        if (areDisabled) {
            disableButton(holder)
            setDisabledCLickListener(holder)
        } else {
            setCLickListener(holder, currentItem)
            holder.binding.detailsPlayButtonBackground.applyDefaultResellerColor(PreferencesManager.getBasicReseller())
            holder.binding.detailsPlayButtonText.applyDefaultForegroundResellerColor(PreferencesManager.getBasicReseller())
        }

        // Vertical lists make each button full width and add a bottom margin of 20, which
        // setMargins takes as pixels, not dp. Otherwise the wrapper keeps its inflated layout
        // params.
        if (isVertical) {
            val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, 0, 0, 20)
            holder.binding.detailsPlayButtonWrapper.layoutParams = params
        }

        // This runs after disableButton, so a disabled row in download mode shows the download
        // icon rather than the lock. A code outside the five cases leaves the label as it already
        // was.
        if (fromDownloads) {
            holder.binding.detailsPlayIcon.setImageResource(R.drawable.download_icon)

            when(currentItem.languageCode){
                "en" -> holder.binding.detailsPlayButtonText.text = "English"
                "it" -> holder.binding.detailsPlayButtonText.text = "Italiano"
                "fr" -> holder.binding.detailsPlayButtonText.text = "Français"
                "es" -> holder.binding.detailsPlayButtonText.text = "Español"
                "pt" -> holder.binding.detailsPlayButtonText.text = "Português"
            }

        } else {
            // Labels come from AppController.stringsMap, so a missing key sets null, which
            // TextView shows as empty text.
            when (currentItem.languageCode) {
                "en" -> holder.binding.detailsPlayButtonText.text = AppController.stringsMap["watch_now_english"]
                "it" -> holder.binding.detailsPlayButtonText.text = AppController.stringsMap["watch_now_italian"]
                "fr" -> holder.binding.detailsPlayButtonText.text = AppController.stringsMap["watch_now_french"]
                "es" -> holder.binding.detailsPlayButtonText.text =
                    AppController.stringsMap["watch_now_spanish"]
                "pt" -> holder.binding.detailsPlayButtonText.text = AppController.stringsMap["watch_now_portu"]
            }
        }
    }

    private fun setCLickListener(holder: ViewHolder, currentItem: Streams) {
        // The listener captures currentItem at bind time, so a recycled holder always reports the
        // stream it was last bound to.
        holder.binding.detailsPlayButtonWrapper.setOnClickListener {

            // A null or empty code is still reported, as an empty string, and skips the download
            // check.
            if (currentItem.languageCode.isNullOrEmpty()){
                itemOnClick.invoke("")
            }
            else {

                if (fromDownloads) {

                    // The download lookup uses the id built from vodId and the code, not the raw
                    // code.
                    val langId = DownloadUtil.getLangId(vodId, currentItem.languageCode)

                    if (MyDownloadHelper.isDownloaded(langId)) {
                        val videoNotFoundMsg = AppController.stringsMap["video_downloaded"].toString()
                        Toast.makeText(context, videoNotFoundMsg, Toast.LENGTH_SHORT).show()
                    } else {
                        itemOnClick.invoke(currentItem.languageCode)
                    }

                } else {
                    itemOnClick.invoke(currentItem.languageCode)
                }
            }
        }
    }

    private fun setDisabledCLickListener(holder: ViewHolder) {
        // Without disabledItemOnClick the tap is still consumed and does nothing.
        holder.binding.detailsPlayButtonWrapper.setOnClickListener {
            disabledItemOnClick?.invoke()
        }
    }

    private  fun disableButton(holder: ViewHolder){
        // From API 29 the tint uses BlendModeColorFilter; older versions use the deprecated
        // PorterDuff overload. Both paint the disabled colour SRC_ATOP over the wrapper's
        // background drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            holder.binding.detailsPlayButtonWrapper.background.colorFilter =
                    BlendModeColorFilter(ContextCompat.getColor(context,R.color.app_buttons_color_disabled) , BlendMode.SRC_ATOP)
        }
        else {
            @Suppress("DEPRECATION")
            holder.binding.detailsPlayButtonWrapper.background.setColorFilter(ContextCompat.getColor(context,R.color.app_buttons_color_disabled)  , PorterDuff.Mode.SRC_ATOP)
        }

        holder.binding.detailsPlayIcon.setImageResource(R.drawable.ic_baseline_lock_24)
    }

    override fun getItemCount(): Int {
        return content.size
    }
}
