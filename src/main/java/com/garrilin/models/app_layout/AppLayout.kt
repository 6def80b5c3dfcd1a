package com.garrilin.models.app_layout

import com.garrilin.models.category.Category
import com.garrilin.models.content.Content
import java.io.Serializable

/**
 * One tab's layout of the tab layout, as the server sends it. The *X fields and
 * featuredContentLayoutId are filled on the device while the tab layout is prepared; id, type,
 * categories and the featured lists are rewritten in that step too. Serializable because it
 * travels inside content.
 */
data class AppLayout(
    var id: String? = null,
    var type: String? = null,
    val nameEn: String? = null,
    val nameIt: String? = null,
    val namePt: String? = null,
    val nameEs: String? = null,
    val nameAr: String? = null,
    val nameFr: String? = null,
    val nameDe: String? = null,
    var categories: MutableList<Category>? = null,
    val dropdownCategories: List<Category>? = null,
    val content: List<Content>? = null,
    val hasFeaturedContent: Boolean = false,
    var featuredContent: List<Content>? = null,
    var landscapeFeaturedContent: List<Content>? = null,
    var featuredContentLayoutId: String? = null,
    var featuredImageHeightX: Int? = null,
    val externalUrl: String? = null,
    val thumbnailShape: String? = null,
    val showDescriptionOnSide: Boolean? = null,
    val showShopButton: Boolean = false,
    val image: String? = null,
    val mainBackgroundColor: String? = null,
    val dropdownSelectorColor: String? = null,
    val dropdownActiveFontTabColor: String? = null,
    val dropdownInactiveFontTabColor: String? = null,
    val dropdownBackgroundColor: String? = null,
    val showSeasonScreen: Boolean? = null,
    val categoryTitleColor: String? = null,
    val categoryTitleBackgroundColor: String? = null,
    val categoryId: String? = null,
    val producerLayout: Boolean? = null,
    val hideLayoutFromMainBarApps: Boolean? = null
) : Serializable
