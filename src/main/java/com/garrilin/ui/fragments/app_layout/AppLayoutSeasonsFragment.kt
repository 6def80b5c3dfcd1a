/*
 * Shows the episodes of one season category as a list and lets the user play or download each
 * episode. The category passed in the arguments drives a content request on a fragment-scoped
 * VodViewModel. Its observers either fetch watch progress first or build the list adapter straight
 * away. Tapping an episode requests it through vodInTabLayout, and the vod observer then plays it,
 * asks for a language, or opens its details. A download tap runs an access check, then an optional
 * language popup, then a stream request whose result comes back through the second handleResult
 * overload. vodInTabListPP and lastWatchedIndexPP are filled by the vod observer and read later by
 * the playback handleResult.
 */
package com.garrilin.ui.fragments.app_layout

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.adapter.ContentListAdapter
import com.garrilin.adapter.DetailsPlayButtonsAdapter
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentAppLayoutSeasonsBinding
import com.garrilin.enums.BottomNavItems
import com.garrilin.enums.ContentListScreens
import com.garrilin.events.AppEvent
import com.garrilin.events.AppEventBus
import com.garrilin.interfaces.MainActivityInterface
import com.garrilin.models.ContentResponse
import com.garrilin.models.ContinueWatchingInfo
import com.garrilin.models.app_layout.AppLayoutSimplified
import com.garrilin.models.category.CategorySimplified
import com.garrilin.models.content.Content
import com.garrilin.models.content.ContentSimplified
import com.garrilin.models.player.PlayerParams
import com.garrilin.player.PlayerActivity
import com.garrilin.repositories.ResellerRepository
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.AnalyticsUtil
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.DefaultGson
import com.garrilin.utils.DeviceUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.TransformModelUtil
import com.garrilin.utils.UserUtil
import com.garrilin.utils.download.DownloadUtil
import com.garrilin.utils.download.MyDownloadHelper
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.VodViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Two public handleResult overloads receive resolved stream urls: (url, vod) is for playback and
 * (vod, languageCode, url) is for downloads.
 */
class AppLayoutSeasonsFragment : BaseFragment() {

    private lateinit var mainViewModel: MainViewModel
    private var _binding: FragmentAppLayoutSeasonsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it is only usable while the
     * view exists.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to this fragment, so its content, access and vod LiveData belong to this screen
     * alone.
     */
    private lateinit var vodViewModel: VodViewModel
    /**
     * Same class but scoped to the activity, so darkenScreen reaches whatever else observes the
     * activity's instance.
     */
    private lateinit var vodViewModelActivity: VodViewModel
    private var categoryAppLayoutContent: CategorySimplified?= null
    private var mainActivityInterface: MainActivityInterface? = null
    private var contentListAdapter: ContentListAdapter? = null
    /**
     * Kept so the progress observer can write lastWatchedIndex into the same Content objects
     * before rendering.
     */
    private var contentList: List<Content>? = null
    /**
     * The list the adapter holds; updateAdapterList edits downloadId on these items in place and
     * hands the list back.
     */
    private var featuredContentSimplified: MutableList<ContentSimplified>? = null
    private var languagesPopupWindow: PopupWindow? = null
    /**
     * Set by the vod observer and passed to the player as its tab list; it is only replaced by a
     * non-empty list.
     */
    private var vodInTabListPP: List<AppLayoutSimplified>?= null
    private var lastWatchedIndexPP: Long?= null
    /**
     * Given to the adapter; the observer in onViewCreated refreshes the downloads tab when it
     * turns true.
     */
    private val downloadComplete = MutableLiveData<Boolean>()



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAppLayoutSeasonsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host activity that does not implement MainActivityInterface makes this cast throw
        // ClassCastException.
        mainActivityInterface = context as MainActivityInterface
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so later callbacks reach the activity only through safe calls, which then do
        // nothing.
        mainActivityInterface = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vodViewModelActivity = ViewModelProvider(requireActivity())[VodViewModel::class.java]
        vodViewModel = ViewModelProvider(this)[VodViewModel::class.java]
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        // The view models must be assigned before setupViewModels registers observers on them.
        setupViewModels()

        binding.apply {
            setBackground(episodesRoot, requireContext())
        }

        arguments?.also {
            // The background colour check is nested here, so without "category_app_layout" neither
            // content nor colour is applied.
            if (it.containsKey("category_app_layout")) {
                categoryAppLayoutContent = it.serializable("category_app_layout", CategorySimplified::class.java)
                categoryAppLayoutContent?.let { item ->
                    if (!item.id.isNullOrEmpty()) {
                        vodViewModel.getCategoryContent(item.id!!, PreferencesManager.getLastLoggedInAccountProfile()?.id)
                    }
                }
                if (it.containsKey("background_color")){
                    val color = it.getString("background_color","")!!
                    if(color.isNotEmpty()){
                        // Color.parseColor accepts forms such as "#FF0000" and throws
                        // IllegalArgumentException for text it cannot parse.
                        binding.episodesRoot.setBackgroundColor(Color.parseColor(color))
                        Logger.log("TAGGGG", "color empty")
                    }
                    else Logger.log("TAGGGG", "color empty")
                }
            }
        }

        downloadComplete.observe(viewLifecycleOwner){
            // The downloads tab is only told to refresh when the bottom navigation actually has a
            // downloads item.
            if(it == true && mainViewModel.bottomNavItems.contains(BottomNavItems.ITEM_DOWNLOADS)) mainViewModel.downloadsUpdated.postValue(true)
        }

    }

    private fun setupViewModels() {

        vodViewModel.content.observe(viewLifecycleOwner) { data ->
            if (!data.isNullOrEmpty()) {
                this.contentList = data
                // With continueWatching true the list waits for the queryProgress reply; with
                // false or no cached reseller it is shown at once.
                if(ResellerRepository.getCachedFullReseller()?.continueWatching == true) {
                    val vodIdList: List<String> = data.map { it.id }
                    vodViewModel.queryProgress(vodIdList, null, UserUtil.getUserProfileId())
                }
                else setContentAdapter(data)
            }
            else {
                // Clearing contentList stops a late progress reply from rebuilding a list that is
                // no longer current.
                this.contentList = null
                setContentAdapter(listOf())
            }
        }

        vodViewModel.checkAccess.observe(viewLifecycleOwner) {
            // Failed or empty access replies are ignored, so the download tap gives no feedback in
            // those cases.
            if(it != null && it.isSuccessful && it.contentResponse != null) {
                setupDownload(it.contentResponse!!)
            }
        }

        vodViewModel.vod.observe(viewLifecycleOwner) {
            val data = it.getOrNull()
            // With access the episode is played; without access, or with hasAccess null, the
            // details screen opens; with no data nothing happens.
            if (data?.vodTabLayout?.hasAccess == true) {
                if(data.layoutsSimplified?.isNotEmpty() == true)  vodInTabListPP = data.layoutsSimplified
                data.vodTabLayout?.vod?.also { vodResponse ->
                    val contentSimplified = TransformModelUtil.simplifySingleContent(vodResponse, true, "Season",
                        "", data.vodTabLayout?.analytics
                    )
                    // Several language streams open the popup in play mode, where the user's
                    // choice is passed to playRcVod; otherwise the empty language code selects the
                    // single stream.
                    if (contentSimplified.hasMultipleLanguageStreams())
                        openLangPopUp(contentSimplified, true)
                    else     playRcVod(contentSimplified, "")
                    lastWatchedIndexPP = contentSimplified.lastWatchedIndex
                }
            }
            else {
                data?.vodTabLayout?.vod?.also { vodResponse ->
                    val contentSimplified = TransformModelUtil.simplifySingleContent(vodResponse, false, "Season", "",
                        data?.vodTabLayout?.analytics
                    )
                    // Without access the episode is shown in the details screen instead of
                    // playing.
                    mainActivityInterface?.openVodDetailsBaseFragment(contentSimplified, true)
                }
            }
        }

        vodViewModel.queryProgress.observe(viewLifecycleOwner) { progressList ->
            contentList?.also { contentList ->
                if(contentList.isNotEmpty()) {
                    if (progressList != null) {
                        // Progress is matched by vodId. For example, {vodId "a", lastWatchedIndex
                        // 120} sets 120L on content "a", while items without an entry keep their
                        // value.
                        progressList.forEach { it ->
                            contentList.find { content -> content.id == it.vodId }?.lastWatchedIndex =
                                it.lastWatchedIndex.toLong()
                        }
                        setContentAdapter(contentList)
                    }
                    else setContentAdapter(contentList)
                }
            }
        }
    }

    private fun setContentAdapter(content: List<Content>) {
        // Each call builds a new adapter from freshly simplified items instead of updating the
        // existing one.
        featuredContentSimplified = TransformModelUtil.simplifyContent(content)
        contentListAdapter = ContentListAdapter(
            featuredContentSimplified!!,
            requireContext(),
            categoryAppLayoutContent?.thumbnailShape, categoryAppLayoutContent?.showDescriptionOnSide,
            fromScreen = ContentListScreens.VOD_EPISODES,
            glide = Glide.with(this),
            onIconClick = { downloadContent(it) },
            onItemClick = {item, isTabLayout -> handleClickOnEpisode(item, isTabLayout)},
            downloadComplete = downloadComplete
        )

        binding.episodesRv.adapter = contentListAdapter
        binding.episodesRv.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    private fun handleClickOnEpisode(
        item: ContentSimplified,
        isFromTabLayout: Boolean
    ) {
        // Playback needs both the player icon flag and a publish start date already reached;
        // anything else is passed to the activity's click handler.
        if (item.showPlayerIcon == true && DateTimeUtil.isContentPublished(item.publishStartDate)) {
            playClickedEpisode(item)
        } else {
            mainActivityInterface?.onItemClickListener(item, isFromTabLayout = isFromTabLayout, fromLayout = "Season", fromCategory = "")
        }
    }

    private fun playClickedEpisode(item: ContentSimplified) {
        // The reply arrives through the vod observer, which decides between playing and opening
        // details.
        vodViewModel.vodInTabLayout(
            item.id,
            DeviceUtil.getDeviceKind(requireContext()),
            PreferencesManager.getDeviceId(),
            PreferencesManager.getLastLoggedInAccountProfile()?.id
        )
    }

     /**
      * A single-stream download is tagged with the vod id and a language download with the langId,
      * so the adapter can match the row to its download.
      */
     private fun updateAdapterList(vod: ContentSimplified, langId: String?= null) {
         featuredContentSimplified?.let { feed ->
             feed.forEach { product ->
                 if (product.id == vod.id)  product .downloadId = if(langId == null) vod.id else langId
             }
             contentListAdapter?.updateList(featuredContentSimplified!!)
         }
     }

    private fun playRcVod(vod: ContentSimplified, languageCode: String) {
        // Closes the language popup when playback starts from it; this is a no-op if none was
        // shown.
        languagesPopupWindow?.dismiss()
        // The stream lookup runs on the IO dispatcher and receives this fragment, whose public
        // handleResult (url, vod) starts playback from a resolved url.
        lifecycleScope.launch(Dispatchers.IO) { ResellerRepository.getStreamData(vod, languageCode, this@AppLayoutSeasonsFragment)
        }
    }

    //starts the player with the resolved stream url
    fun handleResult(url: String?, vod: ContentSimplified) {
        val data = PlayerParams(
            url.toString(),
            vod.findVideoOnDemandInfo().title,
            "vod",
            ContinueWatchingInfo(lastWatchedIndexPP),
            vodInTabListPP, vod.id, AnalyticsUtil.getAnalyticsParams(vod), false,
            showSkipIntroButtonAtSeconds = vod.showSkipIntroButtonAtSeconds,
            showSkipIntroButtonForSeconds = vod.showSkipIntroButtonForSeconds,
            skipToSeconds = vod.skipToSeconds,
            previewImage = vod.image,
            contentProvider = vod.contentProvider,
            categoriesMetadata = vod.categoriesMetadata,
            likedByUser = vod.likedByUser,
            hasInWishlist = vod.hasInWishlist,
            duration = vod.duration

        )

        // Any running player is told to finish first, and the new one is started 1000 ms later on
        // the main thread.
        AppEventBus.tryEmit(AppEvent.FinishPlayerActivity)
        Handler(Looper.getMainLooper()).postDelayed({
            // Nothing starts if the fragment is detached by the time the delayed call runs.
            context?.let { ctx -> ctx.startActivity(PlayerActivity.newInstance(ctx, data)) }
        }, 1000)
    }

    private fun downloadContent(vod: ContentSimplified) {
        // The access check only runs for a registered user; other users get the registration
        // message instead.
        requireRegisteredUser(AppController.stringsMap["you_need_to_register_to_download"]){
            vodViewModel.checkAccess(
                vod.id,
                "vod",
                PreferencesManager.getLastLoggedInAccountProfile()?.id,
                false,
                "Season", ""
            )
        }
    }

    private fun setupDownload(response: ContentResponse) {
        if (response.hasAccess == true) {
            // The content arrives as JSON inside the response and is parsed into Content before it
            // is simplified.
            val contentSimplified = TransformModelUtil.simplifySingleContent(
                DefaultGson.getInstance().fromJson(response.content, Content::class.java),
                response.hasAccess,"Season", "", response.analytics
            )
            if (contentSimplified.hasMultipleLanguageStreams()) {
                // For multi-language content the download only counts as done when
                // checkStreamsDownloaded says so; otherwise the popup opens in download mode.
                if(DownloadUtil.checkStreamsDownloaded(contentSimplified)) {
                    Toast.makeText(
                        requireContext(), AppController.stringsMap["video_downloaded"].toString(),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                else openLangPopUp(contentSimplified, playVod = false)
            }
            else {
                // Single-stream content is looked up by its id alone.
                if (MyDownloadHelper.isDownloaded(contentSimplified.id)) {
                    Toast.makeText(
                        requireContext(), AppController.stringsMap["video_downloaded"].toString(),
                        Toast.LENGTH_SHORT
                    ).show()
                } else downloadVod(contentSimplified, "")
            }
        }
        else {
            // The text is formatted with the app name; a missing key leaves msg null, and then no
            // toast is shown.
            val msg = AppController.stringsMap["no_plan_download"]?.let {
                String.format(it, requireContext().getString(R.string.app_name))
            }
            if (!msg.isNullOrEmpty()) Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()
        }
    }

    private fun downloadVod(vod: ContentSimplified, languageCode: String) {
        languagesPopupWindow?.dismiss()
        // With Wi-Fi-only on, Wi-Fi downloads, mobile data shows the cellular dialog, and any
        // other connection state does nothing.
        if (PreferencesManager.getDownloadOverWifiOnly()) {
            if (DownloadUtil.isUsingWifi(requireContext())) {
                sendForDownload(vod, languageCode)
            } else if (DownloadUtil.isUsingMobileData(requireContext())) {
                showCustomDialog(AppController.stringsMap["download_over_cellular_is_off_message"])
            }
        } else {
            sendForDownload(vod, languageCode)
        }
    }

    private fun sendForDownload(vod: ContentSimplified, languageCode: String) {
        // download = true sends the resolved url to the three-argument handleResult instead of the
        // player.
        lifecycleScope.launch(Dispatchers.IO) { ResellerRepository.getStreamData(vod, languageCode, this@AppLayoutSeasonsFragment, download = true)
        }
    }

    fun handleResult(vod: ContentSimplified, languageCode: String, url: String?) {
        // A null url ends the download attempt silently, with no message and no adapter update.
        if (url != null) {
            // An empty language code marks a single-stream download, so no language id is derived.
            if (languageCode.isEmpty()) {
                MyDownloadHelper.downloadMedia(vod, url)
                updateAdapterList(vod)
            } else  {
                val langId = DownloadUtil.getLangId(vod.id, languageCode)
                MyDownloadHelper.downloadMedia(vod, url, langId)
                updateAdapterList(vod, langId)
            }
            SegmentEvents.contentEvent("Content Download Started",
                AnalyticsUtil.getAnalyticsParams(vod)
            )
            // After 5000 ms the downloads tab is refreshed, but only if the bottom navigation has
            // a downloads item.
            Handler(Looper.getMainLooper()).postDelayed({
                if (mainViewModel.bottomNavItems.contains(BottomNavItems.ITEM_DOWNLOADS)) mainViewModel.downloadsUpdated.postValue(true)
            }, 5000)
        }
    }

    private fun openLangPopUp(vod: ContentSimplified, playVod: Boolean) {
        // The screen is darkened through the activity-scoped model, and the dismiss listener below
        // undoes it.
        vodViewModelActivity.darkenScreen(true)
        val inflater =
            requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView: View = inflater.inflate(R.layout.player_rc_languages_popup, null)
        val width = LinearLayout.LayoutParams.WRAP_CONTENT
        val height = LinearLayout.LayoutParams.WRAP_CONTENT
        // The last argument makes the popup focusable. A new window replaces the reference, so
        // playRcVod and downloadVod dismiss only the latest one.
        languagesPopupWindow = PopupWindow(popupView, width, height, true)
        languagesPopupWindow?.showAtLocation(binding.episodesRoot, Gravity.CENTER, 0, 0)
        languagesPopupWindow?.isFocusable = true
        languagesPopupWindow?.setOnDismissListener {
            vodViewModelActivity.darkenScreen(false)
        }
        val languagePlayerAdapter: DetailsPlayButtonsAdapter
        val rvLanguages = popupView.findViewById<RecyclerView>(R.id.rc_languages_rv)
        // playVod chooses both the fromDownloads flag and the callback, playRcVod or downloadVod.
        // streams!! depends on callers having checked hasMultipleLanguageStreams first.
        if (playVod) languagePlayerAdapter = DetailsPlayButtonsAdapter(
            vod.streams!!, false,
            requireContext(), fromDownloads = false, isVertical = true, vod.id,
            { item -> playRcVod(vod, item) }, null)
        else languagePlayerAdapter = DetailsPlayButtonsAdapter(
            vod.streams!!, false,
            requireContext(), fromDownloads = true, isVertical = true, vod.id,
            { item -> downloadVod(vod, item) }, null)
        rvLanguages.adapter = languagePlayerAdapter
        rvLanguages.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
    }

    /**
     * The screen has no localisable texts of its own to fill.
     */
    override fun populateTexts() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not kept alive while the fragment instance
        // remains.
        _binding = null
    }

}
