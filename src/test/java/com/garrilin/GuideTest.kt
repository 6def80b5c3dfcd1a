/*
 * Robolectric tests that sign in through AppDriver, open the Guide tab of the home tab strip, and
 * then check the EPG's day picker, its grid cells and the events schedule. Every test starts with
 * guide(), which waits on visible texts before it returns the MainActivity. The helpers tapDay,
 * fragments and textView reach into the RecyclerViews, fragment trees and views that the screen
 * builds. Waiting is always done with app.until conditions rather than sleeps, so each assertion
 * follows a condition that shows the screen is ready. The ResellerProvider mock is undone in a
 * finally block, so later tests in the same process see the real object.
 */
package com.garrilin

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.garrilin.data.ResellerProvider
import com.garrilin.player.PlayerActivity
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.fragments.EpgFragment
import com.garrilin.viewmodels.EpgViewModel
import io.mockk.every
import io.mockk.mockkObject
import io.mockk.unmockkObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import ralletec.duna.project.adapter.EpgDaysAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The TV guide: the grid the app lays out from the stand-in's channels and programmes. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class GuideTest {
    /**
     * JUnit builds a new AppDriver for each test, so each test starts from its own server data and
     * its own launched app.
     */
    @get:Rule
    val app = AppDriver()

    /** The guide tab shows every channel's programmes; a day is picked and back; the programme on air plays. */
    @Test
    fun theGuideChangesDayAndPlaysTheProgrammeOnAir() {
        val main = guide()
        // The days strip's id comes from the R class of the adapter's package, where that layout
        // lives.
        val days = main.findViewById<RecyclerView>(ralletec.duna.project.R.id.epg_recycler_view_days)!!
        val daysAdapter = days.adapter as EpgDaysAdapter
        // Position 0 is the day selected when the guide first shows. The test moves the selection
        // to 2 and back to check that it follows taps in both directions.
        assertEquals(0, daysAdapter.selected.position)
        tapDay(days, 2)
        assertEquals(2, daysAdapter.selected.position)
        tapDay(days, 0)
        assertEquals(0, daysAdapter.selected.position)
        // The second channel's programme on air: access is checked, then the player starts on its stream.
        (generateSequence(textView(main.window.decorView, "Sports Today")) { it.parent as? View }
            .first { it.id == R.id.program_wrapper }).performClick()
        // waitFor returns once a PlayerActivity is in front. Its playerParams carry the channel id
        // and the stream URL that the click resolved.
        val player = app.waitFor(PlayerActivity::class.java)
        assertEquals("ch-2", player.playerParams!!.id)
        // The URL is the failure message, so a wrong stream is printed in full.
        assertTrue(player.playerParams!!.url, player.playerParams!!.url.endsWith("channel/ch-2/clip.m3u8"))
    }

    /** Off-air time between two programmes of a channel is a gap cell; back-to-back programmes have none. */
    @Test
    fun aGapBetweenProgrammesIsAGapCellInTheGrid() {
        val main = guide()
        // The EpgFragment may sit inside a child fragment manager, so the whole fragment tree is
        // searched. Its ViewModel is scoped to that fragment, which makes epgData the same grid
        // the screen drew.
        val epg = ViewModelProvider(fragments(main.supportFragmentManager).filterIsInstance<EpgFragment>().first())
            .get(EpgViewModel::class.java).epgData.value!!
        // between() gives the cells of a row after the last cell titled before and ahead of the
        // first cell titled after. If before is absent, indexOfLast gives -1, so the slice starts
        // at 0.
        fun between(row: Int, before: String, after: String) = epg.programs!![row].let { cells ->
            cells.subList(cells.indexOfLast { it.title == before } + 1, cells.indexOfFirst { it.title == after })
        }
        val gap = between(1, "Sports Today", "Night Talk")
        assertTrue(gap.isNotEmpty() && gap.all { it.isGap })
        // Together the gap cells span one hour (3,600,000 ms), whether the app makes one gap cell
        // or several.
        assertEquals(60 * 60_000L, gap.sumOf { it.endTime - it.startTime })
        // In row 0 the two programmes touch, so the start index equals the end index and the slice
        // is empty.
        assertTrue(between(0, "Live Concert", "Late Film").isEmpty())
    }

    /**
     * A build whose guide tab shows events (its switch on, by this test only) gets the schedule: the guide and the
     * events ahead, by date under their month, the stand-in's past event left out.
     */
    @Test
    fun theScheduleShowsTheGuideAndTheEventsAhead() {
        // mockkObject makes the singleton partly mocked: only showEventsInEpgTab is stubbed, and
        // its other members still run for real.
        mockkObject(ResellerProvider)
        try {
            every { ResellerProvider.showEventsInEpgTab() } returns true
            val main = guide()
            val tabs = main.findViewById<TabLayout>(R.id.schedule_tabs)!!
            // The schedule has exactly these two tabs, in this order.
            assertEquals(listOf("Live streaming", "Events year"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
            tabs.getTabAt(1)!!.view.performClick()
            // The events tab loads its content asynchronously, so the test waits for a title.
            app.until(what = "the events") { "Film Night" in app.texts() }
            // Integer division drops the time of day, so day is the start of the current UTC day
            // as a whole multiple of DAY.
            val day = System.currentTimeMillis() / DAY * DAY
            // The date is formatted in the JVM's default time zone, with English month names:
            // "M/d" gives month/day without leading zeros, and "MMMM" gives the full month name.
            fun date(time: Long, pattern: String = "M/d") = SimpleDateFormat(pattern, Locale.ENGLISH).format(Date(time))
            val shown = app.texts()
            // The slice runs from the first month header to two past the description's index, so
            // it ends on that event's date range. The expected list is, for each event in order,
            // its month header, title, description and range. The range of the three-day event
            // ends at day + 6 * DAY - 1, the last millisecond before its fourth day.
            assertEquals(
                listOf(date(day + 3 * DAY, "MMMM"), "Summer Festival", "Three days of music on Canal Uno.",
                    "${date(day + 3 * DAY)} - ${date(day + 6 * DAY - 1)}", date(day + 40 * DAY, "MMMM"), "Film Night",
                    "A night of premieres.", "${date(day + 40 * DAY)} - ${date(day + 40 * DAY)}"),
                shown.subList(shown.indexOf(date(day + 3 * DAY, "MMMM")), shown.indexOf("A night of premieres.") + 2)
            )
            // The event that has already passed must be nowhere in the shown texts.
            assertTrue("Spring Fair" !in shown)
        } finally {
            unmockkObject(ResellerProvider)
        }
    }

    /** Signs in, opens the home tab strip's guide and waits for its grid. */
    private fun guide(): MainActivity {
        // The credentials match a user in the backend data that AppDriver serves.
        app.launch().signIn("ana@example.com", "secret123")
        val main = app.waitFor(MainActivity::class.java)
        // Waiting for the first home row makes sure the tab strip is filled before the Guide tab
        // is looked up.
        app.until(what = "the home tab's rows") { "New Releases" in app.texts() }
        val tabs = main.findViewById<TabLayout>(R.id.main_tab_layout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "Guide" }.view.performClick()
        // Both titles shown means the rows of both channels have been drawn.
        app.until(what = "the guide's grid") { "Sports Today" in app.texts() && "Live Concert" in app.texts() }
        return main
    }

    private fun tapDay(days: RecyclerView, position: Int) {
        // A position off screen has no bound holder, so the strip is scrolled and the looper
        // stepped before the lookup.
        days.scrollToPosition(position)
        app.step()
        val holder = days.findViewHolderForAdapterPosition(position)
        // The message gives the item count, the number of children and the width, to tell an
        // unbound position from a strip too narrow to lay it out.
        assertTrue("day $position of ${days.adapter?.itemCount}, ${days.childCount} shown, ${days.width}px", holder != null)
        holder!!.itemView.performClick()
        // Stepping after the click lets the adapter apply the new selection before the caller
        // reads it.
        app.step()
    }

    /**
     * Depth first, with each fragment listed ahead of its children, so nested fragments are found
     * too.
     */
    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * Depth-first search for the first shown TextView whose text matches exactly, in child order.
     * It returns null when none matches.
     */
    private fun textView(view: View, text: String): View? {
        if (view is TextView && view.isShown && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) textView(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private companion object {
        /**
         * One day in milliseconds: 86,400,000.
         */
        const val DAY = 24 * 60 * 60_000L
    }
}
