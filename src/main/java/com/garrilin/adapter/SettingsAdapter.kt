/*
 * Lists app settings entries followed by one extra footer row showing the app version and an
 * optional powered-by link. getItemCount adds one to the settings list size, and getItemViewType
 * marks that final position as type 1, so onCreateViewHolder builds the version layout there and
 * the settings layout everywhere else. Settings rows load an icon from a URL through Glide or from
 * a resource id, tint it, pick a title and show an unread badge for the inbox entry, with taps
 * going to itemOnClick. The footer also wires a tap counter that turns on developer mode through
 * PreferencesManager.
 */
package com.garrilin.adapter

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.ItemAppVersionBinding
import com.garrilin.databinding.ItemSettingsBinding
import com.garrilin.models.app_settings.AppSettings
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.getAsColor

class SettingsAdapter(var settingsItems: List<AppSettings>, val glide: RequestManager, val context: Context, var itemOnClick : (appSettings : AppSettings)->Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when(viewType){
            0 -> {
                val binding = ItemSettingsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ViewHolderDefault(binding)
            }
            1 -> {
                val binding = ItemAppVersionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ViewHolderAppVersion(binding)
            }
            else -> {
                // Unknown view types fall back to the settings layout.
                val binding = ItemSettingsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ViewHolderDefault(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ViewHolderDefault){
            // Position is below settingsItems.size here, since only that last position produces
            // the version holder.
            val item = settingsItems[position]

            // A non-empty image URL wins over the icon resource id. With neither, no image is set
            // here.
            if(!item.image.isNullOrEmpty()){
                glide.load(item.image).into(holder.binding.settingsItemIcon)
            }else if(item.icon != null){
                holder.binding.settingsItemIcon.setImageResource(item.icon!!)
            }

            // The tint is applied in every case, including to images loaded from a URL.
            holder.binding.settingsItemIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.icon_color))

            // getName's result is used unless it is empty, in which case the raw title field is
            // shown.
            val title = item.getName()
            if(title.isEmpty()) holder.binding.settingsItemTv.text = item.title
            else holder.binding.settingsItemTv.text = title

            // Hidden first so a recycled row drops the badge. It shows again only for the entry
            // tagged inbox while PreferencesManager reports unread notifications.
            holder.binding.settingsItemNotificationsCount.visibility = View.GONE
            if (item.tag.equals("inbox") && PreferencesManager.hasUnreadNotifications()) {
                holder.binding.settingsItemNotificationsCount.visibility = View.VISIBLE
            }

            holder.binding.settingsItemWrapper.setOnClickListener {
                itemOnClick(item)
            }
        }else if(holder is ViewHolderAppVersion){

            // Fills the app_version string resource template with a literal version value.
            holder.binding.versionNameTv.text = context.resources.getString(R.string.app_version, "30.50")

            setupDevModeAction(holder)
            setPoweredByGarrilinInfo(holder)

        }
    }

    private fun setPoweredByGarrilinInfo(holder: ViewHolderAppVersion){
        // Nothing below runs unless the full reseller exists, has a poweredByGarrilinConfig and
        // its enabled flag is true. Otherwise the view keeps the visibility it was inflated with.
        val poweredByInfo = PreferencesManager.getFullReseller()?.poweredByGarrilinConfig
        if(poweredByInfo != null && poweredByInfo.enabled == true) {
            Logger.log("SettingsFragment", "setPoweredByGarrilinInfo")
            holder.binding.settingsPoweredBuyGarrilin.visibility = View.VISIBLE
            // Each of text, url and color is optional and is applied only when non-empty.
            if(!poweredByInfo.text.isNullOrEmpty())
                holder.binding.settingsPoweredBuyGarrilin.text = poweredByInfo.text

            if(!poweredByInfo.url.isNullOrEmpty())
                holder.binding.settingsPoweredBuyGarrilin.setOnClickListener {
                    val url = poweredByInfo.url.toString()
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // The link opens only when some activity can handle the VIEW intent. Otherwise
                    // the tap does nothing.
                    if(intent.resolveActivity(context.packageManager) != null){
                        context.startActivity(intent)
                    }
                }

            if(!poweredByInfo.color.isNullOrEmpty()){
                // getAsColor may return null, in which case the text color stays unchanged.
                poweredByInfo.color?.getAsColor()?.let {color -> holder.binding.settingsPoweredBuyGarrilin.setTextColor(color) }
            }
        }
    }

    private fun setupDevModeAction(holder: ViewHolderAppVersion) {
        // The counter is local to this call and captured by the listener, so each bind of the
        // version row starts again from zero.
        var clickCount = 0

        holder.binding.versionNameTv.setOnClickListener {
            clickCount++

            if(clickCount == 8) {
                // Only the eighth tap triggers this, because taps 9 and later leave the count
                // above 8. The toast text comes from AppController.stringsMap and becomes "null"
                // if the key is absent, since toString is called on the nullable lookup.
                val message = AppController.stringsMap["dev_mode_entered"].toString()
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                PreferencesManager.setDeveloperMode(true)
            }
        }
    }

    override fun getItemCount(): Int {
        return settingsItems.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // With 5 settings, positions 0–4 are type 0 and position 5 is the version row of type 1.
        return if (position == settingsItems.size) 1 else 0
    }

    inner class ViewHolderDefault(binding: ItemSettingsBinding): RecyclerView.ViewHolder(binding.root){
        val binding = binding
    }

    inner class ViewHolderAppVersion(binding: ItemAppVersionBinding): RecyclerView.ViewHolder(binding.root){
        val binding = binding
    }
}
