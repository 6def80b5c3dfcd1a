/*
 * Exposes the user's wishlist and purchases as LiveData built from repository flows. The methods
 * only launch repository calls and post nothing themselves, so any update reaches observers
 * through those flows.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.garrilin.models.content.Content
import com.garrilin.repositories.MyLibraryRepository
import kotlinx.coroutines.launch

class MyLibraryViewModel : ViewModel() {

    /**
     * Refers to an object, so all instances share one repository.
     */
    private var myLibraryRepository : MyLibraryRepository = MyLibraryRepository

    /**
     * asLiveData collects the flow only while the LiveData has an active observer.
     */
    val wishlist: LiveData<List<Content>?> =
        myLibraryRepository.getWishlist().asLiveData()

    val myPurchasesList: LiveData<List<Content>?> =
        myLibraryRepository.getMyPurchases().asLiveData()

    fun getWishlist(userId: String) {
        viewModelScope.launch {
            myLibraryRepository.getWishlist(userId = userId)
        }
    }

    fun getMyPurchases() {
        viewModelScope.launch {
            myLibraryRepository.myPurchasesList()
        }
    }
}
