/*
 * Shows the current profile's downloaded videos as a list, or an empty-state screen when there are
 * none. onViewCreated calls setupUi, which reads the downloads from MyDownloadHelper and keeps
 * those whose userId matches the profile. It turns each one into a "vod" ContentSimplified with
 * one VideoInfo, picked by a language code taken from the download URI, and hands the rows to
 * ContentListAdapter. The icon click asks for confirmation and then deletes the download and its
 * row. The item click looks the download up again and starts PlayerActivity for offline playback.
 */
package com.garrilin.ui.fragments.downloads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.garrilin.R
import com.garrilin.adapter.ContentListAdapter
import com.garrilin.application.AppController
import com.garrilin.data.ResellerProvider
import com.garrilin.databinding.FragmentDownloadsVideosBinding
import com.garrilin.enums.ContentListScreens
import com.garrilin.models.DownloadedMedia
import com.garrilin.models.VideoInfo
import com.garrilin.models.content.ContentSimplified
import com.garrilin.models.content.VideoOnDemandInfo
import com.garrilin.models.player.PlayerParams
import com.garrilin.player.PlayerActivity
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.AnalyticsUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.UserUtil
import com.garrilin.utils.applyDefaultStyle
import com.garrilin.utils.download.MyDownloadHelper

class DownloadsVideosFragment : BaseFragment() {

    /**
     * Set in onCreateView; the binding getter throws while it is null, so UI methods may run only
     * after onCreateView.
     */
    private var _binding: FragmentDownloadsVideosBinding? = null
    private val binding get() = _binding!!

    /**
     * Stays null until setContentAdapter runs, which happens only when the profile has at least
     * one download; removeFromDownloads checks it for this reason.
     */
    private var contentListAdapter: ContentListAdapter? = null

    private val TAG = DownloadsVideosFragment::class.java.simpleName

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentDownloadsVideosBinding.inflate(inflater, container, false)
        val root: View = binding.root
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.log(TAG, "onViewCreated")

        setupUi()

        setBackground(binding.downloadsVideosRoot, requireContext())
    }

    private fun setupUi() {
        Logger.log(TAG, "setupUi, getDownloadedItems")
        // Two cases lead to the same empty screen: no downloads at all, or none for this profile.
        // For example, 3 downloads that all belong to another profile filter down to an empty
        // list, so setNoDownloadsUi runs.
        val downloadedItems = MyDownloadHelper.getDownloadedItems()
        if (downloadedItems.isNotEmpty()) {
            val filteredDownloads = filterDownloads(downloadedItems)
            if (filteredDownloads.isNotEmpty()) {
                setContentAdapter(transformContent(filteredDownloads))
                // The empty-state container and both texts are hidden only in this branch; the
                // return keeps setNoDownloadsUi from running afterwards.
                binding.downloadsVideosNoItems.visibility = View.GONE
                binding.downloadsVideosNoItemsTv1.visibility = View.GONE
                binding.downloadsVideosNoItemsTv2.visibility = View.GONE
                return
            }
        }

        setNoDownloadsUi()
    }

    private fun setNoDownloadsUi() {
        binding.downloadsVideosNoItems.visibility = View.VISIBLE
        binding.downloadsVideosNoItemsTv1.text = AppController.stringsMap.get("downloads_empty_0")
        binding.downloadsVideosNoItemsTv2.text = AppController.stringsMap.get("downloads_empty_1")
        // There are two empty-state styles. With a background image, Iv2 gets a drawable by
        // language ("es" picks the Spanish one, any other language the English one) and Iv1 is
        // shown. Tv1 and Tv2 keep whatever visibility they already had. Without it, both images
        // are hidden and both texts are shown.
        if (ResellerProvider.showBgImageForEmptyList()) {
            if (PreferencesManager.getSelectedLanguage() == "es") {
                binding.downloadsVideosNoItemsIv2.setImageResource(R.drawable.downloads_empty_spanish)
            } else {
                binding.downloadsVideosNoItemsIv2.setImageResource(R.drawable.downloads_empty_english)
            }
            binding.downloadsVideosNoItemsIv1.visibility = View.VISIBLE
        } else {
            binding.downloadsVideosNoItemsIv1.visibility = View.GONE
            binding.downloadsVideosNoItemsIv2.visibility = View.GONE
            binding.downloadsVideosNoItemsTv1.visibility = View.VISIBLE
            binding.downloadsVideosNoItemsTv2.visibility = View.VISIBLE
        }
    }

    private fun filterDownloads(downloads: List<DownloadedMedia>): List<DownloadedMedia> {
        val userProfileId = UserUtil.getUserProfileId()
        // Uses plain equality, so a download with a null userId matches only when the profile id
        // is also null.
        return downloads.filter { it.userId == userProfileId }
    }

    /**
     * Each row's id, downloadId and lastWatchedVodId are all set to the downloadId. That id is
     * what removeDownloadClick and playDownloadedItem later use to find the download again.
     */
    private fun transformContent(downloads: List<DownloadedMedia>): List<ContentSimplified> {
        val list = mutableListOf<ContentSimplified>()
        for (download in downloads) {
            Logger.log(TAG, "download: $download")
            list.add(
                ContentSimplified(
                    download.downloadId,
                    image = download.contentSimplified.image,
                    type = "vod",
                    infos = getInfo(download),
                    duration = download.contentSimplified.duration,
                    downloadId = download.downloadId,
                    lastWatchedVodId = download.downloadId
                )
            )
        }
        return list
    }

    /**
     * Returns at most one VideoInfo. An empty list means no usable info was found, because
     * videoOnDemandInfos is null or empty.
     */
    private fun getInfo(downloadedMedia: DownloadedMedia): List<VideoInfo> {
        val contentSimplified = downloadedMedia.contentSimplified
        val videoOnDemandInfo: VideoOnDemandInfo?

        val list = mutableListOf<VideoInfo>()

        val uri = downloadedMedia.uri.toString()
        if (uri.isNotEmpty()) {
            try {
                // The language code is taken from the sixth segment of the download URI
                val language = uri.split("/")[5]
                when (language) {
                    "en" -> {
                        videoOnDemandInfo =
                            findFeatureContentInfo("en", contentSimplified.videoOnDemandInfos)
                        convertToVideoInfo(videoOnDemandInfo)?.let { list.add(it) }
                        return list
                    }
                    "es" -> {
                        videoOnDemandInfo =
                            findFeatureContentInfo("es", contentSimplified.videoOnDemandInfos)
                        convertToVideoInfo(videoOnDemandInfo)?.let { list.add(it) }
                        return list
                    }
                    "fr" -> {
                        videoOnDemandInfo =
                            findFeatureContentInfo("fr", contentSimplified.videoOnDemandInfos)
                        convertToVideoInfo(videoOnDemandInfo)?.let { list.add(it) }
                        return list
                    }
                    "it" -> {
                        videoOnDemandInfo =
                            findFeatureContentInfo("it", contentSimplified.videoOnDemandInfos)
                        convertToVideoInfo(videoOnDemandInfo)?.let { list.add(it) }
                        return list
                    }
                    "pt" -> {
                        videoOnDemandInfo =
                            findFeatureContentInfo("pt", contentSimplified.videoOnDemandInfos)
                        convertToVideoInfo(videoOnDemandInfo)?.let { list.add(it) }
                        return list
                    }
                }
                // Reached when the segment is none of the five codes. The first entry is then used
                // whatever its language.
                val videoOnDemandInfos = contentSimplified.videoOnDemandInfos
                convertToVideoInfo(videoOnDemandInfos?.firstOrNull())?.let { list.add(it) }
                return list
            } catch (e: Exception) {
                // Reached, for example, when the URI has fewer than six segments and indexing
                // throws. The result falls back to the first entry, as for an unknown code.
                val videoOnDemandInfos = contentSimplified.videoOnDemandInfos
                convertToVideoInfo(videoOnDemandInfos?.firstOrNull())?.let { list.add(it) }
            }
        } else {
            val videoOnDemandInfos = contentSimplified.videoOnDemandInfos
            convertToVideoInfo(videoOnDemandInfos?.firstOrNull())?.let { list.add(it) }
        }

        return list
    }

    /**
     * Returns the first entry whose languageCode equals locale. If none matches, it returns the
     * first entry; it returns null only for a null or empty list. For example, locale "it" with
     * entries [en, es] returns the en entry, so the row can show another language than the URI
     * names.
     */
    private fun findFeatureContentInfo(
        locale: String,
        field: List<VideoOnDemandInfo>?
    ): VideoOnDemandInfo? {
        if (field != null && field.isNotEmpty()) {
            for (lang in field) {
                val languageCode = lang.languageCode
                if (languageCode != null) {
                    if (languageCode == locale) {
                        return lang
                    }
                }
            }
            return field.firstOrNull()
        }
        return null
    }

    private fun convertToVideoInfo(vodInfo: VideoOnDemandInfo?): VideoInfo? {
        // An entry without an id still names the row: the list reads only its title.
        if (vodInfo != null) {
            // A null id becomes an empty string through orEmpty.
            return VideoInfo(
                vodInfo.id.orEmpty(),
                name = vodInfo.title,
                description = vodInfo.description,
                shortDescription = vodInfo.shortDescription1,
                languageCode = vodInfo.languageCode
            )
        }
        return null
    }

    private fun setContentAdapter(content: List<ContentSimplified>) {
        // The adapter gets a mutable copy so that removeItem can drop rows. The icon click leads
        // to the removal confirmation and the item click to playback.
        contentListAdapter =
            ContentListAdapter(
                content.toMutableList(),
                requireContext(),
                thumbnailShape = null,
                showDescriptionOnSide = null,
                fromScreen = ContentListScreens.DOWNLOADS,
                onIconClick = { item -> removeDownloadClick(item.id) },
                onItemClick = { item, _ -> playDownloadedItem(item) },
                glide = Glide.with(this),
                downloadComplete = null
            )
        binding.downloadsVideosRv.adapter = contentListAdapter
        binding.downloadsVideosRv.layoutManager = LinearLayoutManager(context)
    }

    private fun removeDownloadClick(id: String) {
        val title = AppController.stringsMap.get("downloads_remove")
        val acceptButtonTitle = AppController.stringsMap.get("accept")
        val cancelButtonTitle = AppController.stringsMap.get("cancel")

        // Only the accept button, passed as the second button, starts the removal.
        showCustomDialog(
            title = title,
            secondButtonText = acceptButtonTitle,
            firstButtonText = cancelButtonTitle,
            button_two_click = {
                removeFromDownloads(id)
            }
        )
    }

    private fun removeFromDownloads(id: String) {
        (parentFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?)?.dismiss()

        // Storage is removed first, and this runs even when the adapter is null.
        MyDownloadHelper.removeDownload(id)

        contentListAdapter?.let {
            contentListAdapter!!.removeItem(id)
            // Removing the last row switches the screen to the empty state; the confirmation
            // snackbar is shown in either case.
            if (contentListAdapter!!.itemCount == 0) {
                setNoDownloadsUi()
            }

            // The confirmation text is read from stringsMap by key, like the other texts on this
            // screen.
            val success = AppController.stringsMap["video_removed_from_your_downloads"]

            Snackbar.make(
                binding!!.root, success.toString(), Snackbar.LENGTH_SHORT
            ).applyDefaultStyle().show()
        }
    }

    private fun playDownloadedItem(item: ContentSimplified) {
        Logger.log(TAG, "playDownloadedItem, getDownloadedItems")
        // Downloads are re-read because a row carries only the id. A download with a null uri is
        // skipped. The loop does not stop at a match, so each matching entry starts the player.
        val downloadedItems = MyDownloadHelper.getDownloadedItems()
        for (download in downloadedItems) {
            if (download.downloadId == item.id && download.uri != null) {
                val mPlayerParams = getPlayerParams(download)
                requireContext().startActivity(PlayerActivity.newInstance(requireContext(), mPlayerParams))
            }
        }
    }

    /**
     * Builds offline parameters: the url is the stored download uri and offlineVideo is true. The
     * title comes from findVideoOnDemandInfo rather than from getInfo's language pick. Skip-intro
     * timings, metadata and analytics are copied from the stored content.
     */
    private fun getPlayerParams(downloadedMedia: DownloadedMedia): PlayerParams {
        return PlayerParams(
            url = downloadedMedia.uri.toString(),
            title = downloadedMedia.contentSimplified.findVideoOnDemandInfo().title,
            type = "vod",
            id = downloadedMedia.contentSimplified.id,
            analytics = AnalyticsUtil.getAnalyticsParams(downloadedMedia.contentSimplified),
            offlineVideo = true,
            showSkipIntroButtonAtSeconds = downloadedMedia.contentSimplified.showSkipIntroButtonAtSeconds,
            showSkipIntroButtonForSeconds = downloadedMedia.contentSimplified.showSkipIntroButtonForSeconds,
            skipToSeconds = downloadedMedia.contentSimplified.skipToSeconds,
            previewImage = downloadedMedia.contentSimplified.image,
            contentProvider = downloadedMedia.contentSimplified.contentProvider,
            categoriesMetadata = downloadedMedia.contentSimplified.categoriesMetadata,
            likedByUser = downloadedMedia.contentSimplified.likedByUser,
            hasInWishlist = downloadedMedia.contentSimplified.hasInWishlist,
            duration = downloadedMedia.contentSimplified.duration
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Left empty; the empty-state texts are set in setNoDownloadsUi.
     */
    override fun populateTexts() {
    }
}
