// Stands in for the story upload and the stories search of the user-content backend.
package com.garrilin.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * A new story is announced (POST v1/stories) and answered with its id and three pre-signed URLs on
 * this host: the video, the thumbnail and the done signal. The bytes put there are kept; done is
 * accepted only once the video's bytes are in with the size the announcement gave, and the story
 * then waits for review. The searches filter the published stories of [stories] (text in the
 * description or a tag; a hashtag; a category), the tags they carry and the categories' names.
 */
class StoryUploadRoutes(private val data: StandInData, private val stories: StoriesRoutes) : StandInRoutes.Area {

    /** Story id -> the announcement as received, with "status" and the files put so far. */
    private val uploads = ConcurrentHashMap<String, JsonObject>()
    private val files = ConcurrentHashMap<String, ByteArray>()
    private val next = AtomicInteger(1)

    init {
        synchronized(byData) { byData[data] = this }
    }

    /** What the stand-in holds now, as tests read it. */
    fun upload(id: String): JsonObject? = uploads[id]
    fun uploadIds() = uploads.keys.toList()
    fun file(id: String, part: String): ByteArray? = files["$id/$part"]

    override val routes = listOf(
        StandInRoutes.Route("POST", StoriesRoutes.USER_CONTENT_HOST, Regex("v1/stories"), true) { announce(it) },
        StandInRoutes.Route("PUT", StoriesRoutes.USER_CONTENT_HOST, Regex("v1/uploads/([^/]+)/(video|thumbnail|done)"), false) { put(it) },
        StandInRoutes.Route("POST", StoriesRoutes.USER_CONTENT_HOST, Regex("v1/stories/search"), true) { searchStories(it) },
        StandInRoutes.Route("POST", StoriesRoutes.USER_CONTENT_HOST, Regex("v1/hashtags/search"), true) { searchHashtags(it) },
        StandInRoutes.Route("POST", StoriesRoutes.USER_CONTENT_HOST, Regex("v1/categories/search"), true) { searchCategories(it) },
    )

    /** A story needs a description and a video of some size; it belongs to the signed-in user. */
    private fun announce(call: StandInRoutes.Call): MockResponse {
        val body = JsonParser.parseString(call.body).asJsonObject
        val size = body.getAsJsonObject("metadata")?.get("size")?.asInt ?: 0
        if (body.get("desc")?.asString.isNullOrBlank() || size <= 0) return MockResponse().setResponseCode(400)
        val id = "story-new-" + next.getAndIncrement()
        uploads[id] = body.apply { addProperty("status", "PENDING"); addProperty("userId", call.session!!.userId) }
        val base = "https://${StoriesRoutes.USER_CONTENT_HOST}/v1/uploads/$id"
        return json(JsonObject().apply {
            addProperty("id", id)
            addProperty("storyUploadFileUrl", "$base/video")
            addProperty("storyThumbnailUploadFileUrl", "$base/thumbnail")
            addProperty("storyDoneFileUrl", "$base/done")
        }).setResponseCode(201)
    }

    /** The pre-signed URLs: the URL itself is the permission, so no token is asked for. */
    private fun put(call: StandInRoutes.Call): MockResponse {
        val (id, part) = call.groups
        val upload = uploads[id] ?: return notFound("No upload $id")
        if (part != "done") {
            files["$id/$part"] = call.request.body.clone().readByteArray()
            return MockResponse().setResponseCode(200)
        }
        val expected = upload.getAsJsonObject("metadata").get("size").asInt
        if (files["$id/video"]?.size != expected) return MockResponse().setResponseCode(409)
        upload.addProperty("status", "PENDING_REVIEW")
        return MockResponse().setResponseCode(200)
    }

    private fun request(call: StandInRoutes.Call) = JsonParser.parseString(call.body).asJsonObject

    private fun JsonObject.text(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotEmpty() }

    private fun tags(story: JsonObject) = story.getAsJsonArray("tags")?.map { it.asString }.orEmpty()

    /** Published stories outside series, newest first: of a hashtag, of a category, or whose text or tags hold the query. */
    private fun searchStories(call: StandInRoutes.Call): MockResponse {
        val body = request(call)
        val hashtag = body.text("hashtagId")
        val category = body.text("categoryId")
        val query = body.text("query")?.removePrefix("#")?.lowercase()
        val list = stories.storiesNow().filter { it.get("status").asString == "PUBLISHED" && it.get("seriesId") == null }
            .filter { story ->
                when {
                    hashtag != null -> hashtag in tags(story)
                    category != null -> story.getAsJsonArray("categoryIds")?.any { it.asString == category } == true
                    query != null -> story.get("desc").asString.lowercase().contains(query) ||
                        tags(story).any { it.lowercase().contains(query) }
                    else -> false
                }
            }.sortedByDescending { it.get("createdOn").asInt }
            .map { it.deepCopy().apply { remove("views"); remove("createdOn") } }
        return json(page(list, call))
    }

    /** The tags published stories carry; a tag's id is its name. */
    private fun searchHashtags(call: StandInRoutes.Call): MockResponse {
        val query = request(call).text("query")?.removePrefix("#")?.lowercase().orEmpty()
        val list = stories.storiesNow().filter { it.get("status").asString == "PUBLISHED" }.flatMap(::tags).distinct()
            .filter { it.lowercase().contains(query) }.sorted()
            .map { JsonObject().apply { addProperty("id", it); addProperty("name", it) } }
        return json(page(list, call))
    }

    private fun searchCategories(call: StandInRoutes.Call): MockResponse {
        val query = request(call).text("query")?.lowercase().orEmpty()
        val list = data.read("stories/categories.json").asJsonArray.map { it.asJsonObject }
            .filter { it.get("name").asString.lowercase().contains(query) }
        return json(page(list, call))
    }

    /** A bare JSON array of one page; page counts from 0. */
    private fun page(list: List<JsonObject>, call: StandInRoutes.Call): JsonArray {
        val page = call.query("page")?.toInt() ?: 0
        val size = call.query("size")?.toInt() ?: 10
        return JsonArray().apply { list.drop(page * size).take(size).forEach { add(it) } }
    }

    companion object {
        private val byData = java.util.WeakHashMap<StandInData, StoryUploadRoutes>()

        /** The upload and search state of the stand-in that serves [data]. */
        fun of(data: StandInData): StoryUploadRoutes = synchronized(byData) { byData.getValue(data) }
    }
}
