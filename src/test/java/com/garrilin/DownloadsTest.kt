/*
 * Tests offline downloads from start to finish: a title from its details dialog, a podcast from
 * the podcasts page, and the downloads tab that lists, plays and removes them. Robolectric does
 * not run services on its own. drive() therefore takes every service start the app requested and
 * runs it on one ServiceController per class, so the Media3 DownloadService really fetches the
 * files. Results are checked in the download indexes of AppController's two managers and in the
 * cache size. network() sets the transport that the Wi-Fi-only setting checks.
 */
package com.garrilin

import android.app.Service
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadService
import androidx.recyclerview.widget.RecyclerView
import com.garrilin.application.AppController
import com.garrilin.databinding.ActivityMainBinding
import com.garrilin.player.PlayerActivity
import com.garrilin.ui.activity.MainActivity
import com.garrilin.utils.PreferencesManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

/**
 * Downloads of a title from its details and of a podcast from its row, the downloads screen that lists,
 * removes and plays them.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DownloadsTest {
    @get:Rule
    val app = AppDriver()

    /** The download services the app started, by class name, each created once as the system does. */
    private val services = mutableMapOf<String, ServiceController<out Service>>()

    /**
     * Each test starts the app as a new process does: DownloadService keeps the download manager it first met per
     * service class in a static map, which in this one JVM would still hold a former test's manager and service
     * (and, left behind, would hand this test's to the next test class).
     */
    @Before
    @After
    fun noDownloadServiceYet() {
        // downloadManagerHelpers is a private static field, hence reflection with a null receiver;
        // clearing it empties the map for every DownloadService subclass at once.
        DownloadService::class.java.getDeclaredField("downloadManagerHelpers").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    @Test
    fun aTitleDownloadedInOneLanguageIsListedPlayedOfflineAndRemoved() {
        // Wi-Fi is set first so the download is not held back by a Wi-Fi-only rule.
        network(NetworkCapabilities.TRANSPORT_WIFI)
        val main = details()
        app.click("Download")
        app.until(what = "the languages") { "Español" in popupTexts() }
        // Picking Español queues the download as vod-2es. The wait below calls drive() on each
        // poll, so any service start the app requested meanwhile gets run.
        popupClick("Español")
        // The download the app queued, run by its service as the system runs it, fetches the clip from the stand-in.
        app.until(what = "the download completed") { drive(); download("vod-2es")?.state == Download.STATE_COMPLETED }
        // The stream's media playlists and segments, its subtitles included.
        val clip = listOf("clip_audio.m3u8", "clip.aac", "clip_es.m3u8", "clip_es.vtt").sumOf { File(app.server.data.dir, "media/$it").length() }
        assertEquals(clip, download("vod-2es")!!.bytesDownloaded)

        // A second title's download fetches the clip again: each title's stream has URLs, and cached files, of its own.
        app.dialog()!!.dialog!!.findViewById<View>(R.id.vod_details_close_btn).performClick()
        app.until(what = "the details closed") { app.dialog() == null }
        openNewRelease(main, 0, "A family follows the river home.")
        app.click("Download")
        // No language popup is answered for this title, and its download id is the bare vod-1.
        app.until(what = "the second download completed") { drive(); download("vod-1")?.state == Download.STATE_COMPLETED }
        assertEquals(clip, download("vod-1")!!.bytesDownloaded)

        app.dialog()!!.dialog!!.findViewById<View>(R.id.vod_details_close_btn).performClick()
        app.until(what = "the details closed") { app.dialog() == null }
        navigation(main).selectedItemId = R.id.nav_action_downloads
        // Each row is named from its title's videoOnDemandInfos.
        app.until(what = "the downloaded titles") { app.texts().containsAll(listOf("Night Market", "The River")) }
        app.click("Night Market")
        val player = app.waitFor(PlayerActivity::class.java)
        // The player gets the offline flag, and its url is the request URI stored with the
        // download.
        assertTrue(player.playerParams!!.offlineVideo)
        assertEquals(download("vod-2es")!!.request.uri.toString(), player.playerParams!!.url)
        player.onBackPressedDispatcher.onBackPressed()
        // Identity comparison: the same main activity must be in front again after the player
        // closes.
        app.until(what = "back on the downloads") { app.current === main }

        // Removed: the row goes, and the download index no longer holds it.
        val rows = main.findViewById<RecyclerView>(R.id.downloads_videos_rv)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { views(it).any { v -> v is TextView && v.text == "Night Market" } }
            .findViewById<View>(R.id.episodes_item_action_icon).performClick()
        // The row with the title's text has its action icon pressed, and the remove question then
        // opens as a dialog answered with Accept.
        app.until(what = "the remove question") { app.dialog() != null }
        app.click("Accept")
        // Removal also goes through the download service, so drive() keeps running inside the
        // wait.
        app.until(what = "the download removed") { drive(); download("vod-2es") == null }
        assertTrue(app.texts().toString(), "Night Market" !in app.texts())
        // The other title's download keeps its files: the clip's, its master playlist with them.
        assertEquals(Download.STATE_COMPLETED, download("vod-1")?.state)
        // Only vod-1's files remain in the cache: for example, if the four stream files total B
        // bytes and clip.m3u8 is M bytes, cacheSpace must equal B + M.
        assertEquals(clip + File(app.server.data.dir, "media/clip.m3u8").length(), AppController.videosDownloadCache.cacheSpace)
    }

    @Test
    fun aDownloadUnderWayIsCancelledFromTheDetails() {
        network(NetworkCapabilities.TRANSPORT_WIFI)
        details()
        // The clip now comes slowly, so its download is still under way when the button is tapped again.
        app.server.data.mediaBytesPerSecond = 128
        app.click("Download")
        app.until(what = "the languages") { "Español" in popupTexts() }
        popupClick("Español")
        val details = app.dialog()!!.dialog!!
        app.until(what = "the download under way") {
            drive()
            download("vod-2es")?.state == Download.STATE_DOWNLOADING && details.findViewById<View>(R.id.details_download_progress).isShown
        }

        // Pressing the download area while downloading cancels the download, and the download icon
        // returns in place of the progress bar.
        details.findViewById<View>(R.id.download_wrapper).performClick()
        app.until(what = "the download cancelled") { drive(); download("vod-2es") == null }
        assertTrue(details.findViewById<View>(R.id.details_download_icon).isShown)
    }

    @Test
    fun wifiOnlyDownloadsWaitForWifi() {
        // Cellular only, with Wi-Fi only turned on: the English pick shows the warning, and no
        // vod-2en download is ever indexed.
        network(NetworkCapabilities.TRANSPORT_CELLULAR)
        val main = details()
        app.dialog()!!.dialog!!.findViewById<View>(R.id.vod_details_close_btn).performClick()
        app.until(what = "the details closed") { app.dialog() == null }
        settings(main, "Download options")
        app.until(what = "the download options") { "Wifi only" in app.texts() }
        main.findViewById<View>(R.id.download_options_wifi_switch).performClick()
        // The switch's preference can be read right after the click, with no step in between.
        assertTrue(PreferencesManager.getDownloadOverWifiOnly())
        navigation(main).selectedItemId = R.id.nav_action_home
        app.until(what = "the home tab's rows") { "New Releases" in app.texts() }
        openNewRelease(main)
        app.click("Download")
        app.until(what = "the languages") { "English" in popupTexts() }
        popupClick("English")
        app.until(what = "the cellular warning") { "Download over cellular is off message" in app.texts() }
        // One more step lets any queued work run, so a download queued late would still show in
        // the index.
        app.step()
        assertNull(download("vod-2en"))
    }

    @Test
    fun aPodcastDownloadedFromItsRowIsListedOnThePodcastsPagePlayedAndRemoved() {
        network(NetworkCapabilities.TRANSPORT_WIFI)
        app.launch().signIn("ana@example.com", "secret123")
        val main = app.waitFor(MainActivity::class.java)
        app.openSettings(main)
        app.openSettingsItem("Podcasts")
        // The download buttons appear once the podcasts page has laid out its items.
        app.until(what = "the podcasts") { shown(main, R.id.podcast_item_download).isNotEmpty() }
        val title = shown(main, R.id.podcast_item_title).map { (it as TextView).text.toString() }.first()
        shown(main, R.id.podcast_item_download).first().performClick()

        // The podcast service fetches the audio from the podcast's own host; it lands in the podcasts' index only.
        app.until(what = "the podcast downloaded") { drive(); podcast("1")?.state == Download.STATE_COMPLETED }
        // The audio file is kept under a path named after the podcast's host and path, and the
        // bytes downloaded must equal its size.
        val audio = File(app.server.data.dir, "podcasts/www.soundhelix.com/examples/mp3/SoundHelix-Song-1.mp3")
        assertEquals(audio.length(), podcast("1")!!.bytesDownloaded)
        // The same id missing from the title index shows that podcast downloads use their own
        // manager.
        assertNull(download("1"))
        // The row follows that download to its end: its download button turns into a check.
        app.until(what = "the row's check") {
            val button = shown(main, R.id.podcast_item_download).first() as ImageView
            // createdFromResId tells which resource the drawable came from, so the check icon is
            // matched by resource id.
            button.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.ic_baseline_check_24
        }

        // Back through the settings to the downloads tab they were opened from.
        main.onBackPressedDispatcher.onBackPressed()
        // One step lets the first back press leave the podcasts page before the second press
        // leaves the settings.
        app.step()
        main.onBackPressedDispatcher.onBackPressed()
        app.until(what = "the downloads tab") { shown(main, R.id.downloads_podcasts_btn).isNotEmpty() }
        shown(main, R.id.downloads_podcasts_btn).first().performClick()
        app.until(what = "the downloaded podcast") { downloadedPodcasts(main) == listOf(title) }
        // This is the play button inside the downloaded podcasts' list, not one on the podcasts
        // page.
        shown(main, R.id.downloads_podcasts_rv).flatMap { views(it) }.first { it.id == R.id.podcast_item_play_btn }.performClick()
        app.until(what = "the mini player") { shown(main, R.id.podcast_title).any { (it as TextView).text == title } }

        // Removed: the row goes, and the podcasts' index no longer holds it.
        shown(main, R.id.podcast_item_delete).first().performClick()
        app.until(what = "the remove question") { app.dialog() != null }
        app.click("Accept")
        app.until(what = "the podcast removed") { drive(); podcast("1") == null }
        // With the only podcast removed, the page lists no titles at all.
        assertEquals(emptyList<String>(), downloadedPodcasts(main))
    }

    // --- helpers ---

    /** Ana, holding a plan that allows offline downloads, opens Night Market's details from the home tab. */
    private fun details(): MainActivity {
        // Gives the user a held service on plan-monthly, active from now for 30 days, with
        // cancelingDate 0. The 30L keeps the product a Long: 30 × 24 × 3600 × 1000 =
        // 2,592,000,000, which is above Int's maximum.
        app.server.data.userById("user-ana")!!.add("services", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("id", "held-monthly")
                addProperty("packagePlanId", "plan-monthly")
                addProperty("activeFrom", System.currentTimeMillis())
                addProperty("activeTo", System.currentTimeMillis() + 30L * 24 * 3600 * 1000)
                addProperty("cancelingDate", 0L)
            })
        })
        app.launch().signIn("ana@example.com", "secret123")
        val main = app.waitFor(MainActivity::class.java)
        app.until(what = "the home tab's rows") { "New Releases" in app.texts() }
        openNewRelease(main)
        return main
    }

    /** Opens the title at [position] of the New Releases row (Night Market by default), told by its [description]. */
    private fun openNewRelease(main: MainActivity, position: Int = 1, description: String = "Stories from a city market after dark.") {
        // The home list is searched for the row that contains the New Releases label; position 1
        // selects the second image in that row.
        val rows = main.findViewById<RecyclerView>(R.id.app_layout_scroll_rv)
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { views(it).any { v -> v is TextView && v.text.toString() == "New Releases" } }
        views(row).filter { it.id == R.id.single_item_home_image }[position].performClick()
        app.until(what = "the details of $description") { description in app.texts() }
        // The details dialog is considered ready only once its download area shows.
        app.until(what = "the download button") { app.dialog()?.dialog?.findViewById<View>(R.id.download_wrapper)?.isShown == true }
    }

    /** Opens the settings menu from the My List tab's top bar, then its item [item]. */
    private fun settings(main: MainActivity, item: String) {
        navigation(main).selectedItemId = R.id.nav_action_my_list
        app.step()
        // The visible fragment in the main container is the current tab, and its top bar holds the
        // profile icon.
        main.supportFragmentManager.fragments.first { it.isVisible && it.id == R.id.mainNavFragmentContainer }
            .requireView().findViewById<View>(R.id.profile_icon_image).performClick()
        app.until(what = "the settings menu") { item in app.texts() }
        app.click(item)
        app.step()
    }

    /** The system's active network, validated, over [transport]. */
    private fun network(transport: Int) {
        // The shadow's capabilities are attached to the active network, and the connectivity
        // broadcast then prompts listeners to read them again.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(transport)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /** Starts the download service each intent the app sent names, with that intent, as the system would. */
    @Suppress("UNCHECKED_CAST")
    private fun drive() {
        val application = shadowOf(RuntimeEnvironment.getApplication())
        // nextStartedService removes each recorded start and returns null when none are left,
        // which ends the sequence. Each class's service is created only on its first start, and
        // every start is delivered as startCommand with flags 0 and startId 1.
        generateSequence { application.nextStartedService }.forEach { intent ->
            val name = intent.component!!.className
            services[name] = (services[name] ?: Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create())
                .withIntent(intent).startCommand(0, 1)
        }
    }

    /**
     * Returns null when the index holds no download with that id.
     */
    private fun download(id: String): Download? = AppController.downloadManager.downloadIndex.getDownload(id)

    private fun podcast(id: String): Download? = AppController.podcastDownloadManager.downloadIndex.getDownload(id)

    /** The shown views with [id] in [main]'s window. */
    private fun shown(main: MainActivity, id: Int): List<View> = views(main.window.decorView).filter { it.id == id && it.isShown }

    /** The titles the downloads screen's podcasts page lists. */
    private fun downloadedPodcasts(main: MainActivity): List<String> = shown(main, R.id.downloads_podcasts_rv)
        .flatMap { views(it) }.filter { it.id == R.id.podcast_item_title }.map { (it as TextView).text.toString() }

    private fun navigation(main: MainActivity) = ActivityMainBinding.bind(
        (main.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)).mainBottomNavigation

    /**
     * The content of the most recent popup window the app showed, which here is the language list.
     */
    private fun popup(): View? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView

    private fun popupTexts(): List<String> = popup()?.let { views(it) }.orEmpty()
        .filterIsInstance<TextView>().map { it.text.toString() }

    private fun popupClick(text: String) {
        val view = views(popup()!!).first { it is TextView && it.text.toString() == text }
        // Walks up from the text to the first ancestor that has a click listener, because the text
        // view itself may not handle the click.
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        app.step()
    }

    /**
     * Flattens a view tree depth first, root before children, so first { } and filter { } see
     * views in layout order.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
