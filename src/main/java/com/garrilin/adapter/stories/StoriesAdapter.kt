package com.garrilin.adapter.stories

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.garrilin.enums.StoriesScrollScreen
import com.garrilin.models.stories.StoriesAdapterItem
import com.garrilin.ui.fragments.stories.view_types.EpisodeViewFragment
import com.garrilin.ui.fragments.stories.view_types.LockedEpisodeFragment
import com.garrilin.ui.fragments.stories.view_types.NativeAdFragment
import com.garrilin.ui.fragments.stories.view_types.PremiumStoryFragment
import com.garrilin.ui.fragments.stories.view_types.StoryViewFragment
import com.garrilin.utils.Logger

class StoriesAdapter(fragment: Fragment, initialList: List<StoriesAdapterItem>, val fromFragment: StoriesScrollScreen) :
    FragmentStateAdapter(fragment) {

    private val TAG = "StoriesAdapter"

    init{
        Logger.log("StoriesAdapter", "initial adapter list ${initialList.size}")
    }

    /**
     * This cast fails at runtime for a list that does not implement MutableList, and every later
     * change here also changes the caller's list.
     */
    var data = initialList as MutableList<StoriesAdapterItem>

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemId(position: Int): Long {
        // The id comes from the item's hashCode, so two equal items share an id, and an item whose
        // hash changes after insertion can have its fragment recreated or left stale.
        return data[position].hashCode().toLong()
    }

    /**
     * Must agree with getItemId so FragmentStateAdapter can tell which saved fragments still
     * belong to an item.
     */
    override fun containsItem(itemId: Long): Boolean {
        return data.any { it.hashCode().toLong() == itemId }
    }

    /**
     * The numbers only give the pager distinct types; an unknown viewType throws here and in
     * createFragment alike.
     */
    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        return when (item.viewType) {
            "view_type_story" -> 1
            "view_type_premium_story" -> 2
            "view_type_native_ad" -> 3
            "view_type_episode" -> 4
            "view_type_locked_episode" -> 5
            else -> throw IllegalArgumentException("Invalid view type: ${item.viewType}")
        }
    }

    override fun createFragment(position: Int): Fragment {
        val item = data[position]
        Logger.log(TAG, "createFragment ${getItemId(position)}${item.viewType}")
        return when (item.viewType) {
            "view_type_story" -> StoryViewFragment.newInstance(item.story, fromFragment)
            "view_type_premium_story" -> PremiumStoryFragment.newInstance(item.story)
            "view_type_native_ad" -> NativeAdFragment.newInstance(item.nativeAd)
            "view_type_episode" -> EpisodeViewFragment.newInstance(item.story, fromFragment)
            "view_type_locked_episode" -> LockedEpisodeFragment.newInstance(item.story, fromFragment)
            else -> throw IllegalArgumentException("Invalid view type: ${item.viewType}")
        }
    }

    // Adds new items at the end of the adapter data and notifies about the range insertion
    fun addNewItemsAtTheEnd(newData: List<StoriesAdapterItem>) {
        val startPosition = data.size
        data.addAll(newData)
        notifyItemRangeInserted(startPosition, newData.size)
        Logger.log(TAG, "addNewItemsAtTheEnd / update adapter list after ${data.size}")
    }

    // Adds new items at the start of the adapter data and notifies about the range insertion
    fun addNewItemsAtTheStart(newData: List<StoriesAdapterItem>) {
        // Inserts before every existing page, so all current positions shift by newData.size.
        data.addAll(0, newData)
        notifyItemRangeInserted(0, newData.size)
        Logger.log(TAG, "addNewItemsAtTheStart / update adapter list at position 0 ")
    }

    // Adds a new story at the start of the adapter data and notifies about the insertion
    fun addNewStory(story: StoriesAdapterItem) {
        data.add(0, story)
        Logger.log(TAG, "addNewStory / data = $data")
        notifyItemInserted(0)
    }

    // Finds an existing story by ID, removes it, and adds it again at the start of the data
    fun removeAndAddStory(story: StoriesAdapterItem) {
        // Matches on story id, so the given item may be a newer copy; it replaces the found one at
        // position 0, and nothing happens when the id is absent.
        val foundStory = data.find { it.story.id == story.story.id }

        if (foundStory != null) {
            val index = data.indexOf(foundStory)
            data.removeAt(index)
            // The removal is notified before the insert so each notification matches the list at
            // that moment.
            notifyItemRemoved(index)

            // Add to the start of the list
            data.add(0, story)
            notifyItemInserted(0)

            Logger.log(TAG, "removeAndAddStory / data = $data")
        }
    }

    // Removes a story by its ID and notifies about the removal
    fun removeStory(id: String) {
        val foundStory = data.find { it.story.id == id }

        if (foundStory != null) {
            val index = data.indexOf(foundStory)
            data.removeAt(index)
            notifyItemRemoved(index)

            Logger.log(TAG, "removeStoryFromAdapter / foundStory data = ${data.size}, index = $index")
        }
    }

    // Adds an ad item at a specific position and notifies about the insertion
    fun addAdItem(adItem: StoriesAdapterItem, position: Int) {
        // Position must be between 0 and data.size, or add throws IndexOutOfBoundsException.
        data.add(position, adItem)
        notifyItemInserted(position)
    }

    // Returns the current stories data
    fun getStoriesData(): List<StoriesAdapterItem> {
        // Returns the live list itself, so changes made through it bypass the adapter's
        // notifications.
        return data
    }

    // Finds the index of a story by ID in the adapter data
    fun findStoryIndex(id: String): Int? {
        Logger.log(TAG, "data = $data")
        val foundStory = data.find { it.story.id == id }
        Logger.log(TAG, "findStoryIndex / foundStory = $foundStory")
        // Returns null when no item has this id; with duplicate ids the first match wins.
        return foundStory?.let { data.indexOf(it) }
    }
}
