/*
 * Lists account profiles plus one trailing slot for creating a new profile, in one of two layouts
 * chosen by fromSettings. Every row shares the same view type, so onCreateViewHolder builds either
 * all ViewHolderProfiles or all ViewHolderSettings, and onBindViewHolder branches on the holder
 * class. Profile rows show a name and image and pass the profile to profileOnClick. The final slot
 * calls createProfileOnClick while fewer than 6 profiles exist. The settings layout also puts a
 * white border on the profile whose id matches PreferencesManager's last logged-in profile.
 */
package com.garrilin.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.ItemUserProfileLayoutBinding
import com.garrilin.databinding.SettingsProfilesLayoutBinding
import com.garrilin.models.AccountProfile
import com.garrilin.utils.PreferencesManager

class ChooseUserProfileAdapter(
    var accountProfiles: List<AccountProfile>,
    val glide: RequestManager,
    var profileOnClick: (AccountProfile) -> Unit,
    var createProfileOnClick: () -> Unit,
    private var fromSettings: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 is the plain profile layout and type 1 is the settings layout. Any other value
        // falls back to the plain layout, though getItemViewType only returns 0 or 1.
        when (viewType) {
            0 -> {
                val itemUserProfileBinding =
                    ItemUserProfileLayoutBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                return ViewHolderProfiles(itemUserProfileBinding)
            }
            1 -> {
                val settingsProfilesBinding =
                    SettingsProfilesLayoutBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                return ViewHolderSettings(settingsProfilesBinding)
            }
            else -> {
                val itemUserProfileBinding =
                    ItemUserProfileLayoutBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                return ViewHolderProfiles(itemUserProfileBinding)
            }
        }
    }

    /**
     * There is one extra row for the create slot. For example, 3 profiles give 4 rows: positions 0
     * to 2 are profiles and position 3 is the create slot. An empty list still shows that one
     * slot.
     */
    override fun getItemCount(): Int = accountProfiles.size + 1

    override fun getItemViewType(position: Int): Int {
        // The type depends only on fromSettings, never on position, so the create slot uses the
        // same layout as the profile rows.
        return if (fromSettings) {
            1
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderProfiles) {
            // itemCount - 1 is the index of the trailing slot, so only positions before it index
            // into accountProfiles.
            if (position < itemCount - 1) {
                val profile = accountProfiles[position]
                holder.binding.itemUserProfileTv.text = profile.name

                if (!profile.image.isNullOrEmpty()) {
                    glide.load(profile.image).into(holder.binding.itemUserProfileIv)
                } else holder.binding.itemUserProfileIv.setImageResource(R.drawable.ic_baseline_account_circle_24)
                // The listener captures this profile and replaces whatever listener a recycled
                // holder had.
                holder.binding.itemUserProfileIv.setOnClickListener { profileOnClick(profile) }
            } else { // The add profile item is shown only when there are fewer than 6 profiles
                // With 6 or more profiles the last slot is cleared and left empty.
                if (accountProfiles.size < 6) {
                    holder.binding.itemUserProfileTv.text = AppController.stringsMap["create"]
                    holder.binding.itemUserProfileIv.setImageResource(R.drawable.add_profile_icon)
                    holder.binding.itemUserProfileIv.setOnClickListener { createProfileOnClick() }
                } else {
                    // For example, 6 profiles give 7 rows and position 6 is blanked here. Text,
                    // Glide load, drawable and listener are each cleared because the holder may
                    // have shown a profile before.
                    holder.binding.itemUserProfileTv.text = null
                    glide.clear(holder.binding.itemUserProfileIv)
                    holder.binding.itemUserProfileIv.setImageDrawable(null)
                    holder.binding.itemUserProfileIv.setOnClickListener(null)
                }
            }
        } else if (holder is ViewHolderSettings) {
            if (position < itemCount - 1) {
                val profile = accountProfiles[position]
                holder.binding.itemSettingsProfileTv.text = profile.name

                if (!profile.image.isNullOrEmpty()) {
                    glide.load(profile.image).into(holder.binding.itemSettingsProfileIv)
                } else holder.binding.itemSettingsProfileIv.setImageResource(R.drawable.ic_baseline_account_circle_24)

                // Each bind reads the last logged-in profile from PreferencesManager again and
                // compares it by id.
                if (profile.id == PreferencesManager.getLastLoggedInAccountProfile()?.id) {
                    holder.binding.itemSettingsProfileIv.setBorderWidth(5)
                    holder.binding.itemSettingsProfileIv.setBorderColor(Color.WHITE)
                }
                holder.binding.itemSettingsProfileIv.setOnClickListener { profileOnClick(profile) }
            } else {
                // The same create-slot rule applies as in the plain layout: creation is offered
                // only below 6 profiles, and the slot is blanked otherwise.
                if (accountProfiles.size < 6) {
                    holder.binding.itemSettingsProfileTv.text = AppController.stringsMap["create"]
                    holder.binding.itemSettingsProfileIv.setImageResource(R.drawable.add_profile_icon)
                    holder.binding.itemSettingsProfileIv.setOnClickListener { createProfileOnClick() }
                } else {
                    holder.binding.itemSettingsProfileTv.text = null
                    glide.clear(holder.binding.itemSettingsProfileIv)
                    holder.binding.itemSettingsProfileIv.setImageDrawable(null)
                    holder.binding.itemSettingsProfileIv.setOnClickListener(null)
                }
            }
        }
    }

    inner class ViewHolderProfiles(val binding: ItemUserProfileLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class ViewHolderSettings(val binding: SettingsProfilesLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)
}
