/*
 * Application class that sets up process-wide state in onCreate and hands it out through its
 * companion: the three preference stores, the strings table, the video, podcast and story caches
 * with their download managers, the notification channel, and analytics. Every lateinit in the
 * companion is set in onCreate. Reading one before the Application has started throws
 * UninitializedPropertyAccessException.
 */
package com.garrilin.application

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.DefaultDownloadIndex
import androidx.media3.exoplayer.offline.DefaultDownloaderFactory
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.work.Configuration
import com.facebook.FacebookSdk
import com.garrilin.BuildConfig
import com.garrilin.R
import com.garrilin.analytics.kochava.Kochava
import com.garrilin.analytics.segment.SegmentSingleton
import com.garrilin.utils.AppUtil
import com.garrilin.utils.DeviceUtil
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.constants.SharedPrefKeys
import java.io.File
import java.util.concurrent.Executors

/**
 * The Application: opens the preference stores and the download managers every screen and
 * service reads through the companion, so they exist before the first activity starts.
 */
class AppController : Application(), Configuration.Provider {

    /**
     * WorkManager starts on first use from here: the library's own start-up provider is not in this
     * build's manifest. The app's own process, named after its package, is the one that runs work.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setDefaultProcessName(packageName).build()

    override fun onCreate() {
        super.onCreate()
        // appName and SegmentDebugger reach the app through mInstance, so it is set before
        // anything else.
        mInstance = this
        appPreferences = getSharedPreferences(SharedPrefKeys.PREF_APP_PREFERENCES, MODE_PRIVATE)
        userPreferences = getSharedPreferences(SharedPrefKeys.PREF_USER_PREFERENCES, MODE_PRIVATE)
        devicePreferences = getSharedPreferences(SharedPrefKeys.PREF_DEVICE_PREFERENCES, MODE_PRIVATE)
        // The splash screen decides on "no network" from this map, so the cached table goes in first.
        stringsMap = PreferencesManager.getActiveStringsTable()

        createDownloadManagers()
        createNotificationChannel()

        // Session id and device kind come before Segment: its middleware reads both on every event.
        AppUtil.generateAppSessionId()
        PreferencesManager.putDeviceKind(DeviceUtil.getDeviceKind(this))
        SegmentSingleton.createInstance(this, segmentWriteKey())
        // The Facebook library's own start-up provider is not merged in here; its login screens need the SDK started.
        @Suppress("DEPRECATION") FacebookSdk.sdkInitialize(this)
        // Kochava starts only in builds where the flag is on; otherwise nothing here touches that
        // SDK.
        if (BuildConfig.KOCHAVA) {
            Kochava.init(this, BuildConfig.KOCHAVA_APP_ID)
        }
    }

    /**
     * Videos, podcasts and stories keep separate caches and download indexes in one database, so
     * the ids of one kind never show up among the others.
     */
    private fun createDownloadManagers() {
        val databaseProvider = StandaloneDatabaseProvider(this)
        // The downloaders of all three managers share this one pool of six threads.
        val executor = Executors.newFixedThreadPool(DOWNLOAD_THREADS)

        // NoOpCacheEvictor never drops entries, so downloaded videos and podcasts stay in filesDir
        // until they are removed. Media3 allows only one SimpleCache per folder, so each cache
        // must be made only here and shared through the companion.
        videosCache = SimpleCache(File(filesDir, "downloads"), NoOpCacheEvictor(), databaseProvider)
        podcastsCache = SimpleCache(File(filesDir, "podcast_downloads"), NoOpCacheEvictor(), databaseProvider)
        // Stories are only pre-fetched for smoother playback, so their cache may drop old entries.
        storiesCache = SimpleCache(
            File(cacheDir, "stories"),
            LeastRecentlyUsedCacheEvictor(STORIES_CACHE_BYTES),
            databaseProvider
        )

        // Downloads fill the given cache through CacheDataSource and fetch missing bytes with
        // DefaultHttpDataSource. The index name selects the manager's own table of download
        // records in the shared database.
        fun manager(cache: Cache, indexName: String): DownloadManager {
            val dataSourceFactory = CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory())
            return DownloadManager(
                this,
                DefaultDownloadIndex(databaseProvider, indexName),
                DefaultDownloaderFactory(dataSourceFactory, executor)
            )
        }
        videosDownloadManager = manager(videosCache, "videos")
        podcastsDownloadManager = manager(podcastsCache, "podcasts")
        storiesManager = manager(storiesCache, "stories")
    }

    /** Push messages and the background-playback notification post to this channel. */
    private fun createNotificationChannel() {
        // The channel is built on every start. Calling create again with the same id does not
        // reset what the user changed on the channel.
        val channel = NotificationChannel(
            getString(R.string.default_notification_channel_id),
            getString(R.string.channel_name),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        // If the system service lookup gives null, no channel is created.
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }

    /**
     * The Segment write key is a deployment setting, not code: it is read from the manifest
     * meta-data [SEGMENT_WRITE_KEY].
     */
    private fun segmentWriteKey(): String {
        // metaData is null when the manifest declares none, and that gives empty text.
        val metaData = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
        return metaData?.getString(SEGMENT_WRITE_KEY).orEmpty()
    }

    companion object {
        private const val SEGMENT_WRITE_KEY = "segment_write_key"
        private const val DOWNLOAD_THREADS = 6
        /**
         * 200 × 1024 × 1024 = 209,715,200 bytes. Past that size the least recently used story
         * bytes go first, and cacheDir may also be cleared by Android when storage runs low.
         */
        private const val STORIES_CACHE_BYTES = 200L * 1024 * 1024

        /**
         * The setter is private, and only onCreate assigns it.
         */
        lateinit var mInstance: AppController
            private set

        private lateinit var appPreferences: SharedPreferences
        private lateinit var userPreferences: SharedPreferences
        private lateinit var devicePreferences: SharedPreferences
        private lateinit var videosDownloadManager: DownloadManager
        private lateinit var podcastsDownloadManager: DownloadManager
        private lateinit var storiesManager: DownloadManager
        private lateinit var storiesCache: Cache
        private lateinit var videosCache: Cache
        private lateinit var podcastsCache: Cache

        /** Active strings table (key to text in the selected language); callers use both forms. */
        @get:JvmName("stringsMapValue")
        @set:JvmName("putStringsMapValue")
        var stringsMap: HashMap<String, String> = HashMap()

        /**
         * Without the JvmName renames on the property, this function and the property's getter
         * would both compile to getStringsMap and clash.
         */
        fun getStringsMap(): HashMap<String, String> = stringsMap

        /**
         * Replaces the whole map, so code that kept the old map goes on seeing the old texts.
         */
        fun setStringsMap(map: HashMap<String, String>) {
            stringsMap = map
        }

        /** Main colour of the basic reseller, set each time the reseller is fetched. */
        @get:JvmName("mainResellerColorValue")
        var mainResellerColor: String? = null

        /**
         * Null until the first reseller fetch, because the property starts as null.
         */
        fun getMainResellerColor(): String? = mainResellerColor

        /** Set by a /plans deep link; the profile screen opens the plans once and clears it. */
        var showPlansFromDeepLink: Boolean = false

        /** Keeps StoriesDownloadService from adding its state listener again when recreated. */
        var isListenerRegistered: Boolean = false

        /**
         * The text is read on every access, so it follows the app's current resources.
         */
        @get:JvmName("appNameValue")
        val appName: String
            get() = mInstance.getString(R.string.app_name)

        fun getAppName(): String = appName

        fun getAppPreferences(): SharedPreferences = appPreferences

        fun getUserPreferences(): SharedPreferences = userPreferences

        fun getDevicePreferences(): SharedPreferences = devicePreferences

        /**
         * downloadManager and getDownloadManager both give the video manager; podcasts and stories
         * each have their own.
         */
        @get:JvmName("downloadManagerValue")
        val downloadManager: DownloadManager
            get() = videosDownloadManager

        fun getDownloadManager(): DownloadManager = videosDownloadManager

        @get:JvmName("podcastDownloadManagerValue")
        val podcastDownloadManager: DownloadManager
            get() = podcastsDownloadManager

        fun getPodcastDownloadManager(): DownloadManager = podcastsDownloadManager

        /**
         * There is no explicit getter function for the stories manager, so no JvmName rename is
         * needed here.
         */
        val storiesDownloadManager: DownloadManager
            get() = storiesManager

        /** Read by the stories player so pre-fetched bytes play from disk. */
        val storiesDownloadCache: Cache
            get() = storiesCache

        /** Read by the player so downloaded videos play from disk. */
        val videosDownloadCache: Cache
            get() = videosCache

        /** Read by the mini player so downloaded podcasts play from disk. */
        val podcastsDownloadCache: Cache
            get() = podcastsCache
    }
}
