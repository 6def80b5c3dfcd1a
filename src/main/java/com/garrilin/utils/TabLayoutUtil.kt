/*
 * Prepares a TabLayoutContent for display by changing it in place and returning the same object.
 * transform turns percentage fields into pixel sizes for the tabs, the featured content and each
 * category's image and title, based on the screen size. filter nests the layouts that follow a
 * producer category into that category's content items and then drops layouts flagged
 * hideLayoutFromMainBarApps. addCategoryViewType gives scroll-layout categories a default view
 * type. filter copies featuredContentHeightX into the sub layouts, so they get the pixel height
 * only if transform has already run.
 */
package com.garrilin.utils

import android.content.Context
import com.garrilin.R
import com.garrilin.models.ProducerLayout
import com.garrilin.models.app_layout.AppLayout
import com.garrilin.models.tab_layout.TabLayoutContent
import kotlin.math.roundToInt

object TabLayoutUtil {

    fun transform(
        tabLayout: TabLayoutContent,
        heightScreenPx: Int,
        widthScreenPx: Int,
        context: Context
    ): TabLayoutContent {

        val tabsPercentage = tabLayout.tabsPercent

        // A tabsPercent of 0 falls back to 7%; for example, 10% of a 2000 px screen is 200 px, and
        // toInt truncates any fraction.
        tabLayout.tabsHeightX =
            (((if (tabsPercentage == 0) 7 else tabsPercentage) / 100f) * heightScreenPx).toInt()

        // A null or 0 featuredContentPercent falls back to 25%.
        val fcHeightPercent = if ((tabLayout.featuredContentPercent ?: 0) != 0) {
            val percent = tabLayout.featuredContentPercent
            Logger.log("TabLayoutUtil", "Using tabLayout.featuredContentPercent: $percent")
            percent
        } else {
            Logger.log("TabLayoutUtil", "Using default fcHeightPercent: 25")
            25
        }

        // For example, 25% of 2000 px is 500 px; the featured content always takes the full screen
        // width.
        val fcHeightPx = (((fcHeightPercent ?: 0) / 100f) * heightScreenPx).toInt()
        tabLayout.featuredContentWidthY = widthScreenPx // Set the custom size of Featured Content
        tabLayout.featuredContentHeightX = fcHeightPx

        if (tabLayout.layouts != null) {
            tabLayout.layouts!!.indices.forEach { layoutPos ->

                val appLayoutType = tabLayout.layouts!![layoutPos]

                if (appLayoutType.categories != null && appLayoutType.categories!!.isNotEmpty()) {

                    appLayoutType.categories!!.indices.forEach { categoryPos ->

                        val category = appLayoutType.categories!![categoryPos]

                        // An imagePercentage of 0 falls back to 25% of the screen height.
                        var imageHeight = (((if (category.imagePercentage == 0) 25 else category.imagePercentage) / 100f) * heightScreenPx).toInt()
                        var imageWidth = 0

                        // Only the first content item's height and width are read; they set the
                        // aspect ratio for the whole category.
                        val images = category.content?.let {
                            if (it.isNotEmpty()) {
                                it[0].height
                            } else null
                        }
                        val imageWidthDp = category.content?.let {
                            if (it.isNotEmpty()) {
                                it[0].width
                            } else null
                        }

                        // If the first item has no size, or either side rounds to 0, the height is
                        // a fixed 550 px and the width stays 0. Otherwise the width keeps the
                        // item's ratio: a 500 px height with a 300×200 item gives 300*500/200 =
                        // 750 px. Multiplying before dividing limits integer truncation.
                        if (images == null || imageWidthDp == null || images.roundToInt() == 0 || imageWidthDp.roundToInt() == 0) {
                            imageHeight = 550
                        } else {
                            imageWidth = imageWidthDp.roundToInt() * imageHeight / images.roundToInt()
                        }

                        appLayoutType.categories!![categoryPos].imageHeightX = imageHeight
                        appLayoutType.categories!![categoryPos].imageWidthX = imageWidth

                        var titleHeight: Int
                        var titleFontHeight: Int

                        // A nonzero titlePercentage sizes the title from the screen height.
                        // titleFontHeight is 0 when a nonzero font percent fits within the title
                        // percent, and otherwise equals the title height. Without a percentage,
                        // the title is 2.4 times the text_size_micro dimension.
                        if (category.titlePercentage != 0) {

                            titleHeight = (category.titlePercentage / 100f * heightScreenPx).toInt()
                            titleFontHeight =
                                if (category.titleFontPercentage != 0 &&
                                    category.titleFontPercentage <= category.titlePercentage
                                ) 0 else titleHeight
                        } else {
                            titleHeight = (context.resources.getDimensionPixelSize(R.dimen.text_size_micro) * 2.4).toInt()
                            titleFontHeight = titleHeight
                        }

                        appLayoutType.categories!![categoryPos].titleHeightX = titleHeight
                        appLayoutType.categories!![categoryPos].titleFontHeightX = titleFontHeight
                        // The total category height is the image height plus the title height.
                        appLayoutType.categories!![categoryPos].heightX = imageHeight + titleHeight
                    }
                }
            }
        }

        return tabLayout
    }

    /**
     * Producer layouts are connected before hidden layouts are removed, so the positions found by
     * findProducerLayout index the list as it was given.
     */
    fun filter(tabLayoutContent: TabLayoutContent): TabLayoutContent {

        var tabLayout = tabLayoutContent

        if (tabLayout.layouts != null) {

            val producerLayout: ProducerLayout? = findProducerLayout(tabLayout)

            if (producerLayout != null) {
                tabLayout = connectProducerLayout(tabLayout, producerLayout)
            }

            tabLayout = checkHideLayoutFromMainBar(tabLayout)
        }

        return tabLayout
    }

    /**
     * Only the first layout with producerLayout == true is searched. hasServer stops later
     * producer layouts from being examined, even when the first one has no category of type
     * "layout". The result holds the first such category's layout and category positions.
     */
    private fun findProducerLayout(tabLayout: TabLayoutContent): ProducerLayout? {

        if (tabLayout.layouts != null) {

            var hasServer = false

            for (appLayoutTypePos in tabLayout.layouts!!.indices) {

                val appLayoutType = tabLayout.layouts!![appLayoutTypePos]

                if (!hasServer && appLayoutType.producerLayout != null && appLayoutType.producerLayout!!) {

                    if (appLayoutType.categories != null) {

                        for (categoryPos in appLayoutType.categories!!.indices) {

                            val category = appLayoutType.categories!![categoryPos]

                            if (!category.type.isNullOrEmpty() &&
                                category.type.equals("layout")
                            ) {
                                val producerLayout = ProducerLayout()
                                producerLayout.layoutPosition = appLayoutTypePos
                                producerLayout.categoryPosition = categoryPos

                                return producerLayout
                            }
                        }
                    }
                    hasServer = true
                }
            }
        }
        return null
    }

    private fun connectProducerLayout(
        tabLayout: TabLayoutContent,
        producerLayout: ProducerLayout
    ): TabLayoutContent {

        val layoutPos: Int = producerLayout.layoutPosition
        val categoryPos = producerLayout.categoryPosition

        val layouts: MutableList<AppLayout> = arrayListOf()

        if (tabLayout.layouts != null) {

            val appLayoutType = tabLayout.layouts!![layoutPos]

            // With no categories or no content, the layout is returned unchanged.
            if (appLayoutType.categories == null || appLayoutType.categories!!.isEmpty()) return tabLayout

            val category = appLayoutType.categories!![categoryPos]
            val categoryContent = category.content

            if (categoryContent == null || categoryContent.isEmpty()) return tabLayout

            if (layoutPos >= 0) {

                // Layouts up to and including the producer layout stay at the top level.
                for (index in 0..layoutPos) {
                    layouts.add(tabLayout.layouts!![index])
                }
            }

            var index = 0
            var subLayoutIndex = layoutPos

            // Each following layout becomes the sub layout of the next content item
            while (subLayoutIndex - layoutPos < categoryContent.size) {

                subLayoutIndex++

                if (subLayoutIndex < tabLayout.layouts!!.size) {

                    // This tag marks the item as one that shows its attached sub layout.
                    categoryContent[index].type = "sub_layout_local_featured_type"

                    categoryContent[index].subAppLayoutX = tabLayout.layouts!![subLayoutIndex]
                    val connectedSubLayout = tabLayout.layouts!![subLayoutIndex]
                    connectedSubLayout.featuredImageHeightX = tabLayout.featuredContentHeightX
                    category.hasSubLayoutContentX = true

                    index++
                }
            }

            // Rebuilding the top level list drops the attached sub layouts; layouts past that
            // range are kept.
            for (i in layoutPos + categoryContent.size + 1 until tabLayout.layouts!!.size) {
                // In the example above, the range starts at 1+3+1 = 5, so only layout 5 is kept
                // after the nested ones.
                layouts.add(tabLayout.layouts!![i])
            }
            // The rebuilt list replaces tabLayout.layouts instead of the original list being
            // edited.
            tabLayout.layouts = layouts
        }

        return tabLayout
    }

    private fun checkHideLayoutFromMainBar(tabLayout: TabLayoutContent): TabLayoutContent {

        // Positions are collected first and removed afterwards, so the list is not changed while
        // forEachIndexed is walking it.
        val posToRemove: MutableList<Int> = arrayListOf()

        if (tabLayout.layouts != null) {

            tabLayout.layouts!!.forEachIndexed { position, subLayout ->
                if (subLayout.hideLayoutFromMainBarApps == true) {
                    posToRemove.add(position)
                }
            }

            val elementsToRemove = mutableListOf<AppLayout>()

            if (posToRemove.isNotEmpty()) {
                for (pos in posToRemove) {
                    elementsToRemove.add(tabLayout.layouts!![pos])
                }
            }

            if (elementsToRemove.isNotEmpty()) {
                tabLayout.layouts!!.removeAll(elementsToRemove)
            }
        }

        return tabLayout
    }

    /**
     * Only categories of layouts whose type is "scroll" are touched: a null viewTypeX becomes 1,
     * and an existing value is kept.
     */
    fun addCategoryViewType(tabLayout: TabLayoutContent): TabLayoutContent {
        // Iterate through the layouts to find the scroll layout with categories
        tabLayout.layouts?.forEach { layout ->
            if (layout.type == "scroll") {
                layout.categories?.forEach { category ->
                    if (category.viewTypeX == null) {
                        // Default view type
                        category.viewTypeX = 1
                        Logger.log("ScrollFragment", "setting view type, ${category.type}")
                    } else {
                        Logger.log(
                            "ScrollFragment",
                            "already has view type, ${category.viewTypeX}, ${category.type}"
                        )
                    }
                }
            }
        }
        return tabLayout
    }
}
