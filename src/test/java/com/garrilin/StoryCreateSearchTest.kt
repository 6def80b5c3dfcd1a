/*
 * Exercises creating and publishing a story, and the stories search. A content provider registered
 * under MediaStore.AUTHORITY serves as the device media store, so the video picker and thumbnail
 * reads work on real temp files. shareScreen walks the create flow up to the share screen and
 * returns both the activity and the video it wrote, which the upload test compares byte for byte
 * with what the server stored. The search helpers find screens anywhere in the fragment tree, read
 * ids from grid or pager adapters, and click a text by climbing to its nearest clickable ancestor.
 */
package com.garrilin

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.garrilin.adapter.stories.SearchTrendingAdapter
import com.garrilin.adapter.stories.StoriesAdapter
import com.garrilin.adapter.stories.StoriesResultsAdapter
import com.garrilin.databinding.ActivityMainBinding
import com.garrilin.standin.StoryUploadRoutes
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.activity.stories.CreateStoryActivity
import com.garrilin.ui.activity.stories.ShareStoryActivity
import com.garrilin.ui.fragments.create_story.VideoPreviewFragment
import com.garrilin.ui.fragments.search.stories.SearchStoriesTabLayoutFragment
import com.garrilin.ui.fragments.stories.StoriesTabLayoutFragment
import com.garrilin.ui.fragments.stories.for_you_tab.ForYouStoriesFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileNotFoundException

/** Stories: a story created, picked from the device and published; the stories search and its results. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoryCreateSearchTest {
    /**
     * The rule starts the app and its server for each test.
     */
    @get:Rule
    val app = AppDriver()
    /**
     * Rebuilt on each use over the current server data.
     */
    private val uploads get() = StoryUploadRoutes.of(app.server.data)
    /**
     * The server data's folder, which holds the sample video and the image used as a thumbnail.
     */
    private val dataDir get() = app.server.data.dir

    /**
     * The device's media store, as the system serves it to apps: the files put in it by content Uri,
     * listed by query, opened by openFile, and a video's thumbnail (an image) by openTypedAssetFile.
     */
    class MediaStoreProvider : ContentProvider() {
        /**
         * Keeps insertion order, which query relies on to list the newest first.
         */
        val files = LinkedHashMap<Uri, File>()
        /**
         * Must be set before an image of a video is requested; reading it unset throws.
         */
        lateinit var thumbnail: File

        /**
         * Nothing to set up; returning true reports the provider as loaded.
         */
        override fun onCreate() = true
        /**
         * The type is chosen by the path alone: any Uri with "/video/" in its path is a video and
         * any other is an image.
         */
        override fun getType(uri: Uri) = if ("/video/" in uri.path.orEmpty()) "video/mp4" else "image/jpeg"
        /**
         * Projection, selection, arguments and sort are ignored; the cursor has only the _ID
         * column.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.MediaColumns._ID)).apply {
                // Lists stored Uris under the queried one, newest first, with the last path
                // segment as the numeric id. For example, .../media/1 and .../media/2 give rows 2
                // and 1.
                files.keys.filter { it.toString().startsWith("$uri/") }.reversed().forEach { addRow(arrayOf(it.lastPathSegment!!.toLong())) }
            }
        /**
         * The id is the store's size plus one, so the first insert into an empty store gives the
         * Uri with "/1" appended. The values are ignored and the new entry is an empty temp file.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri =
            Uri.withAppendedPath(uri, "${files.size + 1}").also { files[it] = File.createTempFile("media", null) }
        /**
         * Changes nothing; it only reports one row for a known Uri and none otherwise.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = if (uri in files) 1 else 0
        /**
         * Reports one row removed when the Uri was stored and zero otherwise.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = if (files.remove(uri) != null) 1 else 0
        /**
         * An unknown Uri throws FileNotFoundException, the way resolvers signal a missing entry.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(files[uri] ?: throw FileNotFoundException("$uri"), ParcelFileDescriptor.parseMode(mode))
        /**
         * An unknown Uri throws before any type is checked.
         */
        override fun openTypedAssetFile(uri: Uri, mimeTypeFilter: String, opts: Bundle?): AssetFileDescriptor {
            if (uri !in files) throw FileNotFoundException("$uri")
            // An image asked of a video gets the thumbnail file whole, from offset 0 to its
            // length. Any other request falls back to ContentProvider's own handling.
            return if (mimeTypeFilter.startsWith("image/") && getType(uri) == "video/mp4") {
                AssetFileDescriptor(ParcelFileDescriptor.open(thumbnail, ParcelFileDescriptor.MODE_READ_ONLY), 0, thumbnail.length())
            } else super.openTypedAssetFile(uri, mimeTypeFilter, opts)
        }
    }

    /**
     * Signs in and gives the main activity once it is running.
     */
    private fun main(email: String = "ana@example.com", password: String = "secret123"): MainActivity {
        app.launch().signIn(email, password)
        return app.waitFor(MainActivity::class.java)
    }

    /**
     * Binds the first child of android.R.id.content to reach the bottom navigation.
     */
    private fun navigation(main: MainActivity) = ActivityMainBinding.bind((main.findViewById<View>(android.R.id.content) as ViewGroup)
        .getChildAt(0)).mainBottomNavigation

    /**
     * From the create button of the bottom navigation to the share screen: Next with no video is refused,
     * then the system's picker hands back a video the test made.
     */
    private fun shareScreen(): Pair<ShareStoryActivity, File> {
        // Registers the provider so the app's resolver reaches it, and returns the instance so the
        // test can fill it.
        val store = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        // Any real image file does as the video thumbnail.
        store.thumbnail = File(dataDir, "media/logo.png")
        // The create button is off in the reseller's navigation; this reseller turns it on.
        app.server.data.bottomNavigation.getAsJsonArray("YOUR_RESELLER_ID").map { it.asJsonObject }
            .first { it.get("tag").asString == "createButton" }.addProperty("enabled", true)
        // The navigation is read only after the server data is changed above, so the sign-in picks
        // up the create button.
        val navigation = navigation(main())
        app.until(what = "the create item") { navigation.menu.findItem(R.id.nav_action_create_story) != null }
        // Selecting the create item opens CreateStoryActivity.
        navigation.selectedItemId = R.id.nav_action_create_story
        val create = app.waitFor(CreateStoryActivity::class.java)
        // The gallery is empty because nothing has been inserted into the store yet.
        app.until(what = "the empty gallery") { "No available videos" in app.texts() }

        app.click("Next")
        assertEquals("Please select video", ShadowToast.getTextOfLatestToast())
        // The refusal must leave the preview step unopened.
        assertTrue(create.supportFragmentManager.fragments.none { it is VideoPreviewFragment })

        app.click("Videos")
        // The Videos button sends a pick intent out of the app; the test acts as the system
        // picker.
        app.until(what = "the picker") { app.external.any { it.action == Intent.ACTION_PICK } }
        val pick = app.external.last { it.action == Intent.ACTION_PICK }
        // A copy of the sample video, kept so that the uploaded bytes can be compared with it
        // later.
        val video = File.createTempFile("clip", ".mp4").apply { writeBytes(File(dataDir, "stories/story.mp4").readBytes()) }
        val picked = store.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null)
        // The picked Uri now opens to the same bytes as the copy.
        store.files.getValue(picked).writeBytes(video.readBytes())
        // Delivers the picker's answer to that exact request, with the picked Uri as data.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))
        // The selection preview plays the picked Uri.
        assertEquals(picked.toString(), shadowOf(create.findViewById<VideoView>(R.id.video_selection_video_preview)).videoURIString)
        app.click("Next")
        // The second Next is only pressed once the preview fragment is resumed.
        app.until(what = "the preview") { create.supportFragmentManager.fragments.any { it is VideoPreviewFragment && it.isResumed } }
        app.click("Next")
        return app.waitFor(ShareStoryActivity::class.java) to video
    }

    @Test
    fun createStoryPicksAVideoAndOpensTheShareScreen() {
        // Only the share activity is needed here; the video file is not checked.
        val (share, _) = shareScreen()
        app.until(what = "the share screen") { "Publish" in app.texts() && "Choose category" in app.texts() }
        // The preview image must have a drawable, which comes from the thumbnail served by
        // openTypedAssetFile.
        assertNotNull(share.findViewById<android.widget.ImageView>(R.id.share_story_preview_image).drawable)
    }

    /** Caption with hashtags and a category, published: announced, video, thumbnail and done uploaded. */
    @Test
    fun shareStoryUploadsTheVideoAndWaitsForReview() {
        val (share, video) = shareScreen()
        // All three categories must be laid out before one is tapped.
        app.until(what = "the categories") { share.findViewById<RecyclerView>(R.id.share_story_categories_layout_rv).childCount == 3 }
        app.click("Publish")
        // Publishing without a caption is refused with a prompt.
        app.until(what = "the caption request") { "Please write caption" in app.texts() }
        app.click("OK")
        share.findViewById<EditText>(R.id.share_story_caption_input).setText("Harbour at dusk #travel #sea")
        // Tapping the first category row selects it; the server then records it as cat-travel.
        share.findViewById<RecyclerView>(R.id.share_story_categories_layout_rv).getChildAt(0).findViewById<View>(R.id.image).performClick()
        app.click("Publish")
        app.until(what = "the upload done") { "Video processed" in app.texts() }
        // single() fails unless exactly one upload was recorded.
        val id = uploads.uploadIds().single()
        val upload = uploads.upload(id)!!
        assertEquals("Harbour at dusk #travel #sea", upload.get("desc").asString)
        // The tags are the caption's hashtags in the order they appear.
        assertEquals(listOf("#travel", "#sea"), upload.getAsJsonArray("tags").map { it.asString })
        assertEquals(listOf("cat-travel"), upload.getAsJsonArray("categoryIds").map { it.asString })
        assertEquals("PENDING_REVIEW", upload.get("status").asString)
        // The stored video must equal the picked file byte for byte.
        assertArrayEquals(video.readBytes(), uploads.file(id, "video"))
        assertTrue(uploads.file(id, "thumbnail")!!.isNotEmpty())
        app.click("OK")
        // Confirming the dialog closes the share screen, back to the create screen.
        app.until(what = "the share screen closed") { app.current is CreateStoryActivity }
        // Finishes the return from the share screen to the current one, after which the main
        // screen comes back.
        app.returnTo(app.current!!, share)
        app.until(what = "back on the main screen") { app.current is MainActivity }
    }

    /**
     * Finds a fragment of the given type at any depth, outermost first, and null when none is
     * added.
     */
    private fun <T : Fragment> fragment(main: MainActivity, type: Class<T>): T? = all(main.supportFragmentManager.fragments)
        .firstOrNull { type.isInstance(it) && it.isAdded }?.let(type::cast)

    /**
     * Flattens the fragment tree depth-first, each fragment before its children.
     */
    private fun all(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }

    /** The story ids a grid or a pager of stories shows. */
    private fun ids(view: View?): List<String>? = when (val adapter = (view as? RecyclerView)?.adapter ?: (view as? ViewPager2)?.adapter) {
        is StoriesResultsAdapter -> adapter.stories.map { it.id }
        is StoriesAdapter -> adapter.getStoriesData().map { it.story.id }
        else -> null
    }

    /**
     * The search screen, or null while it is not added.
     */
    private fun search(main: MainActivity) = fragment(main, SearchStoriesTabLayoutFragment::class.java)
    /**
     * Assumes the search screen is added; otherwise the !! throws.
     */
    private fun searchView(main: MainActivity) = search(main)!!.requireView().findViewById<SearchView>(R.id.stories_search_view)
    /**
     * The grid of results for a typed search in the All tab.
     */
    private fun trending(main: MainActivity) = main.findViewById<RecyclerView>(R.id.trending_results_rv)

    /** Clicks what a person clicks to get [text] in the search screen: the nearest clickable view around it. */
    private fun click(main: MainActivity, text: String) {
        // Searches the search screen and every fragment tagged with the "_results_fragment"
        // suffix, the search's result screens.
        val roots = listOfNotNull(search(main)?.view) + main.supportFragmentManager.fragments.filter { it.tag?.endsWith("_results_fragment") == true }.mapNotNull { it.view }
        var view = roots.firstNotNullOfOrNull { find(it) { v -> v is TextView && v.isShown && v.text.toString() == text } }
            ?: throw AssertionError("no \"$text\" in the search: ${app.texts()}")
        // Climbs up from the text until a view has a click listener, is a tab, or has no View
        // parent. Tabs are stopped at because they handle clicks themselves.
        while (!view.hasOnClickListeners() && view !is TabLayout.TabView && view.parent is View) view = view.parent as View
        view.performClick()
    }

    /**
     * Depth-first, parent before children; the first match wins.
     */
    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    /** The reels tab, then its search icon. */
    private fun openSearch(): MainActivity {
        val main = main()
        val navigation = navigation(main)
        app.until(what = "the reels item") { navigation.menu.findItem(R.id.nav_action_stories) != null }
        navigation.selectedItemId = R.id.nav_action_stories
        // The search icon can only be reached once the tab screen has its view.
        app.until(what = "the reels tab") { fragment(main, StoriesTabLayoutFragment::class.java)?.view != null }
        fragment(main, StoriesTabLayoutFragment::class.java)!!.requireView().findViewById<View>(R.id.search_icon).performClick()
        // "All" marks the search's first tab as showing.
        app.until(what = "the search") { search(main)?.isResumed == true && "All" in app.texts() }
        return main
    }

    /**
     * All: a typed search, its grid and the pager from the tapped story; no match says so; the
     * recent searches; categories and hashtags found, each opening the grid of its stories.
     */
    @Test
    fun storiesSearchFindsStoriesCategoriesAndHashtags() {
        val main = openSearch()
        // Submitting runs the search at once.
        searchView(main).setQuery("sunrise", true)
        // Exactly one result, with its caption shown.
        app.until(what = "the results") { (trending(main).adapter as? SearchTrendingAdapter)?.itemCount == 1 && "Sunrise over the bay #travel" in app.texts() }
        trending(main).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.story_root).performClick()
        // A lambda, so the fragment is looked up again on each poll.
        val pager = { main.supportFragmentManager.findFragmentByTag("trending_click_results_fragment")?.view?.findViewById<View>(R.id.search_stories_vp) }
        app.until(what = "the results pager") { ids(pager()) == listOf("story-1") }
        // Back closes the results pager and leaves the search open.
        main.onBackPressedDispatcher.onBackPressed()
        app.until(what = "the pager closed") { main.supportFragmentManager.findFragmentByTag("trending_click_results_fragment") == null }

        searchView(main).setQuery("volcano", true)
        app.until(what = "no match") { "No shorts found" in app.texts() }
        // Clearing the query without submitting shows the recent searches. containsAll ignores
        // their order.
        searchView(main).setQuery("", false)
        app.until(what = "the recent searches") { app.texts().containsAll(listOf("Recent searches", "volcano", "sunrise")) }

        click(main, "Categories")
        // Unsubmitted: this tab searches categories as the query is typed.
        searchView(main).setQuery("trav", false)
        app.until(what = "the categories found") { "Travel" in app.texts() }
        click(main, "Travel")
        app.until(what = "the category's stories") {
            // Clicking a found category opens its stories grid in a results fragment.
            ids(main.supportFragmentManager.findFragmentByTag("category_click_results_fragment")?.view?.findViewById(R.id.stories_results_rv)) ==
                listOf("story-1", "story-3", "story-7")
        }
        main.onBackPressedDispatcher.onBackPressed()
        app.until(what = "the category grid closed") { main.supportFragmentManager.findFragmentByTag("category_click_results_fragment") == null }

        // The Hashtags tab lists tags without the # sign, so "travel" is clicked and not
        // "#travel".
        click(main, "Hashtags")
        searchView(main).setQuery("tra", false)
        app.until(what = "the hashtags found") { "travel" in app.texts() }
        click(main, "travel")
        app.until(what = "the hashtag's stories") {
            // Only story-1 carries the hashtag.
            ids(main.supportFragmentManager.findFragmentByTag("hashtag_click_results_fragment")?.view?.findViewById(R.id.stories_results_rv)) ==
                listOf("story-1")
        }
    }

    /** A hashtag tapped in a story's description opens the search with it and its stories. */
    @Test
    fun hashtagInAStoryOpensItsSearch() {
        val main = main()
        val navigation = navigation(main)
        app.until(what = "the reels item") { navigation.menu.findItem(R.id.nav_action_stories) != null }
        navigation.selectedItemId = R.id.nav_action_stories
        // The For You pager's resumed child is the story page currently shown.
        app.until(what = "the first story") { fragment(main, ForYouStoriesFragment::class.java)?.childFragmentManager?.fragments?.any { it.isResumed } == true }
        val page = fragment(main, ForYouStoriesFragment::class.java)!!.childFragmentManager.fragments.first { it.isResumed }.requireView()
        val desc = page.findViewById<TextView>(R.id.story_desc)
        // The description becomes clickable once its text is styled, so the wait checks for a
        // ClickableSpan.
        app.until(what = "the hashtag") { (desc.text as? Spanned)?.getSpans(0, desc.text.length, ClickableSpan::class.java)?.isNotEmpty() == true }
        (desc.text as Spanned).getSpans(0, desc.text.length, ClickableSpan::class.java).first().onClick(desc)
        // Clicking the span opens the stories search.
        app.until(what = "the search of the hashtag") { search(main)?.isResumed == true }
        // The search query carries the hashtag with its # sign.
        assertEquals("#travel", searchView(main).query.toString())
        // The story with that hashtag is shown in the results.
        app.until(what = "the hashtag's stories") { "Sunrise over the bay #travel" in app.texts() }
    }
}
