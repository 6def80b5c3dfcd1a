/*
 * Runs the subscription hub and in-app purchase flows end to end under Robolectric. When a test
 * needs the store, openShop's lambda uses reflection to swap the private billingClient of the
 * BillingClientManager singleton for a StoreAnswers client. This happens after sign-in and before
 * the shop opens, so every product query, purchase sheet, acknowledgement and consumption goes
 * through it. Purchases are pushed back through the manager's own purchasesUpdatedListener.
 * Assertions compare what StoreAnswers recorded with the user's JSON on the server (services,
 * transactionAudit, purchasedVods). forgetTheStore clears the singleton after each test so that no
 * installed client carries over.
 */
package com.garrilin

import android.app.Activity
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.garrilin.application.AppController
import com.garrilin.manager.BillingClientManager
import com.garrilin.models.content.ContentSimplified
import com.garrilin.models.content.VideoOnDemandInfo
import com.garrilin.ui.activity.BuyActivity
import com.garrilin.ui.activity.MainActivity
import com.garrilin.ui.activity.SignInActivity
import com.garrilin.ui.activity.SubscriptionActivity
import com.garrilin.ui.dialogs.BuyVodDialog
import com.garrilin.ui.fragments.subscription.PurchasedPlansFragment
import com.garrilin.ui.fragments.vod_details.VodDetailsContainerFragment
import com.garrilin.viewmodels.BuyViewModel
import com.garrilin.ui.fragments.subscription.SubscriptionPlansFragment
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The plans hub, choosing and buying a plan, one store purchase, restore and my plans. With no store on this host
 * the billing client fails to connect; where a test needs the store, it sets each of the store's answers itself
 * ([StoreAnswers]), and the stand-in server grants a purchase only for a token the test gave it.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PlansTest {
    @get:Rule
    val app = AppDriver()
    private val server get() = app.server
    /**
     * Looked up on every use, so each read sees the map AppController holds at that moment, keyed
     * by string names such as confirm or server_error.
     */
    private val strings get() = AppController.stringsMap

    /** The manager is one per process: the next test starts with a new one over the real billing client. */
    @After
    fun forgetTheStore() {
        // Reflection sets the static instance field to null. Without this, the StoreAnswers
        // installed by one test would still answer the next test's billing calls.
        BillingClientManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * first throws NoSuchElementException when no user has that username, so a wrong name fails
     * the test at once instead of yielding null.
     */
    private fun user(name: String): JsonObject = server.data.users.first { it.get("username").asString == name }

    /** A plan the user holds, as the server records one bought on [platform]. */
    private fun holds(name: String, planId: String, platform: String) {
        // Shaped like a service record the server keeps, so the hub and my plans read it as a held
        // plan.
        val service = JsonObject().apply {
            addProperty("id", "held-$planId")
            addProperty("packagePlanId", planId)
            addProperty("activeFrom", System.currentTimeMillis())
            // Active for thirty days from now: 30L × 24 × 3600 × 1000 = 2,592,000,000 ms. The L
            // keeps the product a Long, since that value is above Int's maximum of 2,147,483,647.
            addProperty("activeTo", System.currentTimeMillis() + 30L * 24 * 3600 * 1000)
            addProperty("platform", platform)
            // A canceling date of 0 is the value the cancel test later expects the server to raise
            // above zero.
            addProperty("cancelingDate", 0L)
        }
        // JsonObject.add replaces any existing services member, so afterwards the user holds
        // exactly this one plan.
        user(name).add("services", JsonArray().apply { add(service) })
    }

    /**
     * getAsJsonArray gives null when the member is absent, and the elvis turns that into an empty
     * list, so a user with nothing granted reads as empty.
     */
    private fun serverServices(name: String) = user(name).getAsJsonArray("services")?.map { it.asJsonObject } ?: emptyList()
    /**
     * Keeps only each audit entry's step text, in the server's order. An absent audit array reads
     * as empty instead of throwing.
     */
    private fun auditSteps(name: String) =
        user(name).getAsJsonArray("transactionAudit")?.map { it.asJsonObject.get("step").asString } ?: emptyList()

    /** Signs in and opens Settings from a tab's top bar, then its "Shop" item; the [store] answers are set first. */
    private fun openShop(signIn: Boolean = true, store: () -> StoreAnswers? = { null }): StoreAnswers? {
        // signIn = false skips the sign-in form, for a test that has already launched into a
        // session of its own.
        if (signIn) app.launch().signIn("ana@example.com", "secret123")
        val main = app.waitFor(MainActivity::class.java)
        // The store is installed once MainActivity is up but before Settings opens, so the manager
        // already holds StoreAnswers when the shop screen queries products and purchases.
        val answers = store()
        app.openSettings(main)
        app.openSettingsItem("Shop")
        return answers
    }

    /**
     * Returns the first added fragment of type T among the hub's fragments, or null while the hub
     * has not attached one yet. The until loops use this null as their readiness check.
     */
    private inline fun <reified T : Fragment> fragment(activity: SubscriptionActivity): T? =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.isAdded }

    /** The texts a fragment's own views show. */
    private fun texts(fragment: Fragment?): List<String> {
        val out = ArrayList<String>()
        // Walks the view tree depth-first and keeps only shown TextViews with non-blank text, so
        // hidden or empty labels never match an expected string.
        fun collect(view: View) {
            if (view is TextView && view.isShown && view.text.isNotBlank()) out.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        // A null fragment, or one without a view yet, yields an empty list, and the calling until
        // loop simply keeps waiting.
        fragment?.view?.let { collect(it) }
        return out
    }

    @Test
    fun aGuestIsAskedToRegisterBeforeThePlans() {
        // With autoSignIn on for the reseller, the plain launch reaches the main screen without
        // the sign-in form, which is why openShop is told not to sign in.
        server.data.basicResellers.getAsJsonObject("YOUR_RESELLER_ID").addProperty("autoSignIn", true)
        app.launch()
        openShop(signIn = false)
        app.until(what = "the register prompt") { strings["need_to_register_to_purchase_plans"] in app.texts() }
        // The prompt appears in place of the hub, so SubscriptionActivity must not be the current
        // activity.
        assertFalse(app.current is SubscriptionActivity)
        // Tapping register on the prompt must lead to the sign-in screen.
        app.click(strings["register"]!!)
        app.waitFor(SignInActivity::class.java)
    }

    @Test
    fun theHubShowsThePlansOnSaleAndThoseHeldWhileTheStoreIsUnavailable() {
        // A held plan from a non-store platform, so it can appear under my plans even though the
        // store never connects in this test.
        holds("ana", "plan-web", "stripe_purchase")
        openShop()
        // The hub is ready once its held-plans fragment is added. The plans fragment is awaited
        // separately just below.
        val hub = app.waitFor(SubscriptionActivity::class.java) { fragment<PurchasedPlansFragment>(it) != null }
        app.until(what = "the plans fragment") { fragment<SubscriptionPlansFragment>(hub) != null }
        // No store here: the billing client cannot connect, and the screen says so.
        app.until(what = "the store's failure") { strings["something_went_wrong"] in app.texts() }
        // Even after the store failure, the plans fragment still shows its heading.
        assertTrue(strings["choose_your_plan"] in texts(fragment<SubscriptionPlansFragment>(hub)))
    }

    @Test
    fun aPlanIsChosenAtTheStoresPriceAndGoesToTheStore() {
        // The lambda installs two subscription products. The !! holds because install never
        // returns null.
        val store = openShop { StoreAnswers.install(product("premium_monthly", "$4.99"), product("premium_yearly", "$49.99")) }!!
        val hub = app.waitFor(SubscriptionActivity::class.java) { fragment<SubscriptionPlansFragment>(it) != null }
        // The prices shown are the formattedPrice strings from the store's product details, so
        // $49.99 can only have come from StoreAnswers.
        app.until(what = "the plans with store prices") { "$49.99" in texts(fragment<SubscriptionPlansFragment>(hub)) }
        assertTrue("$4.99" in texts(fragment<SubscriptionPlansFragment>(hub)))
        app.click(YEARLY)
        app.click(strings["confirm"]!!)
        val buy = app.waitFor(BuyActivity::class.java)
        // The buy screen's intent pairs the store product id with the server plan id of the chosen
        // plan.
        assertEquals("premium_yearly", buy.intent.getStringExtra("storeId"))
        assertEquals("plan-yearly", buy.intent.getStringExtra("dataId"))
        // launchBillingFlow in StoreAnswers only records its params, so a non-empty launched list
        // means the purchase sheet was requested.
        app.until(what = "the store's purchase sheet") { store.launched.isNotEmpty() }
    }

    @Test
    fun aSecondSubscriptionIsRefused() {
        // The held plan is marked as bought through the Android store, and with it the choice of
        // another subscription ends in a refusal while the hub stays current.
        holds("ana", "plan-monthly", "in_app_purchase_android")
        openShop { StoreAnswers.install(product("premium_yearly", "$49.99")) }
        val hub = app.waitFor(SubscriptionActivity::class.java) { fragment<SubscriptionPlansFragment>(it) != null }
        app.until(what = "the plans") { YEARLY in texts(fragment<SubscriptionPlansFragment>(hub)) }
        app.click(YEARLY)
        app.click(strings["confirm"]!!)
        app.until(what = "the refusal") { strings["cancel_subscription_first"] in app.texts() }
        assertTrue(app.current is SubscriptionActivity)
    }

    /** Chooses the yearly plan and confirms, up to the store's purchase sheet. */
    private fun buyYearly(store: StoreAnswers): Pair<SubscriptionActivity, BuyActivity> {
        // Shared by the purchase tests: it waits for store prices, chooses the yearly plan and
        // confirms, then returns once a billing flow has been launched.
        val hub = app.waitFor(SubscriptionActivity::class.java) { fragment<SubscriptionPlansFragment>(it) != null }
        app.until(what = "the plans") { YEARLY in texts(fragment<SubscriptionPlansFragment>(hub)) }
        app.click(YEARLY)
        app.click(strings["confirm"]!!)
        val buy = app.waitFor(BuyActivity::class.java)
        app.until(what = "the store's purchase sheet") { store.launched.isNotEmpty() }
        return hub to buy
    }

    @Test
    fun oneStorePurchaseIsGrantedByTheServerThenAcknowledged() {
        val store = openShop { StoreAnswers.install(product("premium_yearly", "$49.99")) }!!
        val (hub, buy) = buyYearly(store)
        // Added before reports is called, so the grant request that follows finds the token in the
        // user's storePurchases.
        user("ana").add("storePurchases", JsonParser.parseString("""[{"purchaseToken":"token-1","productId":"premium_yearly"}]"""))
        // From here the app handles the reported purchase: the server grants it and the
        // subscription is acknowledged, not consumed.
        store.reports(purchase("premium_yearly", "token-1"))
        app.until(what = "the acknowledgement") { buy.isFinishing }
        // Exactly one acknowledgement, for the reported token.
        assertEquals(listOf("token-1"), store.acknowledged)
        // The buy screen finishes with result code 1, where the refused case below finishes with
        // RESULT_CANCELED.
        assertEquals(1, shadowOf(buy).resultCode)
        assertEquals(listOf("plan-yearly"), serverServices("ana").map { it.get("packagePlanId").asString })
        // containsAll ignores order and any extra entries. until retries because the audit can
        // still be growing after the buy screen starts finishing.
        val steps = listOf("LaunchedBillingFlow", "BillingFlowUpdate", "InAppPurchasePlanAndroid Success", "AcknowledgePurchase Success")
        app.until(what = "each step in the server's audit") { auditSteps("ana").containsAll(steps) }
        // Back in the hub, the plan bought is among the user's plans.
        app.returnTo(hub, buy)
        // Back in focus, the hub's held-plans list shows the plan under the store's title.
        app.until(what = "my plans") { YEARLY in texts(fragment<PurchasedPlansFragment>(hub)) }
    }

    @Test
    fun aPurchaseTheServerRefusesIsNotGranted() {
        val store = openShop { StoreAnswers.install(product("premium_yearly", "$49.99")) }!!
        val (_, buy) = buyYearly(store)
        // The store reports a purchase whose token the server's data does not hold.
        store.reports(purchase("premium_yearly", "token-unknown"))
        app.until(what = "the refusal") { strings["server_error"] in app.texts() }
        // On refusal the buy screen cancels, nothing is acknowledged and the server adds no
        // service.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buy).resultCode)
        assertTrue(store.acknowledged.isEmpty())
        assertTrue(serverServices("ana").isEmpty())
        app.until(what = "the refusal in the server's audit") { "InAppPurchasePlanAndroid Error" in auditSteps("ana") }
    }

    @Test
    fun restoreRegistersTheStoresPurchaseWithTheServerAgain() {
        val store = openShop { StoreAnswers.install(product("premium_monthly", "$4.99"), product("premium_yearly", "$49.99")) }!!
        // owned is what queryPurchasesAsync returns, so restore finds both tokens. Each token is
        // also put in storePurchases just below, so the server grants each.
        store.owned.addAll(listOf(purchase("premium_monthly", "token-2"), purchase("premium_yearly", "token-4")))
        user("ana").add("storePurchases", JsonParser.parseString(
            """[{"purchaseToken":"token-2","productId":"premium_monthly"},{"purchaseToken":"token-4","productId":"premium_yearly"}]"""))
        val hub = app.waitFor(SubscriptionActivity::class.java) { fragment<SubscriptionPlansFragment>(it) != null }
        // The restore button belongs to the plans fragment, so that fragment's texts are searched.
        app.until(what = "the restore button") { strings["restore_purchases"] in texts(fragment<SubscriptionPlansFragment>(hub)) }
        app.click(strings["restore_purchases"]!!)
        app.until(what = "the restore question") { strings["restore_purchases_info"] in app.texts() }
        // The same label, clicked again, now confirms inside the dialog that asked the restore
        // question.
        app.click(strings["restore_purchases"]!!)
        // Both answers come back together: the result of the two shows.
        app.until(what = "the restored purchases") { strings["successfully_restored_purchases"] in app.texts() }
        // Sorted, because the two grants can land in either order.
        assertEquals(listOf("plan-monthly", "plan-yearly"), serverServices("ana").map { it.get("packagePlanId").asString }.sorted())
        app.click(strings["ok"]!!)
        // Held plans are listed under the store's product titles, for example premium_monthly
        // (store).
        app.until(what = "my plans") { "premium_monthly (store)" in texts(fragment<PurchasedPlansFragment>(hub)) }
    }

    @Test
    fun myPlansCancelAWebPlanThroughTheServer() {
        holds("ana", "plan-web", "stripe_purchase")
        openShop { StoreAnswers.install() }
        val hub = app.waitFor(SubscriptionActivity::class.java) { fragment<PurchasedPlansFragment>(it) != null }
        app.until(what = "my plans") { "Web Basic" in texts(fragment<PurchasedPlansFragment>(hub)) }
        assertTrue(strings["cancel_subscription"] in texts(fragment<PurchasedPlansFragment>(hub)))
        // Tapped where it shows, as a finger does: the touch goes to what the screen has on top there.
        val cancel = fragment<PurchasedPlansFragment>(hub)!!.requireView().findViewById<View>(R.id.purchased_item_cancel_btn)
        // Brings the button into view first, so its window location lies within the visible
        // window.
        cancel.requestRectangleOnScreen(Rect(0, 0, cancel.width, cancel.height))
        app.step()
        // Window coordinates of the button's top-left corner. The taps aim at its centre, at[0] +
        // width / 2 and at[1] + height / 2.
        val at = IntArray(2).also { cancel.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // A down event and then an up event, both with down time and event time 0, go through
            // the hub's decor view and not to the button itself.
            hub.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + cancel.width / 2f, at[1] + cancel.height / 2f, 0))
        app.until(what = "the cancellation") { strings["plan_cancelled_successfully"] in app.texts() }
        // single fails unless exactly one service remains. Its cancelingDate must now be above the
        // 0 that holds wrote.
        assertTrue(serverServices("ana").single().get("cancelingDate").asLong > 0)
    }

    @Test
    fun aSeriesIsBoughtThroughItsPlanFromTheBuyDialog() {
        app.launch().signIn("ana@example.com", "secret123")
        val main = app.waitFor(MainActivity::class.java)
        // Installed without openShop, because the buy dialog opens over MainActivity rather than
        // in the hub. series_pass is a one-time product.
        val store = StoreAnswers.install(oneTime("series_pass", "$9.99"))
        user("ana").add("storePurchases", JsonParser.parseString("""[{"purchaseToken":"token-3","productId":"series_pass"}]"""))
        // As the details screen does for a title not yet bought, the dialog opens over the main screen, its interactor.
        val series = ContentSimplified("series-1", videoOnDemandInfos = listOf(VideoOnDemandInfo(title = "The Series", languageCode = "en")),
            lastWatchedVodId = "")
        // The dialog is shown with the tag the app uses for it, on MainActivity's fragment
        // manager.
        BuyVodDialog.newInstance(series, isSeries = true).show(main.supportFragmentManager, BuyVodDialog.BUY_VOD_DIALOG)
        // The BuyViewModel scoped to MainActivity. The test waits for its planInfo to be filled
        // before going on to the purchase.
        val plan = ViewModelProvider(main)[BuyViewModel::class.java].planInfo
        // The label joins the title with the currency code and the formattedPrice: "The Series" +
        // " USD" + "$9.99".
        app.until(what = "the series' price and plan") { "The Series USD$9.99" in app.texts() && plan.value != null }
        app.click(strings["continue_with_your_purchase"]!!)
        val buy = app.waitFor(BuyActivity::class.java)
        assertEquals("plan-series-pass", buy.intent.getStringExtra("dataId"))
        app.until(what = "the store's purchase sheet") { store.launched.isNotEmpty() }
        store.reports(purchase("series_pass", "token-3"))
        app.until(what = "the purchase consumed") { buy.isFinishing }
        // A one-time product is consumed, not acknowledged, so consumed holds the token.
        assertEquals(listOf("token-3"), store.consumed)
        assertEquals(1, shadowOf(buy).resultCode)
        assertEquals(listOf("plan-series-pass"), serverServices("ana").map { it.get("packagePlanId").asString })
        // The main screen hears of the purchase and shows the title's details again.
        app.returnTo(main, buy)
        // Once the purchase is reported back, the main screen puts the details container back by
        // its tag.
        app.until(what = "the title's details") { main.supportFragmentManager.findFragmentByTag(VodDetailsContainerFragment.TAG) != null }
    }

    @Test
    fun aTitleIsNotRentedWithoutTheStoreNorWithAnotherTitlesProduct() {
        app.launch().signIn("ana@example.com", "secret123")
        val main = app.waitFor(MainActivity::class.java)
        val film = ContentSimplified("film-1", videoOnDemandInfos = listOf(VideoOnDemandInfo(title = "The Film", languageCode = "en")),
            googleInAppProductId = "rent_film_1", lastWatchedVodId = "")
        BuyVodDialog.newInstance(film, isSeries = false).show(main.supportFragmentManager, BuyVodDialog.BUY_VOD_DIALOG)
        // At this point the manager still uses its own client, which cannot connect, so the dialog
        // reports the item as unavailable.
        app.until(what = "the unpaid store answer") { strings["item_not_available"] in app.texts() }
        // While the store is unavailable the buy button stays disabled.
        assertFalse(app.dialog()!!.requireView().findViewById<View>(R.id.buy_dialog_btn).isEnabled)
        // With the store, a token paid for another title's product (The Heir's second episode) unlocks nothing here.
        app.dialog()!!.dismiss()
        val store = StoreAnswers.install(oneTime("heir_episode_2", "$1.99"))
        user("ana").add("storePurchases", JsonParser.parseString("""[{"purchaseToken":"token-5","productId":"heir_episode_2"}]"""))
        // Changing the same ContentSimplified makes the next dialog ask for the other title's
        // product, the one the server has a token for.
        film.googleInAppProductId = "heir_episode_2"
        BuyVodDialog.newInstance(film, isSeries = false).show(main.supportFragmentManager, BuyVodDialog.BUY_VOD_DIALOG)
        app.until(what = "the store's price") { "The Film USD$1.99" in app.texts() }
        app.click(strings["continue_with_your_purchase"]!!)
        app.waitFor(BuyActivity::class.java)
        app.until(what = "the store's purchase sheet") { store.launched.isNotEmpty() }
        store.reports(purchase("heir_episode_2", "token-5"))
        app.until(what = "the refusal") { strings["server_error"] in app.texts() }
        // Neither consumed nor any purchasedVods on the user: the grant was refused for this
        // title.
        assertTrue(store.consumed.isEmpty() && user("ana").get("purchasedVods") == null)
    }

    private fun oneTime(id: String, price: String): ProductDetails {
        // JSON in the shape the billing library parses for a one-time product.
        // oneTimePurchaseOfferDetails carries the formattedPrice that the screens show.
        val json = """{"productId":"$id","type":"inapp","title":"$id (store)","name":"$id","description":"store text",
            "skuDetailsToken":"details-$id","oneTimePurchaseOfferDetails":{"priceAmountMicros":1,"priceCurrencyCode":"USD",
            "formattedPrice":"$price","offerIdToken":"offer-$id"}}"""
        // The String constructor is not reachable from here, so reflection opens it and passes the
        // JSON.
        return ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(json)
    }

    /** The store's title of the yearly plan: the store's texts win over the server's. */
    private val YEARLY = "premium_yearly (store)"

    private fun product(id: String, price: String): ProductDetails {
        // A subscription product with one offer holding one pricing phase. That phase's
        // formattedPrice is the price the plans list shows.
        val json = """{"productId":"$id","type":"subs","title":"$id (store)","name":"$id","description":"store text",
            "skuDetailsToken":"details-$id","subscriptionOfferDetails":[{"offerIdToken":"offer-$id","basePlanId":"base",
            "offerTags":[],"pricingPhases":[{"priceAmountMicros":1,"priceCurrencyCode":"USD","formattedPrice":"$price",
            "billingPeriod":"P1M","recurrenceMode":1,"billingCycleCount":0}]}]}"""
        return ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(json)
    }

    /**
     * Purchase's public constructor takes the purchase JSON and a signature. With acknowledged
     * false, confirming the purchase is left to the app.
     */
    private fun purchase(productId: String, token: String) = Purchase(
        """{"orderId":"order-$token","packageName":"com.garrilin","productId":"$productId","purchaseTime":1,
            "purchaseState":0,"purchaseToken":"$token","acknowledged":false}""", "signature"
    )

    /**
     * The store's answers, every one set by the test: connected, the [products] it names, the purchases it
     * [reports] or says are [owned]; acknowledging and consuming succeed. Installed in the app's billing manager.
     */
    private class StoreAnswers(val products: List<ProductDetails>) : BillingClient() {
        // Purchases that queryPurchasesAsync reports. Tests fill this list before restoring.
        val owned = mutableListOf<Purchase>()
        // The params of each launchBillingFlow call, in call order.
        val launched = mutableListOf<BillingFlowParams>()
        // The tokens passed to acknowledgePurchase, in call order.
        val acknowledged = mutableListOf<String>()
        // The tokens passed to consumeAsync, in call order.
        val consumed = mutableListOf<String>()
        // A single OK result, reused by every answer.
        private val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()

        /** Play's report of the purchase sheet's outcome, as the manager's listener hears it. */
        fun reports(purchase: Purchase) = (field("purchasesUpdatedListener").get(BillingClientManager.getInstance())
            as PurchasesUpdatedListener).onPurchasesUpdated(ok, listOf(purchase))

        // Always ready, so the manager never tries to reconnect.
        override fun isReady() = true
        override fun getConnectionState() = ConnectionState.CONNECTED
        // The setup callback runs synchronously, inside the manager's own startConnection call.
        override fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(ok)
        override fun endConnection() {}
        // Every product query, whatever its params, gets all the installed products.
        override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) =
            listener.onProductDetailsResponse(ok, products)
        // Records the params and returns OK without showing any sheet. Purchases come back only
        // through reports.
        override fun launchBillingFlow(activity: android.app.Activity, params: BillingFlowParams): BillingResult =
            ok.also { launched.add(params) }
        // toList hands the listener a copy, so later changes to owned do not alter an answer
        // already given.
        override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
            listener.onQueryPurchasesResponse(ok, owned.toList())
        // Records the token, then succeeds at once.
        override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
            acknowledged.add(params.purchaseToken)
            listener.onAcknowledgePurchaseResponse(ok)
        }
        // Records the token, then succeeds at once, echoing the token back.
        override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
            consumed.add(params.purchaseToken)
            listener.onConsumeResponse(ok, params.purchaseToken)
        }
        // The calls the tests never expect throw, so any use of them fails the test.
        override fun isFeatureSupported(feature: String): BillingResult = throw UnsupportedOperationException()
        override fun showAlternativeBillingOnlyInformationDialog(a: android.app.Activity, l: com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener): BillingResult = throw UnsupportedOperationException()
        override fun showExternalOfferInformationDialog(a: android.app.Activity, l: com.android.billingclient.api.ExternalOfferInformationDialogListener): BillingResult = throw UnsupportedOperationException()
        override fun showInAppMessages(a: android.app.Activity, p: com.android.billingclient.api.InAppMessageParams, l: com.android.billingclient.api.InAppMessageResponseListener): BillingResult = throw UnsupportedOperationException()
        override fun createAlternativeBillingOnlyReportingDetailsAsync(l: com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener) = throw UnsupportedOperationException()
        override fun createExternalOfferReportingDetailsAsync(l: com.android.billingclient.api.ExternalOfferReportingDetailsListener) = throw UnsupportedOperationException()
        override fun getBillingConfigAsync(p: com.android.billingclient.api.GetBillingConfigParams, l: com.android.billingclient.api.BillingConfigResponseListener) = throw UnsupportedOperationException()
        override fun isAlternativeBillingOnlyAvailableAsync(l: com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener) = throw UnsupportedOperationException()
        override fun isExternalOfferAvailableAsync(l: com.android.billingclient.api.ExternalOfferAvailabilityListener) = throw UnsupportedOperationException()
        override fun queryPurchaseHistoryAsync(p: com.android.billingclient.api.QueryPurchaseHistoryParams, l: com.android.billingclient.api.PurchaseHistoryResponseListener) = throw UnsupportedOperationException()
        override fun queryPurchaseHistoryAsync(t: String, l: com.android.billingclient.api.PurchaseHistoryResponseListener) = throw UnsupportedOperationException()
        override fun queryPurchasesAsync(t: String, l: PurchasesResponseListener) = throw UnsupportedOperationException()
        override fun querySkuDetailsAsync(p: com.android.billingclient.api.SkuDetailsParams, l: com.android.billingclient.api.SkuDetailsResponseListener) = throw UnsupportedOperationException()

        companion object {
            // Opens a private field of BillingClientManager by name. Renaming that field breaks
            // these tests only at run time.
            private fun field(name: String) = BillingClientManager::class.java.getDeclaredField(name).apply { isAccessible = true }

            // Writes into the manager instance that getInstance returns now. Because
            // forgetTheStore resets the instance, this is a fresh manager in each test.
            fun install(vararg products: ProductDetails) = StoreAnswers(products.toList()).also {
                field("billingClient").set(BillingClientManager.getInstance(), it)
            }
        }
    }
}
