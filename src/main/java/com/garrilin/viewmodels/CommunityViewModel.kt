/*
 * Exposes community topics as LiveData converted from the repository's flow, and lets the UI
 * trigger a reload that feeds that same flow.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.garrilin.models.community.Topic
import com.garrilin.repositories.CommunityRepository
import kotlinx.coroutines.launch

class CommunityViewModel : ViewModel() {

    private val communityRepository = CommunityRepository

    /**
     * Collection of the flow starts when topics gains an active observer.
     */
    val topics : LiveData<List<Topic>> = communityRepository.getTopics().asLiveData()

    // Refreshes the topics; the result reaches observers through the repository's flow
    fun getTopics(){
        viewModelScope.launch {
            communityRepository.getTopicsList()
        }
    }
}
