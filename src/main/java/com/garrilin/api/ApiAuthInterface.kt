/*
 * Declares the HTTP endpoints the app calls, as Retrofit annotations. They cover purchases and
 * access checks, profiles, notifications, wishlists, live channels and layouts, comments, likes
 * and stats, watch progress, short stories and search. Relative paths resolve against the base URL
 * of the Retrofit instance built from this interface, while annotations holding a full URL go to
 * their own host whatever that base is. Most methods are suspend functions returning Result<T>;
 * the others return an RxJava Completable, a retrofit2.Response or a bare body, and each of these
 * shapes reports failure differently. A query argument passed as null is left out of the URL.
 */
package com.garrilin.api

import com.google.gson.JsonObject
import com.garrilin.dto.BottomNavItemDTO
import com.garrilin.dto.ReelsScreenDTO
import com.garrilin.enums.Sort
import com.garrilin.enums.StoryStatus
import com.garrilin.models.AccountProfile
import com.garrilin.models.Avatars
import com.garrilin.models.BadWordsResponseModel
import com.garrilin.models.CheckUniqueNickname
import com.garrilin.models.ContentResponse
import com.garrilin.models.CustomerServiceRequest
import com.garrilin.models.EventRequest
import com.garrilin.models.ExternalLink
import com.garrilin.models.LiveChannel
import com.garrilin.models.LoadbalancerResponse
import com.garrilin.models.NewTermsResponse
import com.garrilin.models.Notification
import com.garrilin.models.Program
import com.garrilin.models.Service
import com.garrilin.models.UserServices
import com.garrilin.models.bible.Bible
import com.garrilin.models.bible.BibleBook
import com.garrilin.models.bible.BibleBookChapter
import com.garrilin.models.bible.BibleBookChapterContent
import com.garrilin.models.category.Category
import com.garrilin.models.chat.ChatMessages
import com.garrilin.models.comments.Comment
import com.garrilin.models.community.Topic
import com.garrilin.models.content.Content
import com.garrilin.models.continue_watching.ContinueWatchingQueryRequest
import com.garrilin.models.continue_watching.ContinueWatchingTabLayoutQueryRequest
import com.garrilin.models.continue_watching.ContinueWatchingUpdateRequest
import com.garrilin.models.continue_watching.VodResponseItem
import com.garrilin.models.events.Event
import com.garrilin.models.open_ai.GPTModel
import com.garrilin.models.open_ai.HistoryMessage
import com.garrilin.models.polls.Poll
import com.garrilin.models.reseller.Reseller
import com.garrilin.models.roku_login.ActivateRokuLoginCode
import com.garrilin.models.roku_login.RokuLoginCode
import com.garrilin.models.search.SearchParams
import com.garrilin.models.search.SearchResult
import com.garrilin.models.stories.CategoriesResponse
import com.garrilin.models.stories.Comments
import com.garrilin.models.stories.GetStoriesResponse
import com.garrilin.models.stories.HashtagsResponse
import com.garrilin.models.stories.NewCommentResponse
import com.garrilin.models.stories.PostComment
import com.garrilin.models.stories.ReportCategory
import com.garrilin.models.stories.ReportReq
import com.garrilin.models.stories.RequestModel
import com.garrilin.models.stories.SeriesResponse
import com.garrilin.models.stories.ShareResponse
import com.garrilin.models.stories.StatsReq
import com.garrilin.models.stories.StoriesSearchRequest
import com.garrilin.models.stories.StoryResponse
import com.garrilin.models.stories.StoryStatusResponse
import com.garrilin.models.stories.StoryUploadReq
import com.garrilin.models.stories.StoryUploadResponse
import com.garrilin.models.subscription.PackagePlan
import com.garrilin.models.tab_layout.TabLayoutContent
import com.garrilin.models.user.User
import com.garrilin.models.vod.VodTabLayout

import io.reactivex.rxjava3.core.Completable

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiAuthInterface {

    /**
     * Reports a store purchase of a plan as a form-encoded POST. The first argument goes out as
     * the planId field even though the parameter is called vodId. restore travels in the query
     * string rather than the form body, so a restore uses the same path with restore=true.
     */
    @FormUrlEncoded
    @POST("services/user-v2/in-app-purchase-plan-android")
    suspend fun inAppPurchasePlan(
        @Field("planId") vodId: String,
        @Field("deviceId") deviceId: String,
        @Field("deviceType") deviceType: String,
        @Field("deviceOs") deviceOs: String,
        @Field("postalCode") postalCode: String,
        @Field("timeZone") timeZone: String,
        @Field("packageName") packageName: String,
        @Field("productId") productId: String,
        @Field("token") token: String,
        @Query("restore") restore: Boolean
    ): Result<UserServices>

    /**
     * Same device, locale and store fields as the plan purchase, but the item travels as vodId and
     * no restore flag is appended.
     */
    @FormUrlEncoded
    @POST("services/user-v2/in-app-purchase-vod-android")
    suspend fun inAppPurchaseVod(
        @Field("vodId") vodId: String,
        @Field("deviceId") deviceId: String,
        @Field("deviceType") deviceType: String,
        @Field("deviceOs") deviceOs: String,
        @Field("postalCode") postalCode: String,
        @Field("timeZone") timeZone: String,
        @Field("packageName") packageName: String,
        @Field("productId") productId: String,
        @Field("token") token: String
    ): Result<UserServices>

    /**
     * Same form shape as the VOD purchase, with the purchased item sent as reelsId.
     */
    @FormUrlEncoded
    @POST("services/user-v2/in-app-purchase-reels-android")
    suspend fun inAppPurchaseReelsEpisode(
        @Field("reelsId") reelsId: String,
        @Field("deviceId") deviceId: String,
        @Field("deviceType") deviceType: String,
        @Field("deviceOs") deviceOs: String,
        @Field("postalCode") postalCode: String,
        @Field("timeZone") timeZone: String,
        @Field("packageName") packageName: String,
        @Field("productId") productId: String,
        @Field("token") token: String
    ): Result<UserServices>

    /**
     * Same form shape again, with the item sent as reelsSeriesId; all four purchase calls parse
     * into UserServices.
     */
    @FormUrlEncoded
    @POST("services/user-v2/in-app-purchase-reels-series-android")
    suspend fun inAppPurchaseReelsSeries(
        @Field("reelsSeriesId") reelsSeriesId: String,
        @Field("deviceId") deviceId: String,
        @Field("deviceType") deviceType: String,
        @Field("deviceOs") deviceOs: String,
        @Field("postalCode") postalCode: String,
        @Field("timeZone") timeZone: String,
        @Field("packageName") packageName: String,
        @Field("productId") productId: String,
        @Field("token") token: String
    ): Result<UserServices>

    /**
     * Annotation order is irrelevant here. dataId and dataType go in the form body, while
     * accountProfileId and isFromTabLayout are appended to the query string.
     */
    @POST("services/user-v2/check-access")
    @FormUrlEncoded
    suspend fun checkAccess(
        @Field("dataId") dataId: String,
        @Field("dataType") dataType: String,
        @Query("accountProfileId") accountProfileId: String,
        @Query("isFromTabLayout") isFromTabLayout: Boolean
    ): Result<ContentResponse>

    /**
     * Takes no parameters and parses into the same UserServices type the four purchase calls
     * return.
     */
    @GET("services/user-v2/user-services")
    suspend fun getUserServices(): Result<UserServices>

    /**
     * Both arguments are query parameters, and the Boolean is written as true or false.
     */
    @GET("services/user-v2/package-plans")
    suspend fun getPackagePlans(
        @Query("checkWithUserServices") checkWithUserServices: Boolean,
        @Query("paymentType") paymentType: String
    ): Result<List<PackagePlan>>

    /** The package plan that sells a VOD or series, for buying it through that plan. */
    @GET("services/user-v2/package-plan-for-vod")
    suspend fun getPackagePlanForVod(@Query("vodId") vodId: String): Result<PackagePlan>

    /**
     * The text is sent only as a query parameter of a POST, so it is URL-encoded into the request
     * line and no body is sent.
     */
    @POST("services/user/text-is-badword")
    suspend fun checkForBadWords(@Query("text") text: String): Result<BadWordsResponseModel>

    /**
     * The full URL in the annotation bypasses the base URL. PostComment is serialized by whatever
     * converter the Retrofit instance has.
     */
    @POST("https://user-reaction.backend.example/v1/comments")
    suspend fun addComment(@Body body: PostComment): Result<NewCommentResponse>

    /**
     * The id is inserted into the path, URL-encoded by Retrofit. A reply uses the same PostComment
     * body and NewCommentResponse type as a top-level comment.
     */
    @POST("https://user-reaction.backend.example/v1/comments/{id}/replies")
    suspend fun addCommentReply(
        @Path("id") id: String,
        @Body body: PostComment
    ): Result<NewCommentResponse>

    /**
     * Result<Void> means there is no body to read, and only success or failure is meaningful.
     */
    @DELETE("https://user-reaction.backend.example/v1/comments/{id}")
    suspend fun deleteComment(@Path("id") id: String): Result<Void>

    /**
     * Sends contentId as a form field; the body is typed as Any, so callers get no particular
     * shape.
     */
    @FormUrlEncoded
    @POST("services/user/unlike")
    suspend fun unlike(@Field("contentId") id: String): Result<Any>

    /**
     * Pairs with unlike on the same path prefix and field name. These calls are distinct from
     * addLike and deleteLike, which go to a different host.
     */
    @FormUrlEncoded
    @POST("services/user/like")
    suspend fun like(@Field("contentId") id: String): Result<Any>

    /**
     * The target travels in a RequestModel JSON body; getShareUrl takes the same RequestModel
     * type.
     */
    @POST("https://user-reaction.backend.example/v1/likes")
    suspend fun addLike(@Body body: RequestModel): Result<Void>

    /**
     * The like to remove is named by the objectId query parameter, not by a path segment or a
     * body.
     */
    @DELETE("https://user-reaction.backend.example/v1/likes")
    suspend fun deleteLike(@Query("objectId") objectId: String): Result<Void>

    /**
     * Same form shape as like, sent to the dislike path.
     */
    @FormUrlEncoded
    @POST("services/user/dislike")
    suspend fun dislike(@Field("contentId") id: String): Result<Any>

    /**
     * Reverses dislike using the same contentId field.
     */
    @FormUrlEncoded
    @POST("services/user/undislike")
    suspend fun undislike(@Field("contentId") id: String): Result<Any>

    /**
     * Posts a step label, a plan id and free-form log text as form fields to the transaction audit
     * path; each call carries one step label.
     */
    @FormUrlEncoded
    @POST("services/user/android-transaction-audit")
    suspend fun logInApp(
        @Field("step") step: String,
        @Field("planId") planId: String,
        @Field("log") log: String
    ): Result<Any>

    /**
     * The response stays a raw Gson JsonObject, so callers read its fields by name.
     */
    @GET("services/user/forgot-pin")
    suspend fun profileForgotPin(@Query("accountProfileId") accountProfileId: String): Result<JsonObject>

    /**
     * categoryIds is a single String, so several ids must already be joined by the caller. Query
     * keys are abbreviated: dm, ln and r.
     */
    @GET("services/v3/user/vods/category-layout/filter")
    suspend fun getVodsByCategoryFilter(
        @Query("dm") developerMode: Boolean,
        @Query("viewAllPage") viewAllPage: Boolean,
        @Query("device-type") deviceType: String,
        @Query("ln") languageCode: String,
        @Query("categoryIds") categoryIds: String,
        @Query("r") resellerId: String
    ): Result<List<Content>>

    /**
     * Returns the concrete ArrayList type, matching readAllNotifications.
     */
    @GET("services/user/notifications/user")
    suspend fun getUserNotifications(@Query("id") userId: String): Result<ArrayList<Notification>>

    /**
     * Plain GET with no arguments.
     */
    @GET("services/user/events")
    suspend fun getAllEvents(): Result<List<Event>>

    /**
     * Not a suspend function: the Completable sends nothing until subscribed, and errors arrive
     * through onError, which requires an RxJava 3 call adapter on the Retrofit instance. The
     * device id, both tokens, expiry, profile id and code are posted as form fields.
     */
    @FormUrlEncoded
    @POST("services/user/smartTv-login-user")
    fun loginDevice(
        @Field("deviceId") deviceId: String,
        @Field("expiresIn") expiresIn: String,
        @Field("refreshToken") refreshToken: String,
        @Field("accessToken") accessToken: String,
        @Field("accountProfileId") accountProfileId: String,
        @Field("code") code: String
    ): Completable

    /**
     * Create and update share this one POST; the reply is a list of account profiles, not just the
     * one sent.
     */
    @POST("services/user/account-profile")
    suspend fun createUpdateAccountProfile(@Body accountProfile: AccountProfile): Result<List<AccountProfile>>

    /**
     * The profile id is a path segment.
     */
    @DELETE("services/user/account-profile/{accountProfileId}")
    suspend fun deleteAccountProfile(@Path("accountProfileId") accountProfileId: String): Result<Any>

    /**
     * Removes every notification with no arguments, unlike deleteNotification, which targets one
     * id in the path.
     */
    @DELETE("services/user/notifications")
    suspend fun deleteAllNotifications(): Result<Void>

    /**
     * The notification id is inserted into the path.
     */
    @DELETE("services/user/notifications/{notificationId}")
    suspend fun deleteNotification(@Path("notificationId") notificationId: String): Result<Void>

    /**
     * Marks all notifications read and returns them as a list.
     */
    @POST("services/user/read-notification-all")
    suspend fun readAllNotifications(): Result<ArrayList<Notification>>

    /**
     * The notification id is sent as form field id and the device id as form field device.
     */
    @POST("services/user/read-notification")
    @FormUrlEncoded
    suspend fun readNotification(
        @Field("id") notificationId: String,
        @Field("device") deviceId: String
    ): Result<Notification>

    /**
     * A POST that carries all three values as query parameters and sends no body.
     */
    @POST("services/user/check-unique-nickname")
    suspend fun validateNickname(
        @Query("resellerId") resellerId: String,
        @Query("nickname") nickname: String,
        @Query("accountProfileId") accountProfileId: String
    ): Result<CheckUniqueNickname>

    /**
     * Both passwords travel in the form body, not the URL. The reply is parsed as
     * CheckUniqueNickname, the same type as the nickname check.
     */
    @FormUrlEncoded
    @POST("services/user/change-user-password")
    suspend fun changePassword(
        @Field("oldPassword") oldPassword: String,
        @Field("newPassword") newPassword: String
    ): Result<CheckUniqueNickname>

    /**
     * Mixes the reseller id in the query string with a JSON body.
     */
    @POST("services/v3/user/customer-service")
    suspend fun sendCustomerService(
        @Query("r") resellerId: String,
        @Body body: CustomerServiceRequest
    ): Result<Void>

    /**
     * Plain GET returning the avatar list.
     */
    @GET("services/user/avatars")
    suspend fun getAvatars(): Result<List<Avatars>>

    /**
     * The body is a raw JsonObject, so the caller assembles its fields; the profile id goes in the
     * query.
     */
    @POST("services/user/wishlists")
    suspend fun addToWishList(
        @Body body: JsonObject,
        @Query("accountProfileId") accountProfileId: String
    ): Result<Any>

    /**
     * Content id in the path, profile id in the query.
     */
    @DELETE("services/user/wishlists/{contentId}")
    suspend fun removeFromWishList(
        @Path("contentId") contentId: String,
        @Query("accountProfileId") accountProfileId: String
    ): Result<Any>

    /**
     * Returns retrofit2.Response, so an HTTP error status does not throw; callers must check
     * isSuccessful. Network failures still throw.
     */
    @POST("services/user/subscription/cancel")
    suspend fun cancelSubscription(@Query("serviceId") serviceId: String): retrofit2.Response<Void>

    /**
     * country and channelId are nullable, and a null drops cc or channelId from the URL. Program?
     * allows an absent program.
     */
    @GET("services/v3/user/currentTvProgramInfo")
    suspend fun getCurrentProgramForChannelSuspended(
        @Query("cc") country: String?, @Query("channelId") channelId: String?,
        @Query("ln") languageCode: String, @Query("r") resellerId: String
    ): Result<Program?>

    /**
     * developerMode is a nullable Boolean, so passing null omits dm entirely, while false sends
     * dm=false.
     */
    @GET("services/v3/user/tab-layout")
    suspend fun getTabLayout(
        @Query("r") resellerId: String,
        @Query("cc") countryCode: String,
        @Query("dt") deviceType: String,
        @Query("aId") accountProfileId: String,
        @Query("ln") languageCode: String,
        @Query("dm") developerMode: Boolean?
    ): Result<TabLayoutContent>

    /**
     * Plain GET parsed into a Content list.
     */
    @GET("services/user/rents")
    suspend fun getMyPurchases(): Result<List<Content>>

    /**
     * Plain GET parsed into a Service list.
     */
    @GET("services/user/services-all")
    suspend fun getUserSubscriptions(): Result<List<Service>>

    /**
     * Same endpoint as getChannelsInLiveCategory, except that country here cannot be null, so cc
     * is always sent.
     */
    @GET("services/v3/user/live_category/channels/epg")
    suspend fun getChannelsInLiveCategorySuspended(
        @Query("cc") country: String,
        @Query("ln") languageCode: String,
        @Query("r") resellerId: String
    ): Result<List<LiveChannel>>

    /**
     * With a null country, cc is dropped and only ln and r are sent.
     */
    @GET("services/v3/user/live_category/channels/epg")
    suspend fun getChannelsInLiveCategory(
        @Query("cc") country: String?,
        @Query("ln") languageCode: String,
        @Query("r") resellerId: String
    ): Result<List<LiveChannel>>

    /**
     * The category id is a path segment and the profile id is a query parameter.
     */
    @GET("services/user/featured-content/category/{categoryId}")
    suspend fun getContentByCategories(
        @Path("categoryId") categoryId: String,
        @Query("accountProfileId") accountProfileId: String
    ): Result<List<Content>>

    /**
     * Lists available bibles; the following three calls take a bibleId.
     */
    @GET("services/public/get-all-bibles")
    suspend fun getBibles(): Result<List<Bible>>

    /**
     * A POST with query parameters only; type and bibleId select the book list.
     */
    @POST("services/public/get-bible-books")
    suspend fun getBibleBooks(
        @Query("type") type: String,
        @Query("bibleId") bibleId: String
    ): Result<List<BibleBook>>

    /**
     * Adds bookId to narrow the result to that book's chapters.
     */
    @POST("services/public/get-chapters-by-book")
    suspend fun getBookChapters(
        @Query("type") type: String,
        @Query("bibleId") bibleId: String,
        @Query("bookId") bookId: String
    ): Result<List<BibleBookChapter>>

    /**
     * Returns a single content object for chapterId, not a list.
     */
    @POST("services/public/get-chapters-content")
    suspend fun getBookChapterContent(
        @Query("type") type: String,
        @Query("bibleId") bibleId: String,
        @Query("chapterId") chapterId: String
    ): Result<BibleBookChapterContent>

    /**
     * The profile id is a path segment; a null imageType omits it.
     */
    @GET("services/v3/user/my-list/{user}")
    suspend fun getWishList(
        @Path("user") userProfileId: String,
        @Query("r") resellerId: String,
        @Query("it") imageType: String?
    ): Result<List<Content>>

    /**
     * Issues the same GET as getWishList with the same parameters.
     */
    @GET("services/v3/user/my-list/{user}")
    suspend fun getWishListSuspended(
        @Path("user") userProfileId: String,
        @Query("r") resellerId: String,
        @Query("it") imageType: String?
    ): Result<List<Content>>

    /**
     * Same path as the wish list with a /categories suffix, and no image type.
     */
    @GET("services/v3/user/my-list/{user}/categories")
    suspend fun getMyListCategories(
        @Path("user") userProfileId: String,
        @Query("r") resellerId: String
    ): Result<List<Category>>

    /**
     * Same parameter shape as the wish list, sent to the recommendation path.
     */
    @GET("services/v3/user/recommendation/{user}")
    suspend fun getRecommended(
        @Path("user") userProfileId: String,
        @Query("r") resellerId: String,
        @Query("it") imageType: String?
    ): Result<List<Content>>

    /**
     * Both values become path segments, each URL-encoded.
     */
    @POST("services/v3/user/buy-now/{vodId}/{linkName}")
    suspend fun getExternalLink(@Path("vodId") vodId: String, @Path("linkName") linkName: String): Result<ExternalLink>

    /**
     * DELETE with no arguments; the account comes from the request context.
     */
    @DELETE("services/user/remove-my-account")
    suspend fun removeMyAccount(): Result<Any>

    /**
     * Reseller id and country code are both query parameters.
     */
    @GET("services/v3/user/reseller")
    suspend fun getResellerFull(@Query("r") resellerId: String, @Query("cc") countryCode: String): Result<Reseller>

    /**
     * The body is expected to be a bare JSON boolean.
     */
    @GET("services/user/has-active-subscription")
    suspend fun hasActiveSubscription(): Result<Boolean>

    /** Cancels a plan bought on the web; the body tells whether it was cancelled. */
    @POST("services/user/web-plan/cancel")
    suspend fun cancelWebPlan(@Query("planId") planId: String): Result<Boolean>

    /**
     * Plain GET keyed only by reseller id.
     */
    @GET("services/user/reseller/channels/epg")
    suspend fun getEpg(@Query("r") resellerId: String): Result<List<Content>>

    /**
     * Registers device details as nine form fields, all non-null strings.
     */
    @FormUrlEncoded
    @POST("services/user/devices-full")
    suspend fun sendDeviceFull(
        @Field("appIdentifier") appIdentifier: String,
        @Field("appVersion") appVersion: String,
        @Field("deviceId") deviceId: String,
        @Field("key") key: String,
        @Field("name") name: String,
        @Field("os") os: String,
        @Field("osVersion") osVersion: String,
        @Field("regId") regId: String,
        @Field("type") type: String
    ): Result<Any>

    /**
     * Public path that returns a login code for a reseller; the next method posts the activation.
     */
    @GET("services/public/login-code")
    suspend fun getRokuLoginCode(@Query("resellerId") resellerId: String): Result<RokuLoginCode>

    /**
     * The activation body is JSON, and only success or failure comes back.
     */
    @POST("services/v3/user/login/tv")
    suspend fun activateRokuLoginCode(@Body body: ActivateRokuLoginCode): Result<Void>

    /**
     * The user id is sent as id, alongside the reseller id.
     */
    @GET("services/v3/user/show-terms-popup")
    suspend fun shouldUpdateTerms(
        @Query("r") resellerId: String,
        @Query("id") userId: String
    ): Result<NewTermsResponse>

    /**
     * A GET that records terms acceptance. Returning retrofit2.Response means HTTP errors do not
     * throw.
     */
    @GET("services/v3/user/update-terms-date")
    suspend fun updateTermsDate(@Query("id") userId: String): retrofit2.Response<Void>

    @GET
    suspend fun getLoadbalancerUrl(@Url url: String): Result<LoadbalancerResponse?>

    /**
     * Returns the bare list; with suspend and no wrapper, a non-2xx status makes Retrofit throw
     * HttpException, which the caller must catch.
     */
    @GET("services/v3/user/carplay-stations")
    suspend fun getCarPlayContent(): List<Content>

    /**
     * A Response<Void> return hands back the status without throwing on HTTP errors.
     */
    @POST("https://event.backend.example/v1/events")
    suspend fun sendEvent(@Body body : EventRequest): retrofit2.Response<Void>

    /**
     * Poll id and user id are path segments, and the reseller id is a query parameter.
     */
    @GET("services/v3/user/poll-results/{pollId}/user/{userId}")
    suspend fun getPollInfoForUser(
        @Path("pollId") pollId: String,
        @Path("userId") userId: String,
        @Query("r") resellerId: String
    ): Result<Poll>

    /**
     * The answer and poll ids go in the query string; the reply is the updated Poll.
     */
    @POST("services/user/vote")
    suspend fun votePoll(
        @Query("pollAnswerId") pollAnswerId: String,
        @Query("pollId") pollId: String
    ): Result<Poll>

    /**
     * Full URL with the reseller id as a path segment.
     */
    @GET("https://app-configuration.backend.example/v1/r/{resellerId}/bottom-navigation")
    suspend fun getBottomNavigation(@Path("resellerId") resellerId: String): Result<List<BottomNavItemDTO>>

    /**
     * excludePurchasedVods is always sent, as true or false.
     */
    @GET("services/user")
    suspend fun getUser(@Query("excludePurchasedVods") excludePurchasedVods: Boolean): Result<User>

    /**
     * Posts the whole User object and parses the reply into User.
     */
    @POST("services/user/update")
    suspend fun updateUser(@Body user: User): Result<User>

    /**
     * Same host and reseller path pattern as bottom navigation.
     */
    @GET("https://app-configuration.backend.example/v1/r/{resellerId}/screens/reels")
    suspend fun getReelsScreens(@Path("resellerId") resellerId: String): Result<List<ReelsScreenDTO>>

    /**
     * Content id in the path, with device type, device id, profile id and the excludevod flag in
     * the query.
     */
    @GET("services/user/vod-in-tab/vod/{id}")
    suspend fun getMovieTabLayout(
        @Path("id") id: String,
        @Query("device-type") deviceType: String,
        @Query("device-id") deviceId: String,
        @Query("accountProfileId") accountProfileId: String,
        @Query("excludevod") excludevod: Boolean
    ): Result<VodTabLayout>

    /**
     * Full URL keyed by reseller id in the query.
     */
    @GET("https://inside-community.backend.example/v1/topics")
    suspend fun getTopics(@Query("r") resellerId: String): Result<List<Topic>>

    /**
     * lastMessageId is non-null, so it is always sent.
     */
    @GET("https://chat.backend.example/v1/content-chat/{contentId}/messages")
    suspend fun getChatMessages(
        @Path("contentId") contentId: String,
        @Query("lastMessageId") lastMessageId: String
    ): Result<List<ChatMessages>>

    /**
     * Content id and profile id select the stored history.
     */
    @GET("https://openai-api.backend.example/history")
    suspend fun getGPTHistory(
        @Query("contentId") contentId: String,
        @Query("accountProfileId") accountProfileId: String,
    ): Result<List<HistoryMessage>>

    /**
     * Sends and receives the same model type.
     */
    @POST("https://openai-api.backend.example/openai")
    suspend fun getGPTResponse(@Body body: GPTModel): Result<GPTModel>

    /**
     * Completable: nothing is sent until subscribed. All three ids go in the query of the DELETE.
     */
    @DELETE("https://openai-api.backend.example/clearHistory")
    fun clearGPTHistory(
        @Query("contentId") contentId: String,
        @Query("accountProfileId") accountProfileId: String,
        @Query("resellerId") resellerId: String
    ): Completable

    /**
     * The id is a path segment.
     */
    @GET("https://user-reaction.backend.example/v1/comments/{id}")
    suspend fun getCommentById(@Path("id") id: String): Result<Comment>

    /**
     * A null replyId, the default, leaves the replyId parameter out; page and size are always
     * sent.
     */
    @GET("https://user-reaction.backend.example/v1/comments/{id}/replies")
    suspend fun getCommentReplies(
        @Path("id") id: String,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("replyId") replyId: String? = null
    ): Result<Comments>

    /**
     * sortBy is a free string; commentId defaults to null and is then omitted.
     */
    @GET("https://user-reaction.backend.example/v1/comments")
    suspend fun getObjectComments(
        @Query("objectId") objectId: String,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("sortBy") sortBy: String,
        @Query("commentId") commentId: String? = null
    ): Result<Comments>


    /**
     * Plain GET for the categories a report can use.
     */
    @GET("https://user-reaction.backend.example/v1/report-categories")
    suspend fun getReportCategories(): Result<List<ReportCategory>>

    /**
     * Completable, so the report is posted only once subscribed.
     */
    @POST("https://user-reaction.backend.example/v1/reports")
    fun reportItem(@Body body: ReportReq): Completable

    /**
     * Takes the same RequestModel body as addLike.
     */
    @POST("https://user-reaction.backend.example/v1/shares")
    suspend fun getShareUrl(@Body body: RequestModel): Result<ShareResponse>

    /**
     * Maps each id to whether the user liked it.
     */
    @POST("https://user-reaction.backend.example/v1/likes/user")
    suspend fun getLikesByUser(@Body body: StatsReq): Result<MutableMap<String, Boolean>>

    /**
     * The reply stays a raw JsonObject.
     */
    @POST("https://user-reaction.backend.example/v1/stats")
    suspend fun getStats(@Body body: StatsReq): Result<JsonObject>

    /**
     * Maps each id to a like count.
     */
    @POST("https://user-reaction.backend.example/v1/stats/likes")
    suspend fun getStatsLikes(@Body body: StatsReq): Result<MutableMap<String, Int>>

    /**
     * skipUser is always sent as true or false.
     */
    @POST("https://continue-watching.backend.example/v1/watch-progress/query")
    suspend fun queryWatchProgress(
        @Body request: ContinueWatchingQueryRequest,
        @Query("skipUser") skipUser: Boolean
    ): Result<List<VodResponseItem>>

    /**
     * Same flag and response type as the plain query, with a tab-layout body.
     */
    @POST("https://continue-watching.backend.example/v1/watch-progress/query/tab-layout")
    suspend fun queryWatchProgressTabLayout(
        @Body request: ContinueWatchingTabLayoutQueryRequest,
        @Query("skipUser") skipUser: Boolean
    ): Result<List<VodResponseItem>>

    /**
     * Returns retrofit2.Response, so HTTP errors come back as a status rather than a thrown
     * exception.
     */
    @POST("https://continue-watching.backend.example/v1/watch-progress/update")
    suspend fun updateWatchProgress(
        @Body request: ContinueWatchingUpdateRequest,
        @Query("skipUser") skipUser: Boolean
    ): retrofit2.Response<List<VodResponseItem>>

    /**
     * Sends only metadata as JSON; there is no multipart part here.
     */
    @POST("https://user-content.backend.example/v1/stories")
    suspend fun storyUpload(@Body metadata: StoryUploadReq): Result<StoryUploadResponse>

    /**
     * Completable: the delete runs on subscription.
     */
    @DELETE("https://user-content.backend.example/v1/stories/{id}")
    fun deleteStory(@Path("id") id: String, @Query("profileId") profileId: String): Completable

    /**
     * The story id is a path segment.
     */
    @GET("https://user-content.backend.example/v1/stories/{id}/status")
    suspend fun getStoryStatus(@Path("id") id: String): Result<StoryStatusResponse>

    /**
     * Each element of statuses becomes its own statuses parameter, converted with Retrofit's
     * string conversion. A null array, the default, sends none.
     */
    @GET("https://user-content.backend.example/v1/stories")
    suspend fun getStoriesById(
        @Query("profileId") profileId: String,
        @Query("statuses") statuses: Array<StoryStatus>? = null,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Result<GetStoriesResponse>

    @GET("https://user-content.backend.example/v1/stories/{id}")
    suspend fun getStoryById(@Path("id") id: String): Result<StoryResponse>

    /**
     * A list query repeats the key. For example, page 0, size 20 and ids a and b give
     * page=0&size=20&categoryIds=a&categoryIds=b, and the null defaults are dropped.
     */
    @GET("https://user-content.backend.example/v1/stories/feed")
    suspend fun getStoriesFeed(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("categoryIds") categoryId: List<String>? = null,
        @Query("seriesId") seriesId: String? = null,
        @Query("order") order: Int? = null,
        @Query("direction") direction: String? = null
    ): Result<GetStoriesResponse>

    /**
     * Paged by page and size only.
     */
    @GET("https://user-content.backend.example/v1/stories/feed/trending")
    suspend fun getStoriesTrendingFeed(
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Result<GetStoriesResponse>

    /**
     * The Sort enum is written into the query through Retrofit's string conversion.
     */
    @POST("https://user-content.backend.example/v1/stories/search")
    suspend fun getStoriesSearchResults(
        @Query("sort") sort: Sort,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Body body: StoriesSearchRequest
    ): Result<List<StoryResponse>>

    /**
     * Same parameters and body as the story search, returning hashtags.
     */
    @POST("https://user-content.backend.example/v1/hashtags/search")
    suspend fun getHashtagsSearchResults(
        @Query("sort") sort: Sort,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Body body: StoriesSearchRequest
    ): Result<List<HashtagsResponse>>

    /**
     * Same shape again, returning categories.
     */
    @POST("https://user-content.backend.example/v1/categories/search")
    suspend fun getCategoriesSearchResults(
        @Query("sort") sort: Sort,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Body body: StoriesSearchRequest
    ): Result<List<CategoriesResponse>>

    /**
     * Plain GET with no arguments.
     */
    @GET("https://user-content.backend.example/v1/categories")
    suspend fun getCategories(): Result<List<CategoriesResponse>>

    /**
     * Returns SeriesResponse without a wrapper, so a non-2xx status throws HttpException.
     */
    @GET("https://user-content.backend.example/v1/series")
    suspend fun getVerticalSeries(
        @Query("page") page: Int,
        @Query("size") size: Int
    ): SeriesResponse

    /**
     * The search criteria travel as a JSON body.
     */
    @POST("https://content-search.backend.example/v1/search")
    suspend fun getSearchResults(@Body search: SearchParams): Result<List<SearchResult>>

    /**
     * Takes the same SearchParams body and returns plain suggestion strings.
     */
    @POST("https://content-search.backend.example/v1/search/suggest")
    suspend fun getSearchSuggestions(@Body search: SearchParams): Result<List<String>>
}
