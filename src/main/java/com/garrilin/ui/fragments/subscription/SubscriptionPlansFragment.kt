/*
 * Shows the subscription plans passed in through the fragment arguments and lets the user buy one
 * or restore earlier Play purchases. When the view is created, the fragment asks the view model
 * whether the user already has an active subscription. Each answer connects the billing client,
 * which fills each plan's store title, description and price and then fills the list. A chosen
 * plan goes through an optional age dialog and a server availability check before the buy screen
 * opens. Restoring sends one server call per restored purchase and waits until every result has
 * arrived before it shows a single summary dialog.
 */
package com.garrilin.ui.fragments.subscription

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.garrilin.R
import com.garrilin.adapter.subscription.PlansAdapter
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.data.ResellerProvider
import com.garrilin.databinding.FragmentSubscriptionPlansBinding
import com.garrilin.enums.SubscriptionAvailability
import com.garrilin.manager.BillingClientManager
import com.garrilin.models.PurchaseInfo
import com.garrilin.models.PurchaseResult
import com.garrilin.models.subscription.PlansInfoSimplified
import com.garrilin.repositories.PlansRepository
import com.garrilin.ui.activity.BuyActivity
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.DeviceUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.viewmodels.PlansViewModel
import kotlinx.coroutines.launch

class SubscriptionPlansFragment : BaseFragment() {

    /**
     * Log tag taken from the class's simple name.
     */
    private val TAG = SubscriptionPlansFragment::class.java.simpleName
    private var _binding: FragmentSubscriptionPlansBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, so any code that can run after the
     * view is gone must check _binding instead.
     */
    private val binding get() = _binding!!

    private var viablePlansArray: Array<PlansInfoSimplified>? = null
    private var viablePlans: List<PlansInfoSimplified>? = null
    /**
     * Set by a tap in the list and read by the confirm button and the age dialog; it stays null
     * until the user taps a plan.
     */
    private var selectedPlan: PlansInfoSimplified? = null

    private var isFromMain = false

    private lateinit var plansViewModelActivity: PlansViewModel
    private lateinit var plansViewModel: PlansViewModel
    private lateinit var billingClientManager: BillingClientManager
    /**
     * Null until the view model first answers. The restore button is shown only when this is
     * exactly false.
     */
    private var hasActiveSubscription: Boolean? = null
    /**
     * Together with results, this counts one restore batch: totalPurchases is the number of server
     * calls sent, and results collects their answers until the two sizes match.
     */
    private var totalPurchases = 0
    private val results: MutableList<PurchaseResult> = mutableListOf()

    /**
     * Must be registered while the fragment is being created, which is why it is a field
     * initializer. Only RESULT_FIRST_USER from the buy screen counts as a completed purchase; any
     * other code, including RESULT_OK or a cancel, is logged as failed.
     */
    private val startActivityForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_FIRST_USER) {
                plansViewModel.updateUserServices(requireActivity())
                // Goes through the activity-scoped model so the host activity, which shares that
                // instance, can switch screens.
                plansViewModelActivity.showPurchasedPlansFragment()
                Logger.log("PURCHASE", "Success")
            } else
                Logger.log("PURCHASE", "Failed")
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSubscriptionPlansBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Two scopes of the same model: the activity-scoped one drives navigation and the
        // fragment-scoped one does this screen's network work.
        plansViewModelActivity = ViewModelProvider(requireActivity())[PlansViewModel::class.java]
        plansViewModel = ViewModelProvider(this)[PlansViewModel::class.java]
        // The purchase observer is attached before any restore can start, so no restore result is
        // missed.
        observePurchasePlanResult()

        arguments?.let { bundle ->
            if (bundle.containsKey("viable_plans")) {
                // The cast is unchecked; a value of another type under this key throws a
                // ClassCastException here.
                val data = bundle.getSerializable("viable_plans") as Array<PlansInfoSimplified>
                viablePlansArray = data
                viablePlans = data.toList()
            }
            if (bundle.containsKey("from_main")) {
                isFromMain = bundle.getBoolean("from_main")
            }
            // Clearing the arguments means a later onViewCreated on this same instance finds no
            // keys and keeps the plans and flag already stored in the fields.
            bundle.clear()
        }

        // The observer must be attached before the request that follows, because each answer is
        // what starts the billing connection.
        observeHasActiveSubscription()
        plansViewModel.hasActiveSubscription()

        setupDisclaimer()
        setupButtonClicks()
        SegmentEvents.screenVisited("Plans")
        setBackground(binding.plansWrapper, requireContext())
    }

    /**
     * Every emission stores the flag and reconnects billing, so a second answer queries the plans
     * again and rebuilds the list.
     */
    private fun observeHasActiveSubscription() {
        plansViewModel.hasActiveSubscription.observe(viewLifecycleOwner, { hasActiveSubscription ->
            this.hasActiveSubscription = hasActiveSubscription
            initializeBillingClient()
        })
    }

    private fun initializeBillingClient() {
        // Initialize BillingClientManager
        billingClientManager = BillingClientManager.getInstance()

        // Start Billing Client Connection
        billingClientManager.startConnection(
            onSuccess = {
                getPlans()
                setRestorePurchasesBtn()
            },
            onFailure = { billingResult ->
                Logger.log(
                    TAG,
                    "Failed to initialize BillingClient: ${billingResult.debugMessage} ${billingResult.responseCode}"
                )
                if (billingResult.responseCode != BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                    // A SERVICE_DISCONNECTED failure is only logged; every other failure code
                    // shows the generic error dialog.
                    showCustomDialog(
                        AppController.stringsMap["something_went_wrong"],
                        icon = R.drawable.error_dialog_icon,
                    )
                }
            }
        )
    }

    private fun getPlans() {
        // With no plans in the arguments nothing is queried and the list stays empty.
        viablePlans?.let { viablePlans ->
            // Get the product IDs from the viable plans
            val productIds = getPlansIds(viablePlans)
            Logger.log(TAG, "getPlans productIdsList size: ${productIds.size}")
            productIds.forEach { id ->
                Logger.log(
                    TAG,
                    "getPlans productIdsList id: $id"
                )
            }

            // Use the products ids to query all the products to obtain price and description among other things
            billingClientManager.queryAvailableSubscriptions(productIds, { productDetailsList ->
                Logger.log(TAG, "getPlans Success ${productDetailsList.size}")
                // Products that match no plan are skipped. Plans with no matching product keep
                // whatever store fields they already had.
                for (productDetails in productDetailsList) {
                    val title = productDetails.title
                    val desc = productDetails.description
                    val price = getFullPrice(productDetails)
                    val priceCurrencyCode =
                        productDetails.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceCurrencyCode
                    Logger.log(
                        TAG,
                        "getPlans Success for each: $title, $desc, $price, $priceCurrencyCode"
                    )
                    // The same lookup runs three times, and each time it finds the first plan
                    // whose product id matches. When two plans share an id, only the first one
                    // receives the store data.
                    viablePlans.firstOrNull { plan ->
                        plan.googleInAppProductId == productDetails.productId
                    }?.storeTitle = title
                    viablePlans.firstOrNull { plan ->
                        plan.googleInAppProductId == productDetails.productId
                    }?.storeDesc = desc
                    viablePlans.firstOrNull { plan ->
                        plan.googleInAppProductId == productDetails.productId
                    }?.storePriceAndCurrency = Pair(price, priceCurrencyCode)
                }

                // Posting to the main looper keeps the RecyclerView work on the main thread,
                // whichever thread runs the billing callback.
                Handler(Looper.getMainLooper()).post {
                    showViablePlans(viablePlans)
                }
            }, { result ->
                Logger.log(TAG, "getPlans Error: ${result?.debugMessage}")
                // A failed query still shows the plans, just without store titles or prices.
                Handler(Looper.getMainLooper()).post {
                    showViablePlans(viablePlans)
                }
            })
        }
    }

    // Returns the formatted price of the first infinitely recurring pricing phase.
    private fun getFullPrice(productDetails: ProductDetails): String? {
        // Example: an offer with a free trial phase (billingCycleCount 1) followed by a monthly
        // phase (billingCycleCount 0) returns the monthly phase's formatted price. Offers are
        // checked in order, and null comes back when no phase has a count of 0.
        if (!productDetails.subscriptionOfferDetails.isNullOrEmpty()) {
            for (offerDetails in productDetails.subscriptionOfferDetails!!) {
                for (pricingPhase in offerDetails.pricingPhases.pricingPhaseList) {
                    if (pricingPhase.billingCycleCount == 0) {
                        return pricingPhase.formattedPrice
                    }
                }
            }
        }
        return null
    }

    private fun getPlansIds(plansList: List<PlansInfoSimplified>): List<String> {
        // Null and empty ids are dropped. For example, ids "a", "" and null give a list holding
        // only "a".
        return plansList.mapNotNull { plan -> plan.googleInAppProductId?.takeIf { it.isNotEmpty() } }
    }

    // Setup rv with viable plans.
    private fun showViablePlans(plans: List<PlansInfoSimplified>) {
        Logger.log(TAG, "showViablePlans add plans to adapter")
        // The posted work can run after the fragment is detached or its view is destroyed.
        // requireContext and binding would then throw.
        if (!isAdded || _binding == null) return

        // The adapter reports taps through onClickPlan. A new adapter and layout manager are set
        // on each call, which replaces any earlier list.
        val adapter = PlansAdapter(plans, { onClickPlan(it) }, requireContext())
        binding.plansRV.adapter = adapter
        binding.plansRV.layoutManager = LinearLayoutManager(context)
    }

    // Save the clicked plan as the selected plan.
    private fun onClickPlan(plan: PlansInfoSimplified) {
        selectedPlan = plan
    }

    private fun setupButtonClicks() {
        binding.plansConfirmButton.setOnClickListener { handlePlanConfirmation() }
        binding.plansCloseButton.setOnClickListener { handlePlansClose() }
    }

    private fun handlePlanConfirmation() {
        // With no plan tapped, the error dialog is shown. When the reseller asks for it, the age
        // dialog comes first, and its accept button leads to the same availability check.
        selectedPlan?.let {
            if (ResellerProvider.showOver18PopUp())
                showAgeConfirmationDialog()
            else
                checkIfUserCanPurchasePlan(it)
        } ?: showPlanSelectionError()
    }

    private fun showAgeConfirmationDialog() {
        showCustomDialog(
            AppController.stringsMap["purchase_plan_dialog_text"],
            firstButtonText = AppController.stringsMap["cancel"],
            secondButtonText = AppController.stringsMap["accept"],
            button_two_click = { onYesButtonClick() }
        )
    }

    private fun showPlanSelectionError() {
        showCustomDialog(AppController.stringsMap["purchase_plan_error"])
    }

    private fun handlePlansClose() {
        // The flag comes from the "from_main" argument and is false when that key is absent.
        if (isFromMain) {
            navigateBack()
        } else {
            handleNonMainClose()
        }
    }

    private fun navigateBack() {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    private fun handleNonMainClose() {
        openMain()
    }

    /**
     * Starts the main screen and then finishes every activity in this task below it, so pressing
     * Back will not return here.
     */
    private fun openMain() {
        startActivity(Intent(requireActivity(), MainActivity::class.java))
        requireActivity().finishAffinity()
    }

    private fun onYesButtonClick() {
        // Throws if no plan is selected. The age dialog opens only after the null check in
        // handlePlanConfirmation.
        Logger.log("PURCHASE", "Plan id ${selectedPlan!!.id}")
        // Closes the dialog fragment registered under this tag, if one is present, before the
        // network check starts.
        val dialog =
            requireActivity().supportFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?
        dialog?.dismiss()
        selectedPlan?.let { checkIfUserCanPurchasePlan(it) }

    }

    private fun checkIfUserCanPurchasePlan(plan: PlansInfoSimplified) {
        // Stays on the main thread: the network call suspends, and the branches show dialogs or
        // start the buy screen.
        lifecycleScope.launch {
            // A new repository is built for each check. Each of the three availability results
            // maps to one action: buying, asking the user to cancel the current subscription, or
            // showing a server error.
            val isPlanAvailableForUser = PlansRepository().canUserSubscribeToPlan(plan)
            when (isPlanAvailableForUser) {
                SubscriptionAvailability.AVAILABLE -> {
                    purchasePlan(plan)
                }

                SubscriptionAvailability.NOT_AVAILABLE_ALREADY_HAS_SUBSC -> {
                    showCancelSubAlert()
                }

                SubscriptionAvailability.NOT_AVAILABLE_SERVER_ERROR -> {
                    showServerErrorDialog()
                }
            }
        }
    }

    /**
     * The OK button closes the dialog through the same tag lookup that the other dialog handlers
     * use.
     */
    fun showCancelSubAlert() {
        showCustomDialog(
            AppController.stringsMap["cancel_subscription_first"],
            firstButtonText = AppController.stringsMap["ok"],
            button_one_click = {
                val dialog =
                    requireActivity().supportFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?
                dialog?.dismiss()
            }
        )
    }

    fun purchasePlan(plan: PlansInfoSimplified) {
        // Throws a NullPointerException if the plan has no store product id or payment type. The
        // result comes back through startActivityForResult.
        val intent = BuyActivity.createIntent(
            requireContext(),
            "package_plan",
            plan.id,
            plan.packagePlanInfos_2?.name,
            plan.googleInAppProductId!!,
            plan.paymentType!!
        )
        startActivityForResult.launch(intent)
    }

    private fun setupDisclaimer() {
        // Throws if the disclaimer string is missing. The string is expected to hold a format
        // placeholder that receives the settings text.
        val disclaimer = AppController.stringsMap["renewable_subscription_disclaimer"]!!
        val text = String.format(disclaimer, AppController.stringsMap["play_store_settings"])
        val spannedString = SpannableString(text)

        binding.plansDisclaimerTv.movementMethod = LinkMovementMethod.getInstance()

        // When the settings text is missing, the format step inserts "null" and the disclaimer is
        // shown as plain text with no link.
        AppController.stringsMap["play_store_settings"]?.let {
            // The span covers only the first occurrence of the settings text inside the formatted
            // disclaimer.
            spannedString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data =
                            Uri.parse("https://play.google.com/store/account/subscriptions")
                        startActivity(Intent.createChooser(intent, ""))
                        // After starting the chooser that opens the Play Store subscriptions page,
                        // the hosting activity is also finished. Any exception is logged and the
                        // screen stays open.
                        requireActivity().finish()
                    } catch (e: Exception) {
                        Logger.logError("SubsPlansFragment", "set span: ", e)
                    }
                }

                // Draws the link in the accent color and underlined, in place of the default link
                // style.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(
                        requireContext(),
                        R.color.accent_color
                    )
                    ds.isUnderlineText = true
                }
            }, text.indexOf(it), text.indexOf(it) + it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            binding.plansDisclaimerTv.text = spannedString
        } ?: run {
            binding.plansDisclaimerTv.text = text
        }
    }

    private fun setRestorePurchasesBtn() {
        Logger.log(TAG, "setRestorePurchasesBtn")
        // Posted because the billing success callback may not run on the main thread. The binding
        // check skips the work if the view is destroyed first.
        Handler(Looper.getMainLooper()).post {
            if (_binding == null) return@post
            // The button stays hidden when the flag is true or still null. Its listener opens an
            // info dialog whose first button starts the restore.
            if (hasActiveSubscription == false) {
                binding.plansRestoreWrapper.visibility = View.VISIBLE
                binding.plansRestorePurchases.setOnClickListener {
                    showCustomDialog(
                        AppController.stringsMap["restore_purchases_info"],
                        firstButtonText = AppController.stringsMap["restore_purchases"],
                        secondButtonText = AppController.stringsMap["ok"],
                        button_one_click = {
                            restorePurchasesOnClick()
                        }
                    )
                }
            }
        }
    }

    private fun restorePurchasesOnClick() {
        val dialog =
            requireActivity().supportFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?
        dialog?.dismiss()
        Logger.log(TAG, "plansRestorePurchases.setOnClickListener - Restore button clicked")
        // Check for purchases that need to be restored
        billingClientManager.checkPurchasesForRestore { restore, restoredPurchases ->
            Logger.log(TAG,"checkPurchasesForRestore callback - Restored: $restore, Purchases: $restoredPurchases")
            // A restore goes ahead only when the flag is true and the list has at least one pair.
            // Any other combination, including a null list, shows the "nothing restored" dialog.
            if (restore && restoredPurchases?.isNotEmpty() == true) {
                handleRestoredPurchases(restoredPurchases)
            } else {
                Logger.log(TAG,"No purchases restored or restored flag is false")
                showNoPurchasesRestoredDialog()
            }
        }
    }

    /**
     * Each pair is a store product and its purchase. Every pair leads to one server call, and the
     * results are collected by the observer set up in observePurchasePlanResult.
     */
    private fun handleRestoredPurchases(restoredPurchases: List<Pair<ProductDetails, Purchase>>) {
        Logger.log(TAG, "handleRestoredPurchases - Processing ${restoredPurchases.size} restored purchases")
        // The count is set and the old results are cleared before any call is sent, so the
        // observer compares only against this batch. Example: three purchases mean that only the
        // third result triggers the summary.
        totalPurchases = restoredPurchases.size
        results.clear()  // Clear any previous results

        restoredPurchases.forEach { restoredSubscriptionPair ->
            val productId = restoredSubscriptionPair.first.productId
            // The price comes from the first phase of the first offer, which may be a trial phase
            // rather than the recurring price. A missing currency becomes an empty string.
            val price = restoredSubscriptionPair.first.subscriptionOfferDetails?.firstOrNull()
                ?.pricingPhases?.pricingPhaseList?.get(0)?.priceAmountMicros
            val currencyCode = restoredSubscriptionPair.first.subscriptionOfferDetails
                ?.firstOrNull()?.pricingPhases?.pricingPhaseList?.get(0)?.priceCurrencyCode ?: ""
            Logger.log(TAG, "Processing purchase - Product ID: $productId, Price: $price, Currency: $currencyCode")
            // Create PurchaseInfo object
            val purchaseInfo = PurchaseInfo(
                purchase = restoredSubscriptionPair.second,
                priceAmountMicros = price,
                priceCurrencyCode = currencyCode,
                productName = ""
            )

            // The item id sent is the id of the first viable plan sold as this product. Without
            // one, the product id is sent in its place.
            val deviceKey = PreferencesManager.getDeviceId()
            val deviceType = DeviceUtil.getDeviceKind(requireContext())
            // The purchase's package name is sent as userPurchaseId; the plan is the one sold as
            // this product, else the product id stands for it.
            val userPurchaseId = restoredSubscriptionPair.second.packageName

            // Trigger the inAppPurchasePlan call
            plansViewModel.inAppPurchasePlan(
                itemId = viablePlans?.firstOrNull { it.googleInAppProductId == productId }?.id ?: productId,
                deviceId = deviceKey,
                deviceType = deviceType,
                packageName = userPurchaseId,
                googleProductId = productId,
                purchaseInfo = purchaseInfo,
                restore = true,
            )
        }
    }

    private fun observePurchasePlanResult() {
        Logger.log(TAG, "observePurchasePlanResult - Observing purchase plan result")
        // Each result is added to the list. The summary runs only when the count equals
        // totalPurchases, and results stay in the list until the next restore clears them.
        plansViewModel.purchasePlan.observe(viewLifecycleOwner) { result ->
            Logger.log(TAG, "purchasePlan observer - Result: $result")
            results.add(result)
            // Example: with totalPurchases 2, the first result leaves the size at 1 and nothing
            // happens, and the second result makes both 2 and shows the summary.
            if (results.size == totalPurchases) {
                Logger.log(TAG, "All purchase plan API calls completed - Total results: ${results.size}")
                handlePurchaseResults(results)
            }
        }
    }

    private fun handlePurchaseResults(results: List<PurchaseResult>) {
        Logger.log(TAG, "handlePurchaseResults - Evaluating ${results.size} results")
        // A result counts as successful only when its services are non-null; everything else
        // counts as a failure.
        val failedResults = results.filter { it.services == null }
        val successfulResults = results.filter { it.services != null }

        Logger.log(TAG, "Purchase results - Successes: ${successfulResults.size}, Failures: ${failedResults.size}")

        when {
            failedResults.isEmpty() -> {
                Logger.log(TAG, "All purchases restored successfully")
                // All restorations succeeded
                showRestoreSuccessPurchasesDialog(results.size)
            }

            // Reached only when there is at least one failure and no successes. Example: 3 results
            // with 1 null services would skip this branch and go to the partial case with a
            // success count of 2.
            successfulResults.isEmpty() -> {
                Logger.log(TAG, "All restorations failed")
                // All restorations failed
                showRestoreFailureDialog(false, failedResults.mapNotNull { it.errorMessage })
            }

            else -> {
                Logger.log(TAG, "Some restorations succeeded, and some failed")
                // Some succeeded, some failed
                showRestoreFailureDialog(
                    true,
                    errorMessages = failedResults.mapNotNull { it.errorMessage },
                    successCount = successfulResults.size
                )
            }
        }
    }

    private fun showRestoreSuccessPurchasesDialog(restoredCount: Int) {
        Logger.log(TAG, "showRestorePurchasesDialog - Restored count: $restoredCount")
        // Exactly one restore uses the singular message. Any other count is put into the plural
        // template, for example 3.
        val message = if (restoredCount == 1) {
            AppController.stringsMap["successfully_restored_purchase"]
        } else {
            AppController.stringsMap["successfully_restored_purchases"]?.let {
                String.format(it, restoredCount)
            }
        }

        showCustomDialog(
            message,
            button_one_click = {
                Logger.log(TAG, "Restore success dialog - Button clicked")
                // Get new services and show purchased plans
                plansViewModel.updateUserServices(requireActivity())
                plansViewModelActivity.showPurchasedPlansFragment()
            }
        )
    }

    /**
     * partialFailure picks both the title and what the button does. successCount is used only for
     * the partial title.
     */
    private fun showRestoreFailureDialog(
        partialFailure: Boolean,
        errorMessages: List<String>,
        successCount: Int = 0
    ) {
        Logger.log(TAG, "showRestoreFailureDialog - Partial failure: $partialFailure, Success count: $successCount")
        val errorMessage = errorMessages.joinToString("\n")
        Logger.log(TAG, "Error messages: $errorMessage")
        // The second number is the count of error messages, not the count of failures. Failures
        // without a message are left out, so two failures where only one has a message show 1. If
        // the template is missing, a fixed fallback title is used.
        val title = if (partialFailure) {
            AppController.stringsMap["partially_restored_purchases"]?.let {
                String.format(
                    it,
                    successCount,
                    errorMessages.size
                )
            }
                ?: AppController.stringsMap["some_purchases_restored"]
        } else {
            AppController.stringsMap["failed_to_restore_purchases"]
        }

        // The joined error messages are the dialog body, one per line.
        showCustomDialog(
            title,
            errorMessage,
            button_one_click = {
                Logger.log(TAG, "Restore failure dialog - Button clicked")
                if (partialFailure) {
                    // get new services, show purchased plans
                    plansViewModel.updateUserServices(requireActivity())
                    // After a partial restore, services are refreshed and the purchased plans are
                    // shown. After a full failure, the app's task is closed.
                    plansViewModelActivity.showPurchasedPlansFragment()
                } else {
                    // finish the app when dialog is ack
                    requireActivity().finishAffinity()
                }
            }
        )
    }

    private fun showNoPurchasesRestoredDialog() {
        Logger.log(TAG, "showNoPurchasesRestoredDialog - No purchases restored")
        showCustomDialog(AppController.stringsMap["no_purchases_restored"])
    }

    /**
     * Screen texts come from the app's string map, so a missing key leaves that view with null
     * text.
     */
    override fun populateTexts() {
        binding.plansTitle.text = AppController.stringsMap["choose_your_plan"]
        binding.plansConfirmButton.text = AppController.stringsMap["confirm"]
        binding.plansRestorePurchases.text = AppController.stringsMap["restore_purchases"]
    }

    /**
     * Clearing the binding lets the posted tasks that check _binding skip their work, and it stops
     * the fragment from holding the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
