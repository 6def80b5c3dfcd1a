/*
 * Shows the current profile's downloaded podcast episodes and lets the user delete them one at a
 * time. onViewCreated reads the download store once and filters it by profile. It then either
 * shows the empty state or builds a PodcastsAdapter. That adapter sends play taps to the
 * activity-scoped MainViewModel and row actions to podcastActionClick. A confirmed delete goes to
 * removeDownload, which updates the store, the adapter and, when the last row is gone, the empty
 * state. The binding exists only between onCreateView and onDestroyView.
 */
package com.garrilin.ui.fragments.downloads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.garrilin.R
import com.garrilin.adapter.PodcastsAdapter
import com.garrilin.application.AppController
import com.garrilin.data.ResellerProvider
import com.garrilin.databinding.FragmentDownloadsPodcastsBinding
import com.garrilin.models.Podcast
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.UserUtil
import com.garrilin.utils.applyDefaultStyle
import com.garrilin.utils.download.MyPodcastDownloadHelper
import com.garrilin.viewmodels.MainViewModel

/**
 * The podcasts page of the downloads screen: the current profile's downloaded episodes, played
 * offline by the main player and removable one by one.
 */
class DownloadsPodcastsFragment : BaseFragment() {

    private var _binding: FragmentDownloadsPodcastsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    private lateinit var mainViewModel: MainViewModel
    /**
     * Stays null when the list started empty, so removeDownload then has no rows to update.
     */
    private var podcastsAdapter: PodcastsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDownloadsPodcastsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this is the same MainViewModel instance the activity's other
        // fragments get.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        setBackground(binding.downloadsPodcastsRoot, requireContext())

        // Downloads are kept per profile, so another profile's episodes on this device are left out.
        val profileId = UserUtil.getUserProfileId()
        val podcasts = MyPodcastDownloadHelper.getDownloadedItems()
            .filter { it.userId == profileId }
            .map { it.podcast }
        if (podcasts.isEmpty()) {
            setNoDownloadsUi()
        } else {
            // A mutable list, since removeItem takes rows out of it.
            podcastsAdapter = PodcastsAdapter(podcasts.toMutableList(), requireContext(), Glide.with(this), true,
                { mainViewModel.playPodcast(it, true) }, ::podcastActionClick)
            binding.downloadsPodcastsRv.adapter = podcastsAdapter
            binding.downloadsPodcastsRv.layoutManager = LinearLayoutManager(requireContext())
        }
    }

    /**
     * Only shows the empty overlay and leaves the list alone, since by the time this runs the list
     * has no rows: either no adapter was set, or the last row was just removed.
     */
    private fun setNoDownloadsUi() {
        binding.downloadsPodcastsNoItems.visibility = View.VISIBLE
        binding.downloadsPodcastsNoItemsTv1.text = AppController.stringsMap["podcasts_empty"]
        binding.downloadsPodcastsNoItemsTv2.text = AppController.stringsMap["podcasts_empty_msg"]
        // A selected language of "es" gets the Spanish image, and every other language gets the
        // English one.
        if (ResellerProvider.showBgImageForEmptyList()) {
            binding.downloadsPodcastsNoItemsIv1.setImageResource(
                if (PreferencesManager.getSelectedLanguage() == "es") R.drawable.downloads_empty_spanish
                else R.drawable.downloads_empty_english
            )
            binding.downloadsPodcastsNoItemsIv1.visibility = View.VISIBLE
        } else {
            binding.downloadsPodcastsNoItemsIv1.visibility = View.GONE
        }
    }

    /** Rows of the downloads list only offer removal; the other row actions belong to the catalogue. */
    private fun podcastActionClick(podcast: Podcast, action: String) {
        if (action != "podcast_action_delete") return
        showCustomDialog(
            AppController.stringsMap["downloaded_podcast_remove"],
            firstButtonText = AppController.stringsMap["cancel"],
            secondButtonText = AppController.stringsMap["accept"],
            button_two_click = { removeDownload(podcast.id) }
        )
    }

    /**
     * Runs from the dialog's second button, which does not close the dialog by itself, so the
     * dialog is found by its tag and dismissed first.
     */
    private fun removeDownload(id: String) {
        (parentFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?)?.dismiss()
        MyPodcastDownloadHelper.removeDownload(id)
        // The list comes from removeItem rather than a fresh read of the store, so only the
        // removed row changes.
        podcastsAdapter?.let {
            it.removeItem(id)
            // Example: with one episode listed, removing it leaves itemCount 0 and the empty state
            // appears.
            if (it.itemCount == 0) setNoDownloadsUi()
        }
        // toString turns the map's nullable value into the String that Snackbar.make takes.
        Snackbar.make(binding.root, AppController.stringsMap["podcast_removed_downloads"].toString(), Snackbar.LENGTH_SHORT)
            .applyDefaultStyle().show()
    }

    /**
     * Nothing to refresh here; the only screen texts are the empty-state strings set in
     * setNoDownloadsUi.
     */
    override fun populateTexts() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
