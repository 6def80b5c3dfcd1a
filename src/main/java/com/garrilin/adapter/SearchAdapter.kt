/*
 * Shows either search suggestion strings or search result cards in one RecyclerView, switching
 * between them by a mode flag rather than mixing both kinds of row. setViewType picks the mode,
 * and getItemViewType, getItemCount and onCreateViewHolder all read that same flag, so every row
 * in a pass uses one holder type. The two update methods swap in a new list and redraw everything.
 * Taps are passed back through the optional callbacks given to the constructor, with the tapped
 * text or SearchResult.
 */
package com.garrilin.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.garrilin.R
import com.garrilin.databinding.SearchResultsLayoutBinding
import com.garrilin.databinding.SearchSuggestionsLayoutBinding
import com.garrilin.models.search.SearchResult
import com.garrilin.utils.ImageUtil
import com.garrilin.utils.applyFade

class SearchAdapter(suggestionsList: List<String>?, resultsList: List<SearchResult>?, val glide : RequestManager,
                    private val suggestionOnClick: ((suggestionText: String) -> Unit)?,
                    private val resultOnClick: ((searchResult: SearchResult) -> Unit)?,
                    var showBottomNav : Boolean, val bottomNavPadding : Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var suggestions: List<String>? = suggestionsList
    private var results: List<SearchResult>? = resultsList
    /**
     * Display mode shared by getItemViewType and getItemCount: 0 shows suggestions and 1 shows
     * results. Any other value makes rows of type 1 but a count of 0.
     */
    private var layoutViewType = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val suggestionsBinding = SearchSuggestionsLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ViewHolderSuggestions(suggestionsBinding)
        } else {
            val resultsBinding = SearchResultsLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ViewHolderResults(resultsBinding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderSuggestions) {
            // Position indexes the suggestions list here because the suggestion holder is created
            // only while layoutViewType is 0, the same mode in which getItemCount counts
            // suggestions.
            val suggestionText = suggestions?.get(position)
            // A null or empty suggestion gets neither text nor a click listener.
            if (!suggestionText.isNullOrEmpty()) {
                holder.binding.suggestionTv.text = suggestionText
                holder.binding.suggestionTv.setOnClickListener {
                    // Reads the text back from the view at click time rather than capturing
                    // suggestionText.
                    suggestionOnClick?.invoke(holder.binding.suggestionTv.text.toString())
                }
            }
        } else if (holder is ViewHolderResults) {
            val searchResult : SearchResult? = results?.get(position)
            searchResult?.let {
                // Set padding if item is last
                if(showBottomNav && !results.isNullOrEmpty() && position == results!!.size - 1){
                    // With 10 results and bottomNavPadding of 120, only position 9 gets 120 px of
                    // bottom padding.
                    holder.binding.searchResult.setPadding(0,0,0, bottomNavPadding)
                }else{
                    // Reset explicitly, because a recycled holder may still carry the bottom
                    // padding from an earlier last position.
                    holder.binding.searchResult.setPadding(0, 0, 0, 0)
                }

                // Screen width in pixels is passed to ImageUtil.getImageUrl, with 0 as its other
                // size argument.
                val width = holder.binding.searchImage.context.resources.displayMetrics.widthPixels
                if (it.localizedImage.isNullOrEmpty()) {
                    // Without a localized image, the launcher icon is shown centered, with
                    // applyFade applied.
                    val drawable = glide.load(R.mipmap.ic_launcher).fitCenter()
                    drawable.applyFade().into(holder.binding.searchImage)
                } else {
                    val imageUrl: String? =
                        ImageUtil.getImageUrl(searchResult.localizedImage, width, 0)
                    // When getImageUrl returns null, the raw localizedImage string is loaded
                    // instead.
                    glide
                        .load(imageUrl ?: searchResult.localizedImage)
                        .into(holder.binding.searchImage)
                }

                // The title prefers contentName, then the value of the first contentNames entry.
                // If both are null or empty, the title text is not set in this pass.
                if (!it.contentName.isNullOrEmpty()) {
                    holder.binding.searchTitle.text = it.contentName
                } else if (!searchResult.contentNames.isNullOrEmpty()) {
                    holder.binding.searchTitle.text = searchResult.contentNames[0].value
                }

                holder.binding.searchResult.setOnClickListener {
                    resultOnClick?.invoke(searchResult)
                }
            }

        }
    }

    override fun getItemCount(): Int {
        if (layoutViewType == 0 && suggestions != null) {
            return suggestions!!.size
        }
        if (layoutViewType == 1 && results != null) {
            return results!!.size
        }
        return 0
    }

    fun updateSuggestionsList(newList: List<String>) {
        this.suggestions = newList
        notifyDataSetChanged()
    }

    /**
     * Replaces the whole list and redraws every row. Results are counted only while layoutViewType
     * is 1.
     */
    fun updateResultsList(newList: List<SearchResult>) {
        this.results = newList
        notifyDataSetChanged()
    }

    /**
     * Swapping lists never changes which list is shown; only this call switches the mode.
     */
    fun setViewType(viewType: Int) {
        this.layoutViewType = viewType
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (layoutViewType == 0) 0 else 1
    }

    inner class ViewHolderSuggestions(val binding: SearchSuggestionsLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
    }

    inner class ViewHolderResults(val binding: SearchResultsLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
    }
}
