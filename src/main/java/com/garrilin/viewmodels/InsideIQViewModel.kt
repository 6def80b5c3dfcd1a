/*
 * Talks to the assistant API about one content item. It loads the stored conversation, sends
 * questions and clears the conversation, and each result goes to its own one-shot LiveData.
 * History and questions use suspend calls returning Result. Clearing uses an RxJava call
 * subscribed on the io scheduler, held in a CompositeDisposable that onCleared empties. Nothing
 * orders the calls, so a history load and a question in flight together can finish in either
 * order.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.api.RetrofitManager
import com.garrilin.data.SingleLiveEvent
import com.garrilin.models.open_ai.GPTModel
import com.garrilin.models.open_ai.HistoryMessage
import com.garrilin.utils.Logger
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.launch

/**
 * The assistant chat about one content item ("home" on the main screen). Scoped to the activity,
 * so the sheet and the chat inside it share it; the results are single events so a chat opened
 * later for another item is not handed this one's answers.
 */
class InsideIQViewModel : ViewModel() {

    private val TAG = InsideIQViewModel::class.java.simpleName
    private val api get() = RetrofitManager.getInstance().apiAuthInterface
    /**
     * Holds only the clearGPTHistory subscriptions, so they can be disposed when the ViewModel is
     * cleared.
     */
    private val disposables = CompositeDisposable()

    // The chat asks its sheet to open fully (e.g. when the keyboard comes up); the sheet resets it
    val expandBottomSheetFragment = MutableLiveData<Boolean>()

    // Null when the history could not be loaded
    private val _history = SingleLiveEvent<List<HistoryMessage>?>()
    val history: LiveData<List<HistoryMessage>?> = _history

    // The answer to the last question, null on failure
    private val _gptResponse = SingleLiveEvent<GPTModel?>()
    val gptResponse: LiveData<GPTModel?> = _gptResponse

    // true once the server has dropped the conversation, false when that failed
    private val _historyCleared = SingleLiveEvent<Boolean>()
    val historyCleared: LiveData<Boolean> = _historyCleared

    fun getGPTHistory(contentId: String, accountProfileId: String) {
        viewModelScope.launch {
            _history.postValue(
                api.getGPTHistory(contentId, accountProfileId)
                    .onFailure { Logger.logError(TAG, "getGPTHistory", it) }.getOrNull()
            )
        }
    }

    /**
     * Each question is its own request. Several quick questions are answered in completion order,
     * not in the order they were asked.
     */
    fun sendGPTMessage(question: GPTModel) {
        viewModelScope.launch {
            _gptResponse.postValue(
                api.getGPTResponse(question).onFailure { Logger.logError(TAG, "getGPTResponse", it) }.getOrNull()
            )
        }
    }

    fun clearGPTHistory(contentId: String, accountProfileId: String, resellerId: String) {
        disposables.add(
            api.clearGPTHistory(contentId, accountProfileId, resellerId)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { _historyCleared.postValue(true) },
                    {
                        Logger.logError(TAG, "clearGPTHistory", it)
                        _historyCleared.postValue(false)
                    }
                )
        )
    }

    override fun onCleared() {
        // Disposing stops a pending clear from posting after the ViewModel is gone; the coroutine
        // requests end with viewModelScope.
        disposables.clear()
        super.onCleared()
    }
}
