// Stands in for the backend of a title's details and its playback: the details answer, the access check,
// the load balancer and the stream it points at, likes, the profile's list, watch progress and stop reports.
package com.garrilin.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.MockResponse
import java.io.File

/**
 * Reads the content catalogue (content/catalogue.json, see [ContentRoutes]) and changes the content area's
 * state: the profile's list ([ContentRoutes.myList]) and watch progress ([ContentRoutes.progress]).
 *
 * Access: a VOD sold as a package plan (availableAsPackagePlan) or in the store (googleInAppProductId) is
 * watchable only by a user who bought it (the user's "purchasedVods" in users.json) or who holds an active
 * service (users.json "services": packagePlanId, activeTo) of a plan listing it (plans/package_plans.json
 * "vodIds", when that file exists); any other VOD and every channel is free.
 *
 * Streams: the load balancer (services/v1/{vods|channels|radios}-secure/{id}[/trailer]/playlist.m3u8, the
 * session's token as access_token) answers {url} pointing at the clip the media host serves
 * (media/clip.m3u8, a 4 s HLS of silent AAC) under a path of the content asked ({vod|channel|radio|trailer}/{id}/),
 * so each stream's playlists and segments have URLs, and downloads cache entries, of their own; a trailer exists
 * only for items with hasTrailer. Without access the answer is 403, like the check.
 *
 * State in memory, on the user's entry of users.json (as sign-in keeps its state): "likedContent" and
 * "dislikedContent" (content ids), "playerStops" (the stop-player reports: deviceId, deviceType, stopIndex
 * in seconds, accountProfileId).
 */
class PlaybackRoutes(private val data: StandInData, private val content: ContentRoutes) : StandInRoutes.Area {

    private val catalogue = data.read("content/catalogue.json").asJsonObject
    private val items: Map<String, JsonObject> = listOf("vods", "channels")
        .flatMap { catalogue.getAsJsonArray(it).map { item -> item.asJsonObject } }
        .associateBy { it.get("id").asString }
    private val categories = catalogue.getAsJsonArray("categories").map { it.asJsonObject }
    private val plans: List<JsonObject> = File(data.dir, "plans/package_plans.json").takeIf { it.isFile }
        ?.let { data.read("plans/package_plans.json").asJsonArray.map { it.asJsonObject } }.orEmpty()

    override val routes = listOf(
        StandInRoutes.Route("GET", null, Regex("services/user/vod-in-tab/vod/([^/]+)"), true) { vodInTab(it) },
        StandInRoutes.Route("POST", null, Regex("services/user-v2/check-access"), true) { checkAccess(it) },
        StandInRoutes.Route("GET", null, Regex("services/v1/(vods|channels|radios)-secure/([^/]+)(/trailer)?/playlist\\.m3u8"), false) {
            loadBalancer(it)
        },
        StandInRoutes.Route("POST", null, Regex("services/user/(like|unlike|dislike|undislike)"), true) { react(it) },
        StandInRoutes.Route("POST", null, Regex("services/user/wishlists"), true) { listAdd(it) },
        StandInRoutes.Route("DELETE", null, Regex("services/user/wishlists/([^/]+)"), true) { listRemove(it) },
        StandInRoutes.Route("POST", "continue-watching.backend.example", Regex("v1/watch-progress/query"), true) {
            progressQuery(it)
        },
        StandInRoutes.Route("POST", "continue-watching.backend.example", Regex("v1/watch-progress/update"), true) {
            progressUpdate(it)
        },
        StandInRoutes.Route("POST", null, Regex("services/user/stop-player"), true) { stopPlayer(it) },
    )

    // --- handlers ---

    /**
     * The VOD as the user sees it, whether they may watch it, and the tabs under its details: the other
     * episodes of its series and the titles sharing a category with it (without the VOD itself when
     * excludevod is set).
     */
    private fun vodInTab(call: StandInRoutes.Call): MockResponse {
        val id = call.groups[0]
        val item = items[id]?.takeIf { it.get("type").asString == "vod" } ?: return notFound("No VOD $id")
        val user = data.sessionUser(call)
        val profile = content.profileOf(call.query("accountProfileId")?.takeIf { it.isNotEmpty() } ?: call.session!!.userId)
        val exclude = if (call.query("excludevod") == "true") id else null
        val seriesId = item.get("seriesId")?.asString
        val episodes = seriesId?.let { series ->
            items.values.filter { it.get("seriesId")?.asString == series }.map { it.get("id").asString }
        }.orEmpty()
        val related = categories.map { c -> c.getAsJsonArray("items")?.map { it.asString }.orEmpty() }
            .filter { id in it }.flatten().filter { it !in episodes && items[it]?.get("type")?.asString == "vod" }.distinct()
        val layouts = JsonArray()
        listOf("Episodes" to episodes, "More Like This" to related).forEach { (name, ids) ->
            val shown = ids.filter { it != exclude }
            if (shown.isEmpty()) return@forEach
            layouts.add(JsonObject().apply {
                addProperty("id", "$id-${name.lowercase().replace(' ', '-')}")
                addProperty("type", "mix")
                addProperty("nameEn", name)
                add("content", JsonArray().apply { shown.forEach { add(view(it, profile, user)) } })
            })
        }
        return json(JsonObject().apply {
            add("vod", view(id, profile, user))
            addProperty("hasAccess", hasAccess(user, item))
            add("analytics", analytics(item))
            add("vodInTabLayout", JsonObject().apply {
                addProperty("id", "vod-in-tab-$id")
                add("layouts", layouts)
            })
        })
    }

    /** The access check of a VOD or channel: the item as JSON and the user's access to it. */
    private fun checkAccess(call: StandInRoutes.Call): MockResponse {
        val id = call.param("dataId").orEmpty()
        val item = items[id] ?: return notFound("No content $id")
        val user = data.sessionUser(call)
        val profile = content.profileOf(call.query("accountProfileId")?.takeIf { it.isNotEmpty() } ?: user.get("id").asString)
        return json(JsonObject().apply {
            add("content", view(id, profile, user))
            addProperty("hasAccess", hasAccess(user, item))
            add("analytics", analytics(item))
        })
    }

    private fun loadBalancer(call: StandInRoutes.Call): MockResponse {
        val session = call.query("access_token")?.let { data.sessionFor(it) }
            ?: return oauthError(401, "invalid_token", "Full authentication is required to access this resource")
        val (kind, id, trailer) = call.groups
        val item = items[id]?.takeIf { it.get("type").asString == kind.removeSuffix("s") }
            ?: return notFound("No $kind $id")
        if (trailer.isNotEmpty() && item.get("hasTrailer")?.asBoolean != true) return notFound("No trailer for $id")
        if (trailer.isEmpty() && !hasAccess(data.userById(session.userId)!!, item)) {
            return json(JsonObject().apply { addProperty("error", "no_access") }).setResponseCode(403)
        }
        return json(JsonObject().apply {
            addProperty("url", "https://${StandInRoutes.MEDIA_HOST}/${if (trailer.isEmpty()) kind.removeSuffix("s") else "trailer"}/$id/$CLIP")
            addProperty("ipFilterActive", false)
        })
    }

    private fun react(call: StandInRoutes.Call): MockResponse {
        val id = call.param("contentId").orEmpty()
        if (id !in items) return notFound("No content $id")
        val user = data.sessionUser(call)
        val verb = call.groups[0]
        synchronized(user) {
            val ids = array(user, if ("dis" in verb) "dislikedContent" else "likedContent")
            ids.remove(JsonPrimitive(id))
            if (!verb.startsWith("un")) ids.add(id)
        }
        return json(JsonObject().apply { addProperty("likes", count("likedContent", id)) })
    }

    private fun listAdd(call: StandInRoutes.Call): MockResponse {
        val id = call.param("contentId").orEmpty()
        if (id !in items) return notFound("No content $id")
        val list = content.myList.getOrPut(content.profileOf(call.query("accountProfileId"))) { mutableListOf() }
        synchronized(list) { if (id !in list) list.add(id) }
        return json(JsonObject().apply { addProperty("contentId", id) })
    }

    private fun listRemove(call: StandInRoutes.Call): MockResponse {
        val list = content.myList[content.profileOf(call.query("accountProfileId"))]
        val removed = list?.let { synchronized(it) { it.remove(call.groups[0]) } } == true
        return if (removed) json(JsonObject().apply { addProperty("contentId", call.groups[0]) })
        else notFound("${call.groups[0]} is not in the list")
    }

    /** The body's profile's progress of the asked VODs; those never watched are left out. */
    private fun progressQuery(call: StandInRoutes.Call): MockResponse {
        val body = JsonParser.parseString(call.body).asJsonObject
        val watched = content.progress[content.profileOf(body.get("profileId")?.asString)].orEmpty()
        return json(JsonArray().apply {
            body.getAsJsonArray("vodIds").map { it.asString }.forEach { id ->
                watched[id]?.let { add(progressItem(id, it)) }
            }
        })
    }

    /** Stores the position as the profile's latest watched; answers the stored entry. */
    private fun progressUpdate(call: StandInRoutes.Call): MockResponse {
        val body = JsonParser.parseString(call.body).asJsonObject
        val id = body.get("vodId").asString
        val index = body.get("lastWatchedIndex")?.takeIf { !it.isJsonNull }?.asLong ?: 0L
        val watched = content.progress.getOrPut(content.profileOf(body.get("profileId")?.asString)) { LinkedHashMap() }
        synchronized(watched) {
            watched.remove(id)
            watched[id] = index
        }
        return json(JsonArray().apply { add(progressItem(id, index)) })
    }

    private fun stopPlayer(call: StandInRoutes.Call): MockResponse {
        val user = data.sessionUser(call)
        val stop = JsonObject().apply { STOP_FIELDS.forEach { addProperty(it, call.param(it)) } }
        synchronized(user) { array(user, "playerStops").add(stop) }
        return MockResponse().setResponseCode(200)
    }

    // --- helpers ---

    /** The catalogue item for this user: in the profile's list or not, liked or disliked by the user. */
    private fun view(id: String, profile: String, user: JsonObject): JsonObject = content.content(id, profile).apply {
        synchronized(user) {
            addProperty("likedByUser", array(user, "likedContent").contains(JsonPrimitive(id)))
            addProperty("dislikedByUser", array(user, "dislikedContent").contains(JsonPrimitive(id)))
        }
        addProperty("likes", count("likedContent", id))
    }

    private fun array(user: JsonObject, field: String): JsonArray =
        user.getAsJsonArray(field) ?: JsonArray().also { user.add(field, it) }

    private fun count(field: String, id: String) = data.users.count { user ->
        synchronized(user) { user.getAsJsonArray(field)?.contains(JsonPrimitive(id)) == true }
    }

    private fun hasAccess(user: JsonObject, item: JsonObject): Boolean {
        val id = item.get("id").asString
        val sold = item.get("availableAsPackagePlan")?.asBoolean == true || item.has("googleInAppProductId")
        if (!sold) return true
        return synchronized(user) {
            user.getAsJsonArray("purchasedVods")?.any { it.asString == id } == true ||
                user.getAsJsonArray("services")?.map { it.asJsonObject }.orEmpty()
                    .filter { (it.get("activeTo")?.asLong ?: 0L) > System.currentTimeMillis() }
                    .any { service ->
                        plans.firstOrNull { it.get("id").asString == service.get("packagePlanId")?.asString }
                            ?.getAsJsonArray("vodIds")?.any { it.asString == id } == true
                    }
        }
    }

    private fun analytics(item: JsonObject) = JsonObject().apply {
        addProperty("contentId", item.get("id").asString)
        val info = item.getAsJsonArray("videoOnDemandInfos") ?: item.getAsJsonArray("channelInfo")
        info?.firstOrNull()?.asJsonObject?.let { addProperty("title", (it.get("title") ?: it.get("name")).asString) }
        item.get("seriesId")?.let { add("seriesId", it) }
    }

    private fun progressItem(id: String, index: Long) = JsonObject().apply {
        addProperty("vodId", id)
        addProperty("seriesId", items[id]?.get("seriesId")?.asString.orEmpty())
        addProperty("lastWatchedIndex", index)
        addProperty("lastWatchedVodId", id)
    }

    private companion object {
        const val CLIP = "clip.m3u8"
        val STOP_FIELDS = listOf("deviceId", "deviceType", "stopIndex", "accountProfileId")
    }
}
