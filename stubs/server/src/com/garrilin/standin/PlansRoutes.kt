// Stands in for the backend's plans and purchases: the package plans on sale, the services each user holds,
// the server-side check of store purchases, the purchase audit trail and the cancelling of web plans.
package com.garrilin.standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.MockResponse

/**
 * Plans come from plans/package_plans.json; what a user holds lives on the user's entry in users.json, changed
 * in memory: "services" (one per plan bought: packagePlanId, activeFrom, activeTo, platform, cancelingDate,
 * paymentResultId = the store's purchase token), "purchasedVods", "purchasedReels" and "transactionAudit" (the
 * app's purchase steps). A store purchase is granted only when its token is one of the user's "storePurchases"
 * ({purchaseToken, productId}), which no data file holds: only a test adds one, as the store's answer, and only
 * for the product that sells the plan or title bought. Any other token or product is refused with 400.
 */
class PlansRoutes(private val data: StandInData) : StandInRoutes.Area {

    private val plans: List<JsonObject> = data.read("plans/package_plans.json").asJsonArray.map { it.asJsonObject }

    /** The store product each title is sold as, by id, as the title's own data names it. */
    private val vodProducts =
        products(data.read("content/catalogue.json").asJsonObject.getAsJsonArray("vods"), "googleInAppProductId")
    private val reelsProducts = products(data.read("stories/stories.json").asJsonArray, "androidProductId")
    private val seriesProducts = products(data.read("stories/series.json").asJsonArray, "androidProductId")

    private fun products(items: JsonArray, field: String): Map<String, String?> =
        items.associate { it.asJsonObject.get("id").asString to it.asJsonObject.get(field)?.asString }

    override val routes = listOf(
        StandInRoutes.Route("GET", null, Regex("services/user-v2/package-plans"), true) { packagePlans(it) },
        StandInRoutes.Route("GET", null, Regex("services/user/services-all"), true) { json(servicesOf(data.sessionUser(it))) },
        StandInRoutes.Route("GET", null, Regex("services/user-v2/user-services"), true) { json(userServices(data.sessionUser(it))) },
        StandInRoutes.Route("GET", null, Regex("services/user/has-active-subscription"), true) {
            json(JsonPrimitive(hasActiveSubscription(data.sessionUser(it))))
        },
        StandInRoutes.Route("POST", null, Regex("services/user-v2/in-app-purchase-plan-android"), true) { purchasePlan(it) },
        StandInRoutes.Route("POST", null, Regex("services/user-v2/in-app-purchase-vod-android"), true) {
            purchaseItem(it, "vodId", "purchasedVods", vodProducts)
        },
        StandInRoutes.Route("POST", null, Regex("services/user-v2/in-app-purchase-reels-android"), true) {
            purchaseItem(it, "reelsId", "purchasedReels", reelsProducts)
        },
        StandInRoutes.Route("POST", null, Regex("services/user-v2/in-app-purchase-reels-series-android"), true) {
            purchaseItem(it, "reelsSeriesId", "purchasedReels", seriesProducts)
        },
        StandInRoutes.Route("POST", null, Regex("services/user/android-transaction-audit"), true) { audit(it) },
        StandInRoutes.Route("POST", null, Regex("services/user/web-plan/cancel"), true) { cancelWebPlan(it) },
        StandInRoutes.Route("GET", null, Regex("services/user-v2/package-plan-for-vod"), true) { planForVod(it) },
    )

    private fun plan(id: String?): JsonObject? = plans.firstOrNull { it.get("id").asString == id }

    /** The plan as the app reads it; with a user, marked bought and carrying that purchase's platform and cancel date. */
    private fun planView(plan: JsonObject, user: JsonObject?): JsonObject = plan.deepCopy().apply {
        remove("vodIds")
        val service = user?.let { activeServices(it) }?.firstOrNull { it.get("packagePlanId").asString == plan.get("id").asString }
        addProperty("purchasedByUser", service != null)
        service?.let {
            add("platform", it.get("platform"))
            add("cancelingDate", it.get("cancelingDate"))
        }
    }

    /** The plans sold through the given payment channel, and (checkWithUserServices) those the user holds. */
    private fun packagePlans(call: StandInRoutes.Call): MockResponse {
        val user = data.sessionUser(call)
        val withUser = call.query("checkWithUserServices") == "true"
        val paymentType = call.query("paymentType")
        val out = JsonArray()
        synchronized(user) {
            plans.map { planView(it, if (withUser) user else null) }.filter { view ->
                paymentType == null || view.getAsJsonArray("paymentOptions")?.any { it.asString == paymentType } == true ||
                    view.get("purchasedByUser").asBoolean
            }.forEach { out.add(it) }
        }
        return json(out)
    }

    private fun services(user: JsonObject): JsonArray =
        user.getAsJsonArray("services") ?: JsonArray().also { user.add("services", it) }

    private fun activeServices(user: JsonObject): List<JsonObject> = services(user).map { it.asJsonObject }
        .filter { it.get("activeTo").asLong > System.currentTimeMillis() }

    private fun servicesOf(user: JsonObject): JsonArray = synchronized(user) {
        JsonArray().apply {
            services(user).forEach { element ->
                val service = element.asJsonObject.deepCopy()
                service.addProperty("status", service.get("activeTo").asLong > System.currentTimeMillis())
                plan(service.get("packagePlanId").asString)?.let { service.add("packagePlan", planView(it, null)) }
                add(service)
            }
        }
    }

    /** A live subscription not cancelled: the one a user must cancel before buying another. */
    private fun hasActiveSubscription(user: JsonObject): Boolean = synchronized(user) {
        activeServices(user).any { service ->
            plan(service.get("packagePlanId").asString)?.get("paymentType")?.asString == "subscription" &&
                (service.get("cancelingDate")?.asLong ?: 0L) == 0L
        }
    }

    /** What the user may use: the options of every plan held (and the default plan), with the items bought. */
    private fun userServices(user: JsonObject): JsonObject = synchronized(user) {
        val held = activeServices(user).mapNotNull { plan(it.get("packagePlanId").asString) } +
            plans.filter { it.get("defaultPackage")?.asBoolean == true }
        JsonObject().apply {
            add("services", servicesOf(user))
            addProperty("expirationMilis", activeServices(user).maxOfOrNull { it.get("activeTo").asLong } ?: 0L)
            OPTIONS.forEach { option -> addProperty(option, held.any { it.get(option)?.asBoolean == true }) }
            add("reelLimit", held.firstNotNullOfOrNull { it.get("reelLimit") })
            addProperty("gptOption", held.any { it.get("gptOption")?.asBoolean == true })
            add("purchasedReels", user.getAsJsonArray("purchasedReels") ?: JsonArray())
        }
    }

    /**
     * The store purchase behind a token, when the user's store answer holds it for this product. A token
     * already granted is not granted again, except as a restore of the same purchase.
     */
    private fun storePurchase(user: JsonObject, call: StandInRoutes.Call, restore: Boolean): JsonObject? {
        val token = call.param("token") ?: return null
        val purchase = user.getAsJsonArray("storePurchases")?.map { it.asJsonObject }?.firstOrNull {
            it.get("purchaseToken").asString == token && it.get("productId").asString == call.param("productId")
        } ?: return null
        val used = user.get("usedPurchaseTokens")?.asJsonArray?.any { it.asString == token } == true
        if (used && !restore) return null
        return purchase
    }

    private fun markUsed(user: JsonObject, token: String) {
        val used = user.getAsJsonArray("usedPurchaseTokens") ?: JsonArray().also { user.add("usedPurchaseTokens", it) }
        if (used.none { it.asString == token }) used.add(token)
    }

    private fun refused(message: String) = json(JsonObject().apply {
        addProperty("error", "invalid_purchase")
        addProperty("message", message)
    }).setResponseCode(400)

    private fun purchasePlan(call: StandInRoutes.Call): MockResponse {
        val user = data.sessionUser(call)
        val restore = call.query("restore") == "true"
        val plan = plan(call.param("planId"))
            ?.takeIf { it.get("googleInAppProductId")?.asString == call.param("productId") }
            ?: return refused("No plan ${call.param("planId")} sold as ${call.param("productId")}")
        synchronized(user) {
            val purchase = storePurchase(user, call, restore) ?: return refused("Purchase token not recognised")
            val token = purchase.get("purchaseToken").asString
            val planId = plan.get("id").asString
            if (services(user).none { it.asJsonObject.get("paymentResultId")?.asString == token }) {
                val now = System.currentTimeMillis()
                services(user).add(JsonObject().apply {
                    addProperty("id", "service-${services(user).size() + 1}")
                    addProperty("packagePlanId", planId)
                    addProperty("activeFrom", now)
                    addProperty("activeTo", now + (plan.get("durationInDays")?.asLong ?: 30L) * DAY_MS)
                    addProperty("platform", "in_app_purchase_android")
                    addProperty("cancelingDate", 0L)
                    addProperty("paymentResultId", token)
                })
            }
            markUsed(user, token)
        }
        return json(userServices(user))
    }

    /** A VOD, reels episode or reels series bought in the store as the product that sells it: its id joins the user's list. */
    private fun purchaseItem(call: StandInRoutes.Call, idField: String, list: String, products: Map<String, String?>): MockResponse {
        val user = data.sessionUser(call)
        val id = call.param(idField)?.takeIf { products[it] == call.param("productId") }
            ?: return refused("No ${call.param(idField)} sold as ${call.param("productId")}")
        synchronized(user) {
            val purchase = storePurchase(user, call, false) ?: return refused("Purchase token not recognised")
            val items = user.getAsJsonArray(list) ?: JsonArray().also { user.add(list, it) }
            if (items.none { it.asString == id }) items.add(id)
            markUsed(user, purchase.get("purchaseToken").asString)
        }
        return json(userServices(user))
    }

    private fun audit(call: StandInRoutes.Call): MockResponse {
        val user = data.sessionUser(call)
        synchronized(user) {
            val log = user.getAsJsonArray("transactionAudit") ?: JsonArray().also { user.add("transactionAudit", it) }
            log.add(JsonObject().apply {
                addProperty("step", call.param("step"))
                addProperty("planId", call.param("planId"))
                addProperty("log", call.param("log"))
            })
        }
        return json(JsonPrimitive(true))
    }

    /** Only a plan bought on the web and not yet cancelled can be cancelled here; the answer tells whether it was. */
    private fun cancelWebPlan(call: StandInRoutes.Call): MockResponse {
        val user = data.sessionUser(call)
        val cancelled = synchronized(user) {
            activeServices(user).firstOrNull {
                it.get("packagePlanId").asString == call.query("planId") && it.get("platform")?.asString in WEB_PLATFORMS &&
                    (it.get("cancelingDate")?.asLong ?: 0L) == 0L
            }?.also { it.addProperty("cancelingDate", System.currentTimeMillis()) } != null
        }
        return json(JsonPrimitive(cancelled))
    }

    private fun planForVod(call: StandInRoutes.Call): MockResponse {
        val vodId = call.query("vodId")
        val plan = plans.firstOrNull { p -> p.getAsJsonArray("vodIds")?.any { it.asString == vodId } == true }
            ?: return notFound("No plan sells $vodId")
        return json(planView(plan, data.sessionUser(call)) as JsonElement)
    }

    companion object {
        private const val DAY_MS = 24L * 60 * 60 * 1000
        private val WEB_PLATFORMS = setOf("tilopay_purchase", "braintree_purchase", "stripe_purchase")
        private val OPTIONS = listOf(
            "insideCastOption", "insideChatOption", "insideGameOption", "insidePollsOption", "selfieAdsOption",
            "accountProfilesOption", "downloadOfflineOption", "insideAdOption"
        )
    }
}
