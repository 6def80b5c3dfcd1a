/*
 * Loads formatted store prices for one episode and for a whole series, and refreshes the user's
 * services after an unlock. Results, a loading flag and error messages are exposed through
 * LiveData. Each public method launches in viewModelScope, sets the loading flag and clears it in
 * a finally block. Price lookups go through fetchProductDetails, which first suspends until the
 * billing connection succeeds and then until the product query callback answers. Any failure there
 * becomes null, so a null lookup posts neither a price nor an error.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.garrilin.data.SingleLiveEvent
import com.garrilin.manager.BillingClientManager
import com.garrilin.repositories.PlansRepository
import com.garrilin.service.stories.StoriesManager
import com.garrilin.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class LockedEpisodeViewModel : ViewModel() {

    private val TAG = "LockedEpisodeViewModel"

    private val _episodePrice = MutableLiveData<String>()
    val episodePrice: LiveData<String> = _episodePrice

    private val _seriesPrice = MutableLiveData<String>()
    val seriesPrice: LiveData<String> = _seriesPrice

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _error = SingleLiveEvent<String>()
    val error: LiveData<String> = _error

    private val _unlockSuccess = MutableLiveData<Boolean>()
    val unlockSuccess: LiveData<Boolean> = _unlockSuccess

    fun loadEpisodePrice(androidProductId: String) {
        viewModelScope.launch {
            try {
                // The flag is set with value rather than postValue because viewModelScope launches
                // on the main dispatcher.
                _isLoading.value = true
                val productDetails = fetchProductDetails(androidProductId, BillingClient.ProductType.INAPP)
                // Nothing is posted when details are null or the product has no one-time offer.
                // The catch below only sees exceptions raised outside fetchProductDetails, which
                // swallows its own.
                productDetails?.oneTimePurchaseOfferDetails?.formattedPrice?.let {
                    _episodePrice.postValue(it)
                    Logger.log(TAG, "Episode price loaded: $it")
                }
            } catch (e: Exception) {
                Logger.logError(TAG, "Error loading episode price", e.message)
                _error.postValue("Failed to load episode price")
            } finally {
                // This finally also runs after an early return, so the flag never stays true once
                // the job ends.
                _isLoading.value = false
            }
        }
    }

    fun loadSeriesPrice(seriesId: String) {
        viewModelScope.launch {
            try {
                _isLoading.value = true
                val seriesProductId = StoriesManager.getInstance().getSeriesProductId(seriesId)
                // A null or empty id ends the job early with an error, and no billing call is
                // made.
                if (seriesProductId.isNullOrEmpty()) {
                    Logger.log(TAG, "No cached series product ID for seriesId: $seriesId")
                    _error.postValue("Series product ID not available")
                    return@launch
                }
                val productDetails = fetchProductDetails(seriesProductId, BillingClient.ProductType.INAPP)
                productDetails?.oneTimePurchaseOfferDetails?.formattedPrice?.let {
                    _seriesPrice.postValue(it)
                    Logger.log(TAG, "Series price loaded: $it")
                }
            } catch (e: Exception) {
                Logger.logError(TAG, "Error loading series price", e.message)
                _error.postValue("Failed to load series price")
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Refreshes the user's services and reports the outcome through [unlockSuccess].
     */
    fun refreshUserServices() {
        viewModelScope.launch {
            try {
                _isLoading.value = true
                // A fresh repository is created on each call. The result of getUserServices is not
                // inspected, so success here means only that the call did not throw.
                val plansRepository = PlansRepository()
                plansRepository.getUserServices()
                Logger.log(TAG, "User services refreshed successfully")
                _unlockSuccess.postValue(true)
            } catch (e: Exception) {
                Logger.logError(TAG, "Error refreshing user services", e.message)
                _unlockSuccess.postValue(false)
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Runs on the IO dispatcher. The connection must succeed before the query, and a connection
     * failure thrown by connectBillingClient is caught below and turned into null. Otherwise the
     * result is whatever the query callback passes, which may itself be null.
     */
    private suspend fun fetchProductDetails(
        productId: String,
        productType: String
    ): ProductDetails? = withContext(Dispatchers.IO) {
        try {
            val billingManager = BillingClientManager.getInstance()
            connectBillingClient(billingManager)
            // The query fetches the manager through getInstance again instead of reusing
            // billingManager.
            suspendCancellableCoroutine { continuation ->
                BillingClientManager.getInstance().queryProductDetails(productId, productType) { details ->
                    continuation.resume(details)
                }
            }
        } catch (e: Exception) {
            Logger.logError(TAG, "Error fetching product details", e.message)
            null
        }
    }

    /**
     * startConnection is called on every price fetch. The function only ever returns true: a
     * failed connection resumes with a RuntimeException carrying the billing debug message, so
     * callers never receive false.
     */
    private suspend fun connectBillingClient(billingManager: BillingClientManager): Boolean =
        suspendCancellableCoroutine { continuation ->
            billingManager.startConnection(
                {
                    Logger.log(TAG, "Billing client connected")
                    continuation.resume(true)
                },
                { billingResult: BillingResult ->
                    Logger.log(TAG, "Billing connection failed: ${billingResult.debugMessage}")
                    continuation.resumeWithException(
                        RuntimeException("Failed to connect: ${billingResult.debugMessage}")
                    )
                }
            )
        }
}
