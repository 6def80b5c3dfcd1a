/*
 * Shows the user's purchased plans, passed in through the fragment arguments, and fills them in
 * with titles and prices from Google Play Billing. It also lets the user cancel a Play plan or a
 * web plan, and restore earlier Play purchases. onViewCreated reads the arguments, registers the
 * observers and asks the view model whether a subscription is active. That observer opens the
 * billing connection, and a successful connection queries the product details, shows the list and
 * may reveal the restore button. A restore sends one inAppPurchasePlan call per purchase. The
 * purchasePlan observer gathers the replies in results until their count reaches totalPurchases,
 * then picks the dialog to show.
 */
package com.garrilin.ui.fragments.subscription

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.garrilin.R
import com.garrilin.adapter.subscription.PurchasedPlansAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentPurchasedPlansBinding
import com.garrilin.manager.BillingClientManager
import com.garrilin.models.PurchaseInfo
import com.garrilin.models.PurchaseResult
import com.garrilin.models.subscription.PlansInfoSimplified
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.DeviceUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.viewmodels.PlansViewModel

class PurchasedPlansFragment : BaseFragment() {
    // View binding ======================================
    private var _binding: FragmentPurchasedPlansBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    // Properties ========================================
    private var purchasedPlansArray: Array<PlansInfoSimplified>? = null
    /**
     * A list over the same objects as the array. getPlans writes the store fields onto these
     * objects before they reach the adapter.
     */
    private var purchasedPlans: List<PlansInfoSimplified>? = null

    // Plans ViewModel ===================================
    private lateinit var plansViewModelActivity: PlansViewModel
    private lateinit var plansViewModel: PlansViewModel

    // Lifecycle methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPurchasedPlansBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The activity-scoped model is shared with the host and only used to switch screens after
        // a restore. The fragment-scoped model serves this fragment's own calls and observers.
        plansViewModelActivity = ViewModelProvider(requireActivity())[PlansViewModel::class.java]
        plansViewModel = ViewModelProvider(this)[PlansViewModel::class.java]

        // Without the key, purchasedPlans stays null and getPlans does nothing, so no list is
        // shown. The arguments are cleared after reading, so a later onViewCreated on the same
        // instance keeps the values already held in the fields.
        arguments?.let { args ->
            if (args.containsKey("purchased_plans")) {
                // The stored serializable must be an Array<PlansInfoSimplified>, or this cast
                // throws ClassCastException.
                purchasedPlansArray = args.getSerializable("purchased_plans") as Array<PlansInfoSimplified>
                purchasedPlans = purchasedPlansArray?.toList()
            }
            args.clear()
        }

        // Observers are registered before hasActiveSubscription() is requested so its result is
        // caught. The billing connection starts from that observer, not from here.
        setViewModelObservers()
        observePurchasePlanResult()
        plansViewModel.hasActiveSubscription()
        setupButtonClick()
        setBackground(binding.purchasedPlansRoot, requireContext())
    }

    private fun setViewModelObservers() {
        // Success and failure differ only in the message; both dialogs navigate back when their
        // button is pressed.
        plansViewModel.webPlanCanceled.observe(viewLifecycleOwner) {
            if(it) {
                showCustomDialog(AppController.stringsMap["plan_cancelled_successfully"], button_one_click = {
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                })
            } else {
                showCustomDialog(AppController.stringsMap["failed_to_cancel_plan"], button_one_click = {
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                })
            }
        }

        // Every emission calls initializeBillingClient again, so a new emission reconnects and
        // re-queries the plans.
        plansViewModel.hasActiveSubscription.observe(viewLifecycleOwner) {
            Logger.log(TAG, "hasActiveSubscription observer - Has active subscription: $it")
            hasActiveSubscription = it

            initializeBillingClient()
        }
    }

    /**
     * Stays null until the view model reports. setRestorePurchasesBtn reveals the button only on
     * an explicit false, so both null and true keep it hidden.
     */
    private var hasActiveSubscription: Boolean? = null

    private fun initializeBillingClient() {
        billingClientManager = BillingClientManager.getInstance()

        billingClientManager.startConnection(
            onSuccess = {
                getPlans()
                setRestorePurchasesBtn()
            },
            onFailure = { result ->
                Logger.log(TAG, "Failed to initialize BillingClient: ${result.debugMessage} ${result.responseCode}")

                if(result.responseCode != BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                    // A SERVICE_DISCONNECTED failure is only logged. Any other failure code shows
                    // an error dialog whose button finishes the activity.
                    showCustomDialog(AppController.stringsMap["something_went_wrong"], null, R.drawable.error_dialog_icon, button_one_click = {
                        requireActivity().finish()
                    })
                }
            }
        )
    }

    private fun getPlans() {
        // Does nothing when no plans came in the arguments.
        purchasedPlans?.let {
            val plansIds = getPlansIds(it)

            Logger.log(TAG, "getPlans productIdsList size: ${plansIds.size}")
            for(productId in plansIds) {
                Logger.log(TAG, "getPlans productIdsList id: ${productId}")
            }

            // Only plans with a non-empty Play product id are queried. The rest still appear in
            // the list, but without store fields.
            billingClientManager.queryAvailableSubscriptions(
                productIds = plansIds,
                onPlansRetrieved = { productList ->
                    Logger.log(TAG, "getPlans Success ${productList.size}")

                    for(product in productList) {
                        val productName = product.title
                        val productDesc = product.description
                        val productFullPrice = getFullPrice(product)
                        // The currency is read from the first phase of the first offer, while the
                        // price comes from getFullPrice's scan of all offers. The two values can
                        // therefore come from different phases.
                        val productCurrency = product.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceCurrencyCode
                        Logger.log(TAG, "getPlans Success for each: " +
                                "$productName, $productDesc, $productFullPrice, $productCurrency")

                        // Plans are matched on googleInAppProductId. A returned product with no
                        // matching plan is skipped, and if two plans share an id, only the first
                        // gets the store fields.
                        val plan = purchasedPlans!!.firstOrNull {
                            it.googleInAppProductId == product.productId
                        }

                        plan?.storeTitle = productName
                        plan?.storeDesc = productDesc
                        plan?.storePriceAndCurrency = Pair(productFullPrice, productCurrency)
                    }

                    Handler(Looper.getMainLooper()).post {
                        // Posted to the main looper, so the adapter is set on the UI thread
                        // whichever thread runs this callback.
                        showPurchasedPlans(purchasedPlans!!)
                    }
                },
                onError = { billingResult ->
                    Logger.log(TAG, "getPlans Error: ${billingResult?.debugMessage}")

                    Handler(Looper.getMainLooper()).post {
                        // A failed query still shows the list, with the store fields left as they
                        // were.
                        showPurchasedPlans(purchasedPlans!!)
                    }
                }
            )
        }
    }

    /**
     * Offers and their phases are scanned in order, and the first phase with billingCycleCount 0
     * wins. For example, an offer with a trial phase (count 1) followed by a recurring phase
     * (count 0) yields the recurring price. Returns null when there are no offers or no such
     * phase.
     */
    private fun getFullPrice(productDetails: ProductDetails): String? {
        productDetails.subscriptionOfferDetails?.forEach { offer ->
            for (pricingPhase in offer.pricingPhases.pricingPhaseList) {
                if (pricingPhase.billingCycleCount == 0) { // Billing cycle count 0 means indefinite
                    return pricingPhase.formattedPrice
                }
            }
        }

        return null
    }

    /**
     * Skips null and empty ids but keeps duplicates, in the order the plans appear.
     */
    private fun getPlansIds(purchasedPlans: List<PlansInfoSimplified>): List<String> {
        val ids = ArrayList<String>()

        purchasedPlans.forEach {
            if(!it.googleInAppProductId.isNullOrEmpty())
                ids.add(it.googleInAppProductId!!)
        }

        return ids
    }

    private fun setupButtonClick() {
        binding.purchasedPlansCloseButton.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun showPurchasedPlans(purchasedPlans: List<PlansInfoSimplified>) {
        Logger.log(TAG, "showPurchasedPlans setting adapter, purchasedPlans size: ${purchasedPlans.size}")
        // Skipped once the fragment is no longer added, since requireContext() would throw in that
        // case.
        if(isAdded) {
            // The first callback takes no argument and opens Play's subscription page. The second
            // receives a plan id and cancels that plan on the web.
            binding.purchasedPlansRV.adapter = PurchasedPlansAdapter(purchasedPlans,
                {
                    onClickCancelAndroidPlan()
                },
                {
                    onClickCancelWebPlan(it)
                }, requireContext())

            binding.purchasedPlansRV.layoutManager = LinearLayoutManager(context)
        }
    }

    private fun onClickCancelAndroidPlan() {
        // Opens the Play subscriptions page through a chooser, then finishes the activity, so the
        // user does not come back to this screen.
        startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("https://play.google.com/store/account/subscriptions")
        }, ""))

        requireActivity().finish()
    }

    private fun onClickCancelWebPlan(planId: String) {
        // The outcome arrives through the webPlanCanceled observer set up in
        // setViewModelObservers.
        plansViewModel.cancelWebPlan(planId)
    }

    private fun setRestorePurchasesBtn() {
        // Called from the billing connection's success callback, so the view changes are posted to
        // the main looper.
        Handler(Looper.getMainLooper()).post {
            Logger.log(TAG, "setRestorePurchasesBtn $hasActiveSubscription")

            if(hasActiveSubscription == false) {
                binding.purchasedPlansRestoreWrapper.visibility = View.VISIBLE

                // The click listener is attached only when the button is made visible.
                binding.purchasedPlansRestorePurchases.setOnClickListener {
                    // Show a dialog asking the user if they want to restore purchases
                    showCustomDialog(
                        AppController.stringsMap["restore_purchases_info"],
                        null,
                        null,
                        AppController.stringsMap["restore_purchases"],
                        AppController.stringsMap["ok"],
                        null,
                        button_one_click = {
                            restorePurchasesOnClick()
                        }
                    )
                }
            }
        }
    }

    private fun restorePurchasesOnClick() {
        // Dismisses the dialog registered under this tag, if there is one, before the restore
        // check begins.
        val dialogFragment = requireActivity()
            .supportFragmentManager
            .findFragmentByTag("custom_dialog_tag") as CustomDialog?

        dialogFragment?.dismiss()

        Logger.log(TAG, "plansRestorePurchases.setOnClickListener - Restore button clicked")
        // Safe to use here because the restore button only gets its listener after a successful
        // connection, which sets billingClientManager.
        billingClientManager.checkPurchasesForRestore { restored, purchases ->
            Logger.log(TAG, "checkPurchasesForRestore callback - Restored: $restored, Purchases: $purchases")
            // A restore proceeds only when the flag is true and at least one purchase came back.
            // Anything else shows the "no purchases" dialog.
            if (restored && !purchases.isNullOrEmpty()) {
                handleRestoredPurchases(purchases)
            } else {
                Logger.log(TAG, "No purchases restored or restored flag is false")
                // No purchases to restore, show a message to the user
                showNoPurchasesRestoredDialog()
            }
        }
    }

    private fun handleRestoredPurchases(restoredPurchases: List<Pair<ProductDetails, Purchase>>) {
        Logger.log(TAG, "handleRestoredPurchases - Processing ${restoredPurchases.size} restored purchases")
        // The counter and the collected results are reset before any call is sent, so the observer
        // counts only replies to this batch.
        totalPurchases = restoredPurchases.size
        results.clear()

        restoredPurchases.forEach { (productDetails, purchase) ->
            val planId = productDetails.productId
            // Price and currency are taken from the first pricing phase of the first offer. Both
            // are absent when the product has no offers; the currency then falls back to an empty
            // string.
            val price = productDetails.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.get(0)?.priceAmountMicros
            val country = productDetails.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.get(0)?.priceCurrencyCode ?: ""

            Logger.log(TAG, "Processing purchase - Product ID: $planId, Price: $price, Currency: $country")

            val purchaseInfo = PurchaseInfo(
                purchase = purchase,
                priceAmountMicros = price,
                priceCurrencyCode = country,
                productName = ""
            )

            // itemId is the id of the matching purchased plan, or the Play product id when no plan
            // matches. restore = true marks each call as part of a restore.
            plansViewModel.inAppPurchasePlan(
                itemId = purchasedPlans?.firstOrNull { it.googleInAppProductId == planId }?.id ?: planId,
                deviceId = PreferencesManager.getDeviceId(),
                deviceType = DeviceUtil.getDeviceKind(requireContext()),
                packageName = purchase.packageName,
                googleProductId = planId,
                purchaseInfo = purchaseInfo,
                restore = true
            )
        }
    }

    /**
     * Shared by handleRestoredPurchases, which resets them, and the purchasePlan observer, which
     * fills results and compares its size with totalPurchases.
     */
    private val results = mutableListOf<PurchaseResult>()
    private var totalPurchases = 0

    private fun observePurchasePlanResult() {
        Logger.log(TAG, "observePurchasePlanResult - Observing purchase plan result")
        plansViewModel.purchasePlan.observe(viewLifecycleOwner) {
            Logger.log(TAG, "purchasePlan observer - Result: $it")
            results.add(it)
            // Completion is detected by count. For example, with 3 restored purchases the dialog
            // is chosen when the third reply is added.
            if (results.size == totalPurchases) {
                Logger.log(TAG, "All purchase plan API calls completed - Total results: ${results.size}")
                handlePurchaseResults(results)
            }
        }
    }

    private fun handlePurchaseResults(results: List<PurchaseResult>) {
        Logger.log(TAG, "handlePurchaseResults - Evaluating ${results.size} results")
        // A result counts as a failure when its services field is null, and as a success
        // otherwise.
        val failures: List<PurchaseResult> = results.filter { it.services == null }
        val successes: List<PurchaseResult> = results.filter { it.services != null }

        Logger.log(TAG, "Purchase results - Successes: ${successes.size}, Failures: ${failures.size}")

        // Example: 2 successes and 1 failure reach the else branch with successCount 2. With 3
        // successes, failures is empty and the success dialog shows 3.
        when {
            failures.isEmpty() -> {
                Logger.log(TAG, "All purchases restored successfully")
                showRestoreSuccessPurchasesDialog(results.size)
            }
            successes.isEmpty() -> {
                Logger.log(TAG, "All restorations failed")
                showRestoreFailureDialog(
                    isPartialFailure = false,
                    errorMessages = failures.mapNotNull { it.errorMessage }
                )
            }
            else -> {
                Logger.log(TAG, "Some restorations succeeded, and some failed")
                showRestoreFailureDialog(
                    isPartialFailure = true,
                    errorMessages = failures.mapNotNull { it.errorMessage },
                    successCount = successes.size
                )
            }
        }
    }

    private fun showRestoreSuccessPurchasesDialog(restoredCount: Int) {
        Logger.log(TAG, "showRestorePurchasesDialog - Restored count: $restoredCount")
        // One purchase uses the singular string. Otherwise the plural template is formatted with
        // the count; the message is null if that key is missing.
        val message =  if (restoredCount == 1) {
            AppController.stringsMap["successfully_restored_purchase"]
        } else {
            AppController.stringsMap["successfully_restored_purchases"]?.let {
                String.format(it, restoredCount)
            }
        }

        showCustomDialog(message, button_one_click = {
            Logger.log(TAG, "Restore success dialog - Button clicked")
            plansViewModel.updateUserServices(requireActivity())
            plansViewModelActivity.showPurchasedPlansFragment()
        })
    }

    /**
     * The error messages, joined with newlines, become the dialog body.
     */
    private fun showRestoreFailureDialog(isPartialFailure: Boolean, errorMessages: List<String>, successCount: Int = 0) {
        Logger.log(TAG, "showRestoreFailureDialog - Partial failure: $isPartialFailure, Success count: $successCount")
        val errorMessage = errorMessages.joinToString("\n")
        Logger.log(TAG, "Error messages: $errorMessage")

        val dialogTitle = if (isPartialFailure) {
            // The partial title is filled with the success count and the number of failures that
            // carry a message. If that template is missing, the fixed "some_purchases_restored"
            // text is used.
            AppController.stringsMap["partially_restored_purchases"]?.format(
                successCount, errorMessages.size
            ) ?: AppController.stringsMap["some_purchases_restored"]
        } else {
            AppController.stringsMap["failed_to_restore_purchases"]
        }

        showCustomDialog(dialogTitle, errorMessage, button_one_click = {
            Logger.log(TAG, "Restore failure dialog - Button clicked")
            if(isPartialFailure) {
                // A partial restore refreshes the user's services and returns to the purchased
                // plans screen, as a full success does.
                plansViewModel.updateUserServices(requireActivity())
                plansViewModelActivity.showPurchasedPlansFragment()
            } else {
                // A full failure closes every activity in the task.
                requireActivity().finishAffinity()
            }
        })
    }

    private fun showNoPurchasesRestoredDialog() {
        Logger.log(TAG, "showNoPurchasesRestoredDialog - No purchases restored")
        // Shown with the dialog's default button behaviour and no extra action.
        showCustomDialog(AppController.stringsMap["no_purchases_restored"])
    }

    // Populate data ====================================================================
    override fun populateTexts() {
        // Both labels come from the app's string map, keyed by name.
        binding.purchasedPlansTitle.text = AppController.stringsMap["plans"]
        binding.purchasedPlansRestorePurchases.text = AppController.stringsMap["restore_purchases"]
    }

    override fun onDestroyView() {
        // Releasing the binding stops the fragment from holding the destroyed view hierarchy. Any
        // later binding access throws.
        super.onDestroyView()
        // Clean up binding reference
        _binding = null
    }

    // Constants ======================================================================
    companion object {
        private const val TAG = "PurchasedPlansFragment"
    }

    /**
     * Assigned in initializeBillingClient before startConnection. getPlans and the restore flow
     * use it only from that connection's callbacks.
     */
    private lateinit var billingClientManager: BillingClientManager
}
