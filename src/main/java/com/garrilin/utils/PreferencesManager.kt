/*
 * Persists app state in three SharedPreferences stores obtained from AppController: app-wide
 * settings and caches, per-user session data, and a device store used here only for the device id.
 * Most values are turned into JSON with the shared DefaultGson instance on write and parsed back
 * on read. A failed parse is printed, logged and recorded to Crashlytics, and the getter then
 * returns null or an empty collection instead of throwing. Every write uses apply(), so the
 * in-memory value changes at once while the disk write happens in the background. logout() clears
 * only the user store, so anything in the app store, such as language tables, reseller data and
 * per-profile search history, outlives a session.
 */
package com.garrilin.utils

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.reflect.TypeToken
import com.garrilin.application.AppController
import com.garrilin.dto.BottomNavItemDTO
import com.garrilin.dto.ReelsScreenDTO
import com.garrilin.models.AccountProfile
import com.garrilin.models.GeoLocation
import com.garrilin.models.ResellerColors
import com.garrilin.models.Token
import com.garrilin.models.regster_config.RegisterConfigResponse
import com.garrilin.models.reseller.BasicReseller
import com.garrilin.models.reseller.Reseller
import com.garrilin.models.stories.CategoriesResponse
import com.garrilin.models.stories.FreemiumStories
import com.garrilin.models.subscription.AvailableFeatures
import com.garrilin.models.tab_layout.TabLayoutContent
import com.garrilin.models.user.User
import com.garrilin.repositories.CommunityRepository
import com.garrilin.repositories.MyLibraryRepository
import org.json.JSONObject

/**
 * Holds no cached values: every getter reads its store afresh, so a change made anywhere through
 * these methods is seen by the next read.
 */
object PreferencesManager {
    private val TAG = PreferencesManager::class.java.name

    /**
     * Shares its key with both language getters below, and it decides which strings table
     * getActiveStringsTable reads.
     */
    fun putSelectedLanguage(lang: String) {
        val appPreferences = AppController.getAppPreferences().edit()
        appPreferences.putString(
            "app.application.keys .selected-language",
            lang
        ).apply()
    }

    /**
     * The "en" default supplies a value before any language has been chosen; use
     * getSelectedLanguageOrNull to tell that case apart.
     */
    fun getSelectedLanguage(): String {
        return AppController.getAppPreferences().getString(
            "app.application.keys .selected-language", "en"
        )!!
    }

    /**
     * Returns null instead of a default, so callers can detect that no language has ever been
     * stored.
     */
    fun getSelectedLanguageOrNull(): String? {
        return AppController.getAppPreferences().getString(
            "app.application.keys .selected-language", null
        )
    }

    /**
     * The key ends in the language code, so lang "fr" is stored under the prefix followed by "fr".
     * Both table readers build the key the same way, and the value must be a JSON object mapping
     * string keys to strings.
     */
    fun putStringsForLanguage(lang: String, jsonString: String) {
        AppController.getAppPreferences().edit().putString(
            "strings.application.keys .language-" + lang,
            jsonString
        ).apply()
    }

    /**
     * Reads the table stored for the selected language, and falls back to getDefaultStringsTable
     * only when that text is null or blank. A stored table that fails to parse does not fall back;
     * it yields an empty map. Example: with "de" selected and no "de" table stored, the reseller's
     * default-language table is returned, or an empty map if that is missing too.
     */
    fun getActiveStringsTable(): HashMap<String, String> {
        val selectedLang = getSelectedLanguage()
        val activeStrings = AppController.getAppPreferences().getString(
            "strings.application.keys .language-" + selectedLang,
            ""
        )
        // Logs only whether the table was blank, not its contents.
        Logger.log(
            "PreferencesManager", "getActiveStringsTable: " +
                    "key: ${"strings.application.keys .language-" + selectedLang}" +
                    ", selectedLanguage=$selectedLang" +
                    " activeStrings= ${activeStrings.isNullOrBlank()}"
        )
        // isNullOrBlank also treats whitespace-only text as a missing table and sends it to the
        // default-language fallback.
        return if (!activeStrings.isNullOrBlank()) {
            try {
                // A null result from the parser is replaced by an empty map through the elvis
                // after the catch, so this method never returns null.
                DefaultGson.getInstance().fromJson(
                    activeStrings,
                    object : TypeToken<HashMap<String, String?>?>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.log("parsingError", Unit.toString())
                FirebaseCrashlytics.getInstance().recordException(e)
                HashMap()
            } ?: HashMap()
        } else getDefaultStringsTable()
    }

    /**
     * Last fallback for the strings table. LanguageUtil picks the language code, and the key is
     * built the same way as in putStringsForLanguage. A missing or unparsable table gives an empty
     * map, never null.
     */
    private fun getDefaultStringsTable(): HashMap<String, String> {
        val defaultLangCode =
            LanguageUtil.getDefaultLanguageForReseller()
        val defaultStrings = AppController.getAppPreferences().getString(
            "strings.application.keys .language-" + defaultLangCode,
            ""
        )
        Logger.log(
            "PreferencesManager", "getDefaultStringsTable: " +
                    "key: ${"strings.application.keys .language-" + defaultLangCode}" +
                    ", defaultLangCode=$defaultLangCode" +
                    ", defaultStrings= ${defaultStrings.isNullOrBlank()}"
        )
        // Uses isNullOrEmpty, unlike the blank check in getActiveStringsTable, so whitespace-only
        // text reaches the parser here.
        return if (defaultStrings.isNullOrEmpty()) {
            HashMap()
        } else try {
            DefaultGson.getInstance().fromJson(
                defaultStrings,
                object : TypeToken<HashMap<String?, String?>?>() {}.type
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log("parsingError", Unit.toString())
            FirebaseCrashlytics.getInstance().recordException(e)
            HashMap()
        } ?: HashMap()
    }

    /**
     * Kept as JSON in the user store, so logout() removes it together with the rest of the
     * session.
     */
    fun putToken(token: Token) {
        val userPrefsEdit = AppController.getUserPreferences().edit()
        userPrefsEdit.putString(
            "user.application.keys .token",
            DefaultGson.getInstance().toJson(token)
        ).apply()
    }

    /**
     * Empty or absent text returns null without parsing. Parse errors are printed, logged and sent
     * to Crashlytics and also return null, so callers cannot tell a missing token from a corrupt
     * one. The object getters below follow the same pattern.
     */
    fun getToken(): Token? {
        val token: Token?
        val tokenJson = AppController.getUserPreferences().getString("user.application.keys .token", "")
        token = if (!tokenJson.isNullOrEmpty()) {
            try {
                DefaultGson.getInstance().fromJson(
                    tokenJson,
                    object : TypeToken<Token?>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.log("parsingError", Unit.toString())
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        } else {
            null
        }
        return token
    }

    /**
     * Removes only the token; the stored user stays until deleteUser or logout.
     */
    fun deleteToken() {
        val userPrefsEdit = AppController.getUserPreferences().edit()
        userPrefsEdit.remove("user.application.keys .token").apply()
    }

    /**
     * Stored beside the token in the user store. setFCMToken reads it back to decide whether to
     * register the device.
     */
    fun putUser(user: User) {
        val userPrefsEdit = AppController.getUserPreferences().edit()
        userPrefsEdit.putString(
            "user.application.keys .user",
            DefaultGson.getInstance().toJson(user)
        ).apply()
    }

    fun deleteUser() {
        val userPrefsEdit = AppController.getUserPreferences().edit()
        userPrefsEdit.remove("user.application.keys .user").apply()
    }

    /**
     * Null means either that no user is stored or that the stored JSON did not parse.
     */
    fun getUser(): User? {
        val user: User?
        val userJson = AppController.getUserPreferences().getString("user.application.keys .user", "")
        user = if (!userJson.isNullOrEmpty()) {
            try {
                DefaultGson.getInstance().fromJson(
                    userJson,
                    object : TypeToken<User?>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.log("parsingError", Unit.toString())
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        } else {
            null
        }
        return user
    }

    /**
     * Clears the two repositories first, then wipes the whole user store in one edit. That removes
     * the token, user, developer mode, the skip and auto-login flags, available features, the last
     * account profile, every register_config_ entry and any device_id left there. Data in the app
     * store, such as language, reseller, FCM token, recent searches and freemium stories, remains.
     */
    fun logout() {
        MyLibraryRepository.clear()
        CommunityRepository.clear()
        val userPrefsEdit = AppController.getUserPreferences().edit()
        userPrefsEdit.clear().apply()
    }

    /**
     * Country code and name use separate keys and are written independently; nothing here keeps
     * them in step.
     */
    fun putCountryCode(countryCode: String) {
        val appPreferencesEdit = AppController.getAppPreferences().edit()
        appPreferencesEdit.putString(
            "country-code",
            countryCode
        ).apply()
    }

    /**
     * Returns an empty string when nothing is stored; the elvis also covers a stored null.
     */
    fun getCountryCode(): String {
        return AppController.getAppPreferences().getString(
            "country-code",
            ""
        ) ?: ""
    }

    fun putCountryName(countryName: String) {
        val appPreferencesEdit = AppController.getAppPreferences().edit()
        appPreferencesEdit.putString(
            "country-name",
            countryName
        ).apply()
    }

    fun getCountryName(): String {
        return AppController.getAppPreferences().getString(
            "country-name",
            ""
        ) ?: ""
    }

    /**
     * Private, so getDeviceId is the only writer of the device store in this object.
     */
    private fun putDeviceId(deviceId: String?) {
        val devicePreferencesEdit = AppController.getDevicePreferences().edit()
        devicePreferencesEdit.putString(
            "device_id",
            deviceId
        ).apply()
    }

    /**
     * Returns a stable device id and creates it lazily. The device store is checked first. If it
     * is empty, a copy in the user store is moved over and deleted there; if that is empty too, a
     * new id is generated. Either way the id is then saved to the device store, so later calls
     * stop at the first read. Example: with "abc" only in the user store, the call returns "abc",
     * stores it in the device store and removes it from the user store.
     */
    fun getDeviceId(): String {
        var deviceId = AppController.getDevicePreferences().getString(
            "device_id",
            ""
        )
        if (deviceId.isNullOrEmpty()) {
            // Migrate an id stored in user preferences, or create a new one
            deviceId = AppController.getUserPreferences().getString(
                "device_id",
                ""
            )
            if (deviceId.isNullOrEmpty()) {
                deviceId = DeviceUtil.generateDeviceId()
            } else {
                val editor = AppController.getUserPreferences().edit()
                // Removing the user-store copy leaves the device store as the single source, so a
                // later logout that clears the user store does not change the id.
                editor.remove("device_id").apply()
            }
            putDeviceId(deviceId)
        }
        // Both empty branches assign deviceId before this line; the !! relies on
        // DeviceUtil.generateDeviceId not returning null.
        return deviceId!!
    }

    /**
     * Stored in the app store, so the cached tab layout survives logout.
     */
    fun setTabLayoutContent(content: TabLayoutContent) {
        val appPreferencesEdit = AppController.getAppPreferences().edit()
        appPreferencesEdit.putString(
            "tab_layout_content",
            DefaultGson.getInstance().toJson(content)
        ).apply()
    }

    /**
     * Null when nothing is cached or the cached JSON no longer matches TabLayoutContent.
     */
    fun getTabLayoutContent(): TabLayoutContent? {
        val tabLayout: TabLayoutContent?
        val tabLayoutString = AppController.getAppPreferences().getString(
            "tab_layout_content",
            ""
        )
        tabLayout = if (!tabLayoutString.isNullOrEmpty()) {
            try {
                DefaultGson.getInstance().fromJson(
                    tabLayoutString,
                    object : TypeToken<TabLayoutContent?>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.log("parsingError", Unit.toString())
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        } else {
            null
        }
        return tabLayout
    }

    /**
     * A null profile is accepted: Gson writes it as the text null, and the getter parses that back
     * to null.
     */
    fun putLastLoggedInAccountProfile(accountProfile: AccountProfile?) {
        val userPrefsEdit = AppController.getUserPreferences().edit()
        userPrefsEdit.putString(
            "last_logged_in_account_profile",
            DefaultGson.getInstance().toJson(accountProfile)
        ).apply()
    }

    /**
     * Read from the user store, which logout() clears, so this is empty after a logout.
     */
    fun getLastLoggedInAccountProfile(): AccountProfile? {
        val accountProfile: AccountProfile?
        val lastLoggedInAccountProfile = AppController.getUserPreferences().getString(
            "last_logged_in_account_profile",
            ""
        )
        accountProfile = if (!lastLoggedInAccountProfile.isNullOrEmpty()) {
            try {
                DefaultGson.getInstance().fromJson(
                    lastLoggedInAccountProfile,
                    object : TypeToken<AccountProfile?>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.log("parsingError", Unit.toString())
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        } else {
            null
        }
        return accountProfile
    }

    /**
     * In developer mode, and only when both staging blocks exist, the staging settings are copied
     * over the live appSettings and playerSettings before saving. The passed object is changed in
     * place, and getFullReseller later returns the staging values. If only one staging block is
     * present, neither is swapped. The developer flag is read at save time, so toggling it affects
     * only later saves.
     */
    fun setFullReseller(content: Reseller) {
        if (
            getDeveloperMode()
            && content.appSettingsStaging != null
            && content.playerSettingsStaging != null
        ) {
            content.appSettings = content.appSettingsStaging
            content.playerSettings = content.playerSettingsStaging
        }
        val appPreferencesEdit = AppController.getAppPreferences().edit()
        appPreferencesEdit.putString(
            "full_reseller",
            DefaultGson.getInstance().toJson(content)
        ).apply()
    }

    /**
     * Returns what setFullReseller stored, including any staging swap it made.
     */
    fun getFullReseller(): Reseller? {
        val fullReseller: Reseller?
        val fullResellerString = AppController.getAppPreferences().getString(
            "full_reseller",
            ""
        )
        fullReseller = if (!fullResellerString.isNullOrEmpty()) {
            try {
                DefaultGson.getInstance().fromJson(
                    fullResellerString,
                    object : TypeToken<Reseller?>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.log("parsingError", Unit.toString())
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        } else {
            null
        }
        return fullReseller
    }

    /**
     * The basic and full reseller use separate keys. Saving one updates neither the other nor the
     * colors written by setResellerColors.
     */
    fun setBasicReseller(content: BasicReseller) {
        val appPreferencesEdit = AppController.getAppPreferences().edit()
        appPreferencesEdit.putString(
            "basic_reseller",
            DefaultGson.getInstance().toJson(content)
        ).apply()
    }

    fun getBasicReseller(): BasicReseller? {
        val basicReseller: BasicReseller?
        val basicResellerString = AppController.getAppPreferences().getString(
            "basic_reseller",
            ""
        )
        basicReseller = if (!basicResellerString.isNullOrEmpty()) {
            try {
                DefaultGson.getInstance().fromJson(
                    basicResellerString,
                    object : TypeToken<BasicReseller?>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.log("parsingError", Unit.toString())
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        } else {
            null
        }
        return basicReseller
    }

    /**
     * Stores the value in whatever unit the caller passes; the getter returns 0 when none has been
     * stored.
     */
    fun putLastGeoApiCallTime(time: Long) {
        val appPreferencesEdit = AppController.getAppPreferences().edit()
        appPreferencesEdit.putLong(
            "timeGeoRetreival",
            time
        ).apply()
    }

    fun getLastGeoApiCallTime(): Long {
        return AppController.getAppPreferences().getLong(
            "timeGeoRetreival",
            0
        )
    }

    /**
     * Kept in the user store, so logout() turns developer mode off. setFullReseller reads this
     * flag.
     */
    fun setDeveloperMode(devMode: Boolean) {
        val userPrefsEdit = AppController.getUserPreferences().edit()
        userPrefsEdit.putBoolean(
            "developer_mode",
            devMode
        ).apply()
    }

    fun getDeveloperMode(): Boolean {
        return AppController.getUserPreferences().getBoolean(
            "developer_mode",
            false
        )
    }

    /**
     * With SharedPreferences, passing null removes the key; getAppSessionId then returns the
     * empty-string default.
     */
    fun putAppSessionId(sessionId: String?) {
        val appPreferencesEdit = AppController.getAppPreferences().edit()
        appPreferencesEdit.putString(
            "generatedAppSessionId",
            sessionId
        ).apply()
    }

    fun getAppSessionId(): String? {
        return AppController.getAppPreferences().getString(
            "generatedAppSessionId",
            ""
        )
    }

    /**
     * Stored separately from the country code and name, which keep their own keys.
     */
    fun putLocationInfo(location: GeoLocation) {
        val appPreferencesEdit = AppController.getAppPreferences().edit()
        appPreferencesEdit.putString(
            "geo_location",
            DefaultGson.getInstance().toJson(location)
        ).apply()
    }

    fun getLocationInfo(): GeoLocation? {
        val geoLocation: GeoLocation?
        val geoLocationString = AppController.getAppPreferences().getString(
            "geo_location",
            ""
        )
        geoLocation = if (!geoLocationString.isNullOrEmpty()) {
            try {
                DefaultGson.getInstance().fromJson(
                    geoLocationString,
                    object : TypeToken<GeoLocation?>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.log("parsingError", Unit.toString())
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        } else {
            null
        }
        return geoLocation
    }

    /**
     * Flag in the user store, reset to false by logout().
     */
    fun putLoggedWithSkip(skip: Boolean) {
        val userPrefsEdit = AppController.getUserPreferences().edit()
        userPrefsEdit.putBoolean(
            "logged_with_skip",
            skip
        ).apply()
    }

    fun getLoggedWithSkip(): Boolean {
        return AppController.getUserPreferences().getBoolean(
            "logged_with_skip",
            false
        )
    }

    /**
     * The token is written to the app store in both branches. Only when a user with a non-null id
     * is stored is DeviceUtil.sendUserDevice also called, after the write. With no user, the token
     * stays in the app store, which logout() does not clear.
     */
    fun setFCMToken(fcmToken: String, context: Context) {
        val user = getUser()
        if (null == user || null == user.id) {
            val appPrefsEdit = AppController.getAppPreferences().edit()
            appPrefsEdit.putString("fcm-token", fcmToken).apply()
        } else {
            val appPrefsEdit = AppController.getAppPreferences().edit()
            appPrefsEdit.putString("fcm-token", fcmToken).apply()
            DeviceUtil.sendUserDevice(context)
        }
    }

    /**
     * Empty string when no token has been stored.
     */
    fun getFCMToken(): String? {
        return AppController.getAppPreferences().getString("fcm-token", "")
    }

    /**
     * Kept in the app store, so the flag is not reset by logout().
     */
    fun hasUnreadNotifications(): Boolean {
        return AppController.getAppPreferences().getBoolean(
            "has_unread_notifications",
            false
        )
    }

    fun setHasUnreadNotifications(hasUnread: Boolean) {
        val appPrefsEdit = AppController.getAppPreferences().edit()
        appPrefsEdit.putBoolean(
            "has_unread_notifications",
            hasUnread
        ).apply()
    }

    /**
     * Each paged list keeps its own counter, and this one is stored under "input_data_key".
     * Counters default to 0 when never stored.
     */
    fun putForYouStoriesPage(page: Int) {
        val appPrefsEdit = AppController.getAppPreferences().edit()
        appPrefsEdit.putInt(
            "input_data_key",
            page
        ).apply()
    }

    fun getForYouStoriesPage(): Int {
        return AppController.getAppPreferences().getInt(
            "input_data_key",
            0
        )
    }

    /**
     * Separate counter from the for-you page; the two never affect each other.
     */
    fun putTrendingStoriesPage(page: Int) {
        val appPrefsEdit = AppController.getAppPreferences().edit()
        appPrefsEdit.putInt(
            "trending_stories_page",
            page
        ).apply()
    }

    fun getTrendingStoriesPage(): Int {
        return AppController.getAppPreferences().getInt(
            "trending_stories_page",
            0
        )
    }

    /**
     * Shares its key with putStoriesCategoriesPage below; 0 when never stored.
     */
    fun getStoriesCategoriesPage(): Int {
        return AppController.getAppPreferences().getInt(
            "stories_categories_page",
            0
        )
    }

    fun putStoriesCategoriesPage(page: Int) {
        val appPrefsEdit = AppController.getAppPreferences().edit()
        appPrefsEdit.putInt(
            "stories_categories_page",
            page
        ).apply()
    }

    /**
     * The whole map is serialized on each call, so a save replaces everything stored. Callers must
     * read the map, modify it and save it in full.
     */
    fun saveStoryCommentsRepliesPagingMap(inputMap: Map<String, Int>) {
        val inputMapJson = DefaultGson.getInstance().toJson(inputMap)
        val appPrefsEdit = AppController.getAppPreferences().edit()
        appPrefsEdit.putString(
            "story_replies_paging_info",
            inputMapJson
        ).apply()
    }

    /**
     * The default is the text of an empty JSONObject, "{}", so the first read parses to an empty
     * map instead of null. A parse failure or a null result gives an empty LinkedHashMap.
     */
    fun getStoryCommentsRepliesPagingMap(): MutableMap<String, Int> {
        val paging =
            AppController.getAppPreferences().getString("story_replies_paging_info", JSONObject().toString())
        return try {
            DefaultGson.getInstance().fromJson(
                paging, object : TypeToken<Map<String?, Int?>?>() {}.type
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log("parsingError", Unit.toString())
            FirebaseCrashlytics.getInstance().recordException(e)
            LinkedHashMap()
        } ?: LinkedHashMap()
    }

    /**
     * Same read-modify-save contract as the story map, under its own key.
     */
    fun saveTopicCommentsRepliesPagingMap(inputMap: Map<String, Int>) {
        val inputMapJson = DefaultGson.getInstance().toJson(inputMap)
        val appPrefsEdit = AppController.getAppPreferences().edit()
        appPrefsEdit.putString(
            "topic_replies_paging_info",
            inputMapJson
        ).apply()
    }

    /**
     * Mirrors getStoryCommentsRepliesPagingMap, including the "{}" default and the empty-map
     * fallbacks.
     */
    fun getTopicCommentsRepliesPagingMap(): MutableMap<String, Int> {
        val paging =
            AppController.getAppPreferences().getString("topic_replies_paging_info", JSONObject().toString())
        return try {
            DefaultGson.getInstance().fromJson(paging, object : TypeToken<Map<String?, Int?>?>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log("parsingError", Unit.toString())
            FirebaseCrashlytics.getInstance().recordException(e)
            LinkedHashMap()
        } ?: LinkedHashMap()
    }

    /**
     * The list is saved as given, null entries included, replacing any earlier list.
     */
    fun saveStoryCategories(categories: List<CategoriesResponse?>) {
        val categoriesJson = DefaultGson.getInstance().toJson(categories)
        val appPrefsEdit = AppController.getAppPreferences().edit()
        appPrefsEdit.putString(
            "stories_categories",
            categoriesJson
        ).apply()
    }

    /**
     * Unlike the single-object getters, there is no empty-text check. The stored text, or "" when
     * absent, goes straight to the parser, and its result may be null. Only an exception is turned
     * into null here.
     */
    fun getStoryCategories(): List<CategoriesResponse>? {
        val categories =
            AppController.getAppPreferences().getString("stories_categories", "")
        return try {
            DefaultGson.getInstance().fromJson(categories, object : TypeToken<List<CategoriesResponse>>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log("parsingError", Unit.toString())
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
    }

    /**
     * Plain app-store flag; the getter returns false until it is set.
     */
    fun putDownloadOverWifiOnly(use: Boolean) {
        val appPrefsEdit = AppController.getAppPreferences().edit()
        appPrefsEdit.putBoolean("download_over_wifi_only", use).apply()
    }

    fun getDownloadOverWifiOnly(): Boolean {
        return AppController.getAppPreferences().getBoolean("download_over_wifi_only", false)
    }

    fun setDownloadSize(size: Int) {
        val appPrefsEdit = AppController.getAppPreferences().edit()
        appPrefsEdit.putInt("download_size", size).apply()
    }

    /**
     * Returns -1 when no size has been stored, so callers can tell "unset" from any stored size.
     */
    fun getDownloadSize(): Int {
        return AppController.getAppPreferences().getInt("download_size", -1)
    }

    /**
     * Kept in the user store, so logout() removes one user's features before the next session.
     */
    fun setAvailableFeatures(content: AvailableFeatures) {
        val userPrefsEdit = AppController.getUserPreferences().edit()
        userPrefsEdit.putString(
            "available_features",
            DefaultGson.getInstance().toJson(content)
        ).apply()
    }

    /**
     * Null when nothing is stored for the current session or the JSON fails to parse.
     */
    fun getAvailableFeatures(): AvailableFeatures? {
        val availableFeatures: AvailableFeatures?
        val availableFeaturesString =
            AppController.getUserPreferences().getString("available_features", "")
        availableFeatures = if (!availableFeaturesString.isNullOrEmpty()) {
            try {
                DefaultGson.getInstance().fromJson(
                    availableFeaturesString,
                    object : TypeToken<AvailableFeatures?>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.log("parsingError", Unit.toString())
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        } else {
            null
        }
        return availableFeatures
    }

    /**
     * Per-profile counter in the app store, keyed like "post_history_42" for profile id 42; it
     * outlives logout.
     */
    fun setStoryPostHistory(userProfileId: String, value: Int) {
        val key = "post_history_" + userProfileId

        val appPrefsEdit = AppController.getAppPreferences().edit()
        appPrefsEdit.putInt(key, value).apply()
    }

    fun getStoryPostHistory(userProfileId: String): Int {
        val key = "post_history_" + userProfileId

        return AppController.getAppPreferences().getInt(key, 0)
    }

    /**
     * Null when no time has been recorded for that profile. The string is returned exactly as
     * setLastPostTime stored it.
     */
    fun getLastPostTime(userProfileId: String): String? {
        val key = "post_time_" + userProfileId

        return AppController.getAppPreferences().getString(key, null)
    }

    fun setLastPostTime(userProfileId: String, time: String) {
        val key = "post_time_" + userProfileId

        val appPrefsEdit = AppController.getAppPreferences().edit()
        appPrefsEdit.putString(key, time).apply()
    }

    /**
     * Written to the app store despite the editor's variable name. It is keyed per profile, so it
     * survives logout and each profile keeps its own stories.
     */
    fun putStoriesForFreemiumUser(userProfileId: String, stories: FreemiumStories) {
        val key = "freemium_stories_" + userProfileId

        val userPrefsEdit = AppController.getAppPreferences().edit()
        userPrefsEdit.putString(
            key,
            DefaultGson.getInstance().toJson(stories)
        ).apply()
    }

    /**
     * Uses the same key prefix as putStoriesForFreemiumUser, so the profile id must match the one
     * used when saving.
     */
    fun getStoriesForFreemiumUser(userProfileId: String): FreemiumStories? {
        val key = "freemium_stories_" + userProfileId

        val freemiumStories: FreemiumStories?
        val freemiumStoriesString =
            AppController.getAppPreferences().getString(key, "")
        freemiumStories = if (!freemiumStoriesString.isNullOrEmpty()) {
            try {
                DefaultGson.getInstance().fromJson(
                    freemiumStoriesString,
                    object : TypeToken<FreemiumStories?>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.log("parsingError", Unit.toString())
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        } else {
            null
        }
        return freemiumStories
    }

    /**
     * Reads the current profile's list, moves or appends the query to the end, trims the list to
     * the newest ten and writes it back. Example: with ten stored queries "a" through "j", adding
     * "k" gives 11, so subListSize is 1 and "a" is dropped. Adding "c" instead moves it to the
     * end, and the size stays 10. The key is rebuilt from UserUtil.getUserProfileId() on each
     * call, so switching profiles switches lists.
     */
    fun updateAndSaveRecentSearchesList(query: String) {
        val recentSearchesListKey = "recent_searches_" + UserUtil.getUserProfileId()
        val recentSearchesList = getRecentSearchesList()

        // Move an existing query to the end so the list stays ordered by recency
        if (recentSearchesList.contains(query)) {
            recentSearchesList.remove(query)
            recentSearchesList.add(query)
        } else {
            recentSearchesList.add(query)
        }

        // Keep only the 10 most recent entries
        if (recentSearchesList.size > 10) {
            // Clearing the subList removes those entries from the backing list; they are at the
            // front, so the oldest ones go.
            val subListSize = recentSearchesList.size - 10
            recentSearchesList.subList(0, subListSize).clear()
        }

        val userPrefsEdit = AppController.getAppPreferences().edit()

        userPrefsEdit.putString(
            recentSearchesListKey,
            DefaultGson.getInstance().toJson(recentSearchesList)
        ).apply()
    }

    /**
     * Removes only the first match; this is enough for lists built by
     * updateAndSaveRecentSearchesList, which never adds a duplicate. The list is written back even
     * when nothing matched.
     */
    fun deleteItemFromList(item: String) {
        val recentSearchesListKey = "recent_searches_" + UserUtil.getUserProfileId()
        val recentSearchesList = getRecentSearchesList()

        if (recentSearchesList.isNotEmpty()) {
            recentSearchesList.remove(item)
        }

        val userPrefsEdit = AppController.getAppPreferences().edit()

        userPrefsEdit.putString(
            recentSearchesListKey,
            DefaultGson.getInstance().toJson(recentSearchesList)
        ).apply()
    }

    /**
     * Writes an empty JSON array instead of removing the key, so getRecentSearchesList parses it
     * to an empty list.
     */
    fun emptyRecentSearchesList() {
        val recentSearchesListKey = "recent_searches_" + UserUtil.getUserProfileId()

        val list = arrayListOf<String>()
        val userPrefsEdit = AppController.getAppPreferences().edit()
        userPrefsEdit.putString(
            recentSearchesListKey,
            DefaultGson.getInstance().toJson(list)
        ).apply()
    }

    /**
     * An absent key gives null text. A null parse result and an exception both fall back to a new
     * empty ArrayList, so callers always receive a mutable list they can edit and pass back
     * through the methods above.
     */
    fun getRecentSearchesList(): MutableList<String> {
        val recentSearchesListKey = "recent_searches_" + UserUtil.getUserProfileId()

        val recentSearchesListString =
            AppController.getAppPreferences().getString(recentSearchesListKey, null)

        return try {
            DefaultGson.getInstance().fromJson(
                recentSearchesListString, object : TypeToken<MutableList<String>>() {}.type
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log("parsingError", Unit.toString())
            FirebaseCrashlytics.getInstance().recordException(e)
            arrayListOf()
        } ?: arrayListOf()
    }

    /**
     * Passing null removes the key; getDeviceKind then returns "".
     */
    fun putDeviceKind(device: String?) {
        val appPrefsEdit = AppController.getAppPreferences().edit()
        appPrefsEdit.putString("device_kind", device).apply()
    }

    fun getDeviceKind(): String {
        // The "" default keeps the !! from failing when the key is absent.
        return AppController.getAppPreferences().getString("device_kind", "")!!
    }

    /**
     * Stores the config together with its version as a Kotlin Pair serialized to JSON, keyed by
     * account user id in the user store. logout() therefore removes every stored config.
     */
    fun putLastRegisterConfig(
        registerConfig: RegisterConfigResponse,
        registerConfigVersion: Int,
        accountUserId: String
    ) {
        val pair = Pair(registerConfigVersion, registerConfig)
        val registerConfigJson = DefaultGson.getInstance().toJson(pair)

        val registerConfigKey = "register_config_" + accountUserId
        val userPrefsEdit = AppController.getUserPreferences().edit()
        userPrefsEdit.putString(registerConfigKey, registerConfigJson).apply()
    }

    /**
     * Parses the same Pair shape back: first holds the version passed to putLastRegisterConfig,
     * second the config. Returns null when nothing is stored for that account or the text fails to
     * parse.
     */
    fun getLastRegisterConfig(accountUserId: String): Pair<Int, RegisterConfigResponse?>? {
        val pair: Pair<Int, RegisterConfigResponse?>?

        val registerConfigKey = "register_config_" + accountUserId
        val userPrefsEdit = AppController.getUserPreferences()
        val registerConfigJson = userPrefsEdit.getString(registerConfigKey, null)

        pair = if (!registerConfigJson.isNullOrEmpty()) {
            try {
                DefaultGson.getInstance().fromJson(
                    registerConfigJson, object : TypeToken<Pair<Int?, RegisterConfigResponse?>?>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.log("parsingError", Unit.toString())
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        } else null

        return pair
    }

    /**
     * Builds the key with the same prefix as the two methods above, so the id must equal the
     * accountUserId used when saving.
     */
    fun clearRegisterConfigById(accountId: String) {
        val registerConfigKey = "register_config_" + accountId
        val userPrefsEdit = AppController.getUserPreferences().edit()
        userPrefsEdit.remove(registerConfigKey).apply()
    }

    /**
     * Flag in the user store, reset to false by logout().
     */
    fun putAutoLoginUser(b: Boolean) {
        val userPrefsEdit = AppController.getUserPreferences().edit()
        userPrefsEdit.putBoolean("logged_with_auto_login", b).apply()
    }

    fun isAutoLoginUser(): Boolean {
        return AppController.getUserPreferences().getBoolean("logged_with_auto_login", false)
    }

    /**
     * Copies five color and theme fields of the basic reseller into a ResellerColors object under
     * its own key, so the colors can be read without parsing a whole reseller. It has to be called
     * again after the reseller changes for the two to stay in step.
     */
    fun setResellerColors(content: BasicReseller) {
        val resellerColors = ResellerColors(
            content.mainResellerColor,
            content.primaryTextColor,
            content.secondaryTextColor,
            content.accentColor,
            content.resellerThemeType
        )

        val appPrefsEdit = AppController.getAppPreferences().edit()
        appPrefsEdit.putString(
            "reseller_colors",
            DefaultGson.getInstance().toJson(resellerColors)
        ).apply()
    }

    /**
     * Null when setResellerColors has not run or the stored JSON fails to parse.
     */
    fun getResellerColors(): ResellerColors? {
        val resellerColors: ResellerColors?
        val resellerColorsJson = AppController.getAppPreferences().getString(
            "reseller_colors",
            ""
        )

        resellerColors = if (!resellerColorsJson.isNullOrEmpty()) {
            try {
                DefaultGson.getInstance().fromJson(
                    resellerColorsJson,
                    object : TypeToken<ResellerColors?>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.log("parsingError", Unit.toString())
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        } else {
            null
        }

        return resellerColors
    }

    /**
     * The list is stored whole in the app store, replacing any earlier list.
     */
    fun saveBottomNavItems(items: List<BottomNavItemDTO>) {
        AppController.getAppPreferences().edit()
            .putString("bottom_nav_items", DefaultGson.getInstance().toJson(items))
            .apply()
    }

    /**
     * Like getStoryCategories, it has no empty-text check: absent data passes "" to the parser,
     * and a parse failure returns null.
     */
    fun getBottomNavItems(): List<BottomNavItemDTO>? {
        val json = AppController.getAppPreferences()
            .getString("bottom_nav_items", "")

        return try {
            DefaultGson.getInstance().fromJson(json, object : TypeToken<List<BottomNavItemDTO>>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log("parsingError", Unit.toString())
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
    }

    /**
     * Stored whole under its own key, replacing any earlier list.
     */
    fun saveReelsScreens(screens: List<ReelsScreenDTO>) {
        AppController.getAppPreferences().edit()
            .putString("reels_screens", DefaultGson.getInstance().toJson(screens))
            .apply()
    }

    /**
     * Mirrors getBottomNavItems: the result may be null when nothing is stored, and an exception
     * is turned into null.
     */
    fun getReelsScreens(): List<ReelsScreenDTO>? {
        val json = AppController.getAppPreferences()
            .getString("reels_screens", "")

        return try {
            DefaultGson.getInstance()
                .fromJson(json, object : TypeToken<List<ReelsScreenDTO>>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log("parsingError", Unit.toString())
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
    }
}
