/*
 * Fetches package plans, subscriptions and feature flags from the authenticated API and reshapes
 * them for callers. getAllPackagePlans loads the in-app plan list once and splits it into plans
 * the user can still buy and plans the user owns. It then fills the expiry dates of the owned
 * plans from a second subscriptions call. The other methods answer subscription questions, turning
 * API failures into false or an error status. getUserServices also stores the returned feature
 * flags in preferences.
 */
package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.enums.SubscriptionAvailability
import com.garrilin.models.Plans
import com.garrilin.models.Service
import com.garrilin.models.UserServices
import com.garrilin.models.subscription.AvailableFeatures
import com.garrilin.models.subscription.PackagePlan
import com.garrilin.models.subscription.PlansInfoSimplified
import com.garrilin.utils.PreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlansRepository {

    /**
     * Returns null only when the plan list call fails. Both lists come from the same response and
     * are disjoint, because a viable plan must be unpurchased and a purchased plan must be
     * purchased.
     */
    suspend fun getAllPackagePlans() = withContext(Dispatchers.IO) {
        val packagePlansResponse = RetrofitManager.getInstance().apiAuthInterface.getPackagePlans(true, "inapp")
        if (packagePlansResponse.isFailure) return@withContext null
        val packagePlans = packagePlansResponse.getOrThrow()
        val viablePlans = getViablePlans(packagePlans)
        val purchasedPlans = getPurchasedPlans(packagePlans)
        Plans(viablePlans, purchasedPlans)
    }

    private fun getViablePlans(plans: List<PackagePlan>): MutableList<PackagePlan> {
        val toReturnList = mutableListOf<PackagePlan>()

        if (plans.isNullOrEmpty()) return toReturnList

        // isForSale is compared with true, so a null flag counts as not for sale. A for-sale,
        // unpurchased plan with a null Google product id is also left out.
        plans.forEach { plan ->
            if (plan.isForSale == true && !plan.purchasedByUser && !plan.googleInAppProductId.isNullOrEmpty()) toReturnList.add(
                plan
            )
        }

        return toReturnList
    }

    private suspend fun getPurchasedPlans(packagePlans: List<PackagePlan>): MutableList<PackagePlan> {
        val toReturnList = mutableListOf<PackagePlan>()
        if (packagePlans.isEmpty()) return toReturnList

        packagePlans.forEach { plan ->
            if (plan.purchasedByUser && !plan.defaultPackage) {
                toReturnList.add(plan)
            }
        }

        // Updates the selected plans in place. Its Result is not checked, so after a failed
        // subscriptions call the plans come back without new expiration dates.
        if (toReturnList.isNotEmpty()) getPurchasedPlansFullData(toReturnList)

        return toReturnList
    }

    // Sets the expiration date of each purchased plan from the matching user subscription.
    private suspend fun getPurchasedPlansFullData(purchasedPlans: MutableList<PackagePlan>): Result<List<Service>> = withContext(
        Dispatchers.IO) {
        val serviceListResponse = RetrofitManager.getInstance().apiAuthInterface.getUserSubscriptions()

        if (serviceListResponse.isFailure) return@withContext serviceListResponse
        val services = serviceListResponse.getOrThrow()

        // For each purchased plan the first service with the same package plan id wins. Plans with
        // no matching service keep whatever expiration_date they already had.
        for (i in purchasedPlans.indices) {
            val packagePlan = purchasedPlans[i]
            for (j in services.indices) {
                val imoUserService = services[j]
                // Services without a package plan are skipped, so the non-null assertion only runs
                // after the null check.
                if (imoUserService.packagePlan != null && imoUserService.packagePlan!!.id.equals(packagePlan.id)) {
                    purchasedPlans[i].expiration_date = imoUserService.activeTo
                    break
                }
            }
        }

        serviceListResponse
    }

    suspend fun getUserServices(): Result<UserServices> = withContext(Dispatchers.IO) {
        val userServicesResponse = RetrofitManager.getInstance().apiAuthInterface.getUserServices()
        // Only a successful response replaces the stored AvailableFeatures. On failure the earlier
        // preferences stay, and the failed Result is returned unchanged.
        if (userServicesResponse.isSuccess) {
            val services = userServicesResponse.getOrThrow()
            val availableFeatures = AvailableFeatures(
                services.insideCastOption,
                services.insideChatOption,
                services.insideGameOption,
                services.insidePollsOption,
                services.selfieAdsOption,
                services.accountProfilesOption,
                services.downloadOfflineOption,
                services.reelLimit,
                services.gptOption,
                services.insideAdOption,
                services.purchasedReels
            )
            PreferencesManager.setAvailableFeatures(availableFeatures)
        }
        userServicesResponse
    }

    suspend fun canUserSubscribeToPlan(plan: PlansInfoSimplified): SubscriptionAvailability {
        // Only a paymentType of exactly "subscription" needs the server check. Any other type is
        // allowed without a network call.
        if (plan.paymentType != "subscription") return SubscriptionAvailability.AVAILABLE

        val checkSubResponse = RetrofitManager.getInstance().apiAuthInterface.hasActiveSubscription()
        // A failed check gets its own status, distinct from the already-subscribed case.
        if (checkSubResponse.isFailure) return SubscriptionAvailability.NOT_AVAILABLE_SERVER_ERROR
        val hasActiveSub = checkSubResponse.getOrThrow()
        return if (hasActiveSub) SubscriptionAvailability.NOT_AVAILABLE_ALREADY_HAS_SUBSC
        else SubscriptionAvailability.AVAILABLE
    }

    suspend fun hasActiveSubscription(): Boolean = withContext(Dispatchers.IO) {
        val checkSubResponse = RetrofitManager.getInstance().apiAuthInterface.hasActiveSubscription()
        // A failed call gives false, the same answer as having no active subscription.
        if (checkSubResponse.isFailure) false
        else checkSubResponse.getOrThrow()
    }

    suspend fun cancelWebPlan(planId: String): Boolean = withContext(Dispatchers.IO) {
        val cancelResponse = RetrofitManager.getInstance().apiAuthInterface.cancelWebPlan(planId)
        // A failed cancel request gives false, the same as the server refusing the cancellation.
        if (cancelResponse.isFailure) false
        else cancelResponse.getOrThrow()
    }
}
