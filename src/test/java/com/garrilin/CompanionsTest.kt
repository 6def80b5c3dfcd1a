/*
 * Tests the Bible reader, the InsideIQ assistant and the community tab as a signed-in user would
 * use them. Each test signs in and reaches its screen through a settings item, the floating button
 * or the bottom navigation. It binds that screen's view binding to the live views and waits with
 * app.until for each effect. What the backend stored is read back through CompanionRoutes and
 * ReactionRoutes over server.data, for example a cleared conversation or a reply's parentId.
 * Helpers such as shown, pick and comment wait for a view, or scroll to it, before returning it.
 */
package com.garrilin

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.garrilin.adapter.comments.CommentsAdapter
import com.garrilin.databinding.ActivityMainBinding
import com.garrilin.databinding.ErrorDialogBinding
import com.garrilin.databinding.FragmentBibleBinding
import com.garrilin.databinding.FragmentCommunityCommentsBinding
import com.garrilin.databinding.FragmentInsideIqBinding
import com.garrilin.databinding.ItemCommentLayoutBinding
import com.garrilin.databinding.ItemReplyLayoutBinding
import com.garrilin.standin.CompanionRoutes
import com.garrilin.standin.ReactionRoutes
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.fragments.bible.BibleFragment
import com.garrilin.ui.fragments.community.CommunityCommentsFragment
import com.garrilin.ui.fragments.inside_iq.InsideIQBottomSheetFragment
import com.garrilin.ui.fragments.inside_iq.InsideIQFragment
import com.garrilin.ui.fragments.vod_details.VodDetailsContainerFragment
import com.garrilin.utils.UserUtil
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The companions of the main screen: the Bible reader, the InsideIQ assistant and the community. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CompanionsTest {
    @get:Rule
    val app = AppDriver()
    /**
     * These are getters rather than stored values, so each read goes to the rule's current server
     * and its data.
     */
    private val server get() = app.server
    /**
     * CompanionRoutes.of is asserted non-null with !!, so these tests require the data set to
     * carry the companion routes.
     */
    private val companions get() = CompanionRoutes.of(server.data)!!
    private val reaction get() = ReactionRoutes.of(server.data)

    /**
     * Signs in with the fixture account and returns the main activity once it is in front.
     */
    private fun signedIn(): MainActivity {
        app.launch().signIn("ana@example.com", "secret123")
        return app.waitFor(MainActivity::class.java)
    }

    /** Settings open from the profile icon of a tab's top bar. */
    private fun openSettingsItem(main: MainActivity, item: String) {
        app.openSettings(main)
        app.openSettingsItem(item)
    }

    /**
     * The reified T serves both as the fragment filter and as the wait's label. Only a visible
     * instance counts, so a hidden fragment of the same class is passed over.
     */
    private inline fun <reified T : Fragment> shown(main: MainActivity): T {
        var found: T? = null
        app.until(what = T::class.java.simpleName) {
            found = main.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.isVisible }
            found != null
        }
        // found holds the fragment the condition last saw, and the !! relies on until returning
        // only after that check was true.
        return found!!
    }

    /** Picks [text] in the drop-down list as a tap on it would, once the list offers it. */
    private fun pick(field: AutoCompleteTextView, text: String) {
        // Waits until the field is enabled, its popup is open and its adapter offers the text; a
        // missing adapter counts as zero entries.
        app.until(what = "\"$text\" in the list") {
            field.isEnabled && field.isPopupShowing && (0 until (field.adapter?.count ?: 0)).any { field.adapter.getItem(it) == text }
        }
        // listSelection marks the matching row and performCompletion applies it as an item click.
        // The field therefore takes that row even when the list has been filtered by typing.
        field.listSelection = (0 until field.adapter.count).first { field.adapter.getItem(it) == text }
        field.performCompletion()
    }

    @Test
    fun bibleReaderShowsTheChapterPicked() {
        val main = signedIn()
        openSettingsItem(main, "Bible")
        // The binding wraps the fragment's existing view, so the dropdowns are the same instances
        // the fragment fills.
        val views = FragmentBibleBinding.bind(shown<BibleFragment>(main).requireView())
        pick(views.bibleAllBiblesDropdown, "King James Version")
        pick(views.bibleBooksDropdown, "Psalms")
        pick(views.bibleChaptersDropdown, "Psalms 23")
        // The chapter's text arrives after the pick, so the test waits for it; trim drops
        // surrounding whitespace before the comparison.
        app.until(what = "the chapter's text") { views.bibleChapterContentTv.text.isNotEmpty() }
        assertEquals(
            "1 The LORD is my shepherd; I shall not want. 2 He maketh me to lie down in green pastures: he leadeth me beside the still waters.",
            views.bibleChapterContentTv.text.toString().trim()
        )
    }

    /** A book found by typing its name is the one picked from the shortened list, not the first book. */
    @Test
    fun aBookFoundByTypingOpensItsChapters() {
        val main = signedIn()
        openSettingsItem(main, "Bible")
        val views = FragmentBibleBinding.bind(shown<BibleFragment>(main).requireView())
        pick(views.bibleAllBiblesDropdown, "King James Version")
        // This version lists two books. Typing "Psa" must shrink the filtered adapter to one
        // entry, and picking from that shortened list must still open Psalms' chapters.
        app.until(what = "the books") { views.bibleBooksDropdown.isPopupShowing && views.bibleBooksDropdown.adapter.count == 2 }
        views.bibleBooksDropdown.setText("Psa")
        app.until(what = "the list shortened") { views.bibleBooksDropdown.adapter.count == 1 }
        pick(views.bibleBooksDropdown, "Psalms")
        pick(views.bibleChaptersDropdown, "Psalms 23")
    }

    /** The texts shown in [view]: the assistant's sheet is a dialog that another dialog may cover. */
    private fun texts(view: View): List<String> = when {
        // A view that is not shown yields nothing, and neither do its children, so only what is on
        // screen gets compared.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Opens the assistant from the main screen's floating button; its chat is about "home". */
    private fun openInsideIQ(main: MainActivity): InsideIQFragment {
        // The first child of the content view is the root of the activity's layout, and binding it
        // reaches the floating button directly.
        val button = ActivityMainBinding.bind((main.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0))
            .mainInsideIqButton
        app.until(what = "the assistant's button") { button.isShown }
        button.performClick()
        var chat: InsideIQFragment? = null
        app.until(what = "the assistant's chat") {
            // The sheet is found by its tag and the chat as a visible child fragment inside it;
            // the intro text shows the chat has drawn its first message.
            chat = (main.supportFragmentManager.findFragmentByTag(InsideIQBottomSheetFragment.TAG) as? InsideIQBottomSheetFragment)
                ?.childFragmentManager?.fragments?.filterIsInstance<InsideIQFragment>()?.firstOrNull { it.isVisible }
            chat != null && "Gpt intro message" in texts(chat!!.requireView())
        }
        return chat!!
    }

    @Test
    fun insideIQAnswersFromTheCatalogueKeepsTheHistoryAndClearsIt() {
        val main = signedIn()
        var chat = openInsideIQ(main)
        var views = FragmentInsideIqBinding.bind(chat.requireView())
        views.insideIqUserMessageInput.setText("Is there a film about a river?")
        views.insideIqSendButton.performClick()
        // The expected answer names a catalogue title followed by its link in parentheses.
        val answer = "From the catalogue: The River (https://www.links.example/title/the-river/vod-1?type=vod)"
        app.until(what = "the answer") { answer in texts(views.root) }
        // An answer with formulas is typeset by KaTeX, which its page loads from the app's assets, fonts included.
        val css = main.assets.open("katex/katex.min.css").reader().readText()
        listOf("katex/katex.min.js", "katex/contrib/auto-render.min.js").forEach { main.assets.open(it).close() }
        // Each url(fonts/...) in the CSS must resolve under katex/, so url(fonts/X.woff2) opens
        // katex/fonts/X.woff2, and at least one such reference must exist.
        assertTrue(Regex("""url\((fonts/[^)]+)\)""").findAll(css).onEach { main.assets.open("katex/${it.groupValues[1]}").close() }.count() > 0)

        // Opened again, the chat shows the earlier conversation after its intro.
        views.insideIqCloseBtn.performClick()
        // The tag being gone shows the sheet was removed rather than hidden, so the chat found
        // next belongs to a freshly opened sheet.
        app.until(what = "the sheet closed") { main.supportFragmentManager.findFragmentByTag(InsideIQBottomSheetFragment.TAG) == null }
        chat = openInsideIQ(main)
        views = FragmentInsideIqBinding.bind(chat.requireView())
        app.until(what = "the history") { answer in texts(views.root) }
        assertTrue("Is there a film about a river?" in texts(views.root))

        views.insideIqMoreIcon.performClick()
        var question: CustomDialog? = null
        app.until(what = "the clear question") {
            // The clear question is a CustomDialog in the chat's parent manager under this tag,
            // and its dialog must be showing before its button is pressed.
            question = chat.parentFragmentManager.findFragmentByTag("custom_dialog_tag") as? CustomDialog
            question?.dialog?.isShowing == true
        }
        // The first button confirms the clear. Afterwards only the intro remains, and the stored
        // conversation for "home" and this profile is empty.
        ErrorDialogBinding.bind(question!!.requireView()).errorDialogBtnOne.performClick()
        app.until(what = "the cleared chat") { answer !in texts(views.root) && "Gpt intro message" in texts(views.root) }
        assertFalse(question!!.isAdded)
        assertTrue(companions.conversationOf("home", UserUtil.getUserProfileId()).isEmpty())
    }

    /** A title the answer names is a link: tapped, the sheet closes and that title's details open. */
    @Test
    fun aTitleLinkInAnAnswerOpensItsDetails() {
        val main = signedIn()
        val views = FragmentInsideIqBinding.bind(openInsideIQ(main).requireView())
        views.insideIqUserMessageInput.setText("Is Night Market on tonight?")
        views.insideIqSendButton.performClick()
        var answer: TextView? = null
        app.until(what = "the answer") {
            // Only rows currently attached to the list are scanned, each for its gpt_message text
            // that begins with the named title.
            answer = (0 until views.insideIqMessagesRv.childCount).mapNotNull { views.insideIqMessagesRv.getChildAt(it).findViewById<TextView>(R.id.gpt_message) }
                .firstOrNull { it.text.startsWith("From the catalogue: Night Market (") }
            answer != null
        }
        val text = answer!!.text as Spanned
        // single() requires exactly one link span in the answer, and calling its onClick stands in
        // for a tap on that span.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(answer!!)
        app.until(what = "the title's details") {
            main.supportFragmentManager.findFragmentByTag(VodDetailsContainerFragment.TAG) != null &&
                "Stories from a city market after dark." in app.texts()
        }
        // The sheet is gone once the details are open, so opening a title closes the assistant.
        assertTrue(main.supportFragmentManager.findFragmentByTag(InsideIQBottomSheetFragment.TAG) == null)
    }

    @Test
    fun anEmptyQuestionIsNotSent() {
        val chat = FragmentInsideIqBinding.bind(openInsideIQ(signedIn()).requireView())
        // A message made only of spaces counts as empty. After a step, no typing indicator shows,
        // the list keeps its single intro row, and the backend has received no question.
        chat.insideIqUserMessageInput.setText("   ")
        chat.insideIqSendButton.performClick()
        app.step()
        assertFalse(chat.insideIqTypingLl.isShown)
        assertEquals(1, chat.insideIqMessagesRv.adapter!!.itemCount)
        assertTrue(companions.questions.isEmpty())
    }

    /** Community is off in the reseller's navigation; a reseller that turns it on gets the tab. */
    private fun communityTurnedOn() {
        // Changes the served navigation under the reseller key. It must run before signing in so
        // the app reads community as enabled when it first loads the menu.
        server.data.bottomNavigation.getAsJsonArray("YOUR_RESELLER_ID")
            .map { it.asJsonObject }.first { it.get("tag").asString == "community" }.addProperty("enabled", true)
    }

    /**
     * Binds only the rows attached to the RecyclerView, so rows outside the laid-out area are
     * missing from the result.
     */
    private fun <T> rows(list: RecyclerView, bind: (View) -> T): List<T> = (0 until list.childCount).map { bind(list.getChildAt(it)) }

    /** The row of a comment, scrolled to as a person would. */
    private fun comment(list: RecyclerView, text: String): ItemCommentLayoutBinding {
        // The position comes from the adapter's data. The row is scrolled to and laid out by one
        // step before its view holder is looked up.
        val position = (list.adapter as CommentsAdapter).getData().indexOfFirst { it.value == text }
        list.scrollToPosition(position)
        app.step()
        return ItemCommentLayoutBinding.bind(list.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    @Test
    fun communityTopicsCommentsPostReplyAndLike() {
        communityTurnedOn()
        val main = signedIn()
        val navigation = ActivityMainBinding.bind((main.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0))
            .mainBottomNavigation
        app.until(what = "the community tab") { navigation.menu.findItem(R.id.nav_action_community) != null }
        // Setting selectedItemId switches tabs as tapping the item would, but only once the menu
        // holds the community item.
        navigation.selectedItemId = R.id.nav_action_community
        app.until(what = "the topics") { "Prayer requests" in app.texts() }
        app.click("Prayer requests")
        val views = FragmentCommunityCommentsBinding.bind(shown<CommunityCommentsFragment>(main).requireView())
        // Once the first comment shows, the order is checked on the adapter's data, newest first,
        // which also covers rows not yet drawn.
        app.until(what = "the comments") { "Thankful for this community." in app.texts() }
        // Newest first
        assertEquals(listOf("Thankful for this community.", "Please pray for my family this week."),
            (views.communityCommentsRv.adapter as CommentsAdapter).getData().map { it.value })

        comment(views.communityCommentsRv, "Thankful for this community.").commentLikeIv.performClick()
        // The like is confirmed in the backend's likes for comment c-2, which must include the
        // signed-in profile id.
        app.until(what = "the like") { UserUtil.getUserProfileId() in reaction.likes["c-2"].orEmpty() }

        views.communityCommentsInputText.setText("Hello all")
        views.communityCommentsInputPost.performClick()
        app.until(what = "the new comment") { "Hello all" in app.texts() }
        // A comment posted on the subtopic's page is stored with that subtopic's id, sub-prayer,
        // as its objectId.
        assertEquals("sub-prayer", reaction.comments.single { it.get("value").asString == "Hello all" }.get("objectId").asString)

        // Pressing reply on a comment turns the next post into a reply: its text is prefixed with
        // @ and the author's name, and it is stored with that comment's id as parentId.
        comment(views.communityCommentsRv, "Please pray for my family this week.").commentReplyBtn.performClick()
        views.communityCommentsInputText.setText("Amen")
        views.communityCommentsInputPost.performClick()
        app.until(what = "the reply kept") { reaction.comments.any { it.get("value").asString == "@Carla Amen" } }
        // c-1 is the id of the comment that was replied to, so exactly one stored comment must
        // carry this text and that parent.
        assertEquals("c-1", reaction.comments.single { it.get("value").asString == "@Carla Amen" }.get("parentId").asString)
        // The comment's replies, opened, are read back with it.
        comment(views.communityCommentsRv, "Please pray for my family this week.").commentRepliesBtn.performClick()
        app.until(what = "the replies") { "@Carla Amen" in app.texts() && "@Carla Praying for you." in app.texts() }
    }

    @Test
    fun aReplyNotificationOpensItsComment() {
        communityTurnedOn()
        signedIn()
        // These extras describe a reply notification: topic, subtopic, the comment, and the reply
        // it points at.
        val reply = Intent()
            .putExtra("notification_intent_content_type", "comment")
            .putExtra("notification_intent_topic_id", "topic-faith")
            .putExtra("notification_intent_subtopic_id", "sub-prayer")
            .putExtra("notification_intent_comment_id", "c-1")
            .putExtra("notification_intent_reply_id", "r-2")
        // The wait accepts only a main activity whose intent carries notification_open_comment, so
        // an earlier MainActivity without that extra is not taken.
        val main = app.launch(reply).waitFor(MainActivity::class.java) { it.intent.hasExtra("notification_open_comment") }
        val views = FragmentCommunityCommentsBinding.bind(shown<CommunityCommentsFragment>(main).requireView())
        app.until(what = "the comment's replies") { "@Carla Same here." in app.texts() }
        // The comment asked for comes first, with the reply it points at first among its replies.
        val first = rows(views.communityCommentsRv, ItemCommentLayoutBinding::bind).first()
        assertEquals("Please pray for my family this week.", first.commentTv.text.toString())
        assertEquals(listOf("@Carla Same here.", "@Carla Praying for you."),
            rows(first.commentRepliesRv, ItemReplyLayoutBinding::bind).map { it.commentReplyTv.text.toString() })
    }
}
