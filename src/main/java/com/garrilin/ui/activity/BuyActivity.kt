/*
 * Runs one Google Play purchase for a single product named in the intent extras, then reports the
 * outcome to the caller through setResult and finishes. onCreate reads the extras and connects
 * through the shared BillingClientManager, registering this activity as its listener before
 * querying product details; a successful query launches the billing flow. Purchase updates come
 * back to onPurchaseUpdated, which enqueues a WorkManager validation job for each purchase and
 * observes its state. When validation succeeds, a subscription is acknowledged or a one-time item
 * consumed, and the manager reports back through acknowledgePurchaseResult or
 * consumePurchaseResult. Fields such as purchaseData, the offer details and purchase are filled
 * along this path and read by the later steps, so those steps rely on this order.
 */
package com.garrilin.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.common.collect.ImmutableList
import com.garrilin.analytics.kochava.Kochava
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.databinding.ActivityBuyBinding
import com.garrilin.manager.BillingClientManager
import com.garrilin.manager.BillingClientManager.PurchaseUpdateListener
import com.garrilin.models.PurchaseInfo
import com.garrilin.models.PurchaseResult
import com.garrilin.repositories.ResellerRepository
import com.garrilin.utils.DeviceUtil
import com.garrilin.utils.InAppUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.viewmodels.BuyViewModel
import com.garrilin.workmanager.PurchaseValidationWorker
import java.util.UUID

/**
 * Implements PurchaseUpdateListener so the manager can call onPurchaseUpdated,
 * consumePurchaseResult and acknowledgePurchaseResult here; onDestroy removes the listener again.
 */
class BuyActivity : BaseActivity(), PurchaseUpdateListener {
	private lateinit var binding: ActivityBuyBinding
	private lateinit var buyViewModel: BuyViewModel
	private lateinit var billingClientManager: BillingClientManager

	private val TAG = BuyActivity::class.java.simpleName
	/**
	 * Stays an empty string when no user is stored or the stored id is null or empty, and then
	 * appears empty in every logged event message.
	 */
	private var userId = ""

	private var type: String? = null
	private var googleProductId: String? = null
	private var itemId: String? = null
	/**
	 * Compared with "subscription" to choose SUBS, and with "subscription" or "onetime" after
	 * validation; after a successful validation, any other value neither acknowledges nor
	 * consumes.
	 */
	private var paymentType: String? = null
	private var name: String? = null
	/**
	 * True from the launch of the billing flow until a final outcome; while it is true the back
	 * button is ignored.
	 */
	private var mProcessing = false

	/**
	 * Set in startBillingFlow; both analytics helpers dereference it with !!, so they assume the
	 * billing flow was already started.
	 */
	private var purchaseData: ProductDetails? = null
	/**
	 * Captured in startBillingFlow; onPurchaseUpdated and the validation observer read the first
	 * pricing phase from it, or the one-time price, to fill PurchaseInfo. When nothing was
	 * captured the price is null and the currency is an empty string.
	 */
	private var subscriptionOfferDetails: ProductDetails.SubscriptionOfferDetails? = null
	private var oneTimePurchaseOfferDetails: ProductDetails.OneTimePurchaseOfferDetails? = null
	private var purchaseValidationWorkerId: UUID? = null
	/**
	 * Holds the purchase most recently passed to handlePurchase; with several purchases in one
	 * update it ends up as the last one, and later steps read its token.
	 */
	private var purchase: Purchase? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		enableEdgeToEdge()
		binding = ActivityBuyBinding.inflate(layoutInflater)
		super.onCreate(savedInstanceState)
		setContentView(binding.root)

		// Pads the root view by the system bar insets so that, with edge-to-edge enabled, content
		// stays clear of the status and navigation bars; the insets are returned unconsumed.
		ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
			val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
			v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
			insets
		}

		buyViewModel = ViewModelProvider(this)[BuyViewModel::class.java]

		binding.buyProgress.applyDefaultResellerColor(ResellerRepository.getCachedBasicReseller())

		// Must run before the billing setup below, because googleProductId decides which path is
		// taken.
		getIntentExtras(intent)
		setBackground(binding.buyRoot, applicationContext)
		setUserId()
		setupViewModels()
		overrideOnBackPressed()
		Logger.log(TAG, "googleProductId $googleProductId")

		billingClientManager = BillingClientManager.getInstance()

		// Without a store id there is nothing to query, so the error dialog closes this activity
		// and the ones below it in the task via finishAffinity.
		if (googleProductId != null) {
			initializeBillingClient(googleProductId!!)
		} else {
			showServerErrorDialog { finishAffinity() }
		}
	}

	override fun populateTexts() {
		// Reads the text from the shared strings map; a missing key gives null text.
		binding.infoText.text = AppController.stringsMap["dont_exit_screen"]
	}

	private fun setupViewModels() {
	}

	private fun setUserId() {
		// Only a stored user with a non-empty id replaces the empty default.
		PreferencesManager.getUser()?.let {
			if (!it.id.isNullOrEmpty()) {
				userId = it.id.toString()
			}
		}
	}

	/**
	 * The keys match those written by createIntent; any missing extra leaves its field null.
	 */
	private fun getIntentExtras(intent: Intent) {
		itemId = intent.getStringExtra("dataId")
		type = intent.getStringExtra("datatype")
		name = intent.getStringExtra("name")
		paymentType = intent.getStringExtra("paymentType")
		googleProductId = intent.getStringExtra("storeId")
	}

	private fun initializeBillingClient(googleProductId: String) {
		// The success callback registers the listener before querying so that purchase updates
		// from the coming flow reach this activity. The failure callback sets result code 0
		// (RESULT_CANCELED) and closes the screen once the dialog is confirmed.
		billingClientManager.startConnection({
			billingClientManager.setPurchaseUpdateListener(this)
			queryPurchases(googleProductId)
		}, { billingResult ->
			setResult(0)
			showServerErrorDialog { onOkClick() }
			Logger.log(TAG, "Failed to initialize BillingClient: ${billingResult.debugMessage}")
		})
	}

	private fun queryPurchases(googleProductId: String) {
		// Queries a single product, with its type taken from getBuyType. On success the manager
		// passes the ProductDetails on to start the flow. On failure the result is 0 and the error
		// dialog finishes the activity.
		val productList = ImmutableList.of(
			QueryProductDetailsParams.Product.newBuilder()
				.setProductId(googleProductId)
				.setProductType(getBuyType())
				.build()
		)

		val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
			.setProductList(productList)
			.build()

		billingClientManager.queryAvailableSubscription(queryProductDetailsParams, googleProductId, { billingResult, productDetailsList, product ->
			Logger.log(TAG, "startBillingFlow" + billingResult.responseCode + " " + productDetailsList)
			startBillingFlow(product)
		}, { billingResult, productDetailsList ->
			Logger.log(TAG, "RESPONSE CODE AND LIST 2 " + billingResult.responseCode + " " + productDetailsList)
			setResult(0)
			showServerErrorDialog { onOkClick() }
		})
	}

	private fun onOkClick() {
		// Finishes with whatever result code was set before.
		finish()
	}

	private fun getBuyType(): String {
		// Only the exact string "subscription" gives SUBS; null, "onetime" or anything else gives
		// INAPP.
		return if (paymentType == "subscription") BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
	}

	private fun startBillingFlow(productDetails: ProductDetails) {
		var billingFlowParams: BillingFlowParams? = null
		purchaseData = productDetails

		val productDetailsParamsList = if (getBuyType() == BillingClient.ProductType.SUBS) {
			// Only the first subscription offer is used. If the offer list is null, offerToken is
			// null and the else branch builds the params without a token.
			subscriptionOfferDetails = productDetails.subscriptionOfferDetails?.get(0)
			val offerToken = subscriptionOfferDetails?.offerToken
			if (offerToken != null) {
				listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(offerToken).build())
			} else {
				oneTimePurchaseOfferDetails = productDetails.oneTimePurchaseOfferDetails
				listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())
			}
		} else  {
			listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())
		}
		billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build()

		billingClientManager.launchBillingFlow(this, billingFlowParams)
		// Set only after launch, so back presses before this point still close the screen.
		mProcessing = true
		Logger.log(TAG, "launched billing flow")
		val eventMessage = "User $userId launched billing flow for $itemId"
		// itemId is required here, so the dataId extra must be present.
		buyViewModel.logInAppEvent("LaunchedBillingFlow", itemId!!, eventMessage)
	}

	override fun onPurchaseUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
		Logger.log(TAG, "billingResult responseCode : ${billingResult.responseCode}")
		// For example, a canceled flow gives a string made of the response code, the name returned
		// by InAppUtil for it, and the debug message.
		val status = "${billingResult.responseCode} ${InAppUtil.getBillingStateAsString(billingResult.responseCode)} ${billingResult.debugMessage}"
		var eventMessage: String
		// Logs one event per purchase with its token, or a single event without a token when the
		// list is null.
		if (purchases != null) {
			for (p in purchases) {
				eventMessage = "User $userId item/plan $itemId billing status - $status - purchase token: ${p.purchaseToken}"
				buyViewModel.logInAppEvent("BillingFlowUpdate", itemId!!, eventMessage)
			}
		} else {
			eventMessage = "User $userId item/plan $itemId billing status - $status"
			buyViewModel.logInAppEvent("BillingFlowUpdate", itemId!!, eventMessage)
		}

		// Each purchase is wrapped with price data taken from the offer details captured in
		// startBillingFlow, then sent for validation.
		if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (purchase in purchases) {
				val purchaseInfo = if (getBuyType() == BillingClient.ProductType.SUBS) {
					PurchaseInfo(
						purchase,
						priceAmountMicros = subscriptionOfferDetails?.pricingPhases?.pricingPhaseList?.get(0)?.priceAmountMicros,
						priceCurrencyCode = subscriptionOfferDetails?.pricingPhases?.pricingPhaseList?.get(0)?.priceCurrencyCode ?: "",
						productName = name ?: ""
					)
				} else  {
					PurchaseInfo(
						purchase,
						priceAmountMicros = oneTimePurchaseOfferDetails?.priceAmountMicros,
						priceCurrencyCode = oneTimePurchaseOfferDetails?.priceCurrencyCode ?: "",
						productName = name ?: ""
					)
				}
				handlePurchase(purchaseInfo)
			}
		} else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && purchases != null) {
			for (p in purchases) {
				val purchaseInfo = if (getBuyType() == BillingClient.ProductType.SUBS) {
					PurchaseInfo(
						p,
						priceAmountMicros = subscriptionOfferDetails?.pricingPhases?.pricingPhaseList?.get(0)?.priceAmountMicros,
						priceCurrencyCode = subscriptionOfferDetails?.pricingPhases?.pricingPhaseList?.get(0)?.priceCurrencyCode ?: "",
						productName = name ?: ""
					)
				} else  {
					PurchaseInfo(
						p,
						priceAmountMicros = oneTimePurchaseOfferDetails?.priceAmountMicros,
						priceCurrencyCode = oneTimePurchaseOfferDetails?.priceCurrencyCode ?: "",
						productName = name ?: ""
					)
				}
				handlePurchase(purchaseInfo)
			}
		} else  {
			// Also reached when the response is OK but purchases is null: that case falls to else,
			// which sends an analytics error and finishes with RESULT_CANCELED.
			when (billingResult.responseCode) {
				BillingClient.BillingResponseCode.USER_CANCELED -> {
					mProcessing = false
					// A user cancellation returns result code 6, which is different from
					// RESULT_CANCELED.
					setResult(6)
					finish()
				}

				// Already owned but no purchases delivered: look up the owned one-time purchase
				BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
					// Only one-time products are looked up; for a subscription this branch does
					// nothing and mProcessing stays true.
					if (getBuyType() == BillingClient.ProductType.INAPP) {
						billingClientManager.queryPurchase(
							QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
							googleProductId
						)
					}
				}

				else -> {
					// Any other response code ends the flow as an error, with the debug message
					// sent to analytics.
					mProcessing = false
					sendSegmentBuyError(billingResult.debugMessage)
					setResult(RESULT_CANCELED)
					finish()
				}
			}
		}
	}

	private fun handlePurchase(purchaseInfo: PurchaseInfo) {
		// Stored so that later event messages and consumption can use this purchase's token.
		purchase = purchaseInfo.purchase
		enqueuePurchaseValidationWorker(purchaseInfo)
	}

	private fun enqueuePurchaseValidationWorker(purchaseInfo: PurchaseInfo) {
		val purchase = purchaseInfo.purchase
		Logger.log(TAG, "Enqueuing purchase validation worker for $type")
		// workDataOf accepts nullable values, so a missing type, itemId or productId is passed to
		// the worker as null.
		val inputData = workDataOf(
			"purchaseType" to type,
			"itemId" to itemId,
			"deviceId" to PreferencesManager.getDeviceId(),
			"deviceType" to DeviceUtil.getDeviceKind(this),
			"packageName" to purchase.packageName,
			"productId" to googleProductId,
			"purchaseToken" to purchase.purchaseToken
		)

		val validationRequest = OneTimeWorkRequestBuilder<PurchaseValidationWorker>()
			.setInputData(inputData)
			.build()

		purchaseValidationWorkerId = validationRequest.id
		WorkManager.getInstance(applicationContext).enqueue(validationRequest)

		// Observation starts right after enqueueing, so every state change of this job reaches the
		// observer below.
		observePurchaseValidationWorker(validationRequest.id)
	}

	private fun observePurchaseValidationWorker(workerId: UUID) {
		// Observed with this activity as the lifecycle owner, so updates stop when the activity is
		// destroyed. Only SUCCEEDED, FAILED and CANCELLED lead to a result; the other states are
		// only logged.
		WorkManager.getInstance(applicationContext)
			.getWorkInfoByIdLiveData(workerId)
			.observe(this) { workInfo ->
				workInfo?.let {
					when (it.state) {
						WorkInfo.State.SUCCEEDED -> {
							Logger.log(TAG, "Purchase validation worker succeeded")
							// A type of "package_plan" picks the plan event name; any other type,
							// null included, picks the item name.
							val subscribeEvent = if (type == "package_plan")
								"InAppPurchasePlanAndroid Success"
							else "InAppPurchaseItemAndroid Success"
							buyViewModel.logInAppEvent(subscribeEvent, itemId!!, "User $userId purchase $type $itemId - purchase token: ${purchase?.purchaseToken}")
							// Branches on paymentType itself, not getBuyType: "subscription"
							// acknowledges and "onetime" consumes.
							if (paymentType == "subscription") {
								purchase?.let {
									val purchaseInfo = PurchaseInfo(
										it,
										priceAmountMicros = subscriptionOfferDetails?.pricingPhases?.pricingPhaseList?.get(0)?.priceAmountMicros,
										priceCurrencyCode = subscriptionOfferDetails?.pricingPhases?.pricingPhaseList?.get(0)?.priceCurrencyCode ?: "",
										productName = name ?: ""
									)
									// Only purchaseInfo is filled; the other two fields of
									// PurchaseResult are null.
									acknowledgePurchase(PurchaseResult(purchaseInfo, null, null))
								}
							} else if (paymentType == "onetime") {
								purchase?.let {
									consume(it)
								}
							}
						}

						WorkInfo.State.FAILED -> {
							Logger.logError(TAG, "Purchase validation worker failed", "WorkManager reported failure")
							val subscribeEvent = if (type == "package_plan")
								"InAppPurchasePlanAndroid Error"
							else "InAppPurchaseItemAndroid Error"
							buyViewModel.logInAppEvent(subscribeEvent, itemId!!, "Error - user $userId could not purchase $type $itemId - purchase token: ${purchase?.purchaseToken}")
							// A failed validation sets RESULT_CANCELED, and the activity finishes
							// only when the error dialog is confirmed.
							sendSegmentBuyError("Purchase validation failed")
							setResult(RESULT_CANCELED)
							showServerErrorDialog { onOkClick() }
						}

						WorkInfo.State.RUNNING -> {
							Logger.log(TAG, "Purchase validation worker is running")
						}

						WorkInfo.State.ENQUEUED -> {
							Logger.log(TAG, "Purchase validation worker is enqueued")
						}

						WorkInfo.State.BLOCKED -> {
							Logger.log(TAG, "Purchase validation worker is blocked")
						}

						WorkInfo.State.CANCELLED -> {
							Logger.log(TAG, "Purchase validation worker was cancelled")
							// A cancelled job closes the screen at once, with no dialog.
							setResult(RESULT_CANCELED)
							finish()
						}
					}
				}
			}
	}

	/**
	 * The only call here uses the default, so consumePurchaseResult takes its non-restore path.
	 */
	private fun consume(purchase: Purchase, restore: Boolean = false) {
		val consumeParams = ConsumeParams.newBuilder()
			.setPurchaseToken(purchase.purchaseToken)
			.build()

		billingClientManager.consumePurchase(consumeParams, restore)
	}

	private fun acknowledgePurchase(purchaseResult: PurchaseResult) {
		// The caller always builds purchaseInfo, so the !! holds for the call made in this
		// activity.
		val purchaseInfo = purchaseResult.purchaseInfo!!
		val purchase = purchaseInfo.purchase
		// Purchases in any state other than PURCHASED, such as pending, do nothing here and leave
		// the screen open.
		if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
			if (!purchase.isAcknowledged) {
				val acknowledgePurchaseParams =
					AcknowledgePurchaseParams.newBuilder()
						.setPurchaseToken(purchase.purchaseToken)
						.build()

				billingClientManager.acknowledgePurchase(acknowledgePurchaseParams, purchaseResult)
			} else {
				Kochava.sendSubscribeEvent(purchaseResult.purchaseInfo)
				sendSegmentBuySuccess()
				mProcessing = false
				setResult(1)
				finish()
			}
		}
	}

	override fun consumePurchaseResult(consumeResult: ConsumeResult, restore: Boolean) {
		// OK without restore ends with result code 1. OK with restore ends with code 5 and a
		// refund notice. Any other code logs the error, shows the refund-error dialog and the
		// server error dialog, and sets RESULT_CANCELED.
		val billingResult = consumeResult.billingResult
		if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
			if (!restore) {
				var eventMessage = "InAppBilling consumed purchase by user $userId of item $itemId"
				eventMessage += "- purchase token: ${purchase?.purchaseToken}"
				buyViewModel.logInAppEvent("ConsumePurchase Success", itemId!!, eventMessage)

				mProcessing = false
				sendSegmentBuySuccess()
				setResult(1)
				finish()
			} else {
				mProcessing = false
				setResult(5)
				showCustomDialog(AppController.stringsMap["refund_in_progress"] as String?, button_one_click = {
					onOkClick()
				})
			}
		} else {
			var eventMessage = "${consumeResult.billingResult.responseCode} ${consumeResult.billingResult.debugMessage}"
			eventMessage = "Error InAppBilling could not consume purchase by user $userId of item $itemId because of error ($eventMessage)"
			eventMessage += " - purchase token: ${purchase?.purchaseToken}"
			mProcessing = false
			buyViewModel.logInAppEvent("ConsumePurchase ERROR", itemId!!, eventMessage)
			showCustomDialog(AppController.stringsMap["something_went_wrong_refund"] as String?, button_one_click = {
				onOkClick()
			})
			sendSegmentBuyError(consumeResult.billingResult.debugMessage)
			setResult(RESULT_CANCELED)
			showServerErrorDialog { onOkClick()}
		}
	}

	override fun acknowledgePurchaseResult(billingResult: BillingResult, purchaseResult: PurchaseResult) {
		// OK ends the flow with result code 1 and sends the subscribe and success analytics
		// events. Any other code logs the error, sets RESULT_CANCELED and finishes once the
		// refund-error dialog is confirmed.
		if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
			var eventMessage = "InAppBilling acknowledges purchase by user $userId of plan $itemId"
			eventMessage += " - purchase token: ${purchase?.purchaseToken}"
			buyViewModel.logInAppEvent("AcknowledgePurchase Success", itemId!!, eventMessage)
			purchaseResult.purchaseInfo?.let {
				Kochava.sendSubscribeEvent(it)
			}
			sendSegmentBuySuccess()
			mProcessing = false
			setResult(1)
			finish()
		} else {
			var eventMessage = "${billingResult.responseCode} ${billingResult.debugMessage}"
			eventMessage = "Error InAppBilling could not acknowledge purchase by user $userId of plan $itemId because of error ($eventMessage)"
			eventMessage += " - purchase token: ${purchase?.purchaseToken}"
			buyViewModel.logInAppEvent("AcknowledgePurchase Error", itemId!!, eventMessage)
			sendSegmentBuyError(billingResult.debugMessage)
			setResult(RESULT_CANCELED)
			showCustomDialog(AppController.stringsMap["something_went_wrong_refund"] as String?, button_one_click = {
				onOkClick()
			})
		}
	}

	private fun sendSegmentBuySuccess() {
		// Price and currency come only from the product's one-time offer details; when it has
		// none, both are empty strings.
		val (formattedPrice, currencyCode) = purchaseData!!.oneTimePurchaseOfferDetails?.let {
			Pair(it.formattedPrice, it.priceCurrencyCode)
		} ?: Pair("", "")

		var itemType = ""
		var subscriptionType = ""

		// Maps the buy type to the item and subscription labels sent with the event; SUBS and
		// INAPP cover every value getBuyType returns.
		when(getBuyType()) {
			BillingClient.ProductType.SUBS -> {
				itemType = "android-subscription"
				subscriptionType = "subscription"
			}
			BillingClient.ProductType.INAPP -> {
				itemType = "android-in-app"
				subscriptionType = "one-time"
			}
		}
		SegmentEvents.serviceSuccessEvent(itemId, name, formattedPrice, currencyCode, itemType, subscriptionType)
	}

	private fun sendSegmentBuyError(error: String?) {
		// Same price lookup and labels as sendSegmentBuySuccess, with the error text added to the
		// event.
		val (formattedPrice, currencyCode) = purchaseData!!.oneTimePurchaseOfferDetails?.let {
			Pair(it.formattedPrice, it.priceCurrencyCode)
		} ?: Pair("", "")

		var itemType = ""
		var subscriptionType = ""

		when(getBuyType()) {
			BillingClient.ProductType.SUBS -> {
				itemType = "android-subscription"
				subscriptionType = "subscription"
			}
			BillingClient.ProductType.INAPP -> {
				itemType = "android-in-app"
				subscriptionType = "one-time"
			}
		}
		SegmentEvents.serviceErrorEvent(itemId, name, formattedPrice, currencyCode, itemType, subscriptionType, error)
	}



	override fun onDestroy() {
		super.onDestroy()
		// The manager is a shared instance, so the listener is cleared to stop callbacks into this
		// destroyed activity.
		billingClientManager.setPurchaseUpdateListener(null)
	}

	private fun overrideOnBackPressed() {
		// The callback is always enabled, so a back press while mProcessing is true is swallowed
		// rather than passed on.
		onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
			override fun handleOnBackPressed() {
				if (!mProcessing) {
					finish()
				}
			}
		})
	}

	companion object {

		/**
		 * The keys must match getIntentExtras: dataType becomes type, dataId becomes itemId and
		 * storeId becomes googleProductId.
		 */
		fun createIntent(context: Context, dataType: String, dataId: String?, name: String?, storeId: String?, paymentType: String?): Intent {
			val intent = Intent(context, BuyActivity::class.java)
			intent.putExtra("datatype", dataType)
			intent.putExtra("dataId", dataId)
			intent.putExtra("name", name)
			intent.putExtra("storeId", storeId)
			intent.putExtra("paymentType", paymentType)
			return intent
		}
	}
}
