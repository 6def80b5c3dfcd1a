package com.garrilin.interfaces

import com.garrilin.enums.FullScreenStoriesLayoutType

/**
 * Click callbacks for stories layouts.
 */
interface StoriesInteractor {
    /**
     * An item rendered in a stories collection was clicked / tapped.
     * @param tab layout the item belongs to
     * @param id id of the clicked item
     * @param title title of the clicked item
     */
    fun onItemClick(
        tab: FullScreenStoriesLayoutType,
        id: String,
        title: String
    )

    /**
     * A story was clicked / tapped.
     * @param tab layout the story belongs to
     * @param id id of the clicked story
     * @param title title of the clicked story
     */
    fun onStoryClick(
        tab: FullScreenStoriesLayoutType,
        id: String,
        title: String
    )
}
