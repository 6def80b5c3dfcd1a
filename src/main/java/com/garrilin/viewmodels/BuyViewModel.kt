/*
 * Loads a content item's plan information and the store prices for its episode and series, and
 * publishes them as LiveData for the UI. Each price load runs in a coroutine in viewModelScope. It
 * connects the billing client by suspending on its callbacks, then queries the product details the
 * same way. Connection or query failures are thrown, caught by the fetch helpers and turned into
 * null, and the load methods then publish an empty price. The series path first reads the plan
 * from the repository to get the product id and payment type, and the payment type decides whether
 * the query is for a subscription or a one-time product.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.garrilin.manager.BillingClientManager
import com.garrilin.models.subscription.PlansInfoSimplified
import com.garrilin.repositories.BuyRepository
import com.garrilin.utils.Logger
import com.garrilin.utils.TransformModelUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class BuyViewModel : ViewModel() {

    private val TAG = BuyViewModel::class.java.name

    private val buyRepository: BuyRepository = BuyRepository()

    private val planInfoMutable = MutableLiveData<PlansInfoSimplified?>()
    val planInfo: LiveData<PlansInfoSimplified?> = planInfoMutable

    private val _episodeCost = MutableLiveData<String?>()
    val episodeCostLiveData: LiveData<String?> = _episodeCost
    /**
     * Reads the current LiveData value, so it is empty before a load has delivered and after a
     * failed load. postValue hands the value to the main thread later, so reading this right after
     * calling loadEpisodePrice can still return the old value.
     */
    val episodeCost: String
        get() = episodeCostLiveData.value ?: ""

    private val _seriesCost = MutableLiveData<String?>()
    val seriesCostLiveData: LiveData<String?> = _seriesCost
    val seriesCost: String
        get() = seriesCostLiveData.value ?: ""

    /**
     * The call is not awaited, and the caller gets no result or error; the coroutine is cancelled
     * along with the ViewModel.
     */
    fun logInAppEvent(step: String, planId: String, log: String) {
        viewModelScope.launch {
            buyRepository.logInappEvent(step, planId, log)
        }
    }

    fun getPlanInfo(vodId: String) {
        viewModelScope.launch {
            val planInfo = buyRepository.getPackagePlanInfo(vodId)
            if (planInfo != null) {
                val plansInfoSimplified = TransformModelUtil.simplifyPlan(planInfo)
                planInfoMutable.postValue(plansInfoSimplified)
            } else {
                // Posting null rather than skipping the update lets observers clear a plan that an
                // earlier call showed.
                planInfoMutable.postValue(null)
            }
        }
    }

    /**
     * The product id is always queried as an in-app (one-time) product.
     */
    fun loadEpisodePrice(googleInAppProductId: String) {
        viewModelScope.launch {
            val details = fetchEpisodeProductDetails(googleInAppProductId)
            val price = details?.oneTimePurchaseOfferDetails?.formattedPrice
            val currency = details?.oneTimePurchaseOfferDetails?.priceCurrencyCode
            // The cost is published only when both parts are present; on failure an empty cost
            // tells observers the item cannot be priced.
            if (price != null && currency != null) {
                Logger.log(TAG, "Received episode price: $currency$price")
                // The currency code goes in front of the formatted price: code "EUR" and formatted
                // price "€2.49" post "EUR€2.49".
                _episodeCost.postValue("$currency$price")
            } else {
                Logger.log(TAG, "Failed to fetch episode price for $googleInAppProductId")
                _episodeCost.postValue("")
            }
        }
    }

    fun loadSeriesPrice(vodId: String) {
        viewModelScope.launch {
            val details = fetchSeriesProductDetails(vodId)
            // A subscription plan has its price in the first pricing phase of its first offer.
            val phase = details?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()
            // A one-time price takes priority. A subscription product has no one-time offer
            // details, so its price comes from the first pricing phase.
            val price = details?.oneTimePurchaseOfferDetails?.formattedPrice ?: phase?.formattedPrice
            val currency = details?.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: phase?.priceCurrencyCode
            if (price != null && currency != null) {
                Logger.log(TAG, "Received series price: $currency$price")
                _seriesCost.postValue("$currency$price")
            } else {
                Logger.log(TAG, "Failed to fetch series price for $vodId")
                _seriesCost.postValue("")
            }
        }
    }

    /**
     * Any failure to connect or to query ends here as null, so loadEpisodePrice only has to test
     * for missing fields.
     */
    private suspend fun fetchEpisodeProductDetails(productId: String): ProductDetails? {
        return try {
            val billingClient = BillingClientManager.getInstance()
            connectBillingClient(billingClient)
            getProductDetails(billingClient, productId, BillingClient.ProductType.INAPP)
        } catch (e: Exception) {
            Logger.logError(TAG, "Error fetching product details for episode: ", e.message)
            null
        }
    }

    private suspend fun fetchSeriesProductDetails(vodId: String): ProductDetails? {
        return try {
            // This return leaves the whole function, so a missing plan skips the billing
            // connection.
            val planSimplified = getPlanInfoForId(vodId) ?: return null
            val productId = planSimplified.googleInAppProductId
            if (productId.isNullOrEmpty()) {
                Logger.log(TAG, "No valid product ID for $vodId")
                return null
            }

            val billingClient = BillingClientManager.getInstance()
            connectBillingClient(billingClient)

            // Payment types are matched exactly and are case-sensitive. Any other value, such as
            // "Subscription", falls to the else branch and yields null.
            when {
                planSimplified.paymentType.equals("subscription") -> {
                    getProductDetails(
                        billingClient,
                        productId,
                        BillingClient.ProductType.SUBS
                    )
                }

                planSimplified.paymentType.equals("onetime") -> {
                    getProductDetails(
                        billingClient,
                        productId,
                        BillingClient.ProductType.INAPP
                    )
                }

                else -> {
                    Logger.log(TAG, "Invalid payment type for $vodId")
                    null
                }
            }
        } catch (e: Exception) {
            Logger.logError(TAG, "Error fetching product details for series: ", e.message)
            null
        }
    }

    /**
     * The billing client is connected on every fetch. Only success returns true; a failed
     * connection resumes with an exception, so the Boolean is never false.
     */
    private suspend fun connectBillingClient(billingClient: BillingClientManager): Boolean {
        return suspendCancellableCoroutine { continuation ->
            billingClient.startConnection({
                Logger.log(TAG, "BillingClient connected successfully")
                continuation.resume(true)
            }, { billingResult ->
                Logger.log(TAG, "Failed to connect BillingClient: ${billingResult.debugMessage}")
                continuation.resumeWithException(
                    RuntimeException("Failed to initialize BillingClient: ${billingResult.debugMessage}")
                )
            })
        }
    }

    private suspend fun getProductDetails(
        billingClient: BillingClientManager,
        productId: String,
        productType: String
    ): ProductDetails? {
        // A null details result is turned into an exception rather than returned. The fetch
        // helpers then catch it the same way as a connection failure.
        return suspendCancellableCoroutine { continuation ->
            billingClient.queryProductDetails(productId, productType) { details ->
                if (details != null) {
                    Logger.log(TAG, "Received product details for $productId")
                    continuation.resume(details)
                } else {
                    Logger.log(TAG, "Failed to retrieve product details for $productId")
                    continuation.resumeWithException(
                        RuntimeException("Failed to get product details for $productId")
                    )
                }
            }
        }
    }

    private suspend fun getPlanInfoForId(id: String): PlansInfoSimplified? {
        // The repository call runs on the IO dispatcher. It simplifies the plan the same way
        // getPlanInfo does, but it returns the result to the caller instead of posting it.
        return withContext(Dispatchers.IO) {
            val planInfo = buyRepository.getPackagePlanInfo(id)
            if (planInfo != null) {
                Logger.log(TAG, "Received plan info for ID: $id")
                TransformModelUtil.simplifyPlan(planInfo)
            } else {
                Logger.log(TAG, "Failed to get plan info for ID: $id")
                null
            }
        }
    }
}
