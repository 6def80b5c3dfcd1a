/*
 * Robolectric tests of the home screen, driven through AppDriver against its in-process backend
 * data. They cover the tab strip, carousel and rows built from the tab layout, each layout type's
 * page, where item clicks lead, how polls show and take votes, and how a notification or a deep
 * link opens content. Most tests start with home(), which signs in and waits for the "New
 * Releases" row, and then pick strip tabs by label with openTab. Waits are app.until conditions on
 * visible texts, adapter counts or fragment tags. app.step runs the main looper after scrolls and
 * clicks. detailsId reads the details sheet's private contentSimplified field by reflection to
 * learn which content it opened.
 */
package com.garrilin

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.garrilin.api.RetrofitManager
import com.garrilin.models.content.ContentSimplified
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.fragments.app_layout.AppLayoutSubFragment
import com.garrilin.ui.fragments.app_layout.CategoryViewAllFragment
import com.garrilin.ui.fragments.app_layout.SeriesLayoutContainerFragment
import com.garrilin.ui.fragments.vod_details.VodDetailsContainerFragment
import com.garrilin.viewmodels.MainViewModel
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/** The home content: the tab layout the stand-in builds from its catalogue, as the home tab shows it. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HomeContentTest {
    /**
     * A new AppDriver for each test, with its own server data and its own launched app.
     */
    @get:Rule
    val app = AppDriver()

    /**
     * Native graphics mode gives real text measurement, which the lineCount and ellipsis checks on
     * the tab labels need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun homeTabShowsTheCatalogueWithEmptyCategoriesPruned() {
        app.launch().signIn("ana@example.com", "secret123")
        val main = app.waitFor(MainActivity::class.java)
        app.until(what = "the home tab's rows") { "New Releases" in app.texts() }
        // The tab strip names every layout of the catalogue's tab layout, each name whole on one line.
        assertTrue(app.texts().containsAll(listOf("Home", "Movies", "Live", "Community", "Drama", "Series", "Web")))
        val tabs = main.findViewById<TabLayout>(R.id.main_tab_layout)
        // A tab view's direct children, filtered to shown TextViews, give that tab's label.
        val labels = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.view }.flatMap { tab -> (0 until tab.childCount).map(tab::getChildAt) }
            .filterIsInstance<android.widget.TextView>().filter { it.isShown }
        // There must be one label per tab, each on one line with nothing ellipsised on that line.
        // The failure message lists the labels.
        assertTrue(labels.map { it.text }.toString(), labels.size == tabs.tabCount && labels.all { it.lineCount == 1 && it.layout.getEllipsisCount(0) == 0 })
        // The featured carousel holds the tab layout's featured title and banner.
        assertEquals(2, main.findViewById<ViewPager2>(R.id.main_carousel).adapter?.itemCount)
        // The home page's rows, scrolled through: the profile's list and the recommendations filled,
        // "Coming Soon" (no titles in the catalogue) pruned.
        val rows = main.findViewById<RecyclerView>(R.id.app_layout_scroll_rv)
        // Rows that scroll away drop their text, so the texts are gathered across every scroll.
        // The insertion order keeps the failure message readable.
        val seen = LinkedHashSet<String>()
        // Scrolling to each position in turn makes every row bind at least once.
        for (position in 0 until rows.adapter!!.itemCount) {
            rows.scrollToPosition(position)
            app.step()
            seen += app.texts()
        }
        assertTrue(seen.toString(), seen.containsAll(listOf("New Releases", "My List", "Recommended For You", "Stories", "Drama")))
        // A category with no titles must never get a row.
        assertFalse(seen.toString(), "Coming Soon" in seen)
        // No dialog, such as an error, may be open at the end.
        assertNull(app.dialog())
    }

    /** Each layout type's page shows its content when its tab is picked. */
    @Test
    fun layoutPagesShowTheirContent() {
        val main = home("ana@example.com", "secret123")
        openTab(main, "Movies")
        // The "Movies" list page is ready once its adapter holds four items.
        app.until(what = "the list page") { main.findViewById<RecyclerView>(R.id.app_layout_list_rv)?.adapter?.itemCount == 4 }
        openTab(main, "Community")
        app.until(what = "the mix page's poll") { "Which film should we show next week?" in app.texts() }
        // Ana has not voted: the poll asks, without results.
        assertFalse(app.texts().toString(), app.texts().any { it.endsWith("%") })
        openTab(main, "Drama")
        // The category grid for "Drama" holds two items.
        app.until(what = "the category grid") { main.findViewById<RecyclerView>(R.id.category_layout_rv)?.adapter?.itemCount == 2 }
        openTab(main, "Series")
        app.until(what = "the seasons page") { "Village Life 1: Spring" in app.texts() }
        // The date text is checked as the seasons page formats it.
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("Village Life", "Village Life 2: Summer", "08 Apr 2025")))
        openTab(main, "Web")
        // The external web page counts as shown once its WebView and all its ancestors are
        // visible.
        app.until(what = "the web page") { main.findViewById<WebView>(R.id.app_layout_external_webview)?.isShown == true }
    }

    /** On the live page the player row shows the programme on air; a channel tapped in the grid takes its place. */
    @Test
    fun liveChannelGridSwitchesTheChannel() {
        val main = home("ana@example.com", "secret123")
        openTab(main, "Live")
        // The player row is ready once the programme on air and a channel's description are both
        // visible.
        app.until(what = "the live player row") { "Live Concert" in app.texts() && "Every match of the day." in app.texts() }
        // The search climbs from the description's TextView through its parents until it reaches
        // the channel tile that holds the image to tap.
        var tile = viewWithText(main.window.decorView, "Every match of the day.")!!
        while (tile.findViewById<android.view.View>(R.id.item_live_channel_img) == null) tile = tile.parent as android.view.View
        tile.findViewById<android.view.View>(R.id.item_live_channel_img).performClick()
        // After the switch, the player row shows the other channel's programme on air.
        app.until(what = "the switched channel") { "Sports Today" in app.texts() }
    }

    /** A my_list layout whose profile has listed nothing is left out, like the empty "My List" row. */
    @Test
    fun aLayoutWithNoItemsIsLeftOut() {
        // This user's profile has listed nothing, so the my_list layout is empty.
        home("guest@example.com", "guest-pass")
        assertTrue(app.texts().containsAll(listOf("Movies", "Web")))
        assertFalse("My List" in app.texts())
    }

    /** "View all" on a row opens the category's whole content, fetched by category. */
    @Test
    fun viewAllShowsTheWholeCategory() {
        val main = home("ana@example.com", "secret123")
        // This taps the first "View all" on the home page, the one of the "New Releases" row.
        app.click("View all")
        // Waiting for the fragment to be resumed ensures its transaction has finished before its
        // views are read.
        app.until(what = "the view-all page") { main.supportFragmentManager.fragments.any { it is CategoryViewAllFragment && it.isResumed } }
        assertEquals("New Releases", main.findViewById<android.widget.TextView>(R.id.category_view_all_title).text.toString())
        // The category's full content has three items.
        app.until(what = "the view-all grid") { main.findViewById<RecyclerView>(R.id.category_view_all_recycler)?.adapter?.itemCount == 3 }
        // Turned, the page keeps its title and its whole grid.
        val turned = app.recreate()
        app.until(what = "the view-all grid again") { turned.findViewById<RecyclerView>(R.id.category_view_all_recycler)?.adapter?.itemCount == 3 }
        assertEquals("New Releases", turned.findViewById<android.widget.TextView>(R.id.category_view_all_title).text.toString())
    }

    /**
     * A VOD opens its details, the series layout tab its container (past a web tab, whose page the
     * redirect back destroys), a banner acts through its click action (a web page, which no browser
     * here can open), an item of the producer layout's row its sub layout, a story category the
     * reels tab's categories page on that category's stories.
     */
    @Test
    fun itemClicksReachTheirScreens() {
        val main = home("ana@example.com", "secret123")
        val carousel = main.findViewById<ViewPager2>(R.id.main_carousel)
        // Moving to the second page without animation and stepping lays out its holder before
        // findViewHolderForAdapterPosition.
        carousel.setCurrentItem(1, false)
        app.step()
        (carousel.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<android.view.View>(R.id.carousel_iv).performClick()
        // Under Robolectric no activity handles the banner's web page, so the app reports that
        // with this toast.
        assertEquals("No app found to handle this action", ShadowToast.getTextOfLatestToast())
        // firstItemOfRow scrolls the home rows until the "Clubs" row is attached.
        firstItemOfRow(main, "Clubs").performClick()
        app.until(what = "the sub layout") { (main.supportFragmentManager.findFragmentByTag("app_layout_sub") as? AppLayoutSubFragment)?.isResumed == true }
        // Back pops the sub layout, which brings the home rows back for the next lookup.
        main.onBackPressedDispatcher.onBackPressed()
        firstItemOfRow(main, "Stories").performClick()
        // A story category switches to the reels tab, selects its "Categories" tab and lists three
        // stories for that category.
        app.until(what = "the Travel stories on the reels tab's categories page") {
            val tabs = main.findViewById<TabLayout>(R.id.stories_tab_layout)
            tabs?.getTabAt(tabs.selectedTabPosition)?.text == "Categories" &&
                main.findViewById<RecyclerView>(R.id.stories_by_cat_rv)?.adapter?.itemCount == 3
        }
        // Selecting the home item brings the tab strip back before the "Movies" tab is picked.
        main.findViewById<BottomNavigationView>(R.id.mainBottomNavigation).selectedItemId = R.id.nav_action_home
        openTab(main, "Movies")
        app.until(what = "the list page") { main.findViewById<RecyclerView>(R.id.app_layout_list_rv)?.adapter?.itemCount == 4 }
        main.findViewById<RecyclerView>(R.id.app_layout_list_rv).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<android.view.View>(R.id.list_item_image_view).performClick()
        // The details sheet is found by the tag it is shown under.
        app.until(what = "the details sheet") { main.supportFragmentManager.findFragmentByTag(VodDetailsContainerFragment.TAG) != null }
        (main.supportFragmentManager.findFragmentByTag(VodDetailsContainerFragment.TAG) as androidx.fragment.app.DialogFragment).dismiss()
        // Stepping lets the dismissal finish and its listeners run before the ViewModel is read.
        app.step()
        // Put away other than by its close button, the sheet is known gone, so the home page's live player may play on.
        assertEquals(false, ViewModelProvider(main)[MainViewModel::class.java].isDetailsDisplayed().value)
        // The series layout tab is found by its label and opens the series container fragment.
        openTab(main, "Micro Series")
        app.until(what = "the series layout") { main.supportFragmentManager.findFragmentByTag(SeriesLayoutContainerFragment.TAG) != null }
    }

    /**
     * The mix layout's poll shows its results as its settings say (one-time vote, results after
     * voting, voters shown): to a user who has voted, with the counts, and not before.
     */
    @Test
    fun pollShowsItsResultsOnceVoted() {
        // The backend data already holds this user's vote, so the results show at once.
        val main = home("guest@example.com", "guest-pass")
        openTab(main, "Community")
        app.until(what = "the poll's results") { "100%" in app.texts() }
        // Each answer's vote count is drawn right next to "Votes" with no space between. With one
        // vote, one answer shows 100% and the other 0%.
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("1Votes", "0%", "The River", "Night Market")))
    }

    /** Ana's plan lets her vote: the vote is counted, its results shown, and the server refuses her a second vote. */
    @Test
    fun aVoteIsCountedOnceAndItsResultShown() {
        // The added service is active from now for one day (86,400,000 ms). It belongs to the plan
        // that allows voting.
        val now = System.currentTimeMillis()
        app.server.data.users.first { it.get("username").asString == "ana" }.add("services", JsonParser.parseString(
            """[{"id":"held-polls","packagePlanId":"plan-monthly","activeFrom":$now,"activeTo":${now + 86_400_000},"platform":"web","cancelingDate":0}]"""
        ))
        val main = home("ana@example.com", "secret123")
        openTab(main, "Community")
        app.until(what = "the poll") { "The River" in app.texts() }
        // Tapping an answer casts the vote.
        app.click("The River")
        // Both answers now hold one of the two votes (the guest's and Ana's).
        app.until(what = "the poll's results") { app.texts().count { it == "50%" } == 2 }
        assertTrue(app.texts().toString(), "2Votes" in app.texts())
        // The direct API call asks the server itself, past the screen, to count a second vote. It
        // returns a Result.
        val again = runBlocking { RetrofitManager.getInstance().apiAuthInterface.votePoll("answer-2", "poll-1") }
        assertTrue(again.isFailure)
    }

    /** A notification and a deep link naming a VOD, opened at a next start with the stored session, open its details. */
    @Test
    fun notificationAndDeepLinkOpenTheirContent() {
        // This first sign-in stores the session that the later launches reuse.
        home("ana@example.com", "secret123")
        // The extras name the content type and id that MainActivity reads from a notification.
        val notification = Intent().putExtra("notification_intent_content_type", "vod").putExtra("notification_intent_content_id", "vod-2")
        // The launch reuses the stored session, and the wait ends once a details sheet is open.
        val main = app.launch(notification).waitFor(MainActivity::class.java) { detailsId(it) != null }
        assertEquals("vod-2", detailsId(main))
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.backend.example/title/the-river/vod-1"))
        // The id the details sheet opens is the last path segment of the link.
        assertEquals("vod-1", detailsId(app.launch(link).waitFor(MainActivity::class.java) { detailsId(it) != null }))
    }

    /** The id of the content the open details sheet shows, null while none is open. */
    private fun detailsId(main: MainActivity): String? {
        // Null while no sheet is shown under the tag.
        val details = main.supportFragmentManager.findFragmentByTag(VodDetailsContainerFragment.TAG) ?: return null
        // The field is private, so it is made accessible before it is read.
        val field = VodDetailsContainerFragment::class.java.getDeclaredField("contentSimplified").apply { isAccessible = true }
        return (field.get(details) as ContentSimplified?)?.id
    }

    /**
     * Depth-first search for the first shown TextView whose text matches exactly, in child order.
     * It returns null when none matches.
     */
    private fun viewWithText(view: android.view.View, text: String): android.view.View? {
        if (view is android.widget.TextView && view.isShown && view.text.toString() == text) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) viewWithText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The first item of the home page's row titled [title], scrolled into view. */
    private fun firstItemOfRow(main: MainActivity, title: String): android.view.View {
        // Each position is scrolled into view in turn. Among the attached children, the first row
        // holding the title gives its first item's image.
        val rows = main.findViewById<RecyclerView>(R.id.app_layout_scroll_rv)
        for (position in 0 until rows.adapter!!.itemCount) {
            rows.scrollToPosition(position)
            app.step()
            (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { viewWithText(it, title) != null }
                ?.let { return it.findViewById(R.id.single_item_home_image) }
        }
        // Every row was scrolled through and none holds the title.
        throw AssertionError("no row $title")
    }

    /** Taps the tab of the home tab strip named [name]. */
    private fun openTab(main: MainActivity, name: String) {
        // The first tab whose label equals name. It throws if there is none.
        val tabs = main.findViewById<TabLayout>(R.id.main_tab_layout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == name }.view.performClick()
    }

    /** Signs in and waits for the home tab's rows. */
    private fun home(email: String, password: String): MainActivity {
        // Rows appear only after the home tab's layout loads, so the wait ensures the caller finds
        // them.
        app.launch().signIn(email, password)
        val main = app.waitFor(MainActivity::class.java)
        app.until(what = "the home tab's rows") { "New Releases" in app.texts() }
        return main
    }
}
