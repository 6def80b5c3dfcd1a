/*
 * Walks a tab layout once to find its special layouts and categories, poll positions and VOD
 * items, then lets callers fill those categories with fetched data and remove the ones left empty.
 * analyze() must run first: it gives id-less layouts an id, registers featured content, captures
 * and rewrites "my_list" layouts, records poll positions and builds vodsMap when the reseller has
 * continue watching on. The populate methods change the captured Category and AppLayout objects in
 * place, so the changes appear inside tabLayout itself. removeEmptyCategories and
 * removeMyListAppLayout then prune the layout tree, while updateLastWatchedIndexes and updatePoll
 * patch items found through vodsMap and the recorded poll positions.
 */
package com.garrilin.data

import com.garrilin.data.FeaturedContentAppLayout.Companion.GLOBAL_ID
import com.garrilin.data.FeaturedContentAppLayout.Companion.NONE_ID
import com.garrilin.data.FeaturedContentAppLayout.Source.GLOBAL
import com.garrilin.data.FeaturedContentAppLayout.Source.NONE
import com.garrilin.models.LiveChannel
import com.garrilin.models.Program
import com.garrilin.models.app_layout.AppLayout
import com.garrilin.models.category.Category
import com.garrilin.models.content.Content
import com.garrilin.models.continue_watching.VodResponseItem
import com.garrilin.models.polls.PollLayoutItem
import com.garrilin.models.reseller.Reseller
import com.garrilin.models.stories.CategoriesResponse
import com.garrilin.models.tab_layout.TabLayoutContent
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.TransformModelUtil
import java.util.UUID

/**
 * Each instance is bound to one TabLayoutContent and changes its layouts and categories directly
 * rather than building a new structure.
 */
class TabLayoutTransformer(val tabLayout: TabLayoutContent) {
    companion object {
        const val TAG = "TabLayoutTransformer"
    }

    /**
     * For the live types only the first matching category is kept; for stories, mylist and
     * recommendation a later match replaces an earlier one.
     */
    private var liveChannelsCategory: Category? = null
    private var livePlayerCategory: Category? = null
    private var mylistLayout: AppLayout? = null
    private var recommendedCategory: Category? = null
    private var wishlistCategory: Category? = null
    private var storiesCategory: Category? = null
    /**
     * Indexes of layouts holding at least one inside_poll item, each index stored only once.
     */
    private val listOfLayoutsWithPolls : MutableList<Int> = mutableListOf()
    /**
     * Each entry keeps the layout index and the index within layout.content, which updatePoll uses
     * later to write the poll back.
     */
    private val originalPollItems : MutableList<PollLayoutItem> = mutableListOf()

    /**
     * Maps content id to VOD content, and is filled only while checkContinueWatching is true; a
     * later item with the same id replaces the earlier entry.
     */
    var vodsMap: MutableMap<String, Content> = mutableMapOf()
    var checkContinueWatching : Boolean = false

    var hasLivePlayerCategory: Boolean = false
    var hasLiveChannelsCategory: Boolean = false

    var reseller: Reseller?  = PreferencesManager.getFullReseller()

    init {
        // Only an explicit true turns the flag on; a null reseller or a null flag leaves continue
        // watching off.
        if(reseller?.continueWatching == true) {
            checkContinueWatching = true
        }
    }

    fun analyze() {
        tabLayout.layouts?.let { layouts ->
            layouts.forEachIndexed{ layoutPosition, layout ->
                checkLayoutId(layout)
                populateFeaturedContent(tabLayout,layout)
                // A "my_list" layout skips the category scan unless continue watching is on, in
                // which case its categories are still scanned so their VODs reach vodsMap.
                val shouldFindSpecialLayout = !findSpecialLayout(layout, layoutPosition)
                if (shouldFindSpecialLayout || checkContinueWatching) {
                    layout.categories?.let { categories ->
                        checkCategories(categories = categories, layoutPosition)
                    }
                }
                // Layout content is scanned for polls and VODs whether or not the layout was
                // special.
                layout.content?.let { contents ->
                    if(contents.isNotEmpty()) {
                        checkContent(contents,layoutPosition)
                    }
                }
            }
        }
    }

    private fun checkContent(contents: List<Content>, layoutPosition: Int) {
        contents.forEachIndexed{ contentPosition, content ->
            if(content.type == "inside_poll") {
                addPollToList(content.id,contentPosition,layoutPosition)
            }
        }
        // Does nothing unless continue watching is enabled.
        addVodsToMap(contents)
    }

    private fun addPollToList(contentId: String, contentPosition: Int, layoutPosition: Int) {
        if(!listOfLayoutsWithPolls.contains(layoutPosition)) {
            listOfLayoutsWithPolls.add(layoutPosition)
        }
        PollLayoutItem(contentId,layoutPosition, contentPosition).apply {
            originalPollItems.add(this)
        }
    }

    private fun checkCategories(categories: List<Category>, layoutPosition: Int) {
        categories.forEach { category ->
            findSpecialCategories(category)
            if(checkContinueWatching) {
                addVodsToMap(category.content)
            }
        }
    }

    private fun findSpecialLayout(layout: AppLayout, layoutPos: Int): Boolean {
        if (layout.type == "my_list") {
            mylistLayout = layout
            // The layout is renamed to "scroll" so later code handles it as an ordinary scroll
            // layout, while mylistLayout keeps a reference for populateMylistAppLayout and
            // removeMyListAppLayout.
            layout.type = "scroll"
            return true
        } else {
            return false
        }
    }

    private fun findSpecialCategories(category: Category) {
        when (category.type) {
            // A null type, like an unknown type in the else branch, falls through to the final
            // line and gets redirectToLastWatchedX = true; stories, mylist and recommendation get
            // false, and the live types leave the flag unchanged.
            null -> {}
            "stories" -> {
                storiesCategory = category
                category.redirectToLastWatchedX = false
                return
            }
            "live_player" -> {
                if (livePlayerCategory == null) {
                    livePlayerCategory = category
                    // livePlayerId comes only from the first live_player category found.
                    livePlayerId = category.defaultLiveChannelId
                    hasLivePlayerCategory = true
                }
                return
            }
            "mylist" -> {
                wishlistCategory = category
                category.redirectToLastWatchedX = false
                return
            }
            "recommendation" -> {
                recommendedCategory = category
                category.redirectToLastWatchedX = false
                return
            }
            "live_channels" -> {
                if (liveChannelsCategory == null) {
                    liveChannelsCategory = category
                    hasLiveChannelsCategory = true
                }
                return
            }
            else -> { }
        }
        category.redirectToLastWatchedX = true
    }

    var livePlayerId: String? = null

    fun getRecommendedCategory() = recommendedCategory

    fun getWishlistCategory() = wishlistCategory

    fun getLiveChannelsCategory() = liveChannelsCategory

    fun getLivePlayerCategory() = livePlayerCategory

    fun getMylistLayout() = mylistLayout

    fun getStoriesCategory() = storiesCategory

    fun populateRecommendedCategory(content: List<Content>) {
        populateCategory(category = recommendedCategory, content)
        Logger.log(TAG, "populateRecommendedCategory")
    }

    fun populateWishlistCategory(content: List<Content>) {
        populateCategory(category = wishlistCategory, content)
        Logger.log(TAG, "populateWishlistCategory")
    }

    fun populateStoriesCategory(content: List<CategoriesResponse>) {
        val list = TransformModelUtil.transformCategoriesToFeaturedContent(content)
        populateCategory(category = storiesCategory, list)
    }

    fun populateLivePlayerCategory(program: Program) {
        // View type 2 here, compared with 1 set in populateCategory and 3 for live channels.
        livePlayerCategory?.viewTypeX = 2
        livePlayerCategory?.programX = program
        // populateLiveChannelsCategory reads selectedProgram, so this should be called first for
        // the channel selection to be marked.
        selectedProgram = program.tvprogramId
        Logger.log(TAG, "populateLivePlayerCategory")
    }

    var selectedProgram: String? = null
    fun populateLiveChannelsCategory(liveChannels: List<LiveChannel>) {
        liveChannelsCategory?.viewTypeX = 3
        // With no selected program, the channels' isSelected values are left as they were.
        if (!selectedProgram.isNullOrEmpty()) {
            for(channel in liveChannels) {
                // A channel whose current program id equals selectedProgram, such as "p1" and
                // "p1", becomes selected; every other channel, including one with no current
                // program, is deselected.
                channel.isSelected = channel.currentTvProgram?.tvprogramId == selectedProgram
            }
        }
        liveChannelsCategory?.liveChannelsX = liveChannels
    }

    private fun populateCategory(category: Category?, content: List<Content>) {
        try {
            if (category != null) {
                category.content = content
                category.viewTypeX = 1
                // New VODs are added only if vodsMap is already non-empty; if analyze found no
                // VODs, VODs fetched for the wishlist or recommendations are not added.
                if (hasWatchedProgress()) {
                    addVodsToMap(content)
                }
            }
        } catch(e: Exception) {
            Logger.logError(TAG, "populateCategory - error", e)
        }
    }

    fun populateMylistAppLayout(categories: List<Category>) {
        populateAppLayout(mylistLayout, categories)
    }

    private fun populateAppLayout(appLayout: AppLayout?, categories: List<Category>) {
        try {
            // The layout's categories are replaced by a mutable copy of the given list; a null
            // layout does nothing.
            appLayout?.categories = categories.toMutableList()
        } catch(e: Exception) {
            Logger.logError(TAG, "populateAppLayout - error", e)
        }
    }

    fun removeMyListAppLayout() {
        try {
            if (mylistLayout != null) {
                // Removing the layout shifts the positions of all layouts after it in
                // tabLayout.layouts.
                tabLayout.layouts?.remove(mylistLayout)
            }
        } catch(e: Exception) {
            Logger.log("removeMyListAppLayout - error", e.message)
        }
    }

    /**
     * Should run after the populate calls: a live_player category stays only with a program set, a
     * live_channels category only with a channel list set, and any other category only with
     * non-empty content.
     */
    fun removeEmptyCategories() {
        tabLayout.layouts?.forEach { layout ->
            layout.categories?.let { categories ->
                val iterator = categories.iterator()
                while (iterator.hasNext()) {
                    val category = iterator.next()
                    when (category.type) {
                        "live_player" -> {
                            if (category.programX == null) {
                                // Removing through the iterator avoids changing the list while the
                                // loop is still reading it.
                                iterator.remove()
                            }
                        }
                        "live_channels" -> {
                            if (category.liveChannelsX == null) {
                                iterator.remove()
                            }
                        }
                        else -> {
                            if (category.content.isNullOrEmpty()) {
                                iterator.remove()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun addVodsToMap(list: List<Content>?) {
        if(checkContinueWatching) {
            if (!list.isNullOrEmpty()) {
                for (content in list) {
                    if (content.isVod()) {
                        vodsMap.put(content.id, content)
                    }
                }
            }
        }
    }

    fun hasWatchedProgress(): Boolean {
        return checkContinueWatching && vodsMap.isNotEmpty()
    }

    fun updateLastWatchedIndexes(indexes: List<VodResponseItem>) {
        try {
            for (item in indexes) {
                // Items whose vodId has no entry in vodsMap are skipped.
                val content: Content? = vodsMap.get(key = item.vodId)
                if (content != null) {
                    content.lastWatchedIndex = item.lastWatchedIndex.toLong()
                    content.lastWatchedVodId = item.lastWatchedVodId
                }
            }
        } catch(e: Exception) {
            Logger.logError(TAG, "updateLastWatchedIndexes - error", e.message!!)
        }
    }

    fun getOriginalPollItems() = originalPollItems

    fun updatePoll(pollItem: PollLayoutItem) {
          try {
              // The safe calls skip the update when a value along the path is null, while an index
              // out of range throws and is logged by the catch below.
              tabLayout?.layouts?.get(pollItem.layoutPosition)?.content?.get(pollItem.itemPosition)?.poll = pollItem.poll
          } catch(e: Exception) {
               Logger.logError(TAG,"updatePoll - error",e.message)
          }
    }

    private fun checkLayoutId(layout: AppLayout) {
        val layoutId : String? = layout.id
        // A layout that already has a non-empty id keeps it, so only id-less layouts get a random
        // UUID.
        if (layoutId != null && layoutId.isNotEmpty()) {
            return
        }
        //applied only to AppLayout-s without ID
        layout.id = UUID.randomUUID().toString()
    }

    /**
     * Runs after checkLayoutId in analyze, so layout.id is set by the time the else branch uses it
     * with !!; NONE and GLOBAL layouts all register under one shared key each.
     */
    private fun populateFeaturedContent(tabLayoutContent: TabLayoutContent, layout: AppLayout) {
        val featuredContentAppLayout = FeaturedContentAppLayout(tabLayoutContent = tabLayoutContent, layout = layout)
        when(featuredContentAppLayout.source) {
            null -> {
                // A layout with no featured source has both of its featured content fields
                // cleared.
                layout.featuredContent = null
                layout.landscapeFeaturedContent = null
            }
            NONE -> {
                layout.featuredContentLayoutId = NONE_ID
                tabLayoutContent.addToFeaturedContentMap(NONE_ID, featuredContentAppLayout)
            }
            GLOBAL -> {
                layout.featuredContentLayoutId = GLOBAL_ID
                tabLayoutContent.addToFeaturedContentMap(GLOBAL_ID, featuredContentAppLayout)
            }
            else -> {
                //any other source is keyed by the layout's own id
                layout.featuredContentLayoutId = layout.id
                tabLayoutContent.addToFeaturedContentMap(layout.id!!, featuredContentAppLayout)
            }
        }
    }
}
