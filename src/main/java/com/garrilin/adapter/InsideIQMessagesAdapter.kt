/*
 * Shows a chat transcript in a RecyclerView, picking a bubble layout for each message from its
 * role: user messages get the user layout, and assistant messages or any other role get the
 * assistant layout. Assistant text that LaTeXRenderer detects as LaTeX is drawn in a WebView; all
 * other assistant text goes to a TextView whose links LinkifyProcessor handles. Link taps from
 * either path reach contentUrlOnClick or an ACTION_VIEW intent. Bubble colours are optional
 * strings, parsed on every bind. The message list is private and changes only through the insert
 * and clear methods, each of which notifies the matching range.
 */
package com.garrilin.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.garrilin.R
import com.garrilin.databinding.ItemGptMessageLayoutBinding
import com.garrilin.databinding.ItemUserMessageLayoutBinding
import com.garrilin.models.open_ai.Message
import com.garrilin.utils.LaTeXRenderer
import com.garrilin.utils.LinkifyProcessor

/**
 * Any colour string that is not null or empty goes to Color.parseColor during binding, so it must
 * be a format that method accepts or binding throws IllegalArgumentException. contentUrlOnClick
 * receives an id and then a type.
 */
class InsideIQMessagesAdapter(
    private val glide: RequestManager,
   private val userProfileImage: String,
    private val gptImage: String?,
    private var leftBubbleColor: String?,
    private var rightBubbleColor: String?,
    private var leftBubbleTextColor: String?,
    private var rightBubbleTextColor: String?,
    private val shareMessageOnClick: (Message) -> Unit,
    private val context: Context,
    private val contentUrlOnClick: (String, String) -> Unit // Callback for content URLs
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val ITEM_VIEW_TYPE_GPT_MESSAGE = 1
        private const val ITEM_VIEW_TYPE_USER_MESSAGE = 2
    }

    /**
     * Starts empty and is filled only by the insert methods below.
     */
    private var messagesList: MutableList<Message> = mutableListOf()

    /**
     * A role other than "assistant" or "user" maps to 0, which onCreateViewHolder treats like an
     * assistant message.
     */
    override fun getItemViewType(position: Int): Int {
        return when (messagesList[position].role) {
            "assistant" -> ITEM_VIEW_TYPE_GPT_MESSAGE
            "user" -> ITEM_VIEW_TYPE_USER_MESSAGE
            else -> 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            ITEM_VIEW_TYPE_GPT_MESSAGE -> {
                val binding = ItemGptMessageLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return ViewHolderGPTMessage(binding)
            }
            ITEM_VIEW_TYPE_USER_MESSAGE -> {
                val binding = ItemUserMessageLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return ViewHolderUserMessage(binding)
            }
             else -> {
                 // View type 0 ends up here, so messages with unknown roles look like assistant
                 // bubbles and get the share icon too.
                 val binding = ItemGptMessageLayoutBinding.inflate(
                     LayoutInflater.from(parent.context),
                     parent,
                     false
                 )
                 return ViewHolderGPTMessage(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = messagesList[position]

        when (holder) {
            is ViewHolderUserMessage -> {

                // When a colour string is null or empty, nothing is set, and the view keeps the
                // colour it already has.
                if (!rightBubbleTextColor.isNullOrEmpty()) {
                    holder.binding.userMessage.setTextColor(
                        Color.parseColor(
                            rightBubbleTextColor
                        )
                    )
                }

                // A hard cast, so a bubble background that is not a GradientDrawable throws here.
                if (!rightBubbleColor.isNullOrEmpty()) {
                    (holder.binding.userMessage.background as GradientDrawable).apply {
                        setColor(Color.parseColor(rightBubbleColor))
                    }
                }

                holder.binding.userMessage.text = message.content
                // The profile image is loaded for every user row without an empty check, unlike
                // gptImage below.
                glide.load(userProfileImage).into(holder.binding.userImage)

            }

            is ViewHolderGPTMessage -> {
                // When gptImage is null or empty, the avatar view is left untouched.
                if(!gptImage.isNullOrEmpty()){
                    glide.load(gptImage).into(holder.binding.gptMessageIv)
                }
                // The two message views swap visibility, so only one of them shows for each row.
                if (LaTeXRenderer.containsLaTeX(message.content)) {
                    holder.binding.gptMessage.visibility = View.GONE
                    holder.binding.gptMessageLatex.visibility = View.VISIBLE

                    // Uses as?, so a WebView background that is not a GradientDrawable is simply
                    // not recoloured.
                    if(!leftBubbleColor.isNullOrEmpty()){
                        (holder.binding.gptMessageLatex.background as? GradientDrawable)?.setColor(Color.parseColor(leftBubbleColor))
                    }

                    // Masking with 0xFFFFFF drops the alpha byte so the colour fits six hex
                    // digits: for example, 0xFF3366CC becomes "#3366CC".
                    val accentColor = String.format(
                        "#%06X",
                        ContextCompat.getColor(
                            context,
                            R.color.accent_color
                        ) and 0xFFFFFF
                    )
                    val fontFamily = context.getString(R.string.web_font_family)
                    // getDimension returns pixels, and dividing by scaledDensity converts them
                    // back to a scaled unit for the page: for example, 48px / 3.0 = 16.0, and
                    // toInt then truncates it.
                    val textSizeMedium =
                        context.resources.getDimension(R.dimen.text_size_medium) / context.resources.displayMetrics.scaledDensity
                    // Text colour falls back to "#FFFFFF" only when leftBubbleTextColor is null;
                    // an empty string is passed through unchanged. Taps on links inside the
                    // WebView go to handleLinkClick.
                    LaTeXRenderer.renderLaTeX(
                        webView = holder.binding.gptMessageLatex,
                        markdown = message.content,
                        textColor = leftBubbleTextColor ?: "#FFFFFF",
                        accentColor = accentColor,
                        fontFamily = fontFamily,
                        backgroundColor = "transparent",
                        textSize = textSizeMedium.toInt(),
                        linkClickCallback = { url -> handleLinkClick(url) }
                    )
                } else {
                    holder.binding.gptMessage.visibility = View.VISIBLE
                    holder.binding.gptMessageLatex.visibility = View.GONE
                    if (!leftBubbleTextColor.isNullOrEmpty()) {
                        holder.binding.gptMessage.setTextColor(Color.parseColor(leftBubbleTextColor))
                    }

                    if (!leftBubbleColor.isNullOrEmpty()) {
                        (holder.binding.gptMessage.background as GradientDrawable).apply {
                            setColor(Color.parseColor(leftBubbleColor))
                        }
                    }

                    // Links in plain text are resolved by LinkifyProcessor, which sends id and
                    // type straight to contentUrlOnClick without going through handleLinkClick.
                    setFormattedTextWithCustomLinks(holder.binding.gptMessage, message.content)
                }

                // The first row never shows a share icon. Every other row sets its listener again
                // on each bind, so a recycled holder shares the message it now shows.
                if (position == 0) {
                    holder.binding.gptMessageShareIcon.visibility = View.GONE
                } else {
                    holder.binding.gptMessageShareIcon.visibility = View.VISIBLE
                    holder.binding.gptMessageShareIcon.setOnClickListener {
                        shareMessageOnClick(message)
                    }
                }
            }
        }
    }

    override fun getItemCount() = messagesList.size

    /**
     * initialIndex equals the current size, so the messages are appended at the end: with 5
     * existing and 3 new, the notified range starts at 5 with a count of 3.
     */
    fun insertHistoryMessages(messages: List<Message>) {
        val initialIndex = messagesList.size
        messagesList.addAll(initialIndex, messages)

        notifyItemRangeInserted(initialIndex, messages.size)
    }

    fun insertMessage(message: Message) {
        messagesList.add(message)
        // After add, the new message sits at size - 1.
        notifyItemInserted(messagesList.size - 1)
    }

    fun clearAdapter() {
        // The size must be read before clear; afterwards it would be 0 and the notification would
        // remove no rows.
        val size = messagesList.size
        messagesList.clear()
        notifyItemRangeRemoved(0, size)
    }

    inner class ViewHolderUserMessage(val binding: ItemUserMessageLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class ViewHolderGPTMessage(val binding: ItemGptMessageLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)


    private fun setFormattedTextWithCustomLinks(textView: TextView, text: String) {
        /**
         * A new LinkifyProcessor is created on each bind of a plain-text assistant row.
         */
        val linkifyProcessor = LinkifyProcessor()
        linkifyProcessor.processCustomLinks(textView, text, context) { id, type ->
            contentUrlOnClick.invoke(id, type)
        }
    }

    // Title links with an id and a type open in the app; any other link goes to an external viewer
    private fun handleLinkClick(url: String) {
        // If parsing or startActivity throws, for example because no activity handles the intent,
        // the catch block retries the same view intent and ignores any second failure.
        try {
            // The Regex is built on every call. If it fails to compile, pattern is null and the
            // link goes straight to the external viewer.
            val pattern =
                "https://www\\.content-host\\.example/title/[^\\s)]+".let { regexPattern ->
                    runCatching { Regex(regexPattern) }.getOrNull()
                }

            pattern?.let {
                if (it.containsMatchIn(url)) {
                    val uri = Uri.parse(url)
                    val path = uri.pathSegments
                    // The id is the third path segment: "/title/movie/123?type=tv" gives segments
                    // title, movie, 123, so id is "123" and type is "tv". If either is missing,
                    // the code falls through to the external viewer.
                    val id = if (path.size >= 3) path[2] else null
                    val type = uri.getQueryParameter("type")

                    if (id != null && type != null) {
                        contentUrlOnClick(id, type)
                        return
                    }
                }
            }

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
        } catch (e: Exception) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            runCatching { context.startActivity(intent) }
        }
    }
}
