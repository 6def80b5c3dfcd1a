/*
 * Wraps the Play Billing Library behind callback methods for connecting, querying product details,
 * launching a purchase and closing it by consume or acknowledge. Every result that belongs to a
 * purchase in progress goes out through purchaseUpdateListener, whether it came from Play's
 * purchase listener, a consume, an acknowledge or a failed restore lookup. Connection state lives
 * in connecting and pendingConnections, both guarded by a lock on that list. The query and
 * purchase methods never connect by themselves; startConnection is the only place a connection
 * starts.
 */
package com.garrilin.manager

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.garrilin.application.AppController
import com.garrilin.models.PurchaseResult
import com.garrilin.utils.Logger

/**
 * One Play Billing client for the whole app. Screens and view models connect through it many
 * times, so a live connection is reused and callers arriving while it connects wait for the same
 * outcome. Purchase updates from Play go to the one listener set by the screen running a purchase.
 */
class BillingClientManager private constructor() {

    /** What the purchase screen hears back about the flow it started and the purchase it closes. */
    interface PurchaseUpdateListener {
        /**
         * Also receives null purchases with an error or ITEM_NOT_OWNED when queryPurchase finds
         * nothing to restore.
         */
        fun onPurchaseUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
        fun consumePurchaseResult(consumeResult: ConsumeResult, restore: Boolean)
        /**
         * Hands back the PurchaseResult that was given to acknowledgePurchase, so the screen can
         * match the answer to the purchase it closed.
         */
        fun acknowledgePurchaseResult(billingResult: BillingResult, purchaseResult: PurchaseResult)
    }

    /**
     * Holds one listener at a time; a later set replaces it, and null silences every purchase
     * callback.
     */
    private var purchaseUpdateListener: PurchaseUpdateListener? = null

    /**
     * Forwarding through the nullable field means updates that arrive while no listener is set are
     * logged and then dropped.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        Logger.log(TAG, "onPurchasesUpdated ${billingResult.responseCode} ${purchases?.size}")
        purchaseUpdateListener?.onPurchaseUpdated(billingResult, purchases)
    }

    /**
     * The client is built once per instance, and getInstance keeps one instance, so the whole app
     * shares this client. Pending purchases are enabled for one-time products, so those purchases
     * can arrive in the PENDING state.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(AppController.mInstance)
        .setListener(purchasesUpdatedListener)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /**
     * True from the first queued caller until Play answers with setup or disconnect; read and
     * written only under the pendingConnections lock.
     */
    private var connecting = false
    private val pendingConnections = mutableListOf<Pair<() -> Unit, (BillingResult) -> Unit>>()

    fun setPurchaseUpdateListener(listener: PurchaseUpdateListener?) {
        purchaseUpdateListener = listener
    }

    /**
     * Calls onSuccess at once when already connected. A lost service reaches waiting callers as
     * SERVICE_DISCONNECTED, which the screens do not show as an error; the next call reconnects.
     */
    fun startConnection(onSuccess: () -> Unit, onFailure: (BillingResult) -> Unit) {
        if (billingClient.isReady) {
            onSuccess()
            return
        }
        // Adding to the queue and checking connecting under one lock means only the first waiting
        // caller starts a connection; for example, three calls during setup queue three pairs but
        // call Play once.
        synchronized(pendingConnections) {
            pendingConnections.add(onSuccess to onFailure)
            if (connecting) return
            connecting = true
        }
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Logger.log(TAG, "onBillingSetupFinished ${billingResult.responseCode} ${billingResult.debugMessage}")
                val ok = billingResult.responseCode == BillingClient.BillingResponseCode.OK
                // The queue is emptied and connecting reset before the callbacks run, so a
                // callback that calls startConnection again begins a fresh attempt instead of
                // joining this batch.
                takePendingConnections().forEach { (success, failure) ->
                    if (ok) success() else failure(billingResult)
                }
            }

            // When this comes after a successful setup, the queue has already been drained, so the
            // loss reaches no caller.
            override fun onBillingServiceDisconnected() {
                Logger.log(TAG, "onBillingServiceDisconnected")
                val result = BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                    .setDebugMessage("Billing service disconnected")
                    .build()
                takePendingConnections().forEach { (_, failure) -> failure(result) }
            }
        })
    }

    /**
     * Resets connecting and empties the queue in one locked step, and returns a copy so the
     * callbacks run outside the lock.
     */
    private fun takePendingConnections(): List<Pair<() -> Unit, (BillingResult) -> Unit>> =
        synchronized(pendingConnections) {
            connecting = false
            pendingConnections.toList().also { pendingConnections.clear() }
        }

    /** Looks up one product; onSuccess only when Play returned the product asked for. */
    fun queryAvailableSubscription(
        params: QueryProductDetailsParams,
        productId: String,
        onSuccess: (BillingResult, List<ProductDetails>, ProductDetails) -> Unit,
        onError: (BillingResult, List<ProductDetails>?) -> Unit
    ) {
        // Matching by productId means extra products in the result are ignored, and a missing one
        // counts as failure even with OK.
        billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            val product = productDetailsList.firstOrNull { it.productId == productId }
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && product != null) {
                onSuccess(billingResult, productDetailsList, product)
            } else {
                onError(billingResult, productDetailsList)
            }
        }
    }

    /**
     * Store details of the plans' subscriptions. Play refuses an empty product list, so no ids
     * gives onError(null) without asking it.
     */
    fun queryAvailableSubscriptions(
        productIds: List<String>,
        onPlansRetrieved: (List<ProductDetails>) -> Unit,
        onError: (BillingResult?) -> Unit
    ) {
        if (productIds.isEmpty()) {
            onError(null)
            return
        }
        // Every id is asked for as a subscription, and the list is passed on unfiltered, so the
        // caller matches ids itself.
        billingClient.queryProductDetailsAsync(productsParams(productIds, BillingClient.ProductType.SUBS)) { billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                onPlansRetrieved(productDetailsList)
            } else {
                onError(billingResult)
            }
        }
    }

    /** Details of one product, or null when Play fails or does not know it. */
    fun queryProductDetails(productId: String, productType: String, callback: (ProductDetails?) -> Unit) {
        billingClient.queryProductDetailsAsync(productsParams(listOf(productId), productType)) { billingResult, productDetailsList ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                Logger.log(TAG, "queryProductDetails $productId: ${billingResult.responseCode} ${billingResult.debugMessage}")
            }
            // firstOrNull gives null both for an unknown id and for a failed query that returned
            // an empty list.
            callback(productDetailsList.firstOrNull { it.productId == productId })
        }
    }

    /** Play reports the outcome, failure to launch included, through the purchase listener. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) {
        // The immediate result is only logged and not returned, so callers act only on what
        // purchasesUpdatedListener forwards.
        val billingResult = billingClient.launchBillingFlow(activity, params)
        Logger.log(TAG, "launchBillingFlow ${billingResult.responseCode} ${billingResult.debugMessage}")
    }

    /**
     * For a product Play says is already owned but did not hand over: finds the owned purchase and
     * consumes it as a restore. Without one, the listener hears of the failure.
     */
    fun queryPurchase(params: QueryPurchasesParams, productId: String?) {
        billingClient.queryPurchasesAsync(params) { billingResult, purchases ->
            val owned = purchases.firstOrNull {
                // Only PURCHASED counts, so a PENDING purchase is not restored, and a null
                // productId matches no product list.
                it.products.contains(productId) && it.purchaseState == Purchase.PurchaseState.PURCHASED
            }
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && owned != null) {
                // Consumed with restore true, so consumePurchaseResult tells the screen this came
                // from the owned-item path.
                consumePurchase(ConsumeParams.newBuilder().setPurchaseToken(owned.purchaseToken).build(), true)
            } else {
                // A Play error is passed on as it is; an OK query with no match becomes
                // ITEM_NOT_OWNED, so the listener always gets a non-OK code here.
                val result = if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) billingResult
                else BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.ITEM_NOT_OWNED)
                    .setDebugMessage("No owned purchase of $productId")
                    .build()
                purchaseUpdateListener?.onPurchaseUpdated(result, null)
            }
        }
    }

    /**
     * Consuming lets a one-time product be bought again; the result and token go to the listener
     * together with the caller's restore flag.
     */
    fun consumePurchase(params: ConsumeParams, restore: Boolean) {
        billingClient.consumeAsync(params) { billingResult, purchaseToken ->
            purchaseUpdateListener?.consumePurchaseResult(ConsumeResult(billingResult, purchaseToken), restore)
        }
    }

    /**
     * Acknowledging closes a purchase without consuming it; purchaseResult is not used here and is
     * only passed through to the listener.
     */
    fun acknowledgePurchase(params: AcknowledgePurchaseParams, purchaseResult: PurchaseResult) {
        billingClient.acknowledgePurchase(params) { billingResult ->
            purchaseUpdateListener?.acknowledgePurchaseResult(billingResult, purchaseResult)
        }
    }

    /**
     * The user's bought subscriptions with their store details, to register them with the server
     * again. false and null when Play fails or holds none.
     */
    fun checkPurchasesForRestore(callback: (Boolean, List<Pair<ProductDetails, Purchase>>?) -> Unit) {
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        billingClient.queryPurchasesAsync(params) { billingResult, purchases ->
            val bought = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            // Only PURCHASED entries count; for example, a single PENDING subscription gives false
            // and null without any details query.
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || bought.isEmpty()) {
                Logger.log(TAG, "checkPurchasesForRestore: ${billingResult.responseCode}, ${bought.size} purchases")
                callback(false, null)
                return@queryPurchasesAsync
            }
            // A purchase may list several products; flattening and distinct ask Play for each id
            // only once.
            val productIds = bought.flatMap { it.products }.distinct()
            // The purchases are paired with details from this second query, and a purchase whose
            // products got no details is left out.
            billingClient.queryProductDetailsAsync(productsParams(productIds, BillingClient.ProductType.SUBS)) { detailsResult, productDetailsList ->
                val pairs = bought.mapNotNull { purchase ->
                    productDetailsList.firstOrNull { it.productId in purchase.products }?.let { it to purchase }
                }
                // true needs both an OK details query and at least one pair; an empty pair list
                // goes out as null, never as an empty list.
                callback(detailsResult.responseCode == BillingClient.BillingResponseCode.OK && pairs.isNotEmpty(),
                    pairs.ifEmpty { null })
            }
        }
    }

    private fun productsParams(productIds: List<String>, productType: String): QueryProductDetailsParams =
        QueryProductDetailsParams.newBuilder()
            .setProductList(productIds.map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(productType).build()
            })
            .build()

    companion object {
        private const val TAG = "BillingClientManager"

        // Volatile so a thread that skips the lock in getInstance sees a fully built instance.
        @Volatile
        private var instance: BillingClientManager? = null

        // Double-checked: the unlocked read serves the common case, and the locked second read
        // stops two threads from building two clients.
        fun getInstance(): BillingClientManager =
            instance ?: synchronized(this) { instance ?: BillingClientManager().also { instance = it } }
    }
}
