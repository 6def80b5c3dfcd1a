// Stands in for the stories (reels) backend: reels screens, feeds, stories, series, stats,
// reports, shares and view events (comments and likes: ReactionRoutes; watch progress: PlaybackRoutes).
package com.garrilin.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Answers from stubs/server/data/stories (stories, categories, series, reels screens, report
 * categories). What the app changes is kept here in memory: reports (one per user and object:
 * a second one is refused with 409), shares, deleted stories, views (which order the trending
 * feed). The stats count the likes and comments that [ReactionRoutes] keeps; the watch progress of
 * series episodes is kept with the VODs' by PlaybackRoutes. The reels screens, feeds, categories,
 * series and stats are served without a session too, as the app asks them for a guest.
 */
class StoriesRoutes(private val data: StandInData) : StandInRoutes.Area {

    private val stories: MutableList<JsonObject> = data.read("stories/stories.json").asJsonArray
        .map { it.asJsonObject }.toMutableList()
    private val reports = ConcurrentHashMap.newKeySet<String>()
    private val shares = ConcurrentHashMap<String, Int>()
    private val reaction get() = ReactionRoutes.of(data)

    init {
        synchronized(byData) { byData[data] = this }
    }

    /** What the stand-in holds now, as tests read it. */
    fun hasStory(id: String) = findStory(id) != null

    override val routes = listOf(
        StandInRoutes.Route("GET", APP_CONFIGURATION_HOST, Regex("v1/r/([^/]+)/screens/reels"), false) { reelsScreens(it) },
        StandInRoutes.Route("GET", USER_CONTENT_HOST, Regex("v1/stories/feed"), false) { feed(it) },
        StandInRoutes.Route("GET", USER_CONTENT_HOST, Regex("v1/stories/feed/trending"), false) { trending(it) },
        StandInRoutes.Route("GET", USER_CONTENT_HOST, Regex("v1/stories"), true) { byProfile(it) },
        StandInRoutes.Route("GET", USER_CONTENT_HOST, Regex("v1/stories/([^/]+)"), true) { byId(it) },
        StandInRoutes.Route("DELETE", USER_CONTENT_HOST, Regex("v1/stories/([^/]+)"), true) { delete(it) },
        StandInRoutes.Route("GET", USER_CONTENT_HOST, Regex("v1/categories"), false) { json(data.read("stories/categories.json")) },
        StandInRoutes.Route("GET", USER_CONTENT_HOST, Regex("v1/series"), false) { series(it) },
        StandInRoutes.Route("GET", USER_CONTENT_HOST, Regex("media/([^/]+)"), false) { video(it.groups[0]) },
        StandInRoutes.Route("GET", "cdn.example", Regex("speed-test/([^/]+)"), false) { video("story.mp4") },
        StandInRoutes.Route("POST", ReactionRoutes.HOST, Regex("v1/stats"), false) { stats(it) },
        StandInRoutes.Route("POST", ReactionRoutes.HOST, Regex("v1/shares"), true) { share(it) },
        StandInRoutes.Route("GET", ReactionRoutes.HOST, Regex("v1/report-categories"), true) { json(data.read("stories/report_categories.json")) },
        StandInRoutes.Route("POST", ReactionRoutes.HOST, Regex("v1/reports"), true) { report(it) },
        StandInRoutes.Route("POST", EVENT_HOST, Regex("v1/events"), true) { event(it) },
    )

    private fun reelsScreens(call: StandInRoutes.Call) =
        data.resolveId(call.groups[0])?.let { data.read("stories/reels_screens.json").asJsonObject.get(it) }?.let(::json)
            ?: notFound("No reels screens for reseller ${call.groups[0]}")

    /**
     * The feed: published stories outside series, newest first, of the given categories if any.
     * With a seriesId it is that series' episodes: those after [order] in episode order (NEWER),
     * or those before it, latest first (OLDER).
     */
    private fun feed(call: StandInRoutes.Call): MockResponse {
        val seriesId = call.query("seriesId")
        val list = if (seriesId == null) {
            val categories = call.request.requestUrl?.queryParameterValues("categoryIds").orEmpty().filterNotNull()
            published().filter { it.get("seriesId") == null }
                .filter { story -> categories.isEmpty() || strings(story, "categoryIds").any { it in categories } }
                .sortedByDescending { it.get("createdOn").asInt }
        } else {
            val episodes = published().filter { it.get("seriesId")?.asString == seriesId }.sortedBy { it.get("order").asInt }
            val order = call.query("order")?.toInt()
            when {
                order == null -> episodes
                call.query("direction") == "OLDER" -> episodes.filter { it.get("order").asInt < order }.reversed()
                else -> episodes.filter { it.get("order").asInt > order }
            }
        }
        return page(list, call)
    }

    private fun trending(call: StandInRoutes.Call) = page(
        published().filter { it.get("seriesId") == null }.sortedByDescending { it.get("views").asInt }, call
    )

    /** A profile's stories: published ones, or those of the statuses asked for by the owner. */
    private fun byProfile(call: StandInRoutes.Call): MockResponse {
        val profileId = call.query("profileId") ?: return notFound("profileId missing")
        val own = ownProfiles(call).contains(profileId)
        val asked = call.request.requestUrl?.queryParameterValues("statuses").orEmpty().filterNotNull()
        val statuses = if (own && asked.isNotEmpty()) asked else listOf("PUBLISHED")
        val list = synchronized(stories) { stories.toList() }
            .filter { it.get("profileId").asString == profileId && it.get("status").asString in statuses }
            .sortedByDescending { it.get("createdOn").asInt }
        return page(list, call)
    }

    private fun byId(call: StandInRoutes.Call) = findStory(call.groups[0])?.let { json(view(it)) }
        ?: notFound("No story ${call.groups[0]}")

    /** Only the author deletes a story. */
    private fun delete(call: StandInRoutes.Call): MockResponse {
        val story = findStory(call.groups[0]) ?: return notFound("No story ${call.groups[0]}")
        val profileId = call.query("profileId")
        if (story.get("profileId").asString != profileId || profileId !in ownProfiles(call)) {
            return MockResponse().setResponseCode(403)
        }
        synchronized(stories) { stories.remove(story) }
        return MockResponse().setResponseCode(204)
    }

    private fun series(call: StandInRoutes.Call): MockResponse {
        val all = data.read("stories/series.json").asJsonArray.map { it.asJsonObject }
        val page = call.query("page")?.toInt() ?: 0
        val size = call.query("size")?.toInt() ?: 12
        val content = all.drop(page * size).take(size)
        val pages = (all.size + size - 1) / size
        return json(JsonObject().apply {
            add("content", JsonArray().apply { content.forEach { add(it) } })
            add("pageable", JsonObject().apply {
                addProperty("offset", page * size); add("sort", JsonObject()); addProperty("pageNumber", page)
                addProperty("pageSize", size); addProperty("paged", true); addProperty("unpaged", false)
            })
            addProperty("totalPages", pages)
            addProperty("totalElements", all.size)
            addProperty("last", page >= pages - 1)
            addProperty("size", size)
            addProperty("number", page)
            add("sort", JsonObject())
            addProperty("numberOfElements", content.size)
            addProperty("first", page == 0)
            addProperty("empty", content.isEmpty())
        })
    }

    private fun video(name: String): MockResponse {
        val file = File(data.dir, "stories/$name")
        if (!file.isFile) return notFound("No video $name")
        return MockResponse().setHeader("Content-Type", "video/mp4").setBody(Buffer().write(file.readBytes()))
    }

    private fun stats(call: StandInRoutes.Call) = json(JsonObject().apply {
        ids(call).forEach { id ->
            add(id, JsonObject().apply {
                addProperty("likes", reaction.likeCountOf(id))
                addProperty("comments", reaction.commentValues(id).size)
                addProperty("shares", shares[id] ?: 0)
            })
        }
    })

    private fun share(call: StandInRoutes.Call): MockResponse {
        val id = call.param("objectId") ?: return notFound("objectId missing")
        shares.merge(id, 1, Int::plus)
        return json(JsonObject().apply { addProperty("url", "https://share.services.example/share/story/$id") })
    }

    /** One report per user and object; a repeat is refused with 409. */
    private fun report(call: StandInRoutes.Call): MockResponse {
        val body = JsonParser.parseString(call.body).asJsonObject
        val objectId = body.get("objectId")?.asString ?: return notFound("objectId missing")
        if (body.get("categoryId")?.asString.isNullOrEmpty()) return MockResponse().setResponseCode(400)
        return if (reports.add(call.session!!.userId + "/" + objectId)) MockResponse().setResponseCode(201)
        else MockResponse().setResponseCode(409)
    }

    /** A VIEW of a story counts towards its place in the trending feed. */
    private fun event(call: StandInRoutes.Call): MockResponse {
        val body = JsonParser.parseString(call.body).asJsonObject
        if (body.get("type")?.asString == "VIEW") findStory(body.get("objectId")?.asString)?.let { story ->
            synchronized(story) { story.addProperty("views", story.get("views").asInt + 1) }
        }
        return MockResponse().setResponseCode(200)
    }

    // --- helpers ---

    private fun published() = synchronized(stories) { stories.toList() }.filter { it.get("status").asString == "PUBLISHED" }

    private fun findStory(id: String?) = synchronized(stories) { stories.firstOrNull { it.get("id").asString == id } }

    /** The profile ids the user acts under: the app sends the user id while no profile is chosen. */
    private fun ownProfiles(call: StandInRoutes.Call) = listOf(call.session!!.userId) +
        data.sessionUser(call).getAsJsonArray("accountProfiles")?.map { it.asJsonObject.get("id").asString }.orEmpty()

    private fun strings(obj: JsonObject, name: String) = obj.getAsJsonArray(name)?.map { it.asString }.orEmpty()

    private fun ids(call: StandInRoutes.Call) = JsonParser.parseString(call.body).asJsonObject.getAsJsonArray("ids")
        ?.filter { !it.isJsonNull }?.map { it.asString }.orEmpty()

    /** A story as the app reads it, without the fields only this stand-in keeps. */
    private fun view(story: JsonObject) = synchronized(story) { story.deepCopy() }.apply { remove("views"); remove("createdOn") }

    /** Spring-style page: page counts from 0. */
    private fun page(list: List<JsonObject>, call: StandInRoutes.Call): MockResponse {
        val page = call.query("page")?.toInt() ?: 0
        val size = call.query("size")?.toInt() ?: 10
        val content = list.drop(page * size).take(size)
        // Only content, totalElements and numberOfElements are sent here, unlike a Page serialised
        // by Spring Data, which also carries pageable, totalPages, last, size, number, sort, first
        // and empty, as series() builds them.
        return json(JsonObject().apply {
            add("content", JsonArray().apply { content.forEach { add(view(it)) } })
            addProperty("totalElements", list.size)
            addProperty("numberOfElements", content.size)
        })
    }

    companion object {
        private val byData = java.util.WeakHashMap<StandInData, StoriesRoutes>()

        /** The stories state of the stand-in that serves [data]. */
        fun of(data: StandInData): StoriesRoutes = synchronized(byData) { byData.getValue(data) }

        const val APP_CONFIGURATION_HOST = "app-configuration.backend.example"
        const val USER_CONTENT_HOST = "user-content.backend.example"
        const val EVENT_HOST = "event.backend.example"
    }

    /** The stories held now, as the stories search (StoryUploadRoutes) reads them. */
    fun storiesNow(): List<JsonObject> = synchronized(stories) { stories.toList() }
}
