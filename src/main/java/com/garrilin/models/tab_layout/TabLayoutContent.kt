/*
 * Holds one tab's layout configuration: flags, colors, percentages, the layouts shown in the tab
 * and its featured-content lists. It is Serializable, so instances can be passed as a whole.
 * Featured-content configs are registered by id through addToFeaturedContentMap and then looked up
 * by layout index. The lookup goes through that layout's featuredContentLayoutId. hasSameContent
 * compares two instances field by field and then walks down into layouts, categories and content
 * lists, comparing each Content only by id.
 */
package com.garrilin.models.tab_layout

import com.garrilin.data.FeaturedContentAppLayout
import com.garrilin.models.app_layout.AppLayout
import com.garrilin.models.category.Category
import com.garrilin.models.content.Content
import java.io.Serializable
import java.util.HashMap

/**
 * As a data class, the generated equals and hashCode cover every constructor property, including
 * the mutable map and the computed size fields, which hasSameContent skips.
 */
data class TabLayoutContent(

        var id: String? = null,
        val hasSideFeaturedContent: Boolean? = null,
        var hasFeaturedContent: Boolean = false,
        val allowLandscapePhones: Boolean? = null,
        val isActive: Boolean? = null,
        val allowLandscapeTablets: Boolean? = null,
        val isDefault: Boolean? = null,

        val name: String? = null,
        val resellerId: String? = null,

        var layouts: MutableList<AppLayout>? = null,
        val fromPublic: Boolean? = null,
        val orientation: String? = null,
        val featuredContentType: String? = null,


        var featuredContent: List<Content>? = null,
        val landscapeFeaturedContent: List<Content>? = null,
        val sideFeaturedContent: List<Content>? = null,

        val mainSelectorColor: String? = null,
        val featuredContentColor: String? = null,
        val fontTabColor: String? = null,
        val inactiveTabFontColor: String? = null,
        val tabBackgroundColor: String? = null,
        val topBarColor: String? = null,

        val hasLeftNavigationDrawer: Boolean? = null,
        val continueWatching: Boolean = false,

        val moviesDescriptionColor: String? = null,
        val moviesRelatedContentColor: String? = null,
        val menuBarPosition: String? = null,

        val featuredContentPercent: Int? = null,
        var featuredContentHeightX:Int? = null,
        var featuredContentWidthY:Int? = null,
        val tabsPercent: Int = 0,
        var tabsHeightX:Int? = null,

        var featuredContentLayoutMap:HashMap<String, FeaturedContentAppLayout> = HashMap(),

        val bannerScrollTimeBetweenItems:Int? = 0


) : Serializable {

        // HashMap.put replaces any config already stored under the same id, so the last
        // registration for an id wins.
        fun addToFeaturedContentMap(id:String,fc:FeaturedContentAppLayout){
                featuredContentLayoutMap.put(id,fc)
        }

        // This lookup never throws. A null layouts list, an index outside the list or any other
        // exception gives a new default FeaturedContentAppLayout, and so does an id missing from
        // the map. Example: with two layouts and layoutIndex 2, the index access throws, the catch
        // runs and a default is returned.
        fun getFeaturedConfigForLayout(layoutIndex:Int):FeaturedContentAppLayout{
                try{
                        val id = this.layouts!![layoutIndex].featuredContentLayoutId

                        // The containsKey check guards the non-null assertion on the next line
                        // against a missing key.
                        if(featuredContentLayoutMap.containsKey(id)){
                                return featuredContentLayoutMap[id]!!
                        }
                        // Each miss builds a fresh default instance, so changes made to the
                        // returned object are not kept in the map.
                        return FeaturedContentAppLayout()
                }catch (e:Exception){
                        return FeaturedContentAppLayout()
                }
        }

        /**
         * Performs a deep comparison of TabLayoutContent ignoring runtime state fields
         * (featuredContentLayoutMap, featuredContentHeightX, featuredContentWidthY, tabsHeightX).
         */
        fun hasSameContent(other: TabLayoutContent?): Boolean {
                // A null argument never matches. The field checks below use ==, so two null values
                // count as equal.
                if (other == null) return false

                // Compare all config/data fields
                if (this.id != other.id) return false
                if (this.hasSideFeaturedContent != other.hasSideFeaturedContent) return false
                if (this.hasFeaturedContent != other.hasFeaturedContent) return false
                if (this.allowLandscapePhones != other.allowLandscapePhones) return false
                if (this.isActive != other.isActive) return false
                if (this.allowLandscapeTablets != other.allowLandscapeTablets) return false
                if (this.isDefault != other.isDefault) return false
                if (this.name != other.name) return false
                if (this.resellerId != other.resellerId) return false
                if (this.fromPublic != other.fromPublic) return false
                if (this.orientation != other.orientation) return false
                if (this.featuredContentType != other.featuredContentType) return false
                if (this.mainSelectorColor != other.mainSelectorColor) return false
                if (this.featuredContentColor != other.featuredContentColor) return false
                if (this.fontTabColor != other.fontTabColor) return false
                if (this.inactiveTabFontColor != other.inactiveTabFontColor) return false
                if (this.tabBackgroundColor != other.tabBackgroundColor) return false
                if (this.topBarColor != other.topBarColor) return false
                if (this.hasLeftNavigationDrawer != other.hasLeftNavigationDrawer) return false
                if (this.continueWatching != other.continueWatching) return false
                if (this.moviesDescriptionColor != other.moviesDescriptionColor) return false
                if (this.moviesRelatedContentColor != other.moviesRelatedContentColor) return false
                if (this.menuBarPosition != other.menuBarPosition) return false
                if (this.featuredContentPercent != other.featuredContentPercent) return false
                if (this.tabsPercent != other.tabsPercent) return false
                // bannerScrollTimeBetweenItems defaults to 0 rather than null, so an explicit null
                // and the default compare as different.
                if (this.bannerScrollTimeBetweenItems != other.bannerScrollTimeBetweenItems) return false

                // The nested list comparisons run only after every scalar field has matched.
                if (!layoutsHaveSameContent(this.layouts, other.layouts)) return false
                // Featured lists match when they hold the same ids in the same order. Other
                // Content fields such as titles or images are not compared.
                if (!contentListsHaveSameIds(this.featuredContent, other.featuredContent)) return false
                if (!contentListsHaveSameIds(this.landscapeFeaturedContent, other.landscapeFeaturedContent)) return false
                if (!contentListsHaveSameIds(this.sideFeaturedContent, other.sideFeaturedContent)) return false

                return true
        }

        // Comparison is by position, so [A, B] and [B, A] differ. A null list and an empty list
        // also differ, because only two nulls return true.
        private fun contentListsHaveSameIds(a: List<Content>?, b: List<Content>?): Boolean {
                if (a == null && b == null) return true
                if (a == null || b == null) return false
                if (a.size != b.size) return false
                return a.indices.all { a[it].id == b[it].id }
        }

        // Layouts are paired by index, so the same layouts in a different order make the tabs
        // unequal.
        private fun layoutsHaveSameContent(a: List<AppLayout>?, b: List<AppLayout>?): Boolean {
                if (a == null && b == null) return true
                if (a == null || b == null) return false
                if (a.size != b.size) return false
                return a.indices.all { i -> layoutHasSameContent(a[i], b[i]) }
        }

        // Only id, type, the seven localized names, the categories and the content ids are
        // compared. Other AppLayout fields, such as featuredContentLayoutId used by
        // getFeaturedConfigForLayout, are not checked.
        private fun layoutHasSameContent(a: AppLayout, b: AppLayout): Boolean {
                if (a.id != b.id) return false
                if (a.type != b.type) return false
                if (a.nameEn != b.nameEn) return false
                if (a.nameIt != b.nameIt) return false
                if (a.namePt != b.namePt) return false
                if (a.nameEs != b.nameEs) return false
                if (a.nameAr != b.nameAr) return false
                if (a.nameFr != b.nameFr) return false
                if (a.nameDe != b.nameDe) return false

                // Each category is compared by id, type and scrollable, and then by the ids of its
                // content.
                if (!categoriesHaveSameContent(a.categories, b.categories)) return false
                if (!contentListsHaveSameIds(a.content, b.content)) return false

                return true
        }

        private fun categoriesHaveSameContent(a: List<Category>?, b: List<Category>?): Boolean {
                if (a == null && b == null) return true
                if (a == null || b == null) return false
                if (a.size != b.size) return false
                // Categories follow the same null, size and positional rules as the other lists.
                return a.indices.all { i ->
                        val catA = a[i]
                        val catB = b[i]

                        // return@all false leaves only this lambda, and all stops at the first
                        // category that does not match.
                        if (catA.id != catB.id) return@all false
                        if (catA.type != catB.type) return@all false
                        if (catA.scrollable != catB.scrollable) return@all false
                        // The lambda's last expression is its result, so matching category fields
                        // still require the content ids to match.
                        contentListsHaveSameIds(catA.content, catB.content)
                }
        }

}
