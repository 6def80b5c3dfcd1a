/*
 * Loads one scroll layout from the cached tab layout and exposes its categories, background colour
 * and live rows to the page through LiveData and a replaying flow. loadIfNeeded finds the layout,
 * records which rows hold the live player and the live channels, and resolves the player's stream.
 * It then starts listening for programme pushes. switchChannel and refreshPrograms change those
 * rows in place and post the changed row indexes so the page redraws only them. Stream lookups
 * share resolveUrl, which records failures for both the error dialog and fullscreen.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.garrilin.api.RetrofitManager
import com.garrilin.application.AppController
import com.garrilin.models.FlexError
import com.garrilin.models.LiveChannel
import com.garrilin.models.LiveChannelSelectionUpdate
import com.garrilin.models.LivePlayer
import com.garrilin.models.app_layout.AppLayout
import com.garrilin.models.app_layout.AppLayoutSimplified
import com.garrilin.models.category.CategorySimplified
import com.garrilin.models.content.ContentSimplified
import com.garrilin.player.liveplayer.LivePlayerSignalReceiver
import com.garrilin.repositories.VodRepository
import com.garrilin.utils.ConnectivityHelper
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.TransformModelUtil
import com.garrilin.utils.toFlexError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * State of one "scroll" app layout (its categories, live player row and live channels row), kept
 * per layout id so each tab page has its own. The live player stream is shared by all pages,
 * hence isCurrentLayout: only the page on screen may drive it.
 */
class AppLayoutScrollViewModel(private val layoutId: String) : ViewModel() {

    private val _layout = MutableLiveData<AppLayoutSimplified?>()
    val layout: LiveData<AppLayoutSimplified?> = _layout

    private val _backgroundColor = MutableLiveData<String?>()
    val backgroundColor: LiveData<String?> = _backgroundColor

    /** The user picked another channel; its stream is already resolved. */
    private val _switchLiveChannel = MutableLiveData<LiveChannelSelectionUpdate?>()
    val switchLiveChannel: LiveData<LiveChannelSelectionUpdate?> = _switchLiveChannel

    /** The programmes airing on the channels changed (push from the backend). */
    private val _updateLive = MutableLiveData<LiveChannelSelectionUpdate?>()
    val updateLive: LiveData<LiveChannelSelectionUpdate?> = _updateLive

    private val _livePlayerError = MutableLiveData<FlexError?>()
    val livePlayerError: LiveData<FlexError?> = _livePlayerError

    /** Kept after the dialog so fullscreen can show it again instead of opening a dead stream. */
    var lastLivePlayerError: FlexError? = null
        private set

    /** Emits once the live player's stream address is known, so the page can load it. */
    private val _liveChannel = MutableSharedFlow<LivePlayer>(replay = 1)
    val liveChannel: Flow<LivePlayer> = _liveChannel.asSharedFlow()

    /**
     * Read from the current layout at playerPosition; null before loading finishes or when the
     * layout has no player row.
     */
    val livePlayer: LivePlayer?
        get() = playerPosition?.let { _layout.value?.categories?.get(it)?.livePlayer }

    /** Row of the live player in the category list, null when the layout has none. */
    var playerPosition: Int? = null
        private set

    /**
     * Row of the live channels category, null when the layout has none; set together with
     * playerPosition in loadIfNeeded.
     */
    private var channelsPosition: Int? = null

    /**
     * Starts true and changes only through setLastPlayerSateAfterNavigate.
     */
    var lastPlayerStateAfterNavigate: Boolean = true
        private set

    /**
     * The refetch in progress, used to fold a burst of push signals into one request.
     */
    private var refreshJob: Job? = null

    fun setLastPlayerSateAfterNavigate(value: Boolean) {
        lastPlayerStateAfterNavigate = value
    }

    /**
     * A null id never matches, so a page without an id never drives the player.
     */
    fun isCurrentLayout(id: String?): Boolean = id != null && id == layoutId

    /**
     * Reads the layout from the cached tab layout once; a recreated view reuses what is held.
     */
    fun loadIfNeeded() {
        // Once a layout is held, later calls do nothing. If the layout is not found, the value
        // stays null and a later call tries again.
        if (_layout.value != null) return
        viewModelScope.launch {
            // The cached tab layout is parsed from JSON, so it is read off the main thread.
            val simplified = withContext(Dispatchers.IO) {
                // A missing cached tab layout becomes an empty list, and findLayout then returns
                // null.
                findLayout(PreferencesManager.getTabLayoutContent()?.layouts.orEmpty())
                    ?.let { TransformModelUtil.simplifySingleAppLayout(it) }
            }
            if (simplified == null) {
                Logger.log(TAG, "layout $layoutId not in the tab layout")
                return@launch
            }
            val categories = simplified.categories.orEmpty()
            // Only the first matching category counts; indexOfFirst's -1 for no match becomes
            // null.
            playerPosition = categories.indexOfFirst { it.livePlayer != null }.takeIf { it >= 0 }
            channelsPosition = categories.indexOfFirst { it.liveChannels != null }.takeIf { it >= 0 }
            _backgroundColor.value = simplified.mainBackgroundColor
            _layout.value = simplified
            // Emitted only when the stream lookup succeeds. With replay = 1, a page that starts
            // collecting later still receives it. On failure only the error is posted.
            livePlayer?.let { player ->
                if (resolveUrl(player)) _liveChannel.emit(player)
            }
            // Runs only after both positions are known, because it returns early when neither live
            // row exists.
            observeProgramChanges()
        }
    }

    /**
     * Top-level layouts first, then the sub layouts attached to content items (producer layouts).
     */
    private fun findLayout(layouts: List<AppLayout>): AppLayout? {
        // A top-level match wins before any sub layout at the same level is searched.
        layouts.firstOrNull { it.id == layoutId }?.let { return it }
        // Searches depth-first through the sub layouts on the content of each layout and of all
        // its categories. For example, a sub layout on the second category's content is searched
        // before the next top-level layout.
        layouts.forEach { layout ->
            val items = layout.content.orEmpty() + layout.categories.orEmpty().flatMap { it.content.orEmpty() }
            items.mapNotNull { it.subAppLayoutX }.takeIf { it.isNotEmpty() }?.let { subs ->
                findLayout(subs)?.let { return it }
            }
        }
        return null
    }

    /**
     * Marks the picked channel, moves the player row to its programme and resolves its stream;
     * the page redraws both rows once the address is known.
     */
    fun switchChannel(liveChannel: LiveChannel) {
        // Does nothing for a channel without a current programme, or before the layout is loaded.
        val program = liveChannel.currentTvProgram ?: return
        val categories = _layout.value?.categories ?: return
        viewModelScope.launch {
            // Exactly the channels whose current programme shares the picked channel id become
            // selected; all others are cleared.
            channelsPosition?.let { position ->
                categories[position].liveChannels?.forEach {
                    it.isSelected = it.currentTvProgram?.channelId == program.channelId
                }
            }
            val player = LivePlayer(program)
            // The player row gets a fresh LivePlayer, so the previous resolved address is not
            // carried over.
            playerPosition?.let { categories[it].livePlayer = player }
            // The result is not checked. The update is posted even when the lookup fails, in which
            // case livePlayerError has already received the error.
            resolveUrl(player)
            // -1 stands for a row this layout does not have.
            _switchLiveChannel.value = LiveChannelSelectionUpdate(channelsPosition ?: -1, playerPosition ?: -1)
        }
    }

    /**
     * A failed lookup keeps the error (backend code, e.g. 404 or 670) for the page's dialogs.
     */
    private suspend fun resolveUrl(player: LivePlayer): Boolean {
        // Runs inside viewModelScope, which resumes on the main thread, where setting LiveData
        // values directly is allowed. On success the address is stored on the player and the kept
        // error is cleared. On failure the error is both kept and posted.
        return ConnectivityHelper.getChannelURL(player.program.channelId, AppController.mInstance).fold(
            onSuccess = {
                player.resolvedUrl = it.url
                lastLivePlayerError = null
                true
            },
            onFailure = {
                val error = it.toFlexError() ?: FlexError(message = it.message)
                lastLivePlayerError = error
                _livePlayerError.value = error
                false
            }
        )
    }

    /**
     * A push about changed programmes sends one signal per channel; one refetch covers the burst.
     * The replayed signal is old news, so it is skipped.
     */
    private fun observeProgramChanges() {
        // Without either live row, the push signals have nothing to update, so no collector is
        // started.
        if (playerPosition == null && channelsPosition == null) return
        viewModelScope.launch {
            LivePlayerSignalReceiver.playerUpdater
                .drop(LivePlayerSignalReceiver.playerUpdater.replayCache.size)
                .collect {
                    // A signal that arrives while a refetch is running is dropped. For example,
                    // twenty signals during one request still cause a single fetch. A signal after
                    // it ends starts a new fetch.
                    if (refreshJob?.isActive != true) refreshJob = launch { refreshPrograms() }
                }
        }
    }

    private suspend fun refreshPrograms() {
        // Returns without posting when the layout is not loaded or the request fails, so the page
        // keeps its old rows.
        val categories = _layout.value?.categories ?: return
        val language = PreferencesManager.getSelectedLanguage().lowercase()
        val channels = RetrofitManager.getInstance().apiAuthInterface
            .getChannelsInLiveCategorySuspended(PreferencesManager.getCountryCode(), language, "YOUR_RESELLER_ID")
            .getOrNull() ?: return
        // Maps each channel id to its current programme; channels without one are left out.
        val programs = channels.mapNotNull { it.currentTvProgram }.associateBy { it.channelId }
        var channelsIndex = -1
        var playerIndex = -1
        channelsPosition?.let { position ->
            val category = categories[position]
            // The selection is the device's own, so it carries over to the new list.
            val selected = category.liveChannels?.firstOrNull { it.isSelected == true }?.currentTvProgram?.channelId
            // The channel row always counts as changed when it exists, because its list is
            // replaced with copies.
            category.liveChannels = channels.map { it.copy(isSelected = it.currentTvProgram?.channelId == selected) }
            channelsIndex = position
        }
        playerPosition?.let { position ->
            val player = categories[position].livePlayer ?: return@let
            val program = programs[player.program.channelId] ?: return@let
            // The player row changes only when the channel now airs a different programme. The
            // resolved address is passed on, so the stream is not looked up again.
            if (program.tvprogramId != player.program.tvprogramId) {
                categories[position].livePlayer = LivePlayer(program, player.resolvedUrl)
                playerIndex = position
            }
        }
        // -1 marks a row that did not change or does not exist.
        _updateLive.value = LiveChannelSelectionUpdate(channelsIndex, playerIndex)
    }

    /** Content of a category for its "View all" screen; null when the request fails. */
    suspend fun fetchVodsByCategoryFilter(categoryId: String): List<ContentSimplified>? {
        // The selected language is sent lower-cased, as in refreshPrograms.
        val selectedLanguage = PreferencesManager.getSelectedLanguage()
        // A failed request gives null instead of an empty list, so the caller can tell failure
        // from no content.
        return VodRepository.getVodsByCategoryFilter(
            categoryId = categoryId,
            resellerId = "YOUR_FOLDER_ID",
            languageCode = selectedLanguage.lowercase(),
            developerMode = PreferencesManager.getDeveloperMode()
        ).getOrNull()?.let { TransformModelUtil.simplifyContent(it) }
    }

    /**
     * Null before the layout loads or when no category has that id.
     */
    fun getCategoryById(categoryId: String): CategorySimplified? =
        _layout.value?.categories?.firstOrNull { it.id == categoryId }

    /**
     * Passes the layout id to the constructor. The cast is unchecked, so this factory always
     * builds this view model whatever class is requested.
     */
    class Factory(private val layoutId: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            AppLayoutScrollViewModel(layoutId) as T
    }

    /**
     * Tag for this class's log lines.
     */
    companion object {
        private const val TAG = "AppLayoutScrollViewModel"
    }
}
