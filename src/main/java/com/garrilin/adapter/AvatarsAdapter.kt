/*
 * Shows a list of avatar images in a RecyclerView, one ItemAvatarBinding row per entry in avatars,
 * loading each image through the supplied Glide RequestManager. Tapping an unlocked row's image
 * passes its URL to avatarOnClick, while locked rows show a lock icon instead.
 */
package com.garrilin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.garrilin.databinding.ItemAvatarBinding
import com.garrilin.models.Avatars

class AvatarsAdapter(
    private var avatars: List<Avatars>,
    val glide: RequestManager,
    var avatarOnClick: (String) -> Unit
) :
    RecyclerView.Adapter<AvatarsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ItemAvatarBinding.inflate(layoutInflater, parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return avatars.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The name label is hidden on every bind, so no avatar row ever shows text.
        holder.binding.itemAvatarNameTv.visibility = View.GONE
        val avatar = avatars[position]

        holder.binding.apply {
            // Both branches set the lock icon's visibility and the click listener, so a recycled
            // holder never keeps the previous avatar's state; a null locked value counts as
            // unlocked.
            if (avatar.locked == true) {
                itemAvatarLockIv.visibility = View.VISIBLE
                // Locked avatars can't be selected
                itemAvatarIv.setOnClickListener {

                }
            } else {
                itemAvatarLockIv.visibility = View.GONE
                itemAvatarIv.setOnClickListener {
                    avatarOnClick(avatar.url!!)
                }
            }
        }

        if (!avatar.url.isNullOrEmpty()) {
            glide.load(avatar.url).into(holder.binding.itemAvatarIv)
        }
    }

    inner class ViewHolder(val binding: ItemAvatarBinding) : RecyclerView.ViewHolder(binding.root)
}
