/*
 * Converts backend models into simplified view models and a few other shapes, using functions on a
 * stateless object. An app layout passes through simplifySingleAppLayout, which hands its
 * categories to simplifyCategory. That in turn maps each category's content through
 * simplifyContent and simplifySingleContent, so one layout call flattens the whole tree. Plans,
 * account profiles, stories categories and chat history messages each have their own single-step
 * mapping. No state is shared and no call order is needed: each function builds its result only
 * from its arguments.
 */
package com.garrilin.utils

import com.garrilin.enums.Role
import com.garrilin.models.AccountProfile
import com.garrilin.models.LivePlayer
import com.garrilin.models.analytics.Analytics
import com.garrilin.models.app_layout.AppLayout
import com.garrilin.models.app_layout.AppLayoutSimplified
import com.garrilin.models.category.Category
import com.garrilin.models.category.CategoryMetadata
import com.garrilin.models.category.CategorySimplified
import com.garrilin.models.content.Content
import com.garrilin.models.content.ContentSimplified
import com.garrilin.models.open_ai.HistoryMessage
import com.garrilin.models.open_ai.Message
import com.garrilin.models.stories.CategoriesResponse
import com.garrilin.models.subscription.PackagePlan
import com.garrilin.models.subscription.PlansInfoSimplified

object TransformModelUtil {

    /**
     * Keeps input order and yields one entry per content. No extra arguments are passed, so
     * hasAccess, fromLayout and fromCategory stay null and analytics comes from each content
     * itself.
     */
    fun simplifyContent(content: List<Content>): MutableList<ContentSimplified> {
        return content.mapTo(mutableListOf()) { simplifySingleContent(it) }
    }

    /**
     * desc and thumbnail come from the owning layout, so every category of one layout gets the
     * same two values. They are passed positionally right after the id.
     */
    private fun simplifyCategory(
        categories: List<Category>,
        desc: Boolean?,
        thumbnail: String?
    ): List<CategorySimplified> {
        return categories.map {
            CategorySimplified(
                it.id,
                thumbnail,
                desc,
                categoryInfos = it.categoryInfos,
                type = it.type,
                content = it.content?.let { items -> simplifyContent(items) },
                calculatedImageHeight = it.imageHeightX,
                calculatedImageWidth = it.imageWidthX,
                scrollable = it.scrollable,
                titleHeightX = it.titleHeightX,
                categoryImageType = it.categoryImageType,
                viewType = it.viewTypeX,
                livePlayer = it.programX?.let { program ->
                    LivePlayer(program, null)
                },
                liveChannels = it.liveChannelsX,
                viewAll = it.viewAll
            )
        }
    }

    /**
     * One result per layout, in input order.
     */
    fun simplifyAppLayout(layouts: List<AppLayout>): List<AppLayoutSimplified> {
        return layouts.map { simplifySingleAppLayout(layout = it) }
    }

    /**
     * The layout's hasFeaturedContent is written to hasFeaturedContent.
     * Categories and dropdown categories stay null when the layout's lists are null. An empty list
     * gives an empty result.
     */
    fun simplifySingleAppLayout(layout: AppLayout): AppLayoutSimplified {
        // Several fields are renamed on the way: externalUrl becomes url and the dropdown colours
        // become the tab colours. openAsSeries is true only when showSeasonScreen is exactly true,
        // so both null and false give false.
        return AppLayoutSimplified(
            id = layout.id,
            nameEn = layout.nameEn,
            nameIt = layout.nameIt,
            namePt = layout.namePt,
            nameEs = layout.nameEs,
            nameAr = layout.nameAr,
            content = layout.content?.let { simplifyContent(it) },
            type = layout.type,
            url = layout.externalUrl,
            categories = layout.categories?.let {
                // Both category lists get the same layout-wide showDescriptionOnSide and
                // thumbnailShape.
                simplifyCategory(
                    it,
                    layout.showDescriptionOnSide,
                    layout.thumbnailShape
                )
            },
            dropdownCategories = layout.dropdownCategories?.let {
                simplifyCategory(
                    it,
                    layout.showDescriptionOnSide,
                    layout.thumbnailShape
                )
            },
            thumbnailShape = layout.thumbnailShape,
            showDescriptionOnSide = layout.showDescriptionOnSide,
            showShopButton = layout.showShopButton,
            hasFeaturedContent = layout.hasFeaturedContent,
            image = layout.image,
            mainBackgroundColor = layout.mainBackgroundColor,
            tabIndicatorColor = layout.dropdownSelectorColor,
            tabActiveFontColor = layout.dropdownActiveFontTabColor,
            tabInactiveFontColor = layout.dropdownInactiveFontTabColor,
            tabBackgroundColor = layout.dropdownBackgroundColor,
            openAsSeries = layout.showSeasonScreen == true,
            categoryTitleColor = layout.categoryTitleColor,
            categoryTitleBackgroundColor = layout.categoryTitleBackgroundColor,
            categoryId = layout.categoryId

        )
    }

    /**
     * The optional arguments let callers attach access and origin details that the content itself
     * lacks. A non-null analytics argument replaces content.analytics, while a null one falls back
     * to it.
     */
    fun simplifySingleContent(
        content: Content,
        hasAccess: Boolean? = null,
        fromLayout: String? = null,
        fromCategory: String? = null,
        analytics: Analytics? = null
    ): ContentSimplified {
        // cast, director and audioLanguages are filtered from the content by role, and
        // categoriesMetadata is an empty list when the content has no categories. lastWatchedVodId
        // falls back to the content id, so a content with id "42" and no last watched id gets
        // "42".
        return ContentSimplified(
            id = content.id,
            hasAccess = hasAccess,
            image = content.image,
            videoOnDemandInfos = content.videoOnDemandInfos,
            hideTheDate = content.hideTheDate,
            externalApiCreatedDate = content.externalApiCreatedDate,
            duration = content.duration,
            likedByUser = content.likedByUser,
            hasInWishlist = content.hasInWishlist,
            hasTrailer = content.hasTrailer,
            availableAsPackagePlan = content.availableAsPackagePlan,
            streams = content.streams,
            lastWatchedIndex = content.lastWatchedIndex,
            keywords = content.keywords,
            showSkipIntroButtonAtSeconds = content.showSkipIntroButtonAtSeconds,
            showSkipIntroButtonForSeconds = content.showSkipIntroButtonForSeconds,
            skipToSeconds = content.skipToSeconds,
            hasDownloadOption = content.hasDownloadOption,
            publishStartDate = content.publishStartDate,
            currency = content.currency,
            price = content.price,
            currencies = content.currencies,
            seriesRental = content.seriesRental,
            googleInAppProductId = content.googleInAppProductId,
            idealPrice = content.idealPrice,
            contentProvider = content.contentProvider,
            imagesInfos = content.imagesInfos,
            purchaseLinks = content.purchaseLinks,
            fromLayout = fromLayout,
            fromCategory = fromCategory,
            cast = content.getNames(Role.cast),
            director = content.getNames(Role.director),
            contentRating = content.contentRating,
            audioLanguages = content.getNames(Role.audio),
            seriesName = content.getNameOfSeries(),
            type = content.type,
            width = content.width,
            height = content.height,
            subAppLayoutX = content.subAppLayoutX,
            infos = content.infos,
            poll = content.poll,
            url = content.url,
            name = content.name,
            weight = content.weight,
            banner = content.banner,
            showPlayerIcon = content.showPlayerIcon,
            radioInfos = content.radioInfos,
            categoriesMetadata = transformCategoryMetadata(content.categories),
            channelInfo = content.channelInfo,
            showEpg = content.showEpg,
            system73 = content.system73,
            analytics = analytics ?: content.analytics,
            publishStartDateTrailer = content.publishStartDateTrailer,
            dislikedByUser = content.dislikedByUser,
            lastWatchedVodId = content.lastWatchedVodId ?: content.id,
        )
    }

    /**
     * One plan summary per package plan, in input order.
     */
    fun simplifyPlans(plans: List<PackagePlan>): List<PlansInfoSimplified>? {
        return plans.map { simplifyPlan(it) }
    }

    /**
     * Fields are copied under the same names, except expiration_date, which becomes
     * expirationDate.
     */
    fun simplifyPlan(it: PackagePlan) = PlansInfoSimplified(
        id = it.id,
        packagePlanInfos = it.packagePlanInfos,
        price = it.price,
        currency = it.currency,
        googleInAppProductId = it.googleInAppProductId,
        paymentType = it.paymentType,
        expirationDate = it.expiration_date,
        purchasedByUser = it.purchasedByUser,
        platform = it.platform,
        cancelingDate = it.cancelingDate
    )

    /**
     * Builds a new profile that copies the listed fields and sets languageCode to the given
     * language. The passed profile is not changed, so callers must use the returned one.
     */
    fun updateAccountProfile(
        accountProfile: AccountProfile,
        language: String
    ): AccountProfile {
        return AccountProfile(
            id = accountProfile.id,
            image = accountProfile.image,
            name = accountProfile.name,
            pin = accountProfile.pin,
            pinAccess = accountProfile.pinAccess,
            kidsProfile = accountProfile.kidsProfile,
            userId = accountProfile.userId,
            resellerId = accountProfile.resellerId,
            mainProfile = accountProfile.mainProfile,
            parentalControls = accountProfile.parentalControls,
            month = accountProfile.month,
            year = accountProfile.year,
            languageCode = language
        )
    }

    /**
     * Turns each stories category into a Content of type "story" that carries only its id, image
     * and name. This gives one entry per category, in order.
     */
    fun transformCategoriesToFeaturedContent(categories: List<CategoriesResponse>): List<Content> {
        val contentList = ArrayList<Content>()
        for (category in categories) {
            val newContent = Content(
                id = category.id,
                image = category.image,
                type = "story",
                name = category.name
            )
            contentList.add(newContent)
        }
        return contentList
    }

    /**
     * Copies the role and moves the message text into content, giving one message per history
     * entry in order.
     */
    fun transformHistoryMessagesToMessages(messages: List<HistoryMessage>): List<Message> {
        val messagesList = ArrayList<Message>()
        for (message in messages) {
            val newMessage = Message(
                role = message.role,
                content = message.message
            )
            messagesList.add(newMessage)
        }
        return messagesList
    }


    /**
     * A null category list gives an empty list, not null.
     */
    private fun transformCategoryMetadata(categories: List<Category>?): List<CategoryMetadata> {
        val categoriesList = ArrayList<CategoryMetadata>()
        categories?.let {
            it.forEach { category ->
                val id = category.id
                // Categories whose id is null or empty are skipped. For example, ids "a", "" and
                // null produce a single metadata entry.
                id?.let { i ->
                    if (id.isNotEmpty()) {
                        // The name comes from the category's getName, so the metadata holds the id
                        // plus that display name.
                        categoriesList.add(CategoryMetadata(id = i , category.getName()))
                    }
                }
            }
        }
        return categoriesList
    }

}
