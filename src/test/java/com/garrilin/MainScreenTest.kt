/*
 * Drives the signed-in main screen through AppDriver. Each test first signs in with signedIn. It
 * then either switches bottom-navigation items and checks which fragment is visible in the main
 * container, or launches the app again with a VIEW intent and checks the extras that MainActivity
 * ends up with.
 */
package com.garrilin

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.garrilin.databinding.ActivityMainBinding
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.fragments.downloads.DownloadsFragment
import com.garrilin.ui.fragments.my_library.MyLibraryFragment
import com.garrilin.ui.fragments.search.vods.SearchVodsBaseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The main screen: each bottom-navigation tab's screen, and the deep link the splash hands on. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MainScreenTest {
    @get:Rule
    val app = AppDriver()
    private val server get() = app.server

    private fun signedIn(): MainActivity {
        app.launch().signIn("ana@example.com", "secret123")
        return app.waitFor(MainActivity::class.java)
    }

    @Test
    fun eachTabShowsItsScreen() {
        val main = signedIn()
        val navigation = ActivityMainBinding.bind((main.findViewById<View>(android.R.id.content) as ViewGroup)
            .getChildAt(0)).mainBottomNavigation
        // Selecting an item before the menu holds it would select nothing. The wait uses the
        // presence of the downloads item to mean that the navigation has arrived.
        app.until(what = "the backend's navigation") { navigation.menu.findItem(R.id.nav_action_downloads) != null }
        val expected = mapOf(
            R.id.nav_action_search to SearchVodsBaseFragment::class.java,
            R.id.nav_action_my_list to MyLibraryFragment::class.java,
            R.id.nav_action_downloads to DownloadsFragment::class.java
        )
        for ((item, screen) in expected) {
            navigation.selectedItemId = item
            app.step()
            // Only visible fragments in the navigation container count, so an earlier tab that
            // stays in the manager but is hidden does not add a second entry to the list.
            val shown = main.supportFragmentManager.fragments.filter { it.isVisible && it.id == R.id.mainNavFragmentContainer }
            assertEquals(listOf(screen), shown.map { it.javaClass })
        }
    }

    @Test
    fun aTitleLinkIsHandedToTheMainScreen() {
        signedIn()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.services.example/title/some-film/42"))
        // The second launch carries the link. waitFor keeps polling until a MainActivity whose
        // intent has the vod-details extra is current. The last path segment, 42, becomes that
        // extra, and the story extra stays unset.
        val main = app.launch(link).waitFor(MainActivity::class.java) { it.intent.hasExtra("deeplink_vod_details") }
        assertEquals("42", main.intent.getStringExtra("deeplink_vod_details"))
        assertTrue(main.intent.getStringExtra("deeplink_story") == null)
    }
}
