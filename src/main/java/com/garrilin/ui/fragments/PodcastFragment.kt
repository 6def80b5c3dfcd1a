/*
 * Shows a vertical list of six hard-coded podcasts and routes taps on it to playback, sharing or
 * download. The view binding is created in onCreateView and cleared in onDestroyView, and the code
 * that touches it runs between those two calls. createList fills the shared podcasts list, and
 * setAdapter hands that list to PodcastsAdapter together with two method references used as click
 * callbacks. podcastActionClick turns action strings into calls to the handlers. Playback and
 * download notices go through the activity-scoped MainViewModel obtained in onViewCreated, so
 * other screens hosted by the same activity share that state.
 */
package com.garrilin.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garrilin.adapter.PodcastsAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentPodcastBinding
import com.garrilin.enums.BottomNavItems
import com.garrilin.models.Podcast
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.download.DownloadUtil
import com.garrilin.utils.download.MyPodcastDownloadHelper
import com.garrilin.viewmodels.MainViewModel

class PodcastFragment : BaseFragment() {

    private lateinit var mainViewModel: MainViewModel
    /**
     * Non-null accessor for _binding; reading it before onCreateView or after onDestroyView
     * throws, because _binding is null at those times.
     */
    private val binding get() = _binding!!
    private var _binding: FragmentPodcastBinding? = null

    /**
     * Backing list handed to the adapter and later mutated in place by updateAdapterList;
     * createList clears it first, so a recreated view does not append a second copy of the six
     * items.
     */
    private val podcasts = mutableListOf<Podcast>()
    private var podcastAdapter: PodcastsAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPodcastBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragment = this

        // Pads only the nav view by the top system-bar inset so its content sits below the status
        // bar; returning insets unconsumed lets child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.podcastsRoot) { _, insets ->
            val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.podcastsNavView.updatePadding(top = systemBarInsets.top)
            insets
        }

        // Scoped to the activity rather than the fragment, so this fragment gets the same instance
        // as anything else the activity hosts.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        createList()
        // Runs after the list and adapter are set up; setBackground is inherited from
        // BaseFragment.
        fragment.setBackground(binding.podcastsRoot, requireContext())
    }

    /* fixed sample list of podcasts shown in the list */
    private fun createList() {
        // Each Podcast takes an id string, a title, a number, a description, an artwork URL, an
        // audio URL, a boolean and a null last argument; the ids "1" to "6" are what
        // updateAdapterList and MyPodcastDownloadHelper match on.
        val podcast1 = Podcast("1", "¿Quénes fueron los Nazis?", 372000, "Un 1ro de septiembre de 1939 comenzaba la II Grerra Mundial, el mayor conflicto armado de la historia y el período en el que...", "https://i.iheart.com/v3/url/aHR0cHM6Ly93d3cub21ueWNvbnRlbnQuY29tL2QvcHJvZ3JhbXMvZTczYzk5OGUtNmU2MC00MzJmLTg2MTAtYWUyMTAxNDBjNWIxLzFkNDljYmFkLWRmZmItNGI4Zi1iZWE0LWFlYTAwMTM4MDExMy9pbWFnZS5qcGc_dD0xNjg0Nzg0NTg3JnNpemU9TGFyZ2U?ops=fit(960%2C960)","https://www.soundhelix.com/examples/mp3/SoundHelix-Song-1.mp3", false, null)
        val podcast2 = Podcast("2", "Mental Health Month Podcasts", 425000, "Listen to this series of podcasts that tell courageous stories of mental wellbeing + provide tools for your wellness journey.", "https://i.iheart.com/v3/url/aHR0cHM6Ly9kM3dvNXdvanZ1djdsLmNsb3VkZnJvbnQubmV0L3RfcnNzX2l0dW5lc19zcXVhcmVfMTQwMC9pbWFnZXMuc3ByZWFrZXIuY29tL29yaWdpbmFsLzU1ZGM2YmZhMzcyZTg5MzIyYTdiZDlhYzdiMzViZGRkLmpwZw?ops=fit(960%2C960)", "https://www.soundhelix.com/examples/mp3/SoundHelix-Song-2.mp3", true, null)
        val podcast3 = Podcast("3", "Nothing much happens; bedtime stories to help you sleep", 344000, "Having trouble sleeping? Join Yoga and meditation teacher Kathryn Nicolai for bedtime stories where nothing much happens to help you relax and sleep", "https://i.iheart.com/v3/url/aHR0cHM6Ly93d3cub21ueWNvbnRlbnQuY29tL2QvcHJvZ3JhbXMvZTczYzk5OGUtNmU2MC00MzJmLTg2MTAtYWUyMTAxNDBjNWIxL2ExYThlZDRlLTAwOTEtNDgwMi1hOWFkLWFmZmYwMTQ5OTQwNi9pbWFnZS5qcGc_dD0xNjgzODM1NDE1JnNpemU9TGFyZ2U?ops=fit(960%2C960)", "https://www.soundhelix.com/examples/mp3/SoundHelix-Song-3.mp3", true, null)

        val podcast4 = Podcast("4", "Daily Meditation Podcast", 279000, "Sleep better, reduce stress and anxiety and feel happier about your life. If you yearn for simpler calmer days", "https://i.iheart.com/v3/url/aHR0cHM6Ly9zc2wtc3RhdGljLmxpYnN5bi5jb20vcC9hc3NldHMvMS9mLzYvYS8xZjZhM2E2NjZmNzcwMDQzNDBiZTk1ZWEzMzAyYTZhMS9OZXdfTG9nb19TaXplXzE0MDAucG5n?ops=fit(960%2C960)", "https://www.soundhelix.com/examples/mp3/SoundHelix-Song-6.mp3", false, null)
        val podcast5 = Podcast("5", "#Storytime with Will McFadden", 325000, "Having trouble sleeping? Join Yoga and meditation teacher Kathryn Nicolai for bedtime stories where nothing much happens to help you relax and sleep", "https://i.iheart.com/v3/url/aHR0cHM6Ly93d3cub21ueWNvbnRlbnQuY29tL2QvcHJvZ3JhbXMvZTczYzk5OGUtNmU2MC00MzJmLTg2MTAtYWUyMTAxNDBjNWIxLzdjYjYyNDQ3LThhZTgtNDM0Yi05MDQyLWFlMjcwMTc0N2Q3Yi9pbWFnZS5qcGc_dD0xNjg0OTM1MjY2JnNpemU9TGFyZ2U?ops=fit(960%2C960)", "https://www.soundhelix.com/examples/mp3/SoundHelix-Song-8.mp3", false, null)
        val podcast6 = Podcast("6", "Nothing much happens; bedtime stories to help you sleep", 348000, "We are born. We die. In between we watch a lot of films. And some of these films shape the people we are. This is a podcast about those films. (And a bit about death.) Join comedian, actor, writer and swimmer Brett Goldstein and an", "https://i.iheart.com/v3/url/aHR0cHM6Ly93d3cub21ueWNvbnRlbnQuY29tL2QvcHJvZ3JhbXMvZTczYzk5OGUtNmU2MC00MzJmLTg2MTAtYWUyMTAxNDBjNWIxLzlkYzkxNGFlLWRmMmEtNDAzOC1iYmJhLWFmZjIwMTA3ZDFhYi9pbWFnZS5qcGc_dD0xNjg0OTY2NjcxJnNpemU9TGFyZ2U?ops=fit(960%2C960)", "https://www.learningcontainer.com/wp-content/uploads/2020/02/Kalimba.mp3", false, null)

        podcasts.clear()
        podcasts.add(podcast1)
        podcasts.add(podcast2)
        podcasts.add(podcast3)
        podcasts.add(podcast4)
        podcasts.add(podcast5)
        podcasts.add(podcast6)

        setAdapter(podcasts)
    }

    private fun setAdapter(podcasts: List<Podcast>) {
        // The podcast list, context, Glide request manager, a false flag and the two handler
        // references go to the adapter positionally, so reordering the constructor parameters
        // would silently swap them.
        podcastAdapter = PodcastsAdapter(podcasts, requireContext(), Glide.with(this), false, ::podcastPlayClick, ::podcastActionClick)
        binding.podcastRv.adapter = podcastAdapter
        binding.podcastRv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
    }

    /**
     * Matches by id and copies that id into downloadId, then pushes the whole list back to the
     * adapter. For example, downloading podcast "3" sets downloadId to "3" on that entry alone. An
     * empty list skips the adapter update entirely.
     */
    private fun updateAdapterList(selecredPodcast: Podcast) {
        if (podcasts.isNotEmpty()) {
            for (item in podcasts) {
                if (item.id == selecredPodcast.id) {
                    item.downloadId = selecredPodcast.id
                }
            }

            podcastAdapter?.updateList(podcasts)
        }
    }

    /*play the selected podcast*/
    private fun podcastPlayClick(podcast: Podcast) {
        mainViewModel.playPodcast(podcast, false)
    }

    private fun podcastActionClick(podcast: Podcast, action: String) {
        // An action string not listed here falls through with no effect, since the when has no
        // else branch.
        when(action) {
            "podcast_action_like" -> likePodcast(podcast)
            "podcast_action_unlike" -> unlikePodcast(podcast)
            "podcast_action_share" -> sharePodcast(podcast)
            "podcast_action_download" -> downloadPodcast(podcast)
        }
    }

    private fun likePodcast(podcast: Podcast) {

    }

    private fun unlikePodcast(podcast: Podcast) {

    }

    private fun downloadPodcast(podcast: Podcast) {
        // A podcast the helper already reports as downloaded only gets a toast and never reaches
        // sendForDownload.
        if (MyPodcastDownloadHelper.isDownloaded(podcast.id)) {
            //status is downloaded
            val alreadyDownloadedMsg = AppController.stringsMap["video_downloaded"].toString()
            Toast.makeText(
               requireContext(),
                alreadyDownloadedMsg,
                Toast.LENGTH_SHORT
            )
                .show()
            return
        }

        // The download starts when the wifi-only preference is off, or when it is on and wifi is
        // in use. With wifi-only on and mobile data active, a dialog asks the user to connect to
        // wifi. If neither network check passes, nothing happens and no message is shown.
        if (!PreferencesManager.getDownloadOverWifiOnly() || DownloadUtil.isUsingWifi(
                requireContext()
            )
        ) {
            sendForDownload(podcast)
        } else if (DownloadUtil.isUsingMobileData(requireContext())) {
            showCustomDialog(AppController.stringsMap["connect_to_wifi_download_podcast"])
        }
    }

    private fun sendForDownload(podcast: Podcast) {
        MyPodcastDownloadHelper.downloadPodcast(podcast)
        // Marks the list entry right after handing the podcast to the helper, so the row reflects
        // the request without waiting for the download to finish.
        updateAdapterList(podcast)
        Logger.log(
            "DownloadService",
            "downloadPodcast else"
        )
        // After 5000 ms on the main looper, downloadsUpdated is posted only when the bottom
        // navigation contains the downloads item, so layouts without that tab get no notification.
        Handler(Looper.getMainLooper()).postDelayed({
            if (mainViewModel.getBottomNavItems()
                    .contains(BottomNavItems.ITEM_DOWNLOADS)
            ) {
                mainViewModel.downloadsUpdated.postValue(true)
            }
        }, 5000)
    }

    private fun sharePodcast(podcast: Podcast) {
        // The shared text carries only the podcast title; no audio or artwork URL is included.
        val title = "Listen to ${podcast.title} on FlexFlix!"
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, title)
        // The chooser title comes from the strings map and is cast to a nullable CharSequence, so
        // a missing key yields a chooser without a title rather than a crash.
        startActivity(Intent.createChooser(intent, AppController.stringsMap["share_via"] as CharSequence?))
    }

    override fun populateTexts() {
        // The label is looked up in AppController.stringsMap under the key "podcast".
        binding.podcastsNavView.setText(AppController.stringsMap["podcast"])
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here releases the destroyed view hierarchy; any later call that
        // reads binding would then throw.
        _binding = null
    }
}
