// Stands in for the content backend: the catalogue of titles, channels and their programmes, the tab
// layout built from it, and what each profile keeps (its list, watch progress, poll votes).
package com.garrilin.standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import java.util.concurrent.ConcurrentHashMap

/**
 * The content catalogue and the routes of the home tab's load.
 *
 * Files (stubs/server/data/content/):
 * - catalogue.json: every item in the app's own Content shape (only the fields its models read):
 *   - `vods`: type "vod"; id, image, width/height (the row sizes itself from the first item's ratio),
 *     duration, year, videoOnDemandInfos (title/description per language), infos (the same as
 *     name/description: a seasons page reads those), featuredImage (carousel),
 *     seriesId + serieNames for episodes, externalApiCreatedDate (the date a seasons page shows).
 *   - `channels`: type "channel"; id, image, channelInfo, and `programmes` (stand-in only): id,
 *     startMinutes/durationMinutes relative to the hour the server started, name, description. They
 *     become the app's Program (tvprogramId, channelId, startTime, endTime, isLive, dataInfo, image),
 *     so a current programme always exists while the server runs (the data covers about a day).
 *   - `banners`: type "banner"; image, url, width/height and the app's Banner (clickAction, clickUrl).
 *   - `polls`: the app's Poll (question, pollAnswer [{id, answer}], showVoters, oneTimeVote,
 *     showResultsAfterVote) plus `votes` (stand-in only: userId -> answer id, the seed of [votes]).
 *     Voters, percentageX, totalVoters and votedByUser are computed per request.
 *   - `categories`: the app's Category (id, type, categoryInfos, viewAll, defaultLiveChannelId...)
 *     plus `items` (stand-in only: ids of vods/channels/banners). Typed categories the app fills
 *     itself (live_player, live_channels, mylist, recommendation, stories) carry no items; an
 *     untyped category with no items is sent empty, and the app prunes it ("cat-coming-soon").
 *   - `myList`: profile id -> content ids, the seed of [myList]. `watchProgress`: profile id ->
 *     [{vodId, lastWatchedIndex}] (oldest first), the seed of [progress].
 * - tab_layouts.json: reseller id -> the app's TabLayoutContent. Where the app reads Content or
 *   Category lists (featuredContent, layouts[].featuredContent/content/categories/dropdownCategories)
 *   the file holds catalogue ids, expanded on each request. Layout types: scroll, list, mix,
 *   category_layout (categoryId), a scroll with dropdownCategories, my_list, external_url
 *   (externalUrl), series_layout. The first layout, flagged producerLayout, gives each item of its
 *   category of type "layout" the layout after it as its sub layout (off the tab strip).
 *
 * State in memory, keyed by account profile id (the app sends it as aId, the {user} path part or the
 * body's profileId; a user id there stands for the user's main profile, see [profileOf]):
 * [myList] (the profile's list: "mylist" category, my_list layout, hasInWishlist), [progress] (watch
 * progress per VOD). [votes]: poll id -> user id -> answer id.
 *
 * Routes (core hosts unless named): GET services/v3/user/tab-layout; GET
 * services/v3/user/live_category/channels/epg; GET services/v3/user/currentTvProgramInfo; GET
 * services/v3/user/my-list/{profile} and .../categories; GET services/v3/user/recommendation/{profile};
 * POST continue-watching…/v1/watch-progress/query/tab-layout; GET
 * services/v3/user/poll-results/{poll}/user/{user}; GET services/user/featured-content/category/{id}
 * (a dropdown category's seasons page); GET services/v3/user/vods/category-layout/filter (category
 * layout grid, "View all"); POST services/user/vote (a user's second vote in a poll is refused).
 */
class ContentRoutes(private val data: StandInData) : StandInRoutes.Area {

    private val catalogue = data.read("content/catalogue.json").asJsonObject
    private val tabLayouts = data.read("content/tab_layouts.json").asJsonObject

    /** The hour the server started: programme times are counted from it. */
    private val epoch = System.currentTimeMillis() / HOUR * HOUR

    /** Every vod, channel, banner and poll by id. */
    private val items: Map<String, JsonObject> = listOf("vods", "channels", "banners", "polls")
        .flatMap { catalogue.getAsJsonArray(it).map { item -> item.asJsonObject } }
        .associateBy { it.get("id").asString }
    private val categories: Map<String, JsonObject> =
        catalogue.getAsJsonArray("categories").map { it.asJsonObject }.associateBy { it.get("id").asString }

    /** Profile id -> content ids in the profile's list, newest last. */
    val myList = ConcurrentHashMap<String, MutableList<String>>().apply {
        catalogue.getAsJsonObject("myList").entrySet().forEach { (profile, ids) ->
            put(profile, ids.asJsonArray.map { it.asString }.toMutableList())
        }
    }

    /** Profile id -> VOD id -> last watched second, in the order watched (latest last). */
    val progress = ConcurrentHashMap<String, LinkedHashMap<String, Long>>().apply {
        catalogue.getAsJsonObject("watchProgress").entrySet().forEach { (profile, entries) ->
            put(profile, LinkedHashMap(entries.asJsonArray.associate {
                it.asJsonObject.get("vodId").asString to it.asJsonObject.get("lastWatchedIndex").asLong
            }))
        }
    }

    /** Poll id -> user id -> answer id. */
    val votes = ConcurrentHashMap<String, MutableMap<String, String>>().apply {
        catalogue.getAsJsonArray("polls").forEach { poll ->
            val seed = poll.asJsonObject.getAsJsonObject("votes")?.entrySet().orEmpty().associate { it.key to it.value.asString }
            put(poll.asJsonObject.get("id").asString, ConcurrentHashMap(seed))
        }
    }

    override val routes = listOf(
        StandInRoutes.Route("GET", null, Regex("services/v3/user/tab-layout"), true) { tabLayout(it) },
        StandInRoutes.Route("GET", null, Regex("services/v3/user/live_category/channels/epg"), true) { liveChannels(it) },
        StandInRoutes.Route("GET", null, Regex("services/v3/user/currentTvProgramInfo"), true) { currentProgram(it) },
        StandInRoutes.Route("GET", null, Regex("services/v3/user/my-list/([^/]+)/categories"), true) { myListCategories(it) },
        StandInRoutes.Route("GET", null, Regex("services/v3/user/my-list/([^/]+)"), true) { myListContent(it) },
        StandInRoutes.Route("GET", null, Regex("services/v3/user/recommendation/([^/]+)"), true) { recommended(it) },
        StandInRoutes.Route("POST", "continue-watching.backend.example", Regex("v1/watch-progress/query/tab-layout"), true) {
            watchProgress(it)
        },
        StandInRoutes.Route("GET", null, Regex("services/v3/user/poll-results/([^/]+)/user/([^/]+)"), true) { pollResults(it) },
        StandInRoutes.Route("POST", null, Regex("services/user/vote"), true) { vote(it) },
        StandInRoutes.Route("GET", null, Regex("services/user/featured-content/category/([^/]+)"), true) { categoryContent(it) },
        StandInRoutes.Route("GET", null, Regex("services/v3/user/vods/category-layout/filter"), true) { categoryFilter(it) },
    )

    // --- handlers ---

    /** The reseller's tab layout with every catalogue id expanded for the asking profile (aId). */
    private fun tabLayout(call: StandInRoutes.Call): MockResponse {
        val layout = resellerOf(call.query("r"))?.let { tabLayouts.getAsJsonObject(it) }?.deepCopy()
            ?: return notFound("No tab layout for reseller ${call.query("r")}")
        val profile = profileOf(call.query("aId")?.takeIf { it.isNotEmpty() } ?: call.session!!.userId)
        expandContent(layout, "featuredContent", profile)
        layout.getAsJsonArray("layouts").forEach { element ->
            val appLayout = element.asJsonObject
            listOf("featuredContent", "content").forEach { expandContent(appLayout, it, profile) }
            listOf("categories", "dropdownCategories").forEach { field ->
                appLayout.getAsJsonArray(field)?.let { ids ->
                    appLayout.add(field, JsonArray().apply { ids.forEach { add(category(it.asString, profile)) } })
                }
            }
        }
        return json(layout)
    }

    /** Each channel of the catalogue with the programme on air now; a channel off air is left out. */
    private fun liveChannels(call: StandInRoutes.Call): MockResponse {
        if (resellerOf(call.query("r")) == null) return notFound("No reseller ${call.query("r")}")
        val now = System.currentTimeMillis()
        return json(JsonArray().apply {
            catalogue.getAsJsonArray("channels").forEach { channel ->
                programmeAt(channel.asJsonObject, now)?.let { add(JsonObject().apply { add("currentTvProgram", it) }) }
            }
        })
    }

    private fun currentProgram(call: StandInRoutes.Call): MockResponse {
        val channel = items[call.query("channelId")]?.takeIf { it.has("programmes") }
            ?: return notFound("No channel ${call.query("channelId")}")
        return programmeAt(channel, System.currentTimeMillis())?.let(::json)
            ?: MockResponse().setResponseCode(204)
    }

    /** The profile's list, as content. */
    private fun myListContent(call: StandInRoutes.Call): MockResponse {
        val profile = profileOf(call.groups[0])
        return json(JsonArray().apply { ids(myList[profile]).forEach { add(content(it, profile)) } })
    }

    /** The profile's list grouped by the catalogue categories its titles are in, in catalogue order. */
    private fun myListCategories(call: StandInRoutes.Call): MockResponse {
        val profile = profileOf(call.groups[0])
        val listed = ids(myList[profile]).toSet()
        return json(JsonArray().apply {
            categories.values.filter { !it.has("type") }.forEach { category ->
                val inList = category.getAsJsonArray("items").map { it.asString }.filter { it in listed }
                if (inList.isNotEmpty()) add(category(category.get("id").asString, profile, inList))
            }
        })
    }

    /**
     * VODs the profile has not listed, those sharing a category with a listed title first; the
     * whole catalogue's VODs when the list is empty.
     */
    private fun recommended(call: StandInRoutes.Call): MockResponse {
        val profile = profileOf(call.groups[0])
        val listed = ids(myList[profile]).toSet()
        val vods = catalogue.getAsJsonArray("vods").map { it.asJsonObject.get("id").asString }.filter { it !in listed }
        val near = categories.values.map { c -> c.getAsJsonArray("items")?.map { it.asString }.orEmpty() }
            .filter { ids -> ids.any { it in listed } }.flatten().toSet()
        return json(JsonArray().apply { vods.sortedBy { it !in near }.forEach { add(content(it, profile)) } })
    }

    /**
     * Progress of the asked VODs for the body's profile. A series item without progress of its own
     * answers with the latest watched episode of its series.
     */
    private fun watchProgress(call: StandInRoutes.Call): MockResponse {
        val body = JsonParser.parseString(call.body).asJsonObject
        val watched = progress[profileOf(body.get("profileId")?.asString)].orEmpty()
        return json(JsonArray().apply {
            body.getAsJsonArray("contentIds").forEach { element ->
                val item = element.asJsonObject
                val vodId = item.get("vodId").asString
                val seriesId = item.get("seriesId")?.takeIf { !it.isJsonNull }?.asString
                val last = if (vodId in watched) vodId else seriesId?.let { series ->
                    watched.keys.lastOrNull { items[it]?.get("seriesId")?.asString == series }
                } ?: return@forEach
                add(JsonObject().apply {
                    addProperty("vodId", vodId)
                    addProperty("seriesId", seriesId.orEmpty())
                    addProperty("lastWatchedIndex", watched.getValue(last))
                    addProperty("lastWatchedVodId", last)
                })
            }
        })
    }

    private fun pollResults(call: StandInRoutes.Call): MockResponse =
        poll(call.groups[0], call.groups[1])?.let(::json) ?: notFound("No poll ${call.groups[0]}")

    /**
     * Counts the session user's vote and answers with the poll's new results. A user who has voted
     * in the poll already is refused (409): a vote counts once.
     */
    private fun vote(call: StandInRoutes.Call): MockResponse {
        val pollId = call.query("pollId").orEmpty()
        val answerId = call.query("pollAnswerId").orEmpty()
        val poll = items[pollId]?.takeIf { it.has("pollAnswer") } ?: return notFound("No poll $pollId")
        if (poll.getAsJsonArray("pollAnswer").none { it.asJsonObject.get("id").asString == answerId }) {
            return notFound("No answer $answerId in poll $pollId")
        }
        val userId = call.session!!.userId
        if (votes.getValue(pollId).putIfAbsent(userId, answerId) != null) {
            return MockResponse().setResponseCode(409).setBody("$userId has voted in poll $pollId")
        }
        return json(poll(pollId, userId)!!)
    }

    /** The content of one category (a dropdown category's seasons page), for the asking profile. */
    private fun categoryContent(call: StandInRoutes.Call): MockResponse {
        if (call.groups[0] !in categories) return notFound("No category ${call.groups[0]}")
        val profile = profileOf(call.query("accountProfileId"))
        return json(category(call.groups[0], profile).getAsJsonArray("content") ?: JsonArray())
    }

    /**
     * The content of the categories named in categoryIds (comma-separated), in that order, each
     * title once: a category layout's grid and a row's "View all".
     */
    private fun categoryFilter(call: StandInRoutes.Call): MockResponse {
        if (resellerOf(call.query("r")) == null) return notFound("No reseller ${call.query("r")}")
        val ids = call.query("categoryIds").orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
        ids.firstOrNull { it !in categories }?.let { return notFound("No category $it") }
        val profile = profileOf(call.session!!.userId)
        val contentIds = ids.flatMap { id -> categories.getValue(id).getAsJsonArray("items")?.map { it.asString }.orEmpty() }
        return json(JsonArray().apply { contentIds.distinct().forEach { add(content(it, profile)) } })
    }

    // --- building the app's shapes ---

    /** A poll with its results as [userId] sees them; null when there is no such poll. */
    fun poll(pollId: String, userId: String): JsonObject? {
        val poll = items[pollId]?.takeIf { it.get("type") == null && it.has("pollAnswer") }?.deepCopy() ?: return null
        poll.remove("votes")
        val pollVotes = votes[pollId].orEmpty()
        poll.addProperty("totalVoters", pollVotes.size)
        poll.getAsJsonArray("pollAnswer").forEach { element ->
            val answer = element.asJsonObject
            val voters = pollVotes.values.count { it == answer.get("id").asString }
            answer.addProperty("voters", voters)
            answer.addProperty("percentageX", if (pollVotes.isEmpty()) 0 else voters * 100 / pollVotes.size)
            answer.addProperty("votedByUser", pollVotes[userId] == answer.get("id").asString)
        }
        return poll
    }

    /** A catalogue item as the app reads it; a poll is sent as an "inside_poll" item. */
    fun content(id: String, profile: String): JsonObject {
        val item = items[id] ?: error("No catalogue item $id")
        if (item.has("pollAnswer")) return JsonObject().apply {
            addProperty("id", id)
            addProperty("type", "inside_poll")
        }
        return item.deepCopy().apply {
            remove("programmes")
            addProperty("hasInWishlist", id in ids(myList[profile]))
        }
    }

    /** A catalogue category with its items (or [only] those) expanded. */
    fun category(id: String, profile: String, only: List<String>? = null): JsonObject {
        val category = categories[id]?.deepCopy() ?: error("No catalogue category $id")
        val ids = only ?: category.remove("items")?.asJsonArray?.map { it.asString }
        category.remove("items")
        category.addProperty("isActive", true)
        ids?.let { category.add("content", JsonArray().apply { it.forEach { item -> add(content(item, profile)) } }) }
        return category
    }

    /** The channel's programme airing at [time] as the app's Program, or null. */
    fun programmeAt(channel: JsonObject, time: Long): JsonObject? = channel.getAsJsonArray("programmes")
        .map { programme(channel, it.asJsonObject, time) }
        .firstOrNull { it.get("startTime").asLong <= time && time < it.get("endTime").asLong }

    /** The channel's programmes as the app's Program, times absolute. */
    fun programmes(channel: JsonObject): List<JsonObject> = channel.getAsJsonArray("programmes")
        .map { programme(channel, it.asJsonObject, System.currentTimeMillis()) }

    private fun programme(channel: JsonObject, entry: JsonObject, now: Long): JsonObject {
        val start = epoch + entry.get("startMinutes").asLong * MINUTE
        val end = start + entry.get("durationMinutes").asLong * MINUTE
        return JsonObject().apply {
            addProperty("tvprogramId", entry.get("id").asString)
            addProperty("channelId", channel.get("id").asString)
            addProperty("image", channel.get("image").asString)
            addProperty("startTime", start)
            addProperty("endTime", end)
            addProperty("isLive", now in start until end)
            add("dataInfo", JsonObject().apply {
                addProperty("name", entry.get("name").asString)
                addProperty("description", entry.get("description").asString)
                addProperty("languageCode", "en")
            })
        }
    }

    private fun expandContent(owner: JsonObject, field: String, profile: String) {
        val ids = owner.getAsJsonArray(field) ?: return
        owner.add(field, JsonArray().apply { ids.forEach { add(content(it.asString, profile)) } })
    }

    private fun ids(list: MutableList<String>?): List<String> = list?.let { synchronized(it) { it.toList() } }.orEmpty()

    /**
     * The app names a profile by its id, or by the user's id while no profile was chosen (UserUtil's
     * fallback): that stands for the user's main profile.
     */
    fun profileOf(id: String?): String {
        val profiles = data.userById(id)?.getAsJsonArray("accountProfiles")?.map { it.asJsonObject } ?: return id.orEmpty()
        return (profiles.firstOrNull { it.get("mainProfile")?.asBoolean == true } ?: profiles.firstOrNull())
            ?.get("id")?.asString ?: id.orEmpty()
    }

    /** The catalogue serves one reseller: the one tab_layouts.json names. */
    private fun resellerOf(id: String?): String? = data.resolveId(id)?.takeIf { tabLayouts.has(it) }

    private companion object {
        const val MINUTE = 60_000L
        const val HOUR = 60 * MINUTE
    }
}
