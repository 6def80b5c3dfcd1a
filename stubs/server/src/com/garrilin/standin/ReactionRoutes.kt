// Stands in for the user-reaction backend the stories and the community share: comments, replies
// and likes of any object (a story, a community subtopic, a comment).
package com.garrilin.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.WeakHashMap

/**
 * One comment store, seeded from stories/comments.json and the community comments of
 * companions/community.json: a reply keeps the object of its comment and that comment's id as
 * parentId. Comments read newest or oldest first, replies oldest first; the one asked for by id
 * comes first. Likes are kept per profile, so a second like of a profile counts once.
 */
class ReactionRoutes(private val data: StandInData) : StandInRoutes.Area {

    private val community = data.read("companions/community.json").asJsonObject

    /** Every comment and reply. */
    val comments: MutableList<JsonObject> = (data.read("stories/comments.json").asJsonArray + community.getAsJsonArray("comments"))
        .map { it.asJsonObject }.toMutableList()
    /** objectId -> the profiles that like it. */
    val likes = HashMap<String, MutableSet<String>>().apply {
        community.getAsJsonArray("likes").forEach {
            val like = it.asJsonObject
            getOrPut(like.get("objectId").asString) { mutableSetOf() }.add(like.get("profileId").asString)
        }
    }

    init {
        synchronized(instances) { instances[data] = this }
    }

    /** What the stand-in holds now, as tests and the stories stats read it. */
    fun likeCountOf(id: String) = synchronized(likes) { likes[id]?.size ?: 0 }
    fun commentValues(objectId: String) = synchronized(comments) { comments.toList() }
        .filter { it.get("objectId").asString == objectId }.map { it.get("value").asString }

    override val routes = listOf(
        StandInRoutes.Route("GET", HOST, Regex("v1/comments"), true) { objectComments(it) },
        StandInRoutes.Route("POST", HOST, Regex("v1/comments"), true) { addComment(it, null) },
        StandInRoutes.Route("GET", HOST, Regex("v1/comments/([^/]+)"), true) { commentById(it) },
        StandInRoutes.Route("DELETE", HOST, Regex("v1/comments/([^/]+)"), true) { deleteComment(it) },
        StandInRoutes.Route("GET", HOST, Regex("v1/comments/([^/]+)/replies"), true) { replies(it) },
        StandInRoutes.Route("POST", HOST, Regex("v1/comments/([^/]+)/replies"), true) { addComment(it, it.groups[0]) },
        StandInRoutes.Route("POST", HOST, Regex("v1/stats/likes"), true) { likeCounts(it) },
        StandInRoutes.Route("POST", HOST, Regex("v1/likes/user"), true) { likedByUser(it) },
        StandInRoutes.Route("POST", HOST, Regex("v1/likes"), true) { addLike(it) },
        StandInRoutes.Route("DELETE", HOST, Regex("v1/likes"), true) { deleteLike(it) },
    )

    /** A comment as the app reads it, with its reply count; status is fixed for text. */
    private fun view(comment: JsonObject): JsonObject = comment.deepCopy().apply {
        addProperty("commentType", if (has("parentId")) "REPLY" else "COMMENT")
        addProperty("status", "PUBLISHED")
        if (!has("profileImage")) addProperty("profileImage", "")
        addProperty("replies", synchronized(comments) { comments.count { it.get("parentId")?.asString == comment.get("id").asString } })
        remove("objectId"); remove("parentId")
    }

    /** One page of [list] (already ordered), with [firstId] moved to the front of the first page. */
    private fun page(list: List<JsonObject>, call: StandInRoutes.Call, firstId: String?): MockResponse {
        val page = call.query("page")?.toIntOrNull() ?: 0
        val size = call.query("size")?.toIntOrNull() ?: 10
        val ordered = list.sortedByDescending { it.get("id").asString == firstId }
        val content = JsonArray().apply { ordered.drop(page * size).take(size).forEach { add(view(it)) } }
        val sort = JsonObject().apply {
            addProperty("empty", false); addProperty("sorted", true); addProperty("unsorted", false)
        }
        return json(JsonObject().apply {
            add("content", content)
            add("pageable", JsonObject().apply {
                addProperty("offset", page * size); add("sort", sort); addProperty("pageNumber", page)
                addProperty("pageSize", size); addProperty("paged", true); addProperty("unpaged", false)
            })
        })
    }

    private fun findComment(id: String?) = synchronized(comments) { comments.firstOrNull { it.get("id").asString == id } }

    /** Top-level comments of an object, newest first unless asked oldest first. */
    private fun objectComments(call: StandInRoutes.Call): MockResponse {
        val list = synchronized(comments) { comments.filter { it.get("objectId").asString == call.query("objectId") && it.get("parentId") == null } }
            .sortedBy { it.get("createdOn").asString }
        return page(if (call.query("sortBy") == "createdOn:asc") list else list.reversed(), call, call.query("commentId"))
    }

    /** Replies read oldest first. */
    private fun replies(call: StandInRoutes.Call): MockResponse {
        val list = synchronized(comments) { comments.filter { it.get("parentId")?.asString == call.groups[0] } }
            .sortedBy { it.get("createdOn").asString }
        return page(list, call, call.query("replyId"))
    }

    private fun commentById(call: StandInRoutes.Call): MockResponse =
        findComment(call.groups[0])?.let { json(view(it)) } ?: notFound("No comment ${call.groups[0]}")

    /** A comment on its objectId, or with [parentId] a reply to that comment; answers the new id. */
    private fun addComment(call: StandInRoutes.Call, parentId: String?): MockResponse {
        val body = JsonParser.parseString(call.body).asJsonObject
        val value = body.get("value")?.asString.orEmpty()
        if (value.isBlank()) return notFound("Empty comment").setResponseCode(400)
        val parent = parentId?.let { findComment(it) ?: return notFound("No comment $it") }
        val objectId = parent?.get("objectId")?.asString ?: body.get("objectId")?.asString
            ?: return notFound("No objectId").setResponseCode(400)
        val comment = pick(body, "profileId", "profileName", "profileImage", "value", "displayNameColor").apply {
            addProperty("id", "c-" + UUID.randomUUID())
            addProperty("objectId", objectId)
            parentId?.let { addProperty("parentId", it) }
            addProperty("userId", call.session!!.userId)
            addProperty("createdOn", timestamp())
        }
        synchronized(comments) { comments.add(comment) }
        return json(JsonObject().apply { add("id", comment.get("id")) }).setResponseCode(201)
    }

    /** Only the author deletes a comment; its replies go with it. */
    private fun deleteComment(call: StandInRoutes.Call): MockResponse {
        val comment = findComment(call.groups[0]) ?: return notFound("No comment ${call.groups[0]}")
        if (comment.get("userId").asString != call.session!!.userId) return MockResponse().setResponseCode(403)
        synchronized(comments) { comments.removeAll { it == comment || it.get("parentId")?.asString == call.groups[0] } }
        return MockResponse().setResponseCode(204)
    }

    private fun ids(call: StandInRoutes.Call): List<String> =
        JsonParser.parseString(call.body).asJsonObject.getAsJsonArray("ids")?.mapNotNull { it.takeIf { !it.isJsonNull }?.asString }.orEmpty()

    private fun likeCounts(call: StandInRoutes.Call) = json(JsonObject().apply {
        ids(call).forEach { addProperty(it, likeCountOf(it)) }
    })

    /** The session user's profiles and the user's own id (the app's id before a profile is chosen). */
    private fun profilesOf(call: StandInRoutes.Call): Set<String> = data.sessionUser(call).let { user ->
        user.getAsJsonArray("accountProfiles")?.map { it.asJsonObject.get("id").asString }.orEmpty().toSet() + user.get("id").asString
    }

    private fun likedByUser(call: StandInRoutes.Call): MockResponse {
        val profiles = profilesOf(call)
        return json(JsonObject().apply {
            ids(call).forEach { id -> addProperty(id, synchronized(likes) { likes[id]?.any { it in profiles } == true }) }
        })
    }

    private fun addLike(call: StandInRoutes.Call): MockResponse {
        val objectId = call.param("objectId") ?: return notFound("No objectId").setResponseCode(400)
        val profileId = call.param("profileId")?.takeIf { it in profilesOf(call) }
            ?: return oauthError(403, "access_denied", "Not the user's profile")
        synchronized(likes) { likes.getOrPut(objectId) { mutableSetOf() }.add(profileId) }
        return MockResponse().setResponseCode(201)
    }

    private fun deleteLike(call: StandInRoutes.Call): MockResponse {
        val profiles = profilesOf(call)
        synchronized(likes) { likes[call.query("objectId")]?.removeAll(profiles) }
        return MockResponse().setResponseCode(204)
    }

    private fun pick(source: JsonObject, vararg names: String) = JsonObject().apply {
        names.forEach { name -> source.get(name)?.takeIf { !it.isJsonNull }?.let { add(name, it) } }
    }

    private fun timestamp(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    companion object {
        private val instances = WeakHashMap<StandInData, ReactionRoutes>()

        /** The one comment and like store of the stand-in that serves [data]. */
        fun of(data: StandInData): ReactionRoutes = synchronized(instances) { instances.getValue(data) }

        const val HOST = "user-reaction.backend.example"
    }
}
