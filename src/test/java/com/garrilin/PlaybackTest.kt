package com.garrilin

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.media3.session.MediaSession
import androidx.media3.ui.PlayerView
import com.garrilin.models.continue_watching.ContinueWatchingQueryRequest
import com.garrilin.player.PlayerActivity
import com.garrilin.repositories.ContinueWatchingRepository
import kotlinx.coroutines.runBlocking
import com.garrilin.service.PlaybackService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.garrilin.ui.activity.MainActivity
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** A title's details and its playback, reached from the home tab as a person reaches them. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PlaybackTest {
    @get:Rule
    val app = AppDriver()

    @Test
    fun detailsShowTheTitleAsTheServerAnswersIt() {
        val main = home()
        openTitle(main, "New Releases", 0)
        app.until(what = "the details of The River") { "A family follows the river home." in app.texts() }
        val texts = app.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("The River", "Watch now", "Like", "My list")))
        assertFalse(texts.toString(), "Watch with subscription" in texts)
        // The related titles come as a tab under the details.
        app.until(what = "the related tab") { "More Like This" in app.texts() }
        // Added to the list, the title comes back from the server as listed when the details open again.
        app.click("My list")
        app.step()
        closeDetails()
        openTitle(main, "New Releases", 0)
        app.until(what = "the listed title read back") { icon(R.id.details_add_icon)?.isSelected == true }
    }

    @Test
    fun withoutAccessTheDetailsOfferTheSubscriptionInsteadOfPlay() {
        openTitle(home(), "New Releases", 2)
        app.until(what = "the details of Mountain Voices") { "Songs of the highlands." in app.texts() }
        val texts = app.texts()
        assertTrue(texts.toString(), "Watch with subscription" in texts)
        assertFalse(texts.toString(), "Watch now" in texts)
    }

    @Test
    fun aLikeTogglesAndIsReadBackFromTheServer() {
        val main = home()
        openTitle(main, "New Releases", 0)
        app.until(what = "the details") { "A family follows the river home." in app.texts() }
        app.click("Like")
        app.until(what = "the like on the server") { liked("vod-1") }
        // Opened again, the details read the like from the server.
        closeDetails()
        openTitle(main, "New Releases", 0)
        app.until(what = "the like read back") { icon(R.id.details_like_icon)?.isSelected == true }
        app.click("Like")
        app.until(what = "the like taken back on the server") { !liked("vod-1") }
    }

    @Test
    fun playingAVodPlaysTheLoadBalancersStreamAndSavesTheProgressOnClose() {
        val main = home()
        openTitle(main, "New Releases", 0)
        app.until(what = "the details") { "Watch now" in app.texts() }
        app.click("Watch now")
        val player = app.waitFor(PlayerActivity::class.java)
        // The stream the load balancer named for this title, played by the app's player.
        assertEquals("https://media.backend.example/clip.m3u8?vod=vod-1", player.playerParams!!.url)
        val exo = player.exoPlayerSingleton.player!!
        assertEquals(player.playerParams!!.url, exo.currentMediaItem!!.localConfiguration!!.uri.toString())
        app.until(what = "two seconds played") { exo.currentPosition >= 2000 }
        val seconds = exo.currentPosition / 1000
        player.onBackPressedDispatcher.onBackPressed()
        app.until(what = "back on the details") { app.current === main && app.dialog() != null }
        // The player handed its position to the details bar, told the server it stopped and saved the progress.
        val bar = icon(R.id.details_cw_progress_bar) as android.widget.ProgressBar
        assertTrue(bar.isShown)
        assertTrue("${bar.progress} vs $seconds", bar.progress >= seconds)
        val stop = synchronized(user()) { user().getAsJsonArray("playerStops")!!.last().asJsonObject }
        assertEquals(bar.progress.toLong(), stop.get("stopIndex").asLong)
        // Opened again, the details read the saved progress from the server.
        app.until(what = "the progress on the server") { savedProgress("vod-1") == bar.progress }
        closeDetails()
        openTitle(main, "New Releases", 0)
        app.until(what = "the saved progress on the bar") {
            (icon(R.id.details_cw_progress_bar) as? android.widget.ProgressBar)?.let { it.isShown && it.progress == bar.progress } == true
        }
        assertTrue(app.texts().toString(), "Resume" in app.texts())
    }

    @Test
    fun liveTvPlaysTheChannelOnAirSwitchesChannelAndGoesFullScreen() {
        val main = home()
        tab(main, "Live")
        app.until(what = "the programme on air") { "Live Concert" in app.texts() }
        app.until(what = "the first channel's stream") { liveUri(main)?.endsWith("clip.m3u8?channel=ch-1") == true }
        // Another channel: its programme and stream take the live player's place.
        shown(main, R.id.item_live_channel_img)[1].performClick()
        app.until(what = "the second channel") { "Sports Today" in app.texts() && liveUri(main)?.endsWith("channel=ch-2") == true }
        shown(main, R.id.item_live_player_fullscreen_btn).first().performClick()
        val player = app.waitFor(PlayerActivity::class.java)
        assertEquals("channel", player.playerParams!!.type)
        assertEquals("Sports Today", player.playerParams!!.title)
        app.until(what = "the channel full screen") {
            player.exoPlayerSingleton.player?.currentMediaItem?.localConfiguration?.uri.toString().endsWith("channel=ch-2")
        }
    }

    @Test
    fun anEpisodeOfASeasonPlaysInPlace() {
        val main = home()
        tab(main, "Series")
        app.until(what = "the season's episodes") { "Village Life 2: Summer" in app.texts() }
        app.click("Village Life 2: Summer")
        val player = app.waitFor(PlayerActivity::class.java)
        assertEquals("ep-1-2", player.playerParams!!.id)
        assertEquals("https://media.backend.example/clip.m3u8?vod=ep-1-2", player.playerParams!!.url)
        // The season's other episodes go with it, for the related-content pop-up.
        assertTrue(player.playerParams!!.vodInTabList!!.any { layout -> layout.content!!.any { it.id == "ep-1-1" } })
        assertTrue(main !== app.current)
    }

    @Test
    fun leavingTheAppWhilePlayingMovesPlaybackToTheBackgroundService() {
        openTitle(home(), "New Releases", 0)
        app.until(what = "the details") { "Watch now" in app.texts() }
        app.click("Watch now")
        val player = app.waitFor(PlayerActivity::class.java)
        val exo = player.exoPlayerSingleton.player!!
        app.until(what = "playing") { exo.isPlaying }
        app.leaveApp()
        // Among the services the app started (the stories' pre-download runs too), the playback service.
        val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
            .firstOrNull { it.component?.className == PlaybackService::class.java.name }
        assertNotNull("the playback service was not started", started)
        // The service, as the system starts it, holds the playing player in its media session.
        val service = Robolectric.buildService(PlaybackService::class.java, started!!).create().get()
        val session = service.onGetSession(
            MediaSession.ControllerInfo.createTestOnlyControllerInfo("test", 0, 0, 0, 0, false, android.os.Bundle.EMPTY))
        assertTrue(session!!.player === exo)
        assertTrue(exo.isPlaying)
    }

    // --- helpers ---

    private fun home(): MainActivity {
        app.launch().signIn("ana@example.com", "secret123")
        val main = app.waitFor(MainActivity::class.java)
        app.until(what = "the home tab's rows") { "New Releases" in app.texts() }
        return main
    }

    /** Taps the poster at [index] of the home row titled [row]. */
    private fun openTitle(main: MainActivity, row: String, index: Int) {
        val rows = main.findViewById<RecyclerView>(R.id.app_layout_scroll_rv)
        val rowView = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { views(it).any { v -> v is TextView && v.text.toString() == row } }
        views(rowView).filter { it.id == R.id.single_item_home_image }[index].performClick()
        app.step()
    }

    private fun closeDetails() {
        app.dialog()!!.dialog!!.findViewById<View>(R.id.vod_details_close_btn).performClick()
        app.until(what = "the details closed") { app.dialog() == null }
    }

    /** Taps the home tab strip's tab named [name] (its tab view selects itself on a click). */
    private fun tab(main: MainActivity, name: String) {
        (views(main.window.decorView).first { it is TextView && it.isShown && it.text.toString() == name }.parent as View).performClick()
        app.step()
    }

    /** The shown views with [id] in the main screen, in layout order. */
    private fun shown(main: MainActivity, id: Int): List<View> = views(main.window.decorView).filter { it.id == id && it.isShown }

    private fun liveUri(main: MainActivity): String? = (shown(main, R.id.item_live_player).firstOrNull() as? PlayerView)
        ?.player?.currentMediaItem?.localConfiguration?.uri?.toString()

    /** The profile's progress of [id] as the server answers the app's query (the user's id stands for its profile). */
    private fun savedProgress(id: String) = runBlocking {
        ContinueWatchingRepository.queryProgress(ContinueWatchingQueryRequest(listOf(id), null, "user-ana"))
    }?.firstOrNull()?.lastWatchedIndex

    private fun icon(id: Int): View? = app.dialog()?.dialog?.findViewById(id)

    private fun user() = app.server.data.userById("user-ana")!!

    private fun liked(id: String) = synchronized(user()) { user().getAsJsonArray("likedContent")?.contains(JsonPrimitive(id)) == true }

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
