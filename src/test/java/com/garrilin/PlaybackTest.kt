/*
 * Follows titles from the home tab into the details dialog and on to PlayerActivity, driving the
 * app with AppDriver taps and waits. Each test starts with home(), which signs in and waits for
 * the home rows, so the views the helpers look for exist. The helpers at the bottom find views by
 * walking the tree, make touches with swipe, and read the server either from the user's JSON under
 * a lock or through the app's repositories with runBlocking. Assertions check both the screens and
 * what the server stored.
 */
package com.garrilin

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.media3.common.C
import androidx.media3.session.MediaSession
import androidx.media3.ui.PlayerView
import com.garrilin.models.continue_watching.ContinueWatchingQueryRequest
import com.garrilin.player.PlayerActivity
import com.garrilin.repositories.ContinueWatchingRepository
import com.garrilin.repositories.MyLibraryRepository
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
        // The play button is read only after the access answer, so its label is the server's
        // decision.
        awaitAccess()
        val texts = app.texts()
        // The texts are passed as the failure message, so a missing label shows what was on
        // screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("The River", "Watch now", "Like", "My list")))
        assertFalse(texts.toString(), "Watch with subscription" in texts)
        // The related titles come as a tab under the details.
        app.until(what = "the related tab") { "More Like This" in app.texts() }
        // Shared, the reseller's message names the title and links to it.
        app.click("Share")
        // app.external collects the intents aimed outside the app. The share chooser wraps the
        // text intent in EXTRA_INTENT, which is read back below.
        app.until(what = "the share sheet") { app.external.isNotEmpty() }
        assertEquals("Watch The River with me: https://www.backend.example/title/vod/vod-1?languageCode=en",
            app.external.last().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))
        // Added to the list, the title comes back from the server as listed when the details open again.
        app.click("My list")
        // step lets the list request go out before the dialog closes.
        app.step()
        closeDetails()
        openTitle(main, "New Releases", 0)
        // The add icon's selected state is the listed flag the details read back.
        app.until(what = "the listed title read back") { icon(R.id.details_add_icon)?.isSelected == true }
    }

    @Test
    fun withoutAccessTheDetailsOfferTheSubscriptionInsteadOfPlay() {
        // The title at index 2 is one this user has no access to.
        openTitle(home(), "New Releases", 2)
        app.until(what = "the details of Mountain Voices") { "Songs of the highlands." in app.texts() }
        awaitAccess()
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
        // liked reads the server's likedContent, not the icon, so the like must have reached the
        // server.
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
        val player = playTheRiver(main)
        // The stream the load balancer named for this title, played by the app's player.
        assertEquals("https://media.backend.example/vod/vod-1/clip.m3u8", player.playerParams!!.url)
        // The activity's ExoPlayer. Its current media item must carry the same URL that
        // playerParams named.
        val exo = player.exoPlayerSingleton.player!!
        assertEquals(player.playerParams!!.url, exo.currentMediaItem!!.localConfiguration!!.uri.toString())
        app.until(what = "two seconds played") { exo.currentPosition >= 2000 }
        // Whole seconds, truncated. For example, 2600 ms gives 2.
        val seconds = exo.currentPosition / 1000
        player.onBackPressedDispatcher.onBackPressed()
        // Back press closes the player, and the details dialog must still be open over the main
        // screen.
        app.until(what = "back on the details") { app.current === main && app.dialog() != null }
        // The player handed its position to the details bar, told the server it stopped and saved the progress.
        val bar = icon(R.id.details_cw_progress_bar) as android.widget.ProgressBar
        assertTrue(bar.isShown)
        // The check is at least, not equal, because playback keeps running between reading the
        // position and pressing back.
        assertTrue("${bar.progress} vs $seconds", bar.progress >= seconds)
        // The user's JSON is read under its lock, the same object the server's writes would hold.
        app.until(what = "the stop report") { synchronized(user()) { user().getAsJsonArray("playerStops") != null } }
        val stop = synchronized(user()) { user().getAsJsonArray("playerStops")!!.last().asJsonObject }
        // The last stop report's stopIndex equals the bar's progress, so both come from the same
        // position.
        assertEquals(bar.progress.toLong(), stop.get("stopIndex").asLong)
        // Opened again, the details read the saved progress from the server.
        app.until(what = "the progress on the server") { savedProgress("vod-1") == bar.progress }
        closeDetails()
        openTitle(main, "New Releases", 0)
        app.until(what = "the saved progress on the bar") {
            (icon(R.id.details_cw_progress_bar) as? android.widget.ProgressBar)?.let { it.isShown && it.progress == bar.progress } == true
        }
        // With saved progress, the play button reads Resume.
        assertTrue(app.texts().toString(), "Resume" in app.texts())
    }

    /** The player's own controls act on the title playing: like, my list, subtitles from its stream, volume. */
    @Test
    fun thePlayersControlsActOnTheTitlePlaying() {
        val player = playTheRiver(home())
        val exo = player.exoPlayerSingleton.player!!
        app.until(what = "playing") { exo.isPlaying }
        assertEquals("The River", control<TextView>(player, R.id.exo_title).text.toString())
        // performClick acts directly on the controller's buttons, with no touch dispatch.
        control<View>(player, R.id.exo_like).performClick()
        control<View>(player, R.id.exo_my_list).performClick()
        app.until(what = "the like and the listed title on the server") {
            // runBlocking runs the suspend wishlist query on the test thread, and orEmpty covers a
            // null answer.
            liked("vod-1") && runBlocking { MyLibraryRepository.getWishlist("user-ana") }.orEmpty().any { it.id == "vod-1" }
        }
        // The subtitle languages come from the stream; the one picked is the text track selected.
        control<View>(player, R.id.exo_subtitles).performClick()
        app.until(what = "the subtitles dialog") { "Spanish" in app.texts() }
        // The list is inside the dialog fragment's Dialog, so the lookup goes through dialog and
        // not the fragment's view.
        val list = app.dialog()!!.dialog!!.findViewById<ListView>(R.id.subtitles_list)
        // Clicks the first row. The wait that follows proves this selects the Spanish text track.
        list.performItemClick(list.getChildAt(0), 0, 0)
        app.until(what = "the Spanish text track") {
            // A group counts only if it is a text group, is selected, and its first format's
            // language is es.
            exo.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT && it.isSelected && it.getTrackFormat(0).language == "es" }
        }
        control<View>(player, R.id.exo_volume).performClick()
        // Checked right after the click, without waiting: the volume button sets volume to 0 at
        // once.
        assertEquals(0f, exo.volume)
    }

    /** A swipe up over the player opens the related titles; one picked plays its trailer in place; a swipe down closes them. */
    @Test
    fun aSwipeUpOpensTheRelatedTitlesAndOnePickedPlaysItsTrailer() {
        val player = playTheRiver(home())
        // Over the video itself, not the controls' buttons.
        app.until(what = "the controls hidden") { player.hideControls(); !player.controlsVisible }
        swipe(player.binding.playerView, up = true)
        app.until(what = "the related titles") { player.rcPopupWindow?.isShowing == true }
        swipe(player.binding.playerView, up = false)
        // Closing drops the pop-up, so rcPopupWindow becomes null and is not merely hidden.
        app.until(what = "the related titles closed") { player.rcPopupWindow == null }
        swipe(player.binding.playerView, up = true)
        app.until(what = "the related titles again") { player.rcPopupWindow?.isShowing == true }
        val items = player.rcPopupWindow!!.contentView.findViewById<RecyclerView>(R.id.player_rc_rv)
        // Items exist only after the RecyclerView lays them out. A tap made earlier would find no
        // title.
        app.until(what = "the tab's titles listed") { items.childCount > 0 }
        tapAround(items, "Mountain Voices", R.id.related_content_item_wrapper)
        // The picked title's trailer replaces the stream in the same activity, so playerParams
        // changes type.
        app.until(what = "the trailer in place") { player.playerParams!!.type == "trailer" }
        assertEquals("https://media.backend.example/trailer/vod-3/clip.m3u8", player.playerParams!!.url)
    }

    /** From a channel opened in the guide, the guide and the Bible open beside the player; a programme picked plays. */
    @Test
    fun theGuideAndTheBibleOpenBesideTheChannelPlaying() {
        val main = home()
        tab(main, "Guide")
        app.until(what = "the guide's grid") { "Live Concert" in app.texts() }
        // Tapping the programme's wrapper opens its channel in PlayerActivity.
        tapAround(main.window.decorView, "Live Concert", R.id.program_wrapper)
        val player = app.waitFor(PlayerActivity::class.java)
        control<View>(player, R.id.exo_epg).performClick()
        // The guide must be both shown and loaded with the second channel's programme.
        app.until(what = "the guide beside the player") { player.binding.epgFragmentContainer.isShown && "Sports Today" in app.texts() }
        tapAround(player.binding.epgFragmentContainer, "Sports Today", R.id.program_wrapper)
        // Picking a programme switches the player to ch-2 and hides the guide.
        app.until(what = "the second channel in place") { player.playerParams!!.id == "ch-2" && !player.binding.epgFragmentContainer.isShown }
        control<View>(player, R.id.exo_bible).performClick()
        app.until(what = "the bibles beside the player") { player.binding.bibleFragmentContainer.isShown && player.findViewById<View>(R.id.bible_close_btn).isShown }
        player.findViewById<View>(R.id.bible_close_btn).performClick()
        app.until(what = "the Bible closed") { !player.binding.bibleFragmentContainer.isShown }
    }

    @Test
    fun liveTvPlaysTheChannelOnAirSwitchesChannelAndGoesFullScreen() {
        val main = home()
        tab(main, "Live")
        app.until(what = "the programme on air") { "Live Concert" in app.texts() }
        // liveUri stays null until the embedded live player has a media item.
        app.until(what = "the first channel's stream") { liveUri(main)?.endsWith("channel/ch-1/clip.m3u8") == true }
        // Another channel: its programme and stream take the live player's place.
        shown(main, R.id.item_live_channel_img)[1].performClick()
        app.until(what = "the second channel") { "Sports Today" in app.texts() && liveUri(main)?.endsWith("channel/ch-2/clip.m3u8") == true }
        shown(main, R.id.item_live_player_fullscreen_btn).first().performClick()
        val player = app.waitFor(PlayerActivity::class.java)
        // Full screen carries over the channel type and the current programme's title.
        assertEquals("channel", player.playerParams!!.type)
        assertEquals("Sports Today", player.playerParams!!.title)
        app.until(what = "the channel full screen") {
            player.exoPlayerSingleton.player?.currentMediaItem?.localConfiguration?.uri.toString().endsWith("channel/ch-2/clip.m3u8")
        }
    }

    @Test
    fun anEpisodeOfASeasonPlaysInPlace() {
        val main = home()
        tab(main, "Series")
        app.until(what = "the season's episodes") { "Village Life 2: Summer" in app.texts() }
        app.click("Village Life 2: Summer")
        val player = app.waitFor(PlayerActivity::class.java)
        // The episode that was clicked plays with its own id and stream.
        assertEquals("ep-1-2", player.playerParams!!.id)
        assertEquals("https://media.backend.example/vod/ep-1-2/clip.m3u8", player.playerParams!!.url)
        // The season's other episodes go with it, for the related-content pop-up.
        assertTrue(player.playerParams!!.vodInTabList!!.any { layout -> layout.content!!.any { it.id == "ep-1-1" } })
        // The player has replaced the main screen as the current activity.
        assertTrue(main !== app.current)
    }

    @Test
    fun leavingTheAppWhilePlayingMovesPlaybackToTheBackgroundService() {
        val player = playTheRiver(home())
        val exo = player.exoPlayerSingleton.player!!
        app.until(what = "playing") { exo.isPlaying }
        app.leaveApp()
        // Among the services the app started (the stories' pre-download runs too), the playback service.
        val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
            .firstOrNull { it.component?.className == PlaybackService::class.java.name }
        assertNotNull("the playback service was not started", started)
        // The service, as the system starts it, holds the playing player in its media session.
        val service = Robolectric.buildService(PlaybackService::class.java, started!!).create().get()
        // The session is asked for on behalf of a test-only controller and must hold the very
        // player the activity used.
        val session = service.onGetSession(
            MediaSession.ControllerInfo.createTestOnlyControllerInfo("test", 0, 0, 0, 0, false, android.os.Bundle.EMPTY))
        assertTrue(session!!.player === exo)
        assertTrue(exo.isPlaying)
    }

    // --- helpers ---

    private fun home(): MainActivity {
        // Every test starts here, so the home rows are present before openTitle or tab searches
        // them.
        app.launch().signIn("ana@example.com", "secret123")
        val main = app.waitFor(MainActivity::class.java)
        app.until(what = "the home tab's rows") { "New Releases" in app.texts() }
        return main
    }

    /** Opens The River's details from the home tab and plays it, as a person does. */
    private fun playTheRiver(main: MainActivity): PlayerActivity {
        openTitle(main, "New Releases", 0)
        app.until(what = "the details") { "Watch now" in app.texts() }
        app.click("Watch now")
        return app.waitFor(PlayerActivity::class.java)
    }

    /** Taps the view with [id] that holds the text [text] shown under [root]. */
    private fun tapAround(root: View, text: String, id: Int) =
        generateSequence(views(root).first { it is TextView && it.isShown && it.text.toString() == text }) { it.parent as? View }
            .first { it.id == id }.performClick()

    /** Taps the poster at [index] of the home row titled [row]. */
    private fun openTitle(main: MainActivity, row: String, index: Int) {
        // Only the bound children of the home RecyclerView are searched, so the row must already
        // be laid out.
        val rows = main.findViewById<RecyclerView>(R.id.app_layout_scroll_rv)
        val rowView = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { views(it).any { v -> v is TextView && v.text.toString() == row } }
        // index counts the row's poster images in tree order. The step lets the details start
        // opening.
        views(rowView).filter { it.id == R.id.single_item_home_image }[index].performClick()
        app.step()
    }

    /** The details show their play button once the server has answered the title's access. */
    private fun awaitAccess() =
        app.until(what = "the access answer") { app.texts().any { it == "Watch now" || it == "Watch with subscription" } }

    private fun closeDetails() {
        app.dialog()!!.dialog!!.findViewById<View>(R.id.vod_details_close_btn).performClick()
        // The dialog is gone once app.dialog() returns null, and only then can the details be
        // opened again.
        app.until(what = "the details closed") { app.dialog() == null }
    }

    /** Taps the home tab strip's tab named [name] (its tab view selects itself on a click). */
    private fun tab(main: MainActivity, name: String) {
        (views(main.window.decorView).first { it is TextView && it.isShown && it.text.toString() == name }.parent as View).performClick()
        // step lets the tab's content start loading before callers wait on it.
        app.step()
    }

    /** The shown views with [id] in the main screen, in layout order. */
    private fun shown(main: MainActivity, id: Int): List<View> = views(main.window.decorView).filter { it.id == id && it.isShown }

    /**
     * Only a PlayerView counts. Any other view, or none, gives null.
     */
    private fun liveUri(main: MainActivity): String? = (shown(main, R.id.item_live_player).firstOrNull() as? PlayerView)
        ?.player?.currentMediaItem?.localConfiguration?.uri?.toString()

    /** The profile's progress of [id] as the server answers the app's query (the user's id stands for its profile). */
    private fun savedProgress(id: String) = runBlocking {
        // A null answer or an empty list gives null, which never equals a progress, so the
        // caller's until keeps waiting.
        ContinueWatchingRepository.queryProgress(ContinueWatchingQueryRequest(listOf(id), null, "user-ana"))
    }?.firstOrNull()?.lastWatchedIndex

    /** A quick fling over the video, up or down across half of [view], as a finger makes it. */
    private fun swipe(view: View, up: Boolean) {
        // An upward swipe runs from 75% of the height to 25%, and a downward swipe the reverse.
        val (from, to) = if (up) 0.75f to 0.25f else 0.25f to 0.75f
        // Four events: down at the start, moves at half and full distance, and up at the end. For
        // a view 800 px high swiping up, y is 600, 400, 200 and 200.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 0.5f, MotionEvent.ACTION_MOVE to 1f, MotionEvent.ACTION_UP to 1f)
            .forEachIndexed { i, (action, part) ->
                val y = view.height * (from + (to - from) * part)
                // Sent straight to the view with down time 0 and event times 0, 20, 40 and 60 ms,
                // so the gesture reads as a quick fling.
                view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20L, action, view.width / 2f, y, 0))
            }
        app.step()
    }

    /** A view of the player's controller (the player view's own subtitle view shares exo_subtitles). */
    private fun <T : View> control(player: PlayerActivity, id: Int): T =
        player.binding.playerView.findViewById<View>(androidx.media3.ui.R.id.exo_controller).findViewById(id)

    /**
     * The details views live in the dialog fragment's Dialog. This gives null while no details are
     * open.
     */
    private fun icon(id: Int): View? = app.dialog()?.dialog?.findViewById(id)

    /**
     * !! fails at once if the server has no such user.
     */
    private fun user() = app.server.data.userById("user-ana")!!

    /**
     * contains compares JsonPrimitive values, so the id must be stored as a string. A missing
     * array means not liked.
     */
    private fun liked(id: String) = synchronized(user()) { user().getAsJsonArray("likedContent")?.contains(JsonPrimitive(id)) == true }

    /**
     * Returns the root followed by all its descendants, depth-first in child order, hidden views
     * included.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
