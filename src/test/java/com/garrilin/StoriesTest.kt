/*
 * Drives the app's reels screens end to end under Robolectric. Each test signs in (or skips
 * sign-in) through the AppDriver rule, picks the reels item of the bottom navigation, and polls
 * with app.until until feeds, pages, sheets or dialogs show. Helpers walk the whole fragment tree
 * to find a screen by type, and read story ids straight from a pager's StoriesAdapter or a grid's
 * StoriesResultsAdapter. Each UI step is checked against what the server data recorded, through
 * route objects built over app.server.data. A helper returns only once its condition holds, so
 * later steps may assume the views it waited for exist.
 */
package com.garrilin

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.garrilin.adapter.stories.StoriesAdapter
import com.garrilin.adapter.stories.StoriesResultsAdapter
import com.garrilin.databinding.ActivityMainBinding
import com.garrilin.databinding.ActivitySignInBinding
import com.garrilin.dto.ReelsScreenDTO
import com.garrilin.models.stories.LocalizedValueDto
import com.garrilin.service.stories.StoriesDownloadService
import com.garrilin.standin.ReactionRoutes
import com.garrilin.standin.StoriesRoutes
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.download.StoriesDownloadHelper
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.activity.SignInActivity
import com.garrilin.ui.fragments.stories.StoriesTabLayoutFragment
import com.garrilin.ui.fragments.stories.for_you_tab.ForYouStoriesFragment
import com.garrilin.ui.fragments.stories.trending_tab.TrendingStoriesFragment
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.annotation.experimental.LazyApplication

/** Stories: the reels tab reached from the bottom navigation, its feeds, story page, comments and reports. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StoriesTest {
    /**
     * The rule starts the app and its server for each test; every helper reaches both through it.
     */
    @get:Rule
    val app = AppDriver()
    /**
     * A getter, so each use builds the routes over app.server.data as it is at that moment instead
     * of keeping one instance.
     */
    private val stories get() = StoriesRoutes.of(app.server.data)
    private val reaction get() = ReactionRoutes.of(app.server.data)

    /** Signs in and opens the reels tab. */
    private fun reels(email: String = "ana@example.com", password: String = "secret123"): MainActivity {
        // Sign-in must finish before MainActivity is awaited; waitFor hands back the activity once
        // it is running.
        app.launch().signIn(email, password)
        return openReels(app.waitFor(MainActivity::class.java))
    }

    /** Opens the reels tab from the bottom navigation. */
    private fun openReels(main: MainActivity): MainActivity {
        // The activity's layout root is the first child of android.R.id.content, and binding it
        // gives typed access to the bottom navigation.
        val navigation = ActivityMainBinding.bind((main.findViewById<View>(android.R.id.content) as ViewGroup)
            .getChildAt(0)).mainBottomNavigation
        // Selecting an id that has no menu item yet would select nothing, so the test first waits
        // for the reels item to exist.
        app.until(what = "the reels item") { navigation.menu.findItem(R.id.nav_action_stories) != null }
        navigation.selectedItemId = R.id.nav_action_stories
        return main
    }

    /**
     * Looks through fragments nested at any depth, since feeds sit inside tab and pager children.
     * Only added fragments match, and the result is null when none does.
     */
    private fun <T : Fragment> fragment(main: MainActivity, type: Class<T>): T? = all(main.supportFragmentManager.fragments)
        .firstOrNull { type.isInstance(it) && it.isAdded }?.let(type::cast)

    /**
     * Depth-first flattening: each fragment comes before its children, so fragment() gives the
     * outermost match first.
     */
    private fun all(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }

    /** The story ids a feed's pager holds, in order. */
    private fun feed(screen: Fragment?, pagerId: Int = R.id.stories_vp): List<String> {
        // A missing screen or view gives an empty list, so callers can poll before the fragment
        // exists.
        val pager = screen?.view?.findViewById<ViewPager2>(pagerId) ?: return emptyList()
        // Reads the adapter's data rather than the pages on screen, so ids count even for pages
        // not created yet.
        return (pager.adapter as? StoriesAdapter)?.getStoriesData()?.map { it.story.id }.orEmpty()
    }

    /** The For You screen once its first page is in. */
    private fun forYou(main: MainActivity): ForYouStoriesFragment {
        // Five ids mean the feed's first page has arrived.
        app.until(what = "the For You feed") { feed(fragment(main, ForYouStoriesFragment::class.java)).size >= 5 }
        return fragment(main, ForYouStoriesFragment::class.java)!!
    }

    /** Swipes the feed to [storyId] and gives its page once it shows. */
    private fun page(screen: Fragment, storyId: String, pagerId: Int = R.id.stories_vp): View {
        val pager = screen.requireView().findViewById<ViewPager2>(pagerId)
        // The position is the story's place in the adapter's order, as feed() lists it.
        val index = feed(screen, pagerId).indexOf(storyId)
        // Setting currentItem moves the pager without a swipe gesture.
        pager.currentItem = index
        // The pager tags each page's fragment with "f" and its item id.
        val tag = "f" + pager.adapter!!.getItemId(index)
        // Waiting for the page fragment to be resumed, not merely added, means it is the current
        // page and its view exists.
        app.until(what = "the page of $storyId") { screen.childFragmentManager.findFragmentByTag(tag)?.isResumed == true }
        return screen.childFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    /** The story ids a grid of stories shows. */
    private fun grid(main: MainActivity, id: Int) = (main.findViewById<RecyclerView>(id)?.adapter as? StoriesResultsAdapter)
        ?.stories?.map { it.id }

    /**
     * Reads a TextView's text as a plain String for comparisons.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun reelsTabShowsTheConfiguredTabs() {
        val main = reels()
        // containsAll ignores order and any other texts on screen; it only needs all four tab
        // names to be showing.
        app.until(what = "the reels tabs") { app.texts().containsAll(listOf("For You", "Trending", "Categories", "Series")) }
        assertTrue(fragment(main, StoriesTabLayoutFragment::class.java)!!.isVisible)
    }

    /** The two tabs kept from an earlier start give way to the four the server now configures. */
    @Test
    fun reelsTabsKeptFromAnEarlierStartGiveWayToTheServers() {
        // Under lazy loading the application is created only on first use, so it is fetched here
        // before PreferencesManager writes to storage.
        RuntimeEnvironment.getApplication()
        // mapIndexed numbers the screens from one, giving ReelsScreenDTO("rs-all", …, "all", 1)
        // and ReelsScreenDTO("rs-trending", …, "trending", 2).
        PreferencesManager.saveReelsScreens(listOf("all" to "For You", "trending" to "Trending").mapIndexed { i, (tag, name) ->
            ReelsScreenDTO("rs-$tag", listOf(LocalizedValueDto("en", name)), tag, i + 1)
        })
        reels()
        // This wait passes only once all four server tabs show, so the two stored ones must not be
        // the ones kept.
        app.until(what = "the reels tabs") { app.texts().containsAll(listOf("For You", "Trending", "Categories", "Series")) }
    }

    @Test
    fun forYouAndTrendingFeedsShowTheirPages() {
        val main = reels()
        app.until(what = "the For You feed") { feed(fragment(main, ForYouStoriesFragment::class.java)).size >= 5 }
        // The first five ids must arrive in the server's order.
        assertEquals(listOf("story-1", "story-2", "story-3", "story-4", "story-5"),
            feed(fragment(main, ForYouStoriesFragment::class.java)).take(5))
        // Three left, once the feed follows its pages (a second after it shows): the next page comes, no story twice.
        val screen = fragment(main, ForYouStoriesFragment::class.java)!!
        val shown = System.currentTimeMillis()
        // Polling on wall-clock time keeps the app's loopers running while time passes; 1500 ms
        // leaves a margin over the one second.
        app.until(what = "the feed following its pages") { System.currentTimeMillis() - shown > 1500 }
        // With five stories loaded and item 1 current, items 2, 3 and 4 are left, which is three.
        screen.requireView().findViewById<ViewPager2>(R.id.stories_vp).currentItem = 1
        app.until(what = "the next page") { feed(screen).size >= 8 }
        // The exact list 1..8 checks that the next page appended story-6 to story-8 and repeated
        // none of the first five.
        assertEquals((1..8).map { "story-$it" }, feed(screen))
        // The trending feed sits in its own pager, so feed() is given its pager id.
        app.until(what = "the trending feed") { feed(fragment(main, TrendingStoriesFragment::class.java), R.id.trending_stories_vp).isNotEmpty() }
        assertEquals(listOf("story-2", "story-6", "story-4"), feed(fragment(main, TrendingStoriesFragment::class.java), R.id.trending_stories_vp).take(3))
    }

    /** Like, unlike and like again count one like; share asks for a link; the own story is deleted. */
    @Test
    fun storyPageLikesSharesAndDeletesTheOwnStory() {
        val main = reels()
        val screen = forYou(main)
        val story = page(screen, "story-1")
        // Each tap toggles the like. The loop waits for the server count after every tap, 1 then 0
        // then 1, before the next tap, so no two requests overlap.
        for (count in listOf(1, 0, 1)) {
            story.findViewById<View>(R.id.story_like_icon).performClick()
            app.until(what = "$count like") { reaction.likeCountOf("story-1") == count }
        }
        // The counter on the page must agree with the server's final count.
        assertEquals("1", story.text(R.id.story_likes_number))
        // The story plays its stream: at 40 % its view is counted.
        app.until(what = "the view of story-1") { stories.storiesNow().first { it.get("id").asString == "story-1" }.get("views").asInt == 41 }

        story.findViewById<View>(R.id.story_share_icon).performClick()
        // app.external collects intents that leave the app; the chooser carries the actual share
        // intent in EXTRA_INTENT.
        app.until(what = "the share chooser") { app.external.isNotEmpty() }
        val shared = app.external.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://share.services.example/share/story/story-1", shared.getStringExtra(Intent.EXTRA_TEXT))

        // For this account the comment icon brings the avatar prompt instead of the comments. The
        // dialog is found by its tag and dismissed so that the story page can be used again.
        story.findViewById<View>(R.id.story_comment_icon).performClick()
        app.until(what = "the avatar prompt") { "Choose avatar first" in app.texts() }
        (all(main.supportFragmentManager.fragments).first { it.tag == "AvatarFragmentTAG" } as DialogFragment).dismiss()

        // In this test story-3 is the signed-in user's own story, so its more icon offers deleting
        // it.
        page(screen, "story-3").findViewById<View>(R.id.story_more_icon).performClick()
        app.until(what = "the delete sheet") { app.texts().contains("Delete short") }
        app.click("Delete short")
        app.until(what = "the confirmation") { app.texts().contains("Are you sure delete short") }
        app.click("Delete")
        // The story must be gone from both the server data and the feed's adapter.
        app.until(what = "the story gone") { !stories.hasStory("story-3") && "story-3" !in feed(screen) }
    }

    /** A guest who skipped sign-in gets the reels and their feed; a like asks to register first. */
    @Test
    fun guestGetsTheReelsAndIsAskedToRegisterToLike() {
        app.launch()
        val signIn = app.waitFor(SignInActivity::class.java)
        // The skip button on the sign-in screen continues as a guest without any credentials.
        ActivitySignInBinding.bind((signIn.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)).loginSkipBtn.performClick()
        val main = openReels(app.waitFor(MainActivity::class.java))
        app.until(what = "the reels tabs") { app.texts().containsAll(listOf("For You", "Trending", "Categories", "Series")) }
        // The page must be fully shown before the tap, hence page() and not a direct lookup.
        page(forYou(main), "story-1").findViewById<View>(R.id.story_like_icon).performClick()
        app.until(what = "the register prompt") { "You need to register to rate" in app.texts() }
    }

    /** A user whose plan allows 5 reels meets the premium page after the fifth story of the For You feed. */
    @Test
    fun freemiumLimitEndsTheFeedWithThePremiumPage() {
        // Before launch, the user gets a held service whose activeTo is Long.MAX_VALUE, so it
        // never runs out. Sign-in then already sees the plan.
        app.server.data.userByLogin("ana@example.com")!!.add("services", JsonParser.parseString(
            """[{"id":"held-web","packagePlanId":"plan-web","activeFrom":0,"activeTo":${Long.MAX_VALUE},"cancelingDate":0}]"""))
        app.launch().signIn("ana@example.com", "secret123")
        val main = app.waitFor(MainActivity::class.java)
        // A person looks at the main screen a moment, while the features of the plan arrive.
        app.until(what = "the plan's features") { PreferencesManager.getAvailableFeatures()?.reelLimit != null }
        val screen = forYou(openReels(main))
        // A limit of five gives six entries: the five stories and, in sixth place, the entry that
        // the next step opens as story-6.
        app.until(what = "the premium page") { feed(screen).size == 6 }
        page(screen, "story-6")
        app.until(what = "the limit message") { "Daily limit shorts" in app.texts() }
    }

    /** The row of the comments list that shows [text]. */
    private fun row(text: String): View {
        // Only shown TextViews match, so hidden copies of the same text elsewhere in the sheet are
        // skipped.
        var view: View? = find(app.dialog()!!.requireView()) { it is TextView && it.isShown && it.text.toString() == text }
        // Climbs from the text to the list's direct child, which is the whole comment row.
        while (view != null && view.parent !is RecyclerView) view = view.parent as? View
        // On failure, the message lists every text on screen.
        return view ?: throw AssertionError("no comment \"$text\": ${app.texts()}")
    }

    /**
     * Depth-first, parent before children; the first view that matches wins.
     */
    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    /** Types [text] into the open comments sheet and posts it. */
    private fun post(text: String) {
        // app.dialog() gives the sheet that is currently open, here the comments sheet.
        val sheet = app.dialog()!!.requireView()
        sheet.findViewById<EditText>(R.id.story_comments_input_text).setText(text)
        sheet.findViewById<View>(R.id.story_comments_input_post).performClick()
    }

    /** Comments: the list, a new comment, a reply, the replies, a like, the own comment deleted. */
    @Test
    fun commentsSheetPostsRepliesLikesAndDeletes() {
        // This test signs in with the second account.
        val main = reels("guest@example.com", "guest-pass")
        page(forYou(main), "story-1").findViewById<View>(R.id.story_comment_icon).performClick()
        // "Lovely view" is a comment the story already has, so its showing means the list has
        // loaded.
        app.until(what = "the comments") { app.texts().contains("Lovely view") }

        post("Great shot")
        // The new comment must be both stored by the server and shown in the list.
        app.until(what = "the new comment") { "Great shot" in reaction.commentValues("story-1") && "Great shot" in app.texts() }

        row("Lovely view").findViewById<View>(R.id.comment_like_iv).performClick()
        // Comment likes are counted by comment id; sc-1 is the comment in the "Lovely view" row.
        app.until(what = "the comment like") { reaction.likeCountOf("sc-1") == 1 }

        // Tapping reply makes the next post a reply, so the stored text gains the "@Mia " prefix
        // before "Agreed".
        row("Lovely view").findViewById<View>(R.id.comment_reply_btn).performClick()
        post("Agreed")
        app.until(what = "the reply") { "@Mia Agreed" in reaction.commentValues("story-1") }
        // The replies button expands the row with its replies, among them an existing "@Mia
        // thanks".
        row("Lovely view").findViewById<View>(R.id.comment_replies_btn).performClick()
        app.until(what = "the replies") { "@Mia thanks" in app.texts() }
        // Shown again after the list changed, the liked comment takes the next tap as an unlike.
        row("Lovely view").findViewById<View>(R.id.comment_like_iv).performClick()
        // The row is found again because the list was rebuilt, and the old row view may be gone.
        app.until(what = "the comment unliked") { reaction.likeCountOf("sc-1") == 0 }

        // A long press on the own comment opens a sheet of actions, the delete icon among them.
        row("Great shot").performLongClick()
        app.dialog()!!.requireView().findViewById<View>(R.id.comment_delete_iv).performClick()
        app.until(what = "the delete question") { "Delete comment are you sure" in app.texts() }
        app.click("Yes")
        // The comment must vanish from the server and from the list.
        app.until(what = "the comment deleted") { "Great shot" !in reaction.commentValues("story-1") && "Great shot" !in app.texts() }
    }

    /** Another's story reported through the sheet: categories, message, sent; the repeat is refused. */
    @Test
    fun reportIsSentOnceThenRefused() {
        val main = reels()
        val story = page(forYou(main), "story-1")
        // The same flow runs twice. The first report is accepted and the second is refused, and
        // each pass waits for the sheet to close so that the next one opens fresh.
        for (answer in listOf("Report successfully sent", "Report already submitted")) {
            story.findViewById<View>(R.id.story_more_icon).performClick()
            app.until(what = "the report categories") { "Spam" in app.texts() }
            app.click("Spam")
            app.until(what = "the message page") { "Send" in app.texts() }
            // The report message is typed into the sheet's input before Send.
            app.dialog()!!.requireView().findViewById<EditText>(R.id.report_msg_input).setText("Unwanted ad")
            app.click("Send")
            app.until(what = answer) { answer in app.texts() }
            app.click("OK")
            // The wait checks that the category list left the screen.
            app.until(what = "the sheet closed") { "Spam" !in app.texts() }
        }
    }

    /** Categories: the picker, a category's grid, and the pager of its stories from the tapped one. */
    @Test
    fun categoryGridOpensThePagerOfItsStories() {
        val main = reels()
        app.until(what = "the reels tabs") { "Categories" in app.texts() }
        app.click("Categories")
        app.until(what = "the categories") { "Food" in app.texts() }
        app.click("Food")
        // The grid lists the category's stories in the server's order.
        app.until(what = "the category grid") { grid(main, R.id.stories_by_cat_rv) == listOf("story-2", "story-5", "story-8") }
        val grid = main.findViewById<RecyclerView>(R.id.stories_by_cat_rv)
        var item = find(grid) { it is TextView && it.text.toString() == "Grandma's recipe" }
        // Climbs to the grid's direct child so that the click lands on the whole item for this
        // story.
        while (item!!.parent != grid) item = item.parent as View
        item.findViewById<View>(R.id.story_root).performClick()
        // A lambda, so the lookup is repeated on each poll while the fragment may not be added
        // yet.
        val scroll = { main.supportFragmentManager.findFragmentByTag("stories_categories_scroll_fragment_tag") }
        app.until(what = "the category pager") { feed(scroll(), R.id.stories_cat_vp) == listOf("story-2", "story-5", "story-8") }
        // The tapped story is second in the list, so the pager opens at index 1 and not at the
        // start.
        app.until(what = "the tapped story") { scroll()!!.requireView().findViewById<ViewPager2>(R.id.stories_cat_vp).currentItem == 1 }
    }

    /** The author's name opens the user's stories grid; the owner also sees the one awaiting review. */
    @Test
    fun userStoriesGridShowsTheAuthorsStories() {
        val main = reels()
        page(forYou(main), "story-3").findViewById<View>(R.id.story_user_info).performClick()
        // The author's grid shows all three stories, including the one still awaiting review.
        app.until(what = "the user's stories") { grid(main, R.id.my_stories_rv) == listOf("story-3", "story-7", "story-9") }
        // The owner sees the review label on the story awaiting review.
        assertTrue("Waiting for review" in app.texts())
    }

    /**
     * Series: the picker, the episodes sheet, a locked episode taken out of order refused, and the
     * series pager from the first episode, with the unbought next one locked.
     */
    @Test
    fun seriesEpisodesPlayInOrderAndLockedOnesWait() {
        val main = reels()
        app.until(what = "the reels tabs") { "Series" in app.texts() }
        app.click("Series")
        app.until(what = "the series") { "The Heir" in app.texts() }
        app.click("The Heir")
        // The episodes sheet lists the episodes by series name and number.
        app.until(what = "the episodes") { "The Heir - episode 3" in app.texts() }
        app.click("The Heir - episode 3")
        // Episode 3 is refused while episode 2 is still locked.
        app.until(what = "the order refusal") { "Please purchase episodes in order. Unlock episode 2 first." in app.texts() }
        app.click("OK")
        app.click("The Heir - episode 1")
        // A lambda, so the fragment and its adapter are looked up again on every poll.
        val pager = { main.supportFragmentManager.findFragmentByTag("series_click_results_fragment")
            ?.view?.findViewById<ViewPager2>(R.id.series_stories_vp)?.adapter as? StoriesAdapter }
        app.until(what = "the series pager") { pager()?.getStoriesData()?.size == 3 }
        // Only the first episode plays; the two after it carry the locked view type.
        assertEquals(listOf("view_type_episode", "view_type_locked_episode", "view_type_locked_episode"),
            pager()!!.getStoriesData().map { it.viewType })
    }

    /** The feed's stories are downloaded ahead through the download service, as the system runs it. */
    @Test
    fun feedStoriesAreDownloadedAhead() {
        // The feed must be loaded first so that there are stories to download.
        forYou(reels())
        // The system reports a validated network (the download requirement) and says so by broadcast.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // The capabilities are put on the active network, which is what a connectivity check
        // reads.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // The broadcast tells listeners that connectivity changed, so they check the network
        // again.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        val application = shadowOf(RuntimeEnvironment.getApplication())
        // One controller is kept for all starts. It is created on the first intent, and later
        // intents go to startCommand on the same instance, as repeated starts reach one running
        // service.
        var service: ServiceController<StoriesDownloadService>? = null
        app.until(what = "the stories downloaded") {
            // Each poll takes every start request made since the last poll, until
            // nextStartedService gives null.
            generateSequence { application.nextStartedService }.forEach { intent ->
                service = (service ?: Robolectric.buildService(StoriesDownloadService::class.java, intent).create())
                    .withIntent(intent).startCommand(0, 1)
            }
            // The wait ends once the helper reports story-1 downloaded.
            StoriesDownloadHelper.isDownloaded("story-1")
        }
        // The downloaded items must include story-1's entry.
        assertTrue(StoriesDownloadHelper.getDownloadedItems().any { it.story.id == "story-1" })
    }
}
