/*
 * Builds the home tab layout in a fixed order: request parameters from stored preferences, the
 * layout fetch, one analysis pass that wraps it in a TabLayoutTransformer, eight concurrent
 * category checks against that one transformer, removal of empty categories, screen-size
 * transformation, and saving to preferences. Each check reads a flag or getter on the transformer
 * and fetches only when the layout needs it, then changes the transformer in place and returns the
 * same instance. The Ref-taking wrappers let every async task reach that instance through one
 * shared reference. Only the Context-taking getTabLayout catches failures of the whole pipeline,
 * and it returns null when one occurs.
 */
package com.garrilin.repositories

import android.content.Context
import com.garrilin.api.RetrofitManager
import com.garrilin.data.TabLayoutTransformer
import com.garrilin.models.continue_watching.ContinueWatchingTabLayoutQueryRequest
import com.garrilin.models.continue_watching.TabLayoutRequestItem
import com.garrilin.models.polls.Poll
import com.garrilin.models.polls.PollLayoutItem
import com.garrilin.models.tab_layout.TabLayoutContent
import com.garrilin.models.tab_layout.TabLayoutRequestParams
import com.garrilin.utils.DeviceUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.TabLayoutUtil
import com.garrilin.utils.UserUtil
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * The home tab layout pipeline: fetch the layout, find its special categories, fill them in
 * parallel, prune what stayed empty, size it for the screen and cache it.
 */
object TabLayoutRepository {

    /**
     * Used by the later methods in the object; several others pass the literal
     * "TabLayoutRepository" instead, which logs under the same tag.
     */
    private const val TAG = "TabLayoutRepository"

    /** The values the layout request is keyed on, read from the stored profile and settings. */
    fun getTabLayoutRequestParams(context: Context): TabLayoutRequestParams =
        TabLayoutRequestParams(
            "YOUR_RESELLER_ID",
            PreferencesManager.getCountryCode(),
            DeviceUtil.getDeviceKind(context),
            UserUtil.getAccountProfileId(),
            PreferencesManager.getSelectedLanguage(),
            PreferencesManager.getDeveloperMode()
        )

    /** Walks the layout once so the later steps know which categories to fill. */
    fun analyzeTabLayout(tabLayout: TabLayoutContent): TabLayoutTransformer =
        TabLayoutTransformer(tabLayout).apply { analyze() }

    /**
     * apply returns the same transformer after pruning, so reassigning the shared ref in
     * getTabLayout keeps the same object in it.
     */
    fun removeEmptyCategories(transformer: TabLayoutTransformer): TabLayoutTransformer =
        transformer.apply { removeEmptyCategories() }

    /** Links producer layouts, hides main-bar layouts, then sizes and types for the screen. */
    fun transformTabLayout(tabLayout: TabLayoutContent, screenHeight: Int, screenWidth: Int, context: Context): TabLayoutContent =
        TabLayoutUtil.addCategoryViewType(
            TabLayoutUtil.transform(TabLayoutUtil.filter(tabLayout), screenHeight, screenWidth, context)
        )

    // Each check fills its category only when the layout has one, so no request is made in vain.

    suspend fun checkLiveChannelsCategories(transformer: TabLayoutTransformer): TabLayoutTransformer =
        if (transformer.hasLiveChannelsCategory) getLiveChannelCategories(transformer) else transformer

    /**
     * getCurrentTvProgramInfo sends transformer.livePlayerId, so it runs only when the transformer
     * reports a live player category.
     */
    suspend fun checkLivePlayerCategories(transformer: TabLayoutTransformer): TabLayoutTransformer =
        if (transformer.hasLivePlayerCategory) getCurrentTvProgramInfo(transformer) else transformer

    /** A my_list layout shows the profile's list categories, and goes when the list is empty. */
    suspend fun checkMyList(transformer: TabLayoutTransformer): TabLayoutTransformer {
        // With no my_list layout, the method returns before any request, and there is nothing to
        // populate or remove.
        if (transformer.getMylistLayout() == null) return transformer
        try {
            // getOrThrow turns a failed result into an exception, so an API error takes the catch
            // path below.
            val categories = RetrofitManager.getInstance().apiAuthInterface.getMyListCategories(
                UserUtil.getUserProfileId(),
                "YOUR_APP_ID"
            ).getOrThrow()
            if (categories.isNotEmpty()) {
                transformer.populateMylistAppLayout(categories)
            } else {
                // An empty list removes the my_list layout rather than leaving it in place to show
                // nothing.
                transformer.removeMyListAppLayout()
            }
        } catch (th: Throwable) {
            Logger.logError(TAG, "checkMyList - error ", th)
            // A failure also removes the layout, so an error and an empty list end in the same
            // state.
            transformer.removeMyListAppLayout()
        }
        // The same transformer comes back whether the layout was filled, removed or left alone.
        return transformer
    }

    /**
     * The category is read a second time inside the fetch, to get its image type.
     */
    suspend fun checkRecommended(transformer: TabLayoutTransformer): TabLayoutTransformer =
        if (transformer.getRecommendedCategory() != null) getAndAppendRecommended(transformer) else transformer

    /**
     * The stories fetch also saves categories to preferences, so preferences change only when the
     * layout has a stories category.
     */
    suspend fun checkStories(transformer: TabLayoutTransformer): TabLayoutTransformer =
        if (transformer.getStoriesCategory() != null) getAndAppendStories(transformer) else transformer

    /**
     * Unlike the other checks, this one does not test for a category getter; it asks
     * hasWatchedProgress whether there is watch progress to query.
     */
    suspend fun checkWatchedProgress(transformer: TabLayoutTransformer): TabLayoutTransformer =
        if (transformer.hasWatchedProgress()) getLastWatchedIndexForVods(transformer) else transformer

    /**
     * When the layout has no wishlist category, the method makes no wishlist request and returns
     * the transformer as it came.
     */
    suspend fun checkWishlist(transformer: TabLayoutTransformer): TabLayoutTransformer =
        if (transformer.getWishlistCategory() != null) getAndAppendWishlist(transformer) else transformer

    /** Puts the user's current state of each poll in the layout; a failed poll keeps its place. */
    suspend fun checkPolls(transformer: TabLayoutTransformer): TabLayoutTransformer {
        // Polls are fetched one after another inside this single task, and each has its own try.
        // Example: if there are three polls and the second one throws, the first and third are
        // updated and the second keeps the value it had in the layout.
        for (pollItem in transformer.getOriginalPollItems()) {
            try {
                // The fetched poll is set on the item before updatePoll, so the item handed over
                // already carries it.
                pollItem.poll = getPollInfo(pollItem)
                transformer.updatePoll(pollItem)
            } catch (th: Throwable) {
                // Logging and continuing the loop lets the remaining polls still load.
                Logger.logError(TAG, "checkPolls - error ", th)
            }
        }
        return transformer
    }

    /**
     * Returns null on any exception, so a failure anywhere in the steps leaves stored preferences
     * untouched.
     */
    suspend fun getTabLayout(context: Context, screenHeight: Int, screenWidth: Int): TabLayoutContent? {
        // Any Exception from the steps below, such as a failed layout fetch, ends in the catch at
        // the bottom and makes the method return null.
        try {
            // startTime brackets the whole pipeline, and each step below keeps its own start and
            // elapsed pair for the log.
            val startTime = System.currentTimeMillis()

            val tabStep1Start = System.currentTimeMillis()
            val requestParams = TabLayoutRepository.getTabLayoutRequestParams(context)
            val tabStep1Time = System.currentTimeMillis() - tabStep1Start
            Logger.log("TabLayoutRepository", "⏱️ getTabLayoutRequestParams took ${tabStep1Time}ms")

            val tabStep2Start = System.currentTimeMillis()
            // Calls the overload below, which throws when the API result is a failure.
            val tabLayout = TabLayoutRepository.getTabLayout(requestParams)
            val tabStep2Time = System.currentTimeMillis() - tabStep2Start
            Logger.log("TabLayoutRepository", "⏱️ getTabLayout API call took ${tabStep2Time}ms")

            val tabStep3Start = System.currentTimeMillis()
            // An ObjectRef lets the parallel poll tasks and later steps share one mutable transformer
            // slot.
            val tabLayoutTransformer = Ref.ObjectRef<TabLayoutTransformer>()
            // The checks read hasLiveChannelsCategory, getMylistLayout and similar members of this
            // transformer, so it must be in the ref before they start.
            tabLayoutTransformer.element = TabLayoutRepository.analyzeTabLayout(tabLayout)
            val tabStep3Time = System.currentTimeMillis() - tabStep3Start
            Logger.log("TabLayoutRepository", "⏱️ analyzeTabLayout took ${tabStep3Time}ms")

            // Execute the API calls in parallel using coroutines
            val tabStep4Start = System.currentTimeMillis()
            // coroutineScope suspends until every child finishes, so the later steps read the ref only
            // after all polls completed.
            coroutineScope {
                // fetchTabLayoutPolls is an extension on CoroutineScope, so it needs this block's
                // receiver. Its returned list is not kept, because every task changes the same
                // transformer that the ref still holds.
                fetchTabLayoutPolls(tabLayoutTransformer)
            }
            val tabStep4Time = System.currentTimeMillis() - tabStep4Start
            Logger.log("TabLayoutRepository", "⏱️ All parallel API calls took ${tabStep4Time}ms")

            val tabStep5Start = System.currentTimeMillis()
            // Empty categories are dropped only after the polls run, because the polls may fill or
            // leave categories empty.
            tabLayoutTransformer.element = TabLayoutRepository.removeEmptyCategories(tabLayoutTransformer.element)
            val tabStep5Time = System.currentTimeMillis() - tabStep5Start
            Logger.log("TabLayoutRepository", "⏱️ removeEmptyCategories took ${tabStep5Time}ms")

            val tabStep6Start = System.currentTimeMillis()
            // Takes tabLayout from the transformer, so the content passed on includes every
            // population and removal done above.
            val content = TabLayoutRepository.transformTabLayout(
                    tabLayoutTransformer.element.tabLayout,
                    screenHeight,
                    screenWidth,
                    context
            )
            val tabStep6Time = System.currentTimeMillis() - tabStep6Start
            Logger.log("TabLayoutRepository", "⏱️ transformTabLayout took ${tabStep6Time}ms")

            val tabStep7Start = System.currentTimeMillis()
            // Content is saved only after the whole pipeline succeeded.
            PreferencesManager.setTabLayoutContent(content)
            val tabStep7Time = System.currentTimeMillis() - tabStep7Start
            Logger.log("TabLayoutRepository", "⏱️ setTabLayoutContent took ${tabStep7Time}ms")

            // Total time also covers the logging between steps, so it can exceed the sum of step
            // times.
            val totalTabTime = System.currentTimeMillis() - startTime
            Logger.log("TabLayoutRepository", "⏱️ TOTAL getTabLayout took ${totalTabTime}ms")

            // The object returned is the same reference just passed to setTabLayoutContent,
            // already sized for the given screenHeight and screenWidth.
            return content
        } catch (e: Exception) {
            Logger.logError("TabLayoutRepository", "getTabLayout - error", e)
            return null
        }
    }

    /**
     * getOrThrow turns a failed call into an exception, which the caller catches and maps to null.
     */
    suspend fun getTabLayout(requestParams: TabLayoutRequestParams): TabLayoutContent =
            RetrofitManager.getInstance().apiAuthInterface.getTabLayout(
                    requestParams.resellerId,
                    requestParams.countryCode,
                    requestParams.deviceType,
                    requestParams.accountProfileId,
                    requestParams.languageCode,
                    requestParams.developerMode
            ).getOrThrow()

    /**
     * Fetches TabLayout data in parallel using coroutines and waits for all results.
     */
    suspend fun CoroutineScope.fetchTabLayoutPolls(
            transformer: Ref.ObjectRef<TabLayoutTransformer>
    ): List<TabLayoutTransformer> {
        // All eight tasks share one ref, and awaitAll fails as soon as any task throws; the results
        // list is discarded by its caller.
        return awaitAll(
                async { checkLiveChannelsCategoriesTransformer(transformer) },
                async { checkLivePlayerCategoriesTransformer(transformer) },
                async { checkMyListTransformer(transformer) },
                async { checkRecommendedTransformer(transformer) },
                async { checkStoriesTransformer(transformer) },
                async { checkWatchedProgressTransformer(transformer) },
                async { checkWishlistTransformer(transformer) },
                async { checkPollsTask(transformer) }
        )
    }

    /**
     * Reads the current transformer from the shared ref at call time.
     */
    suspend fun checkPollsTask(transformer: Ref.ObjectRef<TabLayoutTransformer>) =
            checkPolls(transformer.element)

    /**
     * Each of these seven wrappers runs as one async task. Because they all read the same element,
     * the checks work on one transformer at the same time, and each returns that same instance.
     */
    @Throws(Throwable::class)
    suspend fun checkLiveChannelsCategoriesTransformer(transRef: Ref.ObjectRef<TabLayoutTransformer>): TabLayoutTransformer {
        // Passes the transformer currently held by the reference; later reassignments of it are not
        // seen here.
        return checkLiveChannelsCategories(transRef.element)
    }

    @Throws(Throwable::class)
    suspend fun checkLivePlayerCategoriesTransformer(transRef: Ref.ObjectRef<TabLayoutTransformer>): TabLayoutTransformer {
        // Passes the transformer currently held by the reference; later reassignments of it are not
        // seen here.
        return checkLivePlayerCategories(transRef.element)
    }

    @Throws(Throwable::class)
    suspend fun checkMyListTransformer(transRef: Ref.ObjectRef<TabLayoutTransformer>): TabLayoutTransformer {
        // Passes the transformer currently held by the reference; later reassignments of it are not
        // seen.
        return checkMyList(transRef.element)
    }

    @Throws(Throwable::class)
    suspend fun checkRecommendedTransformer(transRef: Ref.ObjectRef<TabLayoutTransformer>): TabLayoutTransformer {
        // Passes the transformer currently held by the reference; later reassignments of it are not
        // seen.
        return checkRecommended(transRef.element)
    }

    @Throws(Throwable::class)
    suspend fun checkStoriesTransformer(transRef: Ref.ObjectRef<TabLayoutTransformer>): TabLayoutTransformer {
        // Passes the transformer currently held by the reference; later reassignments of it are not
        // seen.
        return checkStories(transRef.element)
    }

    @Throws(Throwable::class)
    suspend fun checkWatchedProgressTransformer(transRef: Ref.ObjectRef<TabLayoutTransformer>): TabLayoutTransformer {
        // Passes the transformer currently held by the reference; later reassignments of it are not
        // seen.
        return checkWatchedProgress(transRef.element)
    }

    @Throws(Throwable::class)
    suspend fun checkWishlistTransformer(transRef: Ref.ObjectRef<TabLayoutTransformer>): TabLayoutTransformer {
        // Passes the transformer currently held by the reference; later reassignments of it are not
        // seen.
        return checkWishlist(transRef.element)
    }

    /**
     * Never throws despite the annotation: any failure is logged and the same transformer is returned
     * unchanged, so callers always get a usable object.
     */
    @Throws(Throwable::class)
    suspend fun getLiveChannelCategories(transformer: TabLayoutTransformer) : TabLayoutTransformer{
        // try is used as an expression, so both the normal path and the catch yield the
        // transformer.
        return try {
            Logger.log("TabLayoutRepository", "getLiveChannelCategories")
            // An empty stored country code is sent as null rather than an empty string.
            val countryCode = if (PreferencesManager.getCountryCode().isEmpty()) null else PreferencesManager.getCountryCode()
            // Kotlin's lowercase() does not depend on locale, so this matches the Locale.ROOT
            // lowercasing in getCurrentTvProgramInfo; an empty language is sent as an empty
            // string.
            val language = if (PreferencesManager.getSelectedLanguage().isEmpty()) "" else PreferencesManager.getSelectedLanguage().lowercase()
            // A failed result yields null here, leaving the transformer unpopulated instead of failing
            // the call.
            val channels = RetrofitManager.getInstance().apiAuthInterface.getChannelsInLiveCategory(countryCode, language, "RESELLER_ID_PLACEHOLDER").getOrNull()
            // Null here means the call failed, and then nothing is applied to the transformer.
            if (channels != null) {
                Logger.log("TabLayoutRepository", "getLiveChannelCategories populateLiveChannelsCategory")
                // Any non-null list is populated here, including an empty one; the recommended and
                // wishlist fetches, by contrast, skip empty replies.
                transformer.populateLiveChannelsCategory(channels)
            }
            transformer
        } catch (tr : Throwable){
            Logger.logError("TabLayoutRepository", "getLiveChannelCategories - error ", tr)
            // The catch also returns the same transformer, so awaitAll gets a value from this task
            // even when the request throws.
            transformer
        }
    }

    /**
     * Called only from checkPolls, which catches whatever this throws, so the poll keeps its value
     * from the layout.
     */
    @Throws(Throwable::class)
    suspend fun getPollInfo(pollItem: PollLayoutItem) : Poll {
        // Throws if no user is stored, and rethrows any failure carried by the API result.
        return RetrofitManager.getInstance().apiAuthInterface.getPollInfoForUser(pollItem.pollId, PreferencesManager.getUser()!!.id!!, "RESELLER_ID_PLACEHOLDER").getOrThrow()
    }

    /**
     * Errors are logged and absorbed, and the transformer is returned on every path, so a failed
     * program lookup leaves the live player category as the layout had it.
     */
    suspend fun getCurrentTvProgramInfo(transformer: TabLayoutTransformer): TabLayoutTransformer {
        try {
            Logger.log(TAG, "getCurrentTvProgramInfo")
            // An empty country code is sent as null.
            val countryCode = PreferencesManager.getCountryCode()
                .takeIf { it.isNotEmpty() }
            // Lowercasing with Locale.ROOT keeps the value independent of device locale. An empty
            // language is sent as an empty string, not null.
            val lang = PreferencesManager.getSelectedLanguage()
                .takeIf { it.isNotEmpty() }
                ?.lowercase(Locale.ROOT) ?: ""
            // The channel is identified by transformer.livePlayerId; a failed result becomes null
            // through getOrNull, and then nothing is populated.
            val response = RetrofitManager.getInstance().apiAuthInterface.getCurrentProgramForChannelSuspended(
                countryCode,
                transformer.livePlayerId,
                lang,
                "YOUR_APP_ID"
            ).getOrNull()
            // Logs the whole response object, or null after a failed call.
            Logger.log(TAG, "getCurrentTvProgramInfo - response: $response")
            // Any non-null response populates; unlike the list fetches, there is no emptiness check.
            if (response != null) {
                transformer.populateLivePlayerCategory(response)
            }
        } catch (th: Throwable) {
            Logger.logError(TAG, "getCurrentTvProgramInfo - error ", th)
        }
        return transformer
    }

    suspend fun getLastWatchedIndexForVods(transformer: TabLayoutTransformer): TabLayoutTransformer {
        try {
            Logger.log(TAG, "getLastWatchedIndexForVods")
            // One request item per entry in vodsMap. An empty map still sends a query with an empty
            // list.
            val vodRequests = transformer.vodsMap.values.map {
                // Only each entry's id and seriesId are sent; the map's keys are not used.
                TabLayoutRequestItem(
                    it.id,
                    it.seriesId
                )
            }
            // The query pairs the request items with UserUtil.getUserProfileId(), so progress is
            // looked up per profile.
            val query = ContinueWatchingTabLayoutQueryRequest(
                vodRequests,
                UserUtil.getUserProfileId()
            )
            // The flag is true if either getLoggedWithSkip or isAutoLoginUser is true, and it is
            // passed along with the query.
            val isLoggedUser = PreferencesManager.getLoggedWithSkip() || PreferencesManager.isAutoLoginUser()
            // getOrNull turns a failed call into null, which the check below treats the same as an
            // empty reply.
            val response = RetrofitManager.getInstance().apiAuthInterface.queryWatchProgressTabLayout(query, isLoggedUser).getOrNull()

            // Indexes update only on a non-empty reply. Errors are logged and the transformer is
            // returned as is.
            if (!response.isNullOrEmpty()) {
                transformer.updateLastWatchedIndexes(response)
            }
        } catch (th: Throwable) {
            Logger.logError(TAG, "getLastWatchedIndexForVods - error ", th)
        }
        return transformer
    }

    /**
     * Errors are logged and swallowed, and the same transformer is always returned, so a failed fetch
     * leaves the recommended category exactly as it was.
     */
    suspend fun getAndAppendRecommended(transformer: TabLayoutTransformer): TabLayoutTransformer {
        try {
            Logger.log(TAG, "getAndAppendRecommended")
            // categoryImageType comes from the recommended category. checkRecommended calls this
            // only when that category exists, so the safe call does not yield null on that path.
            val response = RetrofitManager.getInstance().apiAuthInterface.getRecommended(
                UserUtil.getUserProfileId(),
                "YOUR_APP_ID",
                transformer.getRecommendedCategory()?.categoryImageType
            ).getOrNull()

            // A null or empty list is skipped, keeping any existing content.
            if (!response.isNullOrEmpty()) {
                transformer.populateRecommendedCategory(response)
            }
        } catch (th: Throwable) {
            Logger.logError(TAG, "getAndAppendRecommended - error ", th)
        }
        return transformer
    }

    /**
     * Always returns the given transformer; any error is logged and never rethrown.
     */
    suspend fun getAndAppendStories(transformer: TabLayoutTransformer): TabLayoutTransformer {
        try {
            Logger.log(TAG, "getAndAppendStories")
            // getCategories takes no profile or image type, unlike the recommended and wishlist
            // requests.
            val response = RetrofitManager.getInstance().apiAuthInterface.getCategories().getOrNull()

            // Categories are saved before populating, and only when non-empty, so an empty reply keeps
            // previously saved ones.
            if (!response.isNullOrEmpty()) {
                PreferencesManager.saveStoryCategories(response)
                // The stories category is filled from the same list that was just saved.
                transformer.populateStoriesCategory(response)
            }
        } catch (th: Throwable) {
            Logger.logError(TAG, "getAndAppendStories - error ", th)
        }
        return transformer
    }

    /**
     * Errors are logged and swallowed; on failure the transformer comes back unchanged.
     */
    suspend fun getAndAppendWishlist(transformer: TabLayoutTransformer): TabLayoutTransformer {
        try {
            Logger.log(TAG, "getAndAppendWishlist")
            // As with recommended, the wishlist category's image type is sent, and checkWishlist
            // calls this only when that category is present.
            val response = RetrofitManager.getInstance().apiAuthInterface.getWishList(
                UserUtil.getUserProfileId(),
                "YOUR_APP_ID",
                transformer.getWishlistCategory()?.categoryImageType
            ).getOrNull()

            // A null or empty wishlist leaves the category untouched rather than clearing it.
            if (!response.isNullOrEmpty()) {
                transformer.populateWishlistCategory(response)
            }
        } catch (th: Throwable) {
            Logger.logError(TAG, "getAndAppendWishlist - error ", th)
        }
        return transformer
    }
}
