/*
 * Converts downloaded and fetched stories into StoryResponse lists and StoriesAdapterItem rows,
 * decides whether the current user may create or interact with reels, and enforces a watch limit
 * for non-premium users. The watch limit is tracked per profile in PreferencesManager.
 * addWatchedStory records watched ids together with a start timestamp, reachedStoriesLimit checks
 * that record against getStoriesWatchLimit inside a time window, and getStoriesAdapterItems uses
 * the same counts to turn the last fetched story into a premium row. Feature flags are read from
 * PreferencesManager on every call, so each result reflects the features stored at that moment.
 */
package com.garrilin.utils

import android.os.Bundle
import androidx.core.os.bundleOf
import com.garrilin.application.AppController
import com.garrilin.enums.CreateReelsAccess
import com.garrilin.enums.ReelsInteractionAccess
import com.garrilin.enums.SearchStoriesLayoutType
import com.garrilin.insidead.InsideAdSdk
import com.garrilin.models.nativeads.ReelAd
import com.garrilin.models.stories.DownloadedStory
import com.garrilin.models.stories.FreemiumStories
import com.garrilin.models.stories.PageInfo
import com.garrilin.models.stories.SearchStoriesLayout
import com.garrilin.models.stories.StoriesAdapterItem
import com.garrilin.models.stories.StoriesListInfo
import com.garrilin.models.stories.StoryResponse
import com.garrilin.utils.download.DownloadUtil
import com.garrilin.utils.download.StoriesDownloadHelper
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlin.random.Random
import unnamed.BanubaManager

object StoriesUtil {

    /**
     * Log tag used only by getStoriesAdapterItems; the other methods log under fixed literal tags.
     */
    private val TAG = StoriesUtil::class.java.simpleName

    /**
     * Copies each download's inner story into a new StoryResponse and keeps the input order.
     * Unlike transformDownloadedStoryToStoryResponse, it does not copy isLikedByUser or the like,
     * comment and share counters, so those fields keep StoryResponse's defaults.
     */
    fun transformDownloadContent(downloads: List<DownloadedStory>): List<StoryResponse> {
        val list = ArrayList<StoryResponse>()
        for (download in downloads) {
            val story = StoryResponse(
                id = download.story.id,
                desc = download.story.desc,
                duration = download.story.duration,
                status = download.story.status,
                userId = download.story.userId,
                profileId = download.story.profileId,
                profileName = download.story.profileName,
                profileImage = download.story.profileImage,
                resellerId = download.story.resellerId,
                thumbnail = download.story.thumbnail,
                tags = download.story.tags,
                streams = download.story.streams,
                categoryIds = download.story.categoryIds,
                hashtagIds = download.story.hashtagIds,
                moderationLabels = download.story.moderationLabels,
                downloadStream = download.story.downloadStream
            )
            list.add(story)
        }
        return list
    }

    /**
     * Single-item conversion that, unlike transformDownloadContent, also carries over the like
     * flag and the like, comment and share counts.
     */
    fun transformDownloadedStoryToStoryResponse(downloadedStory: DownloadedStory): StoryResponse {
        return StoryResponse(
            id = downloadedStory.story.id,
            desc = downloadedStory.story.desc,
            duration = downloadedStory.story.duration,
            status = downloadedStory.story.status,
            userId = downloadedStory.story.userId,
            profileId = downloadedStory.story.profileId,
            profileName = downloadedStory.story.profileName,
            profileImage = downloadedStory.story.profileImage,
            resellerId = downloadedStory.story.resellerId,
            thumbnail = downloadedStory.story.thumbnail,
            tags = downloadedStory.story.tags,
            streams = downloadedStory.story.streams,
            categoryIds = downloadedStory.story.categoryIds,
            hashtagIds = downloadedStory.story.hashtagIds,
            moderationLabels = downloadedStory.story.moderationLabels,
            downloadStream = downloadedStory.story.downloadStream,
            isLikedByUser = downloadedStory.story.isLikedByUser,
            storyLikes = downloadedStory.story.storyLikes,
            storyComments = downloadedStory.story.storyComments,
            storyShares = downloadedStory.story.storyShares
        )
    }

    /**
     * Reorders downloads to follow idsList. Ids with no matching download are dropped, and an id
     * listed twice adds the same download twice. Each id does a linear search, so the cost is
     * idsList size times downloads size. For example, ids [b, x, a] with downloads [a, b] give [b,
     * a].
     */
    fun sortDownloads(downloads: List<DownloadedStory>, idsList: List<String>): List<DownloadedStory> {
        val sortedList = ArrayList<DownloadedStory>()
        Logger.log("ForYouStoriesFragment", "sorting downloads ids list size ${idsList.size}")
        for (id in idsList) {
            val download = downloads.firstOrNull { it.story.id == id }
            if (download != null) {
                Logger.log("ForYouStoriesFragment", "sorting downloads story found adding it to list")
                sortedList.add(download)
            } else {
                Logger.log("ForYouStoriesFragment", "sorting downloads story not found")
            }
        }
        return sortedList
    }

    /**
     * Returns null rather than an empty list when every transformed story is already present in
     * the adapter, so callers can use a null check to skip an update.
     */
    fun getStoryList(
        transformedStories: List<StoryResponse>,
        adapterList: List<StoriesAdapterItem>
    ): List<StoryResponse>? {
        val uniqueStories = getUniqueStories(transformedStories, adapterList)
        if (uniqueStories.isNotEmpty()) {
            return uniqueStories
        }
        return null
    }

    /**
     * Keeps the stories whose id matches no adapter item, preserving their order. Duplicates
     * within transformedStories are not removed, because each one is checked only against
     * adapterList.
     */
    private fun getUniqueStories(
        transformedStories: List<StoryResponse>,
        adapterList: List<StoriesAdapterItem>
    ): List<StoryResponse> {
        val uniqueStories = ArrayList<StoryResponse>()
        for (story in transformedStories) {
            val existingStories = adapterList.firstOrNull { it.story.id == story.id }
            if (existingStories == null) {
                uniqueStories.add(story)
            }
        }
        return uniqueStories
    }

    fun filterByCategory(categoryId: String, storyList: List<StoryResponse>): List<StoryResponse> {
        val list = storyList.filter {
            // Stories with no category list cannot match and are filtered out.
            if (it.categoryIds.isNullOrEmpty()) {
                return@filter false
            }

            // An empty first category id is treated as no category, even when later ids would
            // match.
            if (it.categoryIds[0].isNotEmpty()) {
                return@filter it.categoryIds[0] == categoryId
            }

            return@filter false
        }
        // Only the first category id counts.
        return list
    }

    /**
     * Builds the extras Bundle with the recording-without-mask flag. The flag is false only when
     * the kid/teen profile tag is exactly "KIDS", and true for every other tag.
     */
    fun getExtra(): Bundle {
        return when {
            UserUtil.getKidTeenProfileTag() == "KIDS" -> {
                bundleOf("ENABLE_RECORDING_WITHOUT_MASK" to false)
            }

            else -> {
                bundleOf("ENABLE_RECORDING_WITHOUT_MASK" to true)
            }
        }
    }

    /**
     * Falls back from profileId to userId, and then to an empty string. A null value and an empty
     * string are treated the same at each step.
     */
    fun getStoryProfileId(profileId: String?, userId: String?): String {
        return when {
            !profileId.isNullOrEmpty() -> profileId
            !userId.isNullOrEmpty() -> userId
            else -> ""
        }
    }

    /**
     * Checks the download state of each story's id and combines the results with
     * DownloadUtil.areAllBooleansTrue.
     */
    fun areStoriesDownloaded(content: List<StoryResponse>): Boolean {
        val storiesDownloaded = content.map { StoriesDownloadHelper.isDownloaded(it.id) }
        return DownloadUtil.areAllBooleansTrue(storiesDownloaded)
    }

    /**
     * Explicit tags take priority over the description. Hashtags are pulled from desc only when
     * tags is null or empty, and null is returned instead of an empty list when nothing is found.
     */
    fun getTags(tags: List<String>?, desc: String?): List<String>? {
        val selectedTags: List<String>? = when {
            !tags.isNullOrEmpty() -> {
                // Use the provided tags if available
                tags
            }

            !desc.isNullOrEmpty() -> {
                // Extract hashtags from the desc if available
                val hashtags = findHashtags(desc)
                if (hashtags.isEmpty()) null else hashtags
            }

            else -> null
        }

        return selectedTags
    }

    /**
     * Only an explicit true selfieAdsOption counts. Missing features or a null flag give false.
     */
    fun showCreateReelsButton(): Boolean {
        val features = PreferencesManager.getAvailableFeatures()
        val premiumUser = features?.selfieAdsOption
        if (premiumUser == true) {
            Logger.log("showCreateReelsButton", "user is premium user")
            return true
        }
        return false
    }

    private fun canPostStory(): Boolean {
        val userProfileId = UserUtil.getUserProfileId()
        val features = PreferencesManager.getAvailableFeatures()
        val hasLimit = features?.reelLimit?.create?.hasLimit

        if (hasLimit == false) {
            Logger.log("canPostStory", "the user can't post any stories")
            return false
        }

        val postLimit = PreferencesManager.getAvailableFeatures()?.reelLimit?.create?.limit
        if (postLimit == null) {
            Logger.log("canPostStory", "post limit is null")
            return true
        }

        if (postLimit == 0) {
            Logger.log("canPostStory", "post limit is 0")
            return false
        }

        val lastPostTime = getLastPostTime(userProfileId)

        if (lastPostTime == null) {
            Logger.log("canPostStory", "lastPostTime is null")
            return true
        }

        val period = PreferencesManager.getAvailableFeatures()?.reelLimit?.create?.period ?: 24
        val postingHistory = PreferencesManager.getStoryPostHistory(userProfileId)

        val now = LocalDateTime.now()
        val elapsedTimeSinceLastPostInHours =
            now.toEpochSecond(ZoneOffset.UTC) - lastPostTime.toEpochSecond(
                ZoneOffset.UTC
            )
        val oneDayPassed = elapsedTimeSinceLastPostInHours >= period * 3600

        Logger.log("canPostStory", "currentTime: ${now.toEpochSecond(ZoneOffset.UTC)}")
        Logger.log("canPostStory", "lastPostTime: ${lastPostTime.toEpochSecond(ZoneOffset.UTC)}")
        Logger.log("canPostStory", "elapsedTimeSinceLastPost: $elapsedTimeSinceLastPostInHours")

        if (!oneDayPassed) {
            if (postingHistory >= postLimit) {
                Logger.log("canPostStory", "one day hasn't passes, reached posting limit")
                return false
            } else {
                Logger.log("canPostStory", "one day hasn't passes, posting limit not reached")
                return true
            }
        } else {
            Logger.log("canPostStory", "one day has passes limit reset")
            // The limit period has passed since the last post, reset the post count
            PreferencesManager.setStoryPostHistory(userProfileId, 0)
            return true
        }

    }

    /**
     * Checks run in this order: a skip or auto-login session is denied first, then a missing
     * avatar, and only after that does the Banuba SDK presence decide between premium and basic
     * access.
     */
    fun checkIfReelsCreationIsSupported(): CreateReelsAccess {
        if (PreferencesManager.getLoggedWithSkip() || PreferencesManager.isAutoLoginUser()) {
            return CreateReelsAccess.DENIED_FOR_SKIP_USER
        }

        if (UserUtil.getUserImage().isNullOrEmpty()) {
            return CreateReelsAccess.DENIED_MISSING_AVATAR
        }

        if (BanubaManager.getInstance().isSDKIncluded) {
            return CreateReelsAccess.GRANTED_PREMIUM
        }

        return CreateReelsAccess.GRANTED_BASIC
    }

    fun isReelsInteractionIsSupported(): ReelsInteractionAccess {
        if (PreferencesManager.getLoggedWithSkip() ||
            PreferencesManager.isAutoLoginUser()
        ) {
            return ReelsInteractionAccess.DENIED_FOR_SKIP_USER
        }

        // Same gate order as checkIfReelsCreationIsSupported but without an SDK tier. Here the
        // image is checked with isEmpty rather than isNullOrEmpty.
        if (UserUtil.getUserImage().isEmpty()) {
            return ReelsInteractionAccess.DENIED_MISSING_AVATAR
        }

        return ReelsInteractionAccess.GRANTED
    }

    /**
     * Call after a story has been posted. It increments the per-profile post count and stores the
     * current local time as the last post time.
     */
    fun recordPostingStory(userProfileId: String) {
        updatePostHistory(userProfileId)
        updatePostTime(userProfileId)
    }

    private fun getLastPostTime(userProfileId: String): LocalDateTime? {
        val pref = PreferencesManager.getLastPostTime(userProfileId)
        pref?.let {
            return LocalDateTime.parse(it)
        }
        return null
    }

    private fun updatePostTime(userProfileId: String) {
        // Stored as LocalDateTime's ISO text with no zone, so any later parse reads it back as the
        // device's local wall-clock time.
        val now = LocalDateTime.now().toString()
        PreferencesManager.setLastPostTime(userProfileId, now)
    }

    private fun updatePostHistory(userProfileId: String) {
        val postHistory = PreferencesManager.getStoryPostHistory(userProfileId)
        PreferencesManager.setStoryPostHistory(userProfileId, postHistory + 1)
    }

    /**
     * Wraps every story as a plain "view_type_story" row. This path never produces locked or
     * premium rows.
     */
    fun transformStoriesModel(stories: List<StoryResponse>): List<StoriesAdapterItem> {
        val list = ArrayList<StoriesAdapterItem>()

        stories.forEach { story ->
            val model = StoriesAdapterItem("view_type_story", story)
            list.add(model)
        }
        return list
    }

    /**
     * An episode with no Android product id is always unlocked. Otherwise it stays locked until
     * the episode's own id, not its product id, appears in purchasedReels. Missing features count
     * as no purchases.
     */
    private fun isEpisodeLocked(episode: StoryResponse): Boolean {
        val productId = episode.androidProductId
        if (productId.isNullOrEmpty()) {
            return false
        }

        val features = PreferencesManager.getAvailableFeatures()
        val purchasedReels = features?.purchasedReels ?: emptyList()
        val locked = !purchasedReels.contains(episode.id)

        return locked

    }

    /**
     * Chooses the locked or the normal episode view type per story based on isEpisodeLocked.
     */
    fun transformEpisodeModel(stories: List<StoryResponse>): List<StoriesAdapterItem> {
        val list = ArrayList<StoriesAdapterItem>()

        stories.forEach { story ->
            val locked = isEpisodeLocked(story)
            val type = if (locked) "view_type_locked_episode" else "view_type_episode"
            val model = StoriesAdapterItem(type, story)
            list.add(model)
        }
        return list
    }

    /**
     * Marks only the last story as "view_type_premium_story" and all the others as plain stories.
     * A one-item list therefore becomes a single premium row, and an empty list stays empty.
     */
    fun transformFreemiumStoriesModel(stories: List<StoryResponse>): List<StoriesAdapterItem> {
        val list = ArrayList<StoriesAdapterItem>()

        stories.forEachIndexed { index, storyResponse ->
            if (index == stories.size - 1) {
                val premiumStoryItem = StoriesAdapterItem("view_type_premium_story", storyResponse)
                list.add(premiumStoryItem)
            } else {
                val item = StoriesAdapterItem("view_type_story", storyResponse)
                list.add(item)
            }
        }

        return list
    }

    /**
     * Premium users and users without a watch limit are never tracked, so nothing is stored for
     * them.
     */
    fun addWatchedStory(id: String) {
        //if premium user don't save
        val features = PreferencesManager.getAvailableFeatures()
        val isPremiumUser = features?.selfieAdsOption
        val storiesWatchLimit = getStoriesWatchLimit()

        if (isPremiumUser == true || storiesWatchLimit == null) {
            Logger.log("ForYouStoriesFragment", "not saving story")
            return
        }

        val freemiumStories = PreferencesManager.getStoriesForFreemiumUser(
            UserUtil.getUserProfileId()
        )


        // The record's date is set only when the record is first created and is not refreshed
        // here. Appends therefore stay inside the original window that reachedStoriesLimit
        // measures from.
        if (freemiumStories != null) {
            // The list grows only while it holds fewer than six ids and only with an id it does
            // not already contain. A seventh distinct id is silently ignored.
            if (freemiumStories.ids.size < 6 && isNotAlreadySaved(id, freemiumStories.ids)) {
                val newList: MutableList<String> = ArrayList()
                newList.addAll(freemiumStories.ids)
                newList.add(id)
                Logger.log("ForYouStoriesFragment", "freemiumStories.ids.size ${freemiumStories.ids.size}")
                Logger.log("ForYouStoriesFragment", "adding watched story 1: id = $id")
                // A fresh list is assigned and the whole record is written back, because the
                // stored ids are replaced rather than modified in place.
                freemiumStories.ids = newList
                PreferencesManager.putStoriesForFreemiumUser(
                    UserUtil.getUserProfileId(),
                    freemiumStories
                )
            }
        } else {
            // The first watched story creates the record, and its timestamp becomes the start of
            // the watch window.
            val dateTime = LocalDateTime.now().toString()
            val currentStoryId: MutableList<String> = ArrayList()
            currentStoryId.add(id)
            Logger.log("ForYouStoriesFragment", "adding watched story 2")
            val freemiumStories = FreemiumStories(dateTime, currentStoryId)
            PreferencesManager.putStoriesForFreemiumUser(
                UserUtil.getUserProfileId(),
                freemiumStories
            )
        }
    }

    /**
     * Linear membership test, logged for tracing; equivalent to !ids.contains(id).
     */
    private fun isNotAlreadySaved(id: String, ids: List<String>): Boolean {
        val any = ids.firstOrNull { it == id }
        if (any == null) {
            Logger.log("ForYouStoriesFragment", "isNotAlreadySaved true")
            return true
        } else {
            Logger.log("ForYouStoriesFragment", "isNotAlreadySaved false")
            return false
        }
    }

    /**
     * Returns true only while the window that began at the record's date is still open and the
     * saved id count has reached the limit. With no limit, no record, or an expired window it
     * returns false, and it does not clear the stored record.
     */
    fun reachedStoriesLimit(): Boolean {
        val freemiumStories =
            PreferencesManager.getStoriesForFreemiumUser(UserUtil.getUserProfileId())
        val storyWatchLimit = getStoriesWatchLimit() ?: return false
        val features = PreferencesManager.getAvailableFeatures()
        // The window length defaults to 24 hours when the features do not set a watch period.
        val periodInHours = features?.reelLimit?.watch?.period ?: 24

        if (freemiumStories != null) {
            val dateInfo = freemiumStories.date
            val localDateTime = LocalDateTime.parse(dateInfo)
            val now = LocalDateTime.now()

            // Both times are converted with the same UTC offset, so the difference is in seconds
            // and is compared against hours times 3600. For example, a 24-hour period needs 86400
            // elapsed seconds.
            val elapsedTimeSinceLastPostInHours =
                now.toEpochSecond(
                    ZoneOffset.UTC
                ) - localDateTime.toEpochSecond(ZoneOffset.UTC)
            val oneDayPassed = elapsedTimeSinceLastPostInHours >= periodInHours * 3600

            if (!oneDayPassed) {
                return freemiumStories.ids.size >= storyWatchLimit
            }
        }
        return false
    }

    /**
     * Appends unseen received ids to the saved ids and stops as soon as the size equals the watch
     * limit exactly. For example, with limit 6, saved [a, b, c, d] and received [e, a, f, g], the
     * result is [a, b, c, d, e, f]. If the saved list already has more ids than the limit, the
     * equality never triggers and every new id is added.
     */
    fun addStories(receivedStories: List<String>, savedStories: List<String>): List<String> {
        val newVideoList: MutableList<String> = savedStories.toMutableList()
        for (story in receivedStories) {
            if (!newVideoList.contains(story)) {
                newVideoList.add(story)

                val newVideoListSize = newVideoList.size
                val storiesWatchLimit = getStoriesWatchLimit()
                if (storiesWatchLimit != null) {
                    if (newVideoListSize == storiesWatchLimit) {
                        Logger.log("ForYouStoriesFragment", "addStories newVideoList.size reached 6")
                        break
                    }
                }
            }
        }
        Logger.log("ForYouStoriesFragment", "addStories newVideoList size = ${newVideoList.size}" )

        return newVideoList
    }

    /**
     * Projects how many distinct stories will count as watched: the number already saved plus the
     * added stories whose ids are not yet saved. For example, four saved ids plus three fetched
     * stories, one of them already saved, gives 4 + 2 = 6. Duplicate ids inside addedStories are
     * each counted.
     */
    fun findSum(
        addedStories: List<StoryResponse>,
        savedStories: List<String>,
        numberOfSavedStories: Int
    ): Int {
        var count: Int

        val newVideoList: MutableList<String> = ArrayList()
        for (addedStory in addedStories) {
            if (!savedStories.contains(addedStory.id)) {
                newVideoList.add(addedStory.id)
            }
        }

        Logger.log(
            "ForYouStoriesFragment",
            "find sum numberOfSavedStories: $numberOfSavedStories, ${newVideoList.size}"
        )

        count = numberOfSavedStories + newVideoList.size
        return count
    }

    /**
     * Returns null, meaning no limit, when hasLimit is explicitly false or the limit is missing or
     * zero. Otherwise it returns the configured limit plus one, so a limit of 5 yields 6. Every
     * caller compares counts against this incremented value.
     */
    fun getStoriesWatchLimit(): Int? {
        val features = PreferencesManager.getAvailableFeatures()
        val hasLimit = features?.reelLimit?.watch?.hasLimit
        if (hasLimit == false) {
            return null
        }

        val limit = PreferencesManager.getAvailableFeatures()?.reelLimit?.watch?.limit
        if (limit == 0 || limit == null) {
            return null
        }

        return limit + 1
    }

    /**
     * Normalises the SDK interval so that callers only ever see a positive number or null.
     */
    fun getReelAdInterval(): Int? {
        val configureInterval = InsideAdSdk.getIntervalForReels()
        if (configureInterval == null || configureInterval <= 0) return null

        return configureInterval
    }

    /**
     * Counts positions so that the first match falls at index interval - 1 and each later one
     * follows after interval + 1 steps. With an interval of 3, positions 2, 6 and 10 match.
     * Earlier positions such as 0 and 1 give negative remainders (-2 and -1) and do not match.
     */
    fun shouldDisplayReelAtPosition(position: Int): Boolean {
        val configureInterval = getReelAdInterval() ?: return false
        if (!hasAdsInStories()) return false

        val spaceBetweenReels = configureInterval + 1

        val reelsBeforePosition = position - (configureInterval - 1)
        val offSetFromExpectedReelPosition = reelsBeforePosition % spaceBetweenReels

        return offSetFromExpectedReelPosition == 0
    }

    /**
     * Wraps the native ad in a placeholder StoryResponse so it can sit in the same adapter list as
     * stories. The id comes from a generator seeded with the current time in milliseconds and
     * falls in the range 10000 to 29999.
     */
    fun createAdItem(currentNativeAd: ReelAd): StoriesAdapterItem {
        val adId =
            Random(System.currentTimeMillis()).nextInt(10000, 30000).toString()
        val dummyResponse = StoryResponse(
            id = adId,
            desc = "",
            duration = 0,
            userId = "",
            resellerId = "",
            streams = emptyList()
        )
        return StoriesAdapterItem("view_type_native_ad", dummyResponse, currentNativeAd)
    }

    /**
     * Deletes the downloaded copy of each given story through StoriesDownloadHelper.
     */
    fun removeWatchedStories(watched: List<StoryResponse>) {
        if (watched.isNotEmpty()) {
            watched.forEach { story ->
                StoriesDownloadHelper.removeDownload(story.id)
            }
        }
    }

    /**
     * Decides whether the fetched page ends in a premium row. This happens only when premiumUser
     * is explicitly false, a watch limit exists, and the projected watched count equals that limit
     * exactly. The count is the saved ids plus the fetched stories not yet saved, or simply the
     * fetched size when nothing has been saved yet. A null premiumUser is handled like a premium
     * user.
     */
    fun getStoriesAdapterItems(
        stories: StoriesListInfo,
        premiumUser: Boolean?
    ): List<StoriesAdapterItem> {
        val freemiumStories =
            PreferencesManager.getStoriesForFreemiumUser(UserUtil.getUserProfileId())

        val storyWatchIds = freemiumStories?.ids
        val fetchedStoriesSize = stories.storiesList.size

        if (storyWatchIds != null) {
            val storiesSum =
                findSum(stories.storiesList, storyWatchIds, storyWatchIds.size)

            Logger.log(TAG, "transformFreemiumStoriesModel 0 $storiesSum")

            if (premiumUser == false && getStoriesWatchLimit() != null) {
                val storyLimit = getStoriesWatchLimit()

                // An exact match is required. For example, with a limit of 6, a projected count of
                // 6 marks the last fetched story as premium, while 5 or 7 returns plain rows.
                if (storyLimit != null && storiesSum == storyLimit) {
                    val freemiumStoriesModel = transformFreemiumStoriesModel(stories.storiesList)
                    Logger.log(TAG, "transformFreemiumStoriesModel 1 ${freemiumStoriesModel.size}")
                    return freemiumStoriesModel
                }
            }
            return transformStoriesModel(stories.storiesList)
        } else {
            if (premiumUser == false && getStoriesWatchLimit() != null) {
                val storyLimit = getStoriesWatchLimit()
                if (storyLimit != null && fetchedStoriesSize == storyLimit) {
                    val freemiumStoriesModel = transformFreemiumStoriesModel(stories.storiesList)
                    Logger.log(TAG, "transformFreemiumStoriesModel 2 ${freemiumStoriesModel.size}")

                    return freemiumStoriesModel
                }
            }
            return transformStoriesModel(stories.storiesList)
        }
    }

    /**
     * The tabs are always returned in the order trending, categories, hashtags. Each title is
     * looked up by key in the app's strings map.
     */
    fun getLayouts(): List<SearchStoriesLayout> {
        val layouts = ArrayList<SearchStoriesLayout>()

        val trendingStoriesLayout =
            SearchStoriesLayout(AppController.getStringsMap()["all"], SearchStoriesLayoutType.TRENDING)
        val categoriesLayout =
            SearchStoriesLayout(
                AppController.getStringsMap()["categories"],
                SearchStoriesLayoutType.CATEGORIES
            )
        val hashtagsLayout =
            SearchStoriesLayout(
                AppController.getStringsMap()["hashtags"],
                SearchStoriesLayoutType.HASHTAGS
            )

        layouts.add(trendingStoriesLayout)
        layouts.add(categoriesLayout)
        layouts.add(hashtagsLayout)

        return layouts
    }

    //Extract hashtags from story post description
    fun findHashtags(text: String): List<String> {
        // Matches a '#' followed by ASCII letters, digits or underscores and keeps the '#' in each
        // result. For example, "Fun #beach_day! #summer" gives ["#beach_day", "#summer"]. A '#'
        // followed by accented letters does not match.
        val pattern = "#[a-zA-Z0-9_]+"
        val regex = Regex(pattern)
        val hashtags = ArrayList<String>()

        regex.findAll(text).forEach { matchResult ->
            val hashtag = matchResult.value
            hashtags.add(hashtag)
        }

        return hashtags
    }

    /**
     * Derives a thumbnail URL by swapping the upload host path, replacing the user id segment with
     * "thumbnails", and dropping everything from the first '?' onward. Any exception thrown along
     * the way makes it return null.
     */
    fun getThumbnailImage(storyThumbnailUploadFileUrl: String): String? {
        return try {
            val userId = UserUtil.getUserId()
            storyThumbnailUploadFileUrl
                .replace("uploads.example", "images.example/media")
                .replace(userId, "thumbnails")
                .split("?")[0]
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Maps a zero-based item position to a 1-based page of five items and the item's index within
     * that page. For example, position 12 gives page 3, index 2. Negative positions return null.
     */
    fun findPageInfo(itemPosition: Int): PageInfo? {
        if (itemPosition >= 0) {
            val page = (itemPosition / 5) + 1
            val index = itemPosition % 5
            return PageInfo(page, index)
        }
        return null
    }

    fun hasAdsInStories(): Boolean {
        return false
    }
}
