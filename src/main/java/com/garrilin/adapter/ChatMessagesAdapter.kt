/*
 * Renders chat messages in a RecyclerView, filling avatar, name, timestamp and text for each row
 * and giving moderator messages an icon and a configurable background colour. insertMessage
 * appends to the current list and notifies one insertion, while updateList swaps in a new list and
 * redraws everything. Every field is reset on each bind, so recycled rows never show another
 * message's data.
 */
package com.garrilin.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.garrilin.R
import com.garrilin.databinding.ChatItemLayoutBinding
import com.garrilin.models.chat.ChatMessages
import com.garrilin.utils.DateTimeUtil

class ChatMessagesAdapter(
    val messagesList: MutableList<ChatMessages>,
    val glide: RequestManager,
    val context: Context,
    val moderatorColor: String?
    ) : RecyclerView.Adapter<ChatMessagesAdapter.ViewHolder>() {

    /**
     * This starts as the same list object as messagesList, so insertMessage also adds to the
     * caller's list until updateList replaces the reference.
     */
    private var chatMessages = messagesList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ChatItemLayoutBinding.inflate(layoutInflater, parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = chatMessages.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val message = chatMessages[position]
        if (!message.profileImage.isNullOrEmpty()) {
            glide.load(message.profileImage).into(holder.binding.chatItemProfileImage)
        } else {
            // Clearing the view cancels any pending load and drops the image of the message this
            // holder showed before.
            glide.clear(holder.binding.chatItemProfileImage)
        }
        if (!message.profileName.isNullOrEmpty()) {
            holder.binding.chatItemNameTv.text = message.profileName
        } else {
            holder.binding.chatItemNameTv.text = ""
        }

        if (!message.createdOn.isNullOrEmpty()) {
            val messageTime = DateTimeUtil.formatDisplayDate(message.createdOn)
            // The time is prefixed with " - " so it reads as a suffix after the name.
            holder.binding.chatItemDaysAgoTv.text = " - $messageTime"
        } else {
            holder.binding.chatItemDaysAgoTv.text = ""
        }

        if (!message.value.isNullOrEmpty()){
            holder.binding.chatItemMessageTv.text = message.value
        } else {
            holder.binding.chatItemMessageTv.text = ""
        }

        // Moderator messages show the icon and background; other rows hide the icon and clear the
        // background.
        if (message.moderator == true) {
            holder.binding.chatItemModeratorIcon.visibility = View.VISIBLE
            // moderatorColor must be a string Color.parseColor accepts, such as "#RRGGBB". When it
            // is empty, moderator rows still show the icon but get a transparent background.
            if (!moderatorColor.isNullOrEmpty()){
                holder.binding.chatItemWrapper.setBackgroundColor(Color.parseColor(moderatorColor))
            }else {
                holder.binding.chatItemWrapper.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            }
        } else {
            holder.binding.chatItemModeratorIcon.visibility = View.GONE
            holder.binding.chatItemWrapper.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        }
    }

    inner class ViewHolder(val binding: ChatItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    fun insertMessage(newMessage: ChatMessages) {
        chatMessages.add(newMessage)
        /**
         * The new message is always last, so its index is the new size minus one. For example, a
         * size of 5 after adding gives position 4.
         */
        notifyItemInserted(chatMessages.size - 1)
    }

    fun updateList(newList: MutableList<ChatMessages>) {
        chatMessages = newList
        // A full refresh is used because the new list may differ from the old one at any position.
        notifyDataSetChanged()
    }
}
