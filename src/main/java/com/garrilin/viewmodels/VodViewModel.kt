/*
 * The view model turns screen requests about video-on-demand items into repository calls run in
 * viewModelScope coroutines, and publishes results through LiveData that the screen observes. Each
 * result type has a private mutable holder exposed read-only. Tab layouts are looked up in a cache
 * first and fetched only on a miss; either way the layouts are simplified on the Default
 * dispatcher before posting. Like and dislike calls post nothing back, while wishlist results are
 * posted and then reset to null half a second later.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.garrilin.data.SingleLiveEvent
import com.garrilin.models.CheckAccessResponse
import com.garrilin.models.app_layout.AppLayoutSimplified
import com.garrilin.models.content.Content
import com.garrilin.models.continue_watching.ContinueWatchingQueryRequest
import com.garrilin.models.continue_watching.VodResponseItem
import com.garrilin.repositories.ContinueWatchingRepository
import com.garrilin.repositories.MyLibraryRepository
import com.garrilin.repositories.VodRepository
import com.garrilin.utils.TransformModelUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VodViewModel : ViewModel() {

    /**
     * All VOD calls below go through this field.
     */
    var vodRepository = VodRepository
    private val repository = ContinueWatchingRepository

    private val checkAccessMutable  = MutableLiveData<CheckAccessResponse>()
    val checkAccess: LiveData<CheckAccessResponse>
        get() = checkAccessMutable

    /**
     * Each post wraps either a layout result or the fetch failure in kotlin.Result, so observers
     * handle both through one stream.
     */
    private val vodMutable = SingleLiveEvent<kotlin.Result<VodInTabLayoutResult>>()
    val vod: LiveData<Result<VodInTabLayoutResult>>
        get() = vodMutable

    private val categoryMutable = MutableLiveData<List<Content>>()
    val content : LiveData<List<Content>>
        get() = categoryMutable

    /**
     * Filled by the repository in getCategoryContent, which receives this holder directly; null is
     * allowed.
     */
    private val categoryLayoutMutable = MutableLiveData<AppLayoutSimplified?>()
    val contentLayout : LiveData<AppLayoutSimplified?>
        get() = categoryLayoutMutable

    private val removeFromListMutable = MutableLiveData<Boolean>()
    val removeFromList: LiveData<Boolean>
        get() = removeFromListMutable


    private val addedToMyListMutable = MutableLiveData<Boolean>()
    val addedToMyList: LiveData<Boolean>
        get() = addedToMyListMutable

    private val _queryProgress = MutableLiveData<List<VodResponseItem>?>()
    val queryProgress: LiveData<List<VodResponseItem>?>
        get() = _queryProgress

    /**
     * Public and mutable, so the screen can set it directly as well as through darkenScreen().
     */
    val darkenScreen: MutableLiveData<Boolean> = MutableLiveData()


    fun checkAccess(
        dataId: String,
        dataType: String?,
        accountProfileId: String?,
        isFromTabLayout: Boolean,
        fromLayout: String,
        fromCategory: String,
        openInPlayer: Boolean = false
    ) {

            this.viewModelScope.launch {
                // A null dataType skips the request entirely, so checkAccess observers see no new
                // value; a null profile id is sent as an empty string.
                dataType?.let {
                    val checkAccessResponse = vodRepository.checkVodAccess(
                        dataId,
                        it,
                        accountProfileId.orEmpty(),
                        isFromTabLayout,
                        fromLayout,
                        fromCategory
                    )
                    // The caller's flag is copied onto the response so the observer gets it
                    // together with the access result.
                    checkAccessResponse.openInPlayer = openInPlayer
                    checkAccessMutable.postValue(checkAccessResponse)
                }
            }

    }

    fun findVodInTabLayout(
        dataId: String,
        deviceType: String,
        deviceId: String,
        accountProfileId: String?) {

        this.viewModelScope.launch {
           // A cache hit posts without any network call.
           var vodTabLayout = vodRepository.findVodTabLayoutInCache(dataId)
            if (vodTabLayout == null) {
                // On a miss this delegates to vodInTabLayout, which starts its own coroutine and
                // posts success or failure itself.
                vodInTabLayout(dataId, deviceType, deviceId, accountProfileId)
            } else {
                val simplifiedLayouts = withContext(Dispatchers.Default) {
                    // Missing layouts become an empty list, so simplifyAppLayout always receives a
                    // list.
                    var layouts = vodTabLayout.vodInTabLayout?.layouts?: listOf()
                    TransformModelUtil.simplifyAppLayout(layouts)
                }

                vodMutable.postValue (kotlin.Result.success (
                    VodInTabLayoutResult(vodTabLayout, simplifiedLayouts)
                ))
            }
        }
    }

    fun vodInTabLayout(
        dataId: String,
        deviceType: String,
        deviceId: String,
        accountProfileId: String?
    ) {
        this.viewModelScope.launch {
            val result = vodRepository.getVodTabLayout(dataId, deviceType, deviceId, accountProfileId.orEmpty())

            if (result.isFailure) {
                // isFailure guarantees exceptionOrNull is non-null, so the !! holds; the exception
                // is forwarded unchanged to observers.
                vodMutable.postValue(kotlin.Result.failure(result.exceptionOrNull()!!))
                return@launch
            }
            // This cannot throw after the failure check, but the value itself may be null, hence
            // the safe calls below.
            val vodTabLayout = result.getOrThrow()

            val simplifiedLayouts = withContext(Dispatchers.Default) {
                var layouts = vodTabLayout?.vodInTabLayout?.layouts?: listOf()
                TransformModelUtil.simplifyAppLayout(layouts)
            }

            vodMutable.postValue(kotlin.Result.success(VodInTabLayoutResult(vodTabLayout, simplifiedLayouts)))
        }
    }

    fun getCategoryContent(categoryId:String, accountProfileId:String?, categoryName: String? = null) {
        this.viewModelScope.launch {
            // The repository posts into both holders itself, so this view model never sets content
            // or contentLayout directly.
            vodRepository.getContentByCategories(
                categoryId,
                accountProfileId.orEmpty(),
                categoryMutable,
                categoryName,
                categoryLayoutMutable
            )
        }
    }

    fun likeVod(id: String) {
        this.viewModelScope.launch {
            vodRepository.likeVod(id)
        }
    }

    fun unlikeVod(id: String) {
        this.viewModelScope.launch {
            vodRepository.unlikeVod(id)
        }
    }

    fun dislikeVod(id: String) {
        this.viewModelScope.launch {
            vodRepository.dislikeVod(id)
        }
    }

    fun undislikeVod(id: String) {
        this.viewModelScope.launch {
            vodRepository.undislikeVod(id)
        }
    }

    fun addToWishlist(vod: JsonObject, accountProfileId: String) {
        this.viewModelScope.launch {
            // The Boolean result is posted as is; observers then see null after the delay.
            val result = MyLibraryRepository.addToWishList(vod, accountProfileId)

            addedToMyListMutable.postValue(result)

            //clear the value again after a short delay so a later result is delivered as a new change
            delay(500)
            addedToMyListMutable.postValue(null)
        }
    }

    fun queryProgress(vodIds: List<String>, seriesId:String?, profileId: String) {
        this.viewModelScope.launch {
           val request = ContinueWatchingQueryRequest(vodIds, seriesId, profileId)
            // Whatever the repository returns, including null, is posted unchanged.
            _queryProgress.postValue(repository.queryProgress(request))
        }
    }

    fun removeFromWishlist(contentId: String, accountProfileId: String) {
        // Runs on the IO dispatcher; postValue hands the value to the main thread, so posting from
        // here still reaches observers.
        this.viewModelScope.launch(Dispatchers.IO) {
            var result = MyLibraryRepository.removeFromWishList(contentId, accountProfileId)

            removeFromListMutable.postValue(result)

            //clear the value again after a short delay so a later result is delivered as a new change
            delay(500)
            removeFromListMutable.postValue(null)

        }
    }

    fun darkenScreen(darken: Boolean) {
        // Both branches post the given flag; postValue lets callers on any thread use this.
        if (darken) {
            darkenScreen.postValue(true)
        } else {
            darkenScreen.postValue(false)
        }
    }
}
