/*
 * Loads the REST chat history in pages and routes each page by its cursor. The newest page goes to
 * chatMessages; older pages go to the one-shot olderChatMessages. The caller picks the destination
 * only by whether it passes lastMessageId, so a screen must first ask with null and then page back
 * with the id of the oldest message it holds.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.api.RetrofitManager
import com.garrilin.data.SingleLiveEvent
import com.garrilin.models.chat.ChatMessages
import com.garrilin.utils.Logger
import kotlinx.coroutines.launch

/**
 * REST history of a content's live chat; new messages come over the socket, not from here.
 */
class ChatViewModel : ViewModel() {

    private val TAG = ChatViewModel::class.java.simpleName

    // Newest page; a mutable list because the screen prepends older pages to it
    private val _chatMessages = MutableLiveData<MutableList<ChatMessages>?>()
    val chatMessages: LiveData<MutableList<ChatMessages>?> = _chatMessages

    // An older page: null on failure, empty when there is nothing older. A single event, so a
    // recreated view does not prepend the same page twice.
    private val _olderChatMessages = SingleLiveEvent<List<ChatMessages>?>()
    val olderChatMessages: LiveData<List<ChatMessages>?> = _olderChatMessages

    /**
     * A null lastMessageId asks for the newest page (sent as an empty cursor); otherwise the page
     * before that message.
     */
    fun getChatMessages(contentId: String, lastMessageId: String?) {
        viewModelScope.launch {
            val messages = RetrofitManager.getInstance().apiAuthInterface
                .getChatMessages(contentId, lastMessageId ?: "")
                .onFailure { Logger.logError(TAG, "getChatMessages", it) }
                .getOrNull()
            // Branches on the argument, not on the result, so a failed request still reaches the
            // right observer. A newest-page failure posts null to chatMessages, and an older-page
            // failure posts null to olderChatMessages.
            if (lastMessageId == null) {
                // toMutableList makes a new list, so the screen prepends into its own copy and not
                // into the list the API returned.
                _chatMessages.postValue(messages?.toMutableList())
            } else {
                _olderChatMessages.postValue(messages)
            }
        }
    }
}
