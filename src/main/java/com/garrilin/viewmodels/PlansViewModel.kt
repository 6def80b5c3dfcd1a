/*
 * Holds the plan screen's state as LiveData. Each public method launches a coroutine that calls
 * PlansRepository or BuyRepository and publishes the answer through a private mutable holder,
 * which is exposed read-only. Plan loading fills the purchased list, the viewable list and an
 * availability flag from one repository call. Cancellation, active-subscription checks and
 * purchases each publish their own result. Most methods run in viewModelScope, so their work is
 * cancelled when the ViewModel is cleared, while updateUserServices runs in the given activity's
 * lifecycleScope.
 */
package com.garrilin.viewmodels

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.garrilin.data.SingleLiveEvent
import com.garrilin.models.PurchaseInfo
import com.garrilin.models.PurchaseResult
import com.garrilin.models.subscription.PackagePlan
import com.garrilin.repositories.BuyRepository
import com.garrilin.repositories.PlansRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class PlansViewModel: ViewModel() {

    private val plansRepository = PlansRepository()
    private val buyRepository = BuyRepository()

    private val viablePlansMutable = MutableLiveData<List<PackagePlan>>()
    val viablePlans: LiveData<List<PackagePlan>> = viablePlansMutable

    private val purchasedPlansMutable = MutableLiveData<List<PackagePlan>>()
    val purchasedPlans: LiveData<List<PackagePlan>> = purchasedPlansMutable

    private var areAnyPlansAvailableMutable = SingleLiveEvent<Boolean>()
    val areAnyPlansAvailable: LiveData<Boolean> = areAnyPlansAvailableMutable

    private var webPlanCanceledMutable = SingleLiveEvent<Boolean>()
    val webPlanCanceled: LiveData<Boolean> = webPlanCanceledMutable

    private var showPurchasedPlansFragmentMutable = SingleLiveEvent<Boolean>()
    val showPurchasedPlansFragment: LiveData<Boolean> = showPurchasedPlansFragmentMutable

    private val purchasePlanMutable = MutableLiveData<PurchaseResult>()
    val purchasePlan: LiveData<PurchaseResult> = purchasePlanMutable

    private val hasActiveSubscriptionMutable = MutableLiveData<Boolean>()
    val hasActiveSubscription: LiveData<Boolean> = hasActiveSubscriptionMutable

    /**
     * The async is awaited at once, so the load runs as one sequential step inside the launched
     * coroutine; callers get the results only through the LiveData fields.
     */
    fun getPlans() {
        viewModelScope.launch {
            val plansResponse = async { getPlansResponse() }
            plansResponse.await()
        }
    }

    fun cancelWebPlan(planId: String) {
        viewModelScope.launch {
            val isWebPlanCanceled = plansRepository.cancelWebPlan(planId)
            webPlanCanceledMutable.postValue(isWebPlanCanceled)
        }
    }

    /**
     * Posts true and does nothing else, so it can be called from any thread.
     */
    fun showPurchasedPlansFragment() {
        showPurchasedPlansFragmentMutable.postValue(true)
    }

    /**
     * Tied to the activity's lifecycle rather than the ViewModel's, so the configuration loads
     * stop if that activity is destroyed.
     */
    fun updateUserServices(activity: FragmentActivity) {
        activity.lifecycleScope.launch {
            val serviceResponse = async { getUserServices() }
            serviceResponse.await()
        }
    }
    
    private suspend fun getPlansResponse() {
        val plans = plansRepository.getAllPackagePlans()
        // A null response posts null to both lists rather than empty lists.
        purchasedPlansMutable.postValue(plans?.purchasedPlans)
        viablePlansMutable.postValue(plans?.viewPlans)

        // False when viewPlans is null or empty and true with one or more plans: a response with
        // two viewable plans posts true, while one with an empty list posts false.
        areAnyPlansAvailableMutable.postValue(!plans?.viewPlans.isNullOrEmpty())
    }

    private suspend fun getUserServices() {
        // The service configuration is loaded before the background image, one after the other.
        ConfigurationManager.loadUserServicesConfiguration()
        ConfigurationManager.loadAppBackgroundImage()
    }

    /**
     * Forwards the purchase to the repository, which takes purchaseInfo first, unlike this
     * signature's order. The result is kept in purchasePlan for later observers; it is set on the main thread
     * (viewModelScope) rather than posted, so answers arriving together each reach the observers.
     */
    fun inAppPurchasePlan(
        itemId: String,
        deviceId: String,
        deviceType: String,
        packageName: String,
        googleProductId: String,
        purchaseInfo: PurchaseInfo,
        restore: Boolean
    ) {
        viewModelScope.launch {
            val purchasePlanResponse = buyRepository.inAppPurchasePlan(
                purchaseInfo, itemId, deviceId, deviceType, packageName, googleProductId, restore)
            purchasePlanMutable.value = purchasePlanResponse
        }
    }

    fun hasActiveSubscription() {
        viewModelScope.launch {
            val hasActiveSubscription = plansRepository.hasActiveSubscription()
            hasActiveSubscriptionMutable.postValue(hasActiveSubscription)
        }
    }
}
