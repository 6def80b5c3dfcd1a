/*
 * Checks the live chat beside the player from start to finish through AppDriver. livePlayer signs
 * in, switches to the Live tab and opens its player full screen, and openChat presses the player's
 * chat button. The test waits for the history, waits for the chat's STOMP client to connect, sends
 * a message and expects it relayed back. It then closes and reopens the chat and expects the
 * message to stay in the history with a count of three.
 */
package com.garrilin

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.garrilin.player.PlayerActivity
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.fragments.ChatFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import ua.naiksoftware.stomp.StompClient

/** The live chat beside the player, reached from the home tab's live channel as a person reaches it. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ChatTest {
    /**
     * The rule launches the app against its backend for each test and provides the waits and
     * view-text lookups used below.
     */
    @get:Rule
    val app = AppDriver()

    @Test
    fun aMessageSentComesBackThroughTheRelayBelowTheHistory() {
        val player = livePlayer()
        openChat(player)
        app.until(what = "the chat's history") { app.texts().containsAll(listOf("Who is playing first?", "Welcome to the match chat")) }
        // Two messages in the history give a count of 2 before anything is sent.
        assertEquals("2", player.findViewById<TextView>(R.id.chat_number_comments_tv).text.toString())
        // Sent once the relay has the chat's subscriptions; the list shows only what the relay sends back.
        val chat = player.supportFragmentManager.findFragmentById(R.id.chat_fragment_container) as ChatFragment
        // The fragment's private client is read by reflection, and the wait on its isConnected
        // makes sure the message is sent only after the connection is up.
        val stomp = ChatFragment::class.java.getDeclaredField("mStompClient").apply { isAccessible = true }
        app.until(what = "the chat connected") { (stomp.get(chat) as StompClient).isConnected }
        player.findViewById<EditText>(R.id.chat_input_message).setText("What a goal!")
        player.findViewById<View>(R.id.chat_send_icon).performClick()
        app.until(what = "the message relayed back") { "What a goal!" in app.texts() }
        // The relayed message raises the count from 2 to 3, and the input field is left empty
        // after sending.
        assertEquals("3", player.findViewById<TextView>(R.id.chat_number_comments_tv).text.toString())
        assertTrue(player.findViewById<EditText>(R.id.chat_input_message).text.isEmpty())
        // Closed, and opened again: the relay kept the message in the chat's history.
        player.findViewById<View>(R.id.chat_close_button).performClick()
        // The chat container going GONE marks the close, so the next openChat starts from a hidden
        // chat.
        app.until(what = "the chat closed") { player.findViewById<View>(R.id.chat_fragment_container).visibility == View.GONE }
        openChat(player)
        app.until(what = "the message in the history") {
            "What a goal!" in app.texts() && player.findViewById<TextView>(R.id.chat_number_comments_tv).text.toString() == "3"
        }
    }

    /** Signs in, opens the Live tab and takes its live player full screen. */
    private fun livePlayer(): PlayerActivity {
        app.launch().signIn("ana@example.com", "secret123")
        val main = app.waitFor(MainActivity::class.java)
        // After the rows show, the Live label is clicked through its parent, because the label is
        // a TextView inside the clickable tab item.
        app.until(what = "the home tab's rows") { "New Releases" in app.texts() }
        (views(main.window.decorView).first { it is TextView && it.isShown && it.text.toString() == "Live" }.parent as View).performClick()
        app.until(what = "the programme on air") { "Live Concert" in app.texts() }
        views(main.window.decorView).first { it.id == R.id.item_live_player_fullscreen_btn && it.isShown }.performClick()
        return app.waitFor(PlayerActivity::class.java)
    }

    /** The player's chat button, shown for this reseller's content. */
    private fun openChat(player: PlayerActivity) {
        val button = player.findViewById<View>(R.id.exo_chat)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        // One step lets the work queued by the click run before the caller starts waiting.
        app.step()
    }

    /**
     * Flattens a view tree depth first, root before children, so first { } finds the earliest
     * match in layout order.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
