/*
 * Chooses which featured-content list to show for a tab and records where that list came from. The
 * secondary constructor tries the layout's own lists first, then the tab-wide lists, and stops at
 * the first non-empty one. It sets three fields together: the show flag, the list and the source.
 * The no-arg constructor keeps the defaults, which are hidden, empty and NONE.
 */
package com.garrilin.data

import com.garrilin.models.app_layout.AppLayout
import com.garrilin.models.content.Content
import com.garrilin.models.tab_layout.TabLayoutContent
import java.io.Serializable

class FeaturedContentAppLayout : Serializable {
    companion object {
        var GLOBAL_ID: String = "GlobalId"
        var NONE_ID: String = "NoneId"
    }

    private var isShowFeaturedContent: Boolean = false
    var featuredContent: List<Content> = emptyList()
        private set

    var source: Source = Source.NONE
        private set

    constructor()

    constructor(tabLayoutContent: TabLayoutContent, layout: AppLayout?) {
        // A null layout, or one whose hasFeaturedContent flag is false, shows nothing even when
        // the tab itself has lists.
        if (layout == null || !layout.hasFeaturedContent) {
            isShowFeaturedContent = false
            featuredContent = emptyList()
            source = Source.NONE
            return
        }

        // The order of checks is layout portrait list, layout landscape list, tab list, then tab
        // landscape list, and a null or empty list is skipped; for example, an empty layout list
        // followed by a three-item landscape list yields those three items with source LAYOUT.
        layout.featuredContent?.let {
            if (it.isNotEmpty()) {
                isShowFeaturedContent = true
                featuredContent = it
                source = Source.LAYOUT
                return
            }
        }

        layout.landscapeFeaturedContent?.let {
            if (it.isNotEmpty()) {
                isShowFeaturedContent = true
                featuredContent = it
                source = Source.LAYOUT
                return
            }
        }


        tabLayoutContent.featuredContent?.let {
            if (it.isNotEmpty()) {
                isShowFeaturedContent = true
                featuredContent = it
                source = Source.GLOBAL
                return
            }
        }

        tabLayoutContent.landscapeFeaturedContent?.let {
            if (it.isNotEmpty()) {
                isShowFeaturedContent = true
                featuredContent = it
                source = Source.GLOBAL
                return
            }
        }

        isShowFeaturedContent = false
        featuredContent = emptyList()
        source = Source.NONE
    }

    /**
     * LAYOUT marks a list taken from the AppLayout, GLOBAL marks one taken from the
     * TabLayoutContent, and NONE means nothing is shown.
     */
    enum class Source {LAYOUT, GLOBAL, NONE}
}
