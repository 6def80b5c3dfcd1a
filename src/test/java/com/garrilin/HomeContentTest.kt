package com.garrilin

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.garrilin.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The home content: the tab layout the stand-in builds from its catalogue, as the home tab shows it. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HomeContentTest {
    @get:Rule
    val app = AppDriver()

    @Test
    fun homeTabShowsTheCatalogueWithEmptyCategoriesPruned() {
        app.launch().signIn("ana@example.com", "secret123")
        val main = app.waitFor(MainActivity::class.java)
        app.until(what = "the home tab's rows") { "New Releases" in app.texts() }
        // The tab strip names every layout of the catalogue's tab layout.
        assertTrue(app.texts().containsAll(listOf("Home", "Movies", "Live", "Community", "Drama", "Series", "Web")))
        // The featured carousel holds the tab layout's featured title and banner.
        assertEquals(2, main.findViewById<ViewPager2>(R.id.main_carousel).adapter?.itemCount)
        // The home page's rows, scrolled through: the profile's list and the recommendations filled,
        // "Coming Soon" (no titles in the catalogue) pruned.
        val rows = main.findViewById<RecyclerView>(R.id.app_layout_scroll_rv)
        val seen = LinkedHashSet<String>()
        for (position in 0 until rows.adapter!!.itemCount) {
            rows.scrollToPosition(position)
            app.step()
            seen += app.texts()
        }
        assertTrue(seen.toString(), seen.containsAll(listOf("New Releases", "My List", "Recommended For You", "Stories", "Drama")))
        assertFalse(seen.toString(), "Coming Soon" in seen)
        assertNull(app.dialog())
    }
}
