/*
 * Robolectric tests of the library screens: My list with its remove flow and purchases tab, VOD
 * search suggestions and results, purchase links, podcasts opened from settings, and a search that
 * matches nothing. Each test starts with tab(). It signs in, waits until the backend's bottom
 * navigation holds the wanted item and the reseller settings are stored in PreferencesManager, and
 * only then selects that item. row finds a list row by its title, shown searches only the visible
 * part of the view tree, and detailsOpen checks for the details sheet's tag. Links and shares go
 * out as intents that no activity handles, and the tests read them back from app.external.
 */
package com.garrilin

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.garrilin.databinding.ActivityMainBinding
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.fragments.vod_details.VodDetailsContainerFragment
import com.garrilin.utils.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/** The library: the profile's list and purchases, the VOD search, podcasts and purchase links. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LibraryTest {
    /**
     * A new AppDriver for each test, with its own server data and its own launched app.
     */
    @get:Rule
    val app = AppDriver()

    /** Signs Ana in and selects the bottom-navigation tab [item] once the backend's tabs are there. */
    private fun tab(item: Int): MainActivity {
        app.launch().signIn("ana@example.com", "secret123")
        val main = app.waitFor(MainActivity::class.java)
        // Binding the child of the content root gives typed access to the bottom navigation.
        val navigation = ActivityMainBinding.bind((main.findViewById<View>(android.R.id.content) as ViewGroup)
            .getChildAt(0)).mainBottomNavigation
        // The menu items come from the backend, so selecting is only done once the item is in the
        // menu.
        app.until(what = "the backend's navigation") { navigation.menu.findItem(item) != null }
        // The library lays itself out by the reseller's settings, which the main screen asks for beside the navigation.
        app.until(what = "the reseller's settings") { PreferencesManager.getFullReseller() != null }
        navigation.selectedItemId = item
        return main
    }

    /**
     * The details sheet counts as open while a fragment holds its tag.
     */
    private fun detailsOpen(main: MainActivity) =
        main.supportFragmentManager.findFragmentByTag(VodDetailsContainerFragment.TAG) != null

    /** The row of [list] whose title is [title]. */
    private fun row(list: RecyclerView, title: String): View = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.episodes_item_title)?.text == title }

    /** The shown view with [id] in the front activity, if any. */
    private fun shown(main: MainActivity, id: Int): View? {
        // Hidden views are dropped along with their subtrees, so a view with this id inside a
        // hidden page is never returned. The search goes depth first, with each parent checked
        // before its children.
        fun find(view: View): View? = when {
            !view.isShown -> null
            view.id == id -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(main.window.decorView)
    }

    @Test
    fun myListRemovesATitleAndPurchasesOpenTheirTitle() {
        // The "My list" bottom-navigation item opens the library on the profile's list.
        val main = tab(R.id.nav_action_my_list)
        app.until(what = "the profile's list") { "Mountain Voices" in app.texts() }
        assertTrue(app.texts().containsAll(listOf("My list", "My purchases text", "Village Life 1: Spring")))

        // Removing asks first; the list shown afterwards is the one the stand-in now holds.
        row(main.findViewById(R.id.my_list_rv), "Mountain Voices")
            .findViewById<View>(R.id.episodes_item_action_icon).performClick()
        // The remove question is a dialog, and "Accept" confirms it.
        app.until(what = "the remove question") { app.dialog() != null }
        app.click("Accept")
        // The list is read again after the removal, so the title must disappear from the shown
        // texts.
        app.until(what = "the list without the title") { "Mountain Voices" !in app.texts() }
        assertTrue(app.texts().contains("Village Life 1: Spring"))

        // The reseller sells single titles: the purchases tab lists the user's rents; a tap opens the title.
        main.findViewById<TabLayout>(R.id.my_library_tab_layout).getTabAt(1)!!.select()
        // Rents load on selecting the tab, so the test waits for the rented title.
        app.until(what = "the rented title") { "Harbour Lights" in app.texts() }
        app.click("Harbour Lights")
        app.until(what = "the title's details") { detailsOpen(main) }

        // A reseller that turns My List off in the bottom navigation: My library opens from the settings menu.
        app.server.data.bottomNavigation.getAsJsonArray("YOUR_RESELLER_ID").map { it.asJsonObject }
            .first { it.get("tag").asString == "myList" }.addProperty("enabled", false)
        // Launching again makes a new MainActivity that reads the changed navigation. The it !==
        // main check skips the old instance.
        app.launch()
        val restarted = app.waitFor(MainActivity::class.java) { it !== main }
        // openSettings and openSettingsItem reach "My library" through the settings menu instead
        // of the bottom navigation.
        app.openSettings(restarted)
        app.openSettingsItem("My library")
        // row throws while no child has the title, so runCatching turns each miss into a retry of
        // the wait.
        app.until(what = "my library from settings") {
            (shown(restarted, R.id.my_list_rv) as? RecyclerView)?.let { runCatching { row(it, "Village Life 1: Spring") }.isSuccess } == true
        }
    }

    @Test
    fun searchSuggestsWhileTypingAndATapOpensTheResult() {
        val main = tab(R.id.nav_action_search)
        app.until(what = "the search field") { main.findViewById<SearchView>(R.id.search_view) != null }
        val search = main.findViewById<SearchView>(R.id.search_view)

        // With false the query is not submitted, so the suggestions come from typing alone.
        search.setQuery("river", false)
        app.until(what = "the suggestions") { "The River" in app.texts() }
        // "Night Market" does not match "river", so it is absent from the suggestions.
        assertFalse(app.texts().contains("Night Market"))

        // A suggestion tapped runs the search; a result tapped opens the title.
        app.click("The River")
        // The result views exist only after the search has run.
        app.until(what = "the results") { main.findViewById<View>(R.id.search_title) != null }
        assertEquals("The River", main.findViewById<TextView>(R.id.search_title).text.toString())
        main.findViewById<View>(R.id.search_result).performClick()
        app.until(what = "the title's details") { detailsOpen(main) }
    }

    @Test
    fun aPurchaseLinkOpensTheAddressTheServerResolvesItsNameTo() {
        val main = tab(R.id.nav_action_search)
        app.until(what = "the search field") { main.findViewById<SearchView>(R.id.search_view) != null }
        // Typing "night" without submitting brings up the "Night Market" suggestion.
        main.findViewById<SearchView>(R.id.search_view).setQuery("night", false)
        app.until(what = "the suggestions") { "Night Market" in app.texts() }
        app.click("Night Market")
        app.until(what = "the results") { main.findViewById<View>(R.id.search_result) != null }
        main.findViewById<View>(R.id.search_result).performClick()
        app.until(what = "the title's details") { detailsOpen(main) }
        // The details sheet loads its buy button after it opens, so the test waits for it.
        app.until(what = "the buy button") { "Buy now" in app.texts() }
        app.click("Buy now")
        // A link whose name has a space.
        app.until(what = "the links") { "Book shop" in app.texts() }
        // The intent sent out carries the address the server resolved for the link's name, and
        // app.external records it.
        app.click("Book shop")
        app.until(what = "the shop's page") {
            app.external.any { it.dataString == "https://shop.backend.example/night-market/book" }
        }
    }

    @Test
    fun podcastsFromSettingsPlayInTheMiniPlayerAndShare() {
        val main = tab(R.id.nav_action_home)
        app.openSettings(main)
        app.openSettingsItem("Podcasts")
        // The list counts as loaded once it has at least one row.
        app.until(what = "the podcasts") { (shown(main, R.id.podcast_rv) as? RecyclerView)?.childCount ?: 0 > 0 }
        val row = (shown(main, R.id.podcast_rv) as RecyclerView).getChildAt(0)
        // The first podcast's title is kept to check the mini player and the shared text.
        val title = row.findViewById<TextView>(R.id.podcast_item_title).text.toString()

        row.findViewById<View>(R.id.podcast_item_play_btn).performClick()
        app.until(what = "the mini player") { shown(main, R.id.podcast_title)?.let { (it as TextView).text == title } == true }

        row.findViewById<View>(R.id.podcast_item_share).performClick()
        app.until(what = "the share sheet") { app.external.isNotEmpty() }
        // The share goes out through a chooser, whose EXTRA_INTENT holds the actual share intent.
        val shared = app.external.last().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains(title))
    }

    @Test
    fun aSearchWithoutMatchSaysNothingWasFound() {
        val main = tab(R.id.nav_action_search)
        app.until(what = "the search field") { main.findViewById<SearchView>(R.id.search_view) != null }
        // With true the query is submitted, which runs the full search.
        main.findViewById<SearchView>(R.id.search_view).setQuery("zebra", true)
        // The wait ends once the app has shown any toast.
        app.until(what = "the answer") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Nothing found", ShadowToast.getTextOfLatestToast())
    }
}
