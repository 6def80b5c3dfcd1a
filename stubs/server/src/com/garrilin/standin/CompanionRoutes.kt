// Stands in for the companion services beside the player: the Bible texts, the InsideIQ assistant
// and the community topics with their comments, replies and likes.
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
 * Bibles are public (services/public/...): each edition lists its books, each book its chapters
 * with their HTML text; a request must name the edition's type and id as the list gave them.
 *
 * InsideIQ keeps one conversation per content id and profile; an answer is computed from the
 * question and the small title catalogue in companions/inside_iq.json (the titles whose words the
 * question names, with a title link each).
 *
 * Community: topics per reseller; comments and replies are one list keyed by objectId (a subtopic
 * for comments, a comment for replies), paged newest or oldest first; likes are kept per profile.
 */
class CompanionRoutes(private val data: StandInData) : StandInRoutes.Area {

    private val bibles = data.read("companions/bibles.json").asJsonArray.map { it.asJsonObject }
    private val catalogue = data.read("companions/inside_iq.json").asJsonObject.getAsJsonArray("catalogue")
        .map { it.asJsonObject }
    private val community = data.read("companions/community.json").asJsonObject

    /** contentId/profileId -> the conversation, questions and answers in order. */
    private val conversations = HashMap<String, MutableList<JsonObject>>()
    /** Every comment and reply; replies have a comment's id as objectId. */
    val comments: MutableList<JsonObject> = community.getAsJsonArray("comments").map { it.asJsonObject }.toMutableList()
    /** objectId -> the profiles that like it. */
    val likes = HashMap<String, MutableSet<String>>().apply {
        community.getAsJsonArray("likes").forEach {
            val like = it.asJsonObject
            getOrPut(like.get("objectId").asString) { mutableSetOf() }.add(like.get("profileId").asString)
        }
    }
    /** The questions the assistant received, in order. */
    val questions: MutableList<String> = mutableListOf()

    init {
        synchronized(instances) { instances[data] = this }
    }

    override val routes = listOf(
        StandInRoutes.Route("GET", null, Regex("services/public/get-all-bibles"), false) { allBibles() },
        StandInRoutes.Route("POST", null, Regex("services/public/get-bible-books"), false) { books(it) },
        StandInRoutes.Route("POST", null, Regex("services/public/get-chapters-by-book"), false) { chapters(it) },
        StandInRoutes.Route("POST", null, Regex("services/public/get-chapters-content"), false) { chapterContent(it) },
        StandInRoutes.Route("GET", IQ_HOST, Regex("history"), true) { history(it) },
        StandInRoutes.Route("POST", IQ_HOST, Regex("openai"), true) { ask(it) },
        StandInRoutes.Route("DELETE", IQ_HOST, Regex("clearHistory"), true) { clearHistory(it) },
        StandInRoutes.Route("GET", COMMUNITY_HOST, Regex("v1/topics"), true) { topics(it) },
        StandInRoutes.Route("GET", REACTION_HOST, Regex("v1/comments"), true) { objectComments(it) },
        StandInRoutes.Route("POST", REACTION_HOST, Regex("v1/comments"), true) { addComment(it, null) },
        StandInRoutes.Route("GET", REACTION_HOST, Regex("v1/comments/([^/]+)"), true) { commentById(it) },
        StandInRoutes.Route("GET", REACTION_HOST, Regex("v1/comments/([^/]+)/replies"), true) { replies(it) },
        StandInRoutes.Route("POST", REACTION_HOST, Regex("v1/comments/([^/]+)/replies"), true) {
            addComment(it, it.groups[0])
        },
        StandInRoutes.Route("POST", REACTION_HOST, Regex("v1/stats/likes"), true) { likeCounts(it) },
        StandInRoutes.Route("POST", REACTION_HOST, Regex("v1/likes/user"), true) { likedByUser(it) },
        StandInRoutes.Route("POST", REACTION_HOST, Regex("v1/likes"), true) { addLike(it) },
        StandInRoutes.Route("DELETE", REACTION_HOST, Regex("v1/likes"), true) { deleteLike(it) },
    )

    // --- Bible ---

    private fun allBibles() = json(JsonArray().apply {
        bibles.forEach { add(pick(it, "id", "name", "type")) }
    })

    private fun bible(call: StandInRoutes.Call): JsonObject? = bibles.firstOrNull {
        it.get("id").asString == call.query("bibleId") && it.get("type").asString == call.query("type")
    }

    private fun books(call: StandInRoutes.Call): MockResponse {
        val bible = bible(call) ?: return notFound("No bible ${call.query("type")}/${call.query("bibleId")}")
        return json(JsonArray().apply {
            bible.getAsJsonArray("books").forEach { add(pick(it.asJsonObject, "id", "name").apply { add("bibleId", bible.get("id")) }) }
        })
    }

    private fun chapters(call: StandInRoutes.Call): MockResponse {
        val bible = bible(call) ?: return notFound("No bible ${call.query("type")}/${call.query("bibleId")}")
        val book = bible.getAsJsonArray("books").map { it.asJsonObject }.firstOrNull { it.get("id").asString == call.query("bookId") }
            ?: return notFound("No book ${call.query("bookId")}")
        return json(JsonArray().apply {
            book.getAsJsonArray("chapters").forEach { add(pick(it.asJsonObject, "id", "reference").apply { add("bibleId", bible.get("id")) }) }
        })
    }

    private fun chapterContent(call: StandInRoutes.Call): MockResponse {
        val bible = bible(call) ?: return notFound("No bible ${call.query("type")}/${call.query("bibleId")}")
        val chapter = bible.getAsJsonArray("books").flatMap { it.asJsonObject.getAsJsonArray("chapters") }
            .map { it.asJsonObject }.firstOrNull { it.get("id").asString == call.query("chapterId") }
            ?: return notFound("No chapter ${call.query("chapterId")}")
        return json(pick(chapter, "content"))
    }

    // --- InsideIQ ---

    private fun conversation(contentId: String?, profileId: String?) = "$contentId/$profileId"

    /** The conversation kept for a content id and profile, in order. */
    fun conversationOf(contentId: String, profileId: String): List<JsonObject> =
        synchronized(conversations) { conversations[conversation(contentId, profileId)]?.toList() }.orEmpty()

    private fun history(call: StandInRoutes.Call): MockResponse {
        val list = conversationOf(call.query("contentId").orEmpty(), call.query("accountProfileId").orEmpty())
        return json(JsonArray().apply { list.forEach { add(it) } })
    }

    /** An empty question gets 400, as the service refuses it; the app must not send one. */
    private fun ask(call: StandInRoutes.Call): MockResponse {
        val body = JsonParser.parseString(call.body).asJsonObject
        val question = body.get("content")?.takeIf { !it.isJsonNull }?.asString.orEmpty().trim()
        synchronized(questions) { questions.add(question) }
        if (question.isEmpty()) return notFound("Empty question").setResponseCode(400)
        val answer = answer(question)
        val key = conversation(body.get("contentId")?.takeIf { !it.isJsonNull }?.asString,
            body.get("accountProfileId")?.takeIf { !it.isJsonNull }?.asString)
        synchronized(conversations) {
            conversations.getOrPut(key) { mutableListOf() }.apply {
                add(message("user", question))
                add(message("assistant", answer))
            }
        }
        return json(JsonObject().apply {
            add("contentId", body.get("contentId"))
            add("accountProfileId", body.get("accountProfileId"))
            addProperty("role", "assistant")
            addProperty("content", answer)
        })
    }

    /** The catalogue titles sharing a word of three letters or more with the question. */
    private fun answer(question: String): String {
        val words = question.lowercase().split(Regex("\\W+")).filter { it.length >= 3 }.toSet()
        val found = catalogue.filter { title ->
            title.get("title").asString.lowercase().split(Regex("\\W+")).any { it in words }
        }
        if (found.isEmpty()) return "No title in the catalogue matches \"$question\"."
        return "From the catalogue: " + found.joinToString(", ") { title ->
            val name = title.get("title").asString
            val slug = name.lowercase().replace(Regex("\\W+"), "-")
            "$name (https://www.links.example/title/$slug/${title.get("id").asString}?type=${title.get("type").asString})"
        }
    }

    private fun message(role: String, text: String) = JsonObject().apply {
        addProperty("role", role)
        addProperty("message", text)
    }

    private fun clearHistory(call: StandInRoutes.Call): MockResponse {
        synchronized(conversations) { conversations.remove(conversation(call.query("contentId"), call.query("accountProfileId"))) }
        return MockResponse().setResponseCode(200)
    }

    // --- Community ---

    private fun topics(call: StandInRoutes.Call): MockResponse =
        if (data.resolveId(call.query("r")) == null) notFound("No reseller") else json(community.getAsJsonArray("topics"))

    /** A comment as the app reads it, with its reply count; type and status are fixed for text. */
    private fun view(comment: JsonObject): JsonObject = comment.deepCopy().apply {
        remove("objectId")
        addProperty("commentType", "TEXT")
        addProperty("status", "PUBLISHED")
        if (!has("profileImage")) addProperty("profileImage", "")
        addProperty("replies", synchronized(comments) { comments.count { it.get("objectId").asString == comment.get("id").asString } })
    }

    /** One page of [list] (already ordered), with [firstId] moved to the front of the first page. */
    private fun page(list: List<JsonObject>, page: Int, size: Int, firstId: String?): MockResponse {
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

    private fun childrenOf(objectId: String?) = synchronized(comments) { comments.filter { it.get("objectId").asString == objectId } }

    private fun objectComments(call: StandInRoutes.Call): MockResponse {
        val list = childrenOf(call.query("objectId")).sortedBy { it.get("createdOn").asString }
        val ordered = if (call.query("sortBy") == "createdOn:asc") list else list.reversed()
        return page(ordered, call.query("page")?.toIntOrNull() ?: 0, call.query("size")?.toIntOrNull() ?: 10, call.query("commentId"))
    }

    /** Replies read oldest first. */
    private fun replies(call: StandInRoutes.Call): MockResponse {
        val list = childrenOf(call.groups[0]).sortedBy { it.get("createdOn").asString }
        return page(list, call.query("page")?.toIntOrNull() ?: 0, call.query("size")?.toIntOrNull() ?: 9, call.query("replyId"))
    }

    private fun commentById(call: StandInRoutes.Call): MockResponse =
        synchronized(comments) { comments.firstOrNull { it.get("id").asString == call.groups[0] } }?.let { json(view(it)) }
            ?: notFound("No comment ${call.groups[0]}")

    /** A comment on its objectId, or with [parentId] a reply to that comment; answers the new id. */
    private fun addComment(call: StandInRoutes.Call, parentId: String?): MockResponse {
        val body = JsonParser.parseString(call.body).asJsonObject
        val value = body.get("value")?.asString.orEmpty()
        if (value.isBlank()) return notFound("Empty comment").setResponseCode(400)
        val objectId = parentId ?: body.get("objectId")?.asString ?: return notFound("No objectId").setResponseCode(400)
        if (parentId != null && synchronized(comments) { comments.none { it.get("id").asString == parentId } }) {
            return notFound("No comment $parentId")
        }
        val comment = pick(body, "profileId", "profileName", "profileImage", "value", "displayNameColor").apply {
            addProperty("id", "c-" + UUID.randomUUID())
            addProperty("objectId", objectId)
            addProperty("userId", call.session!!.userId)
            addProperty("createdOn", timestamp())
        }
        synchronized(comments) { comments.add(comment) }
        return json(JsonObject().apply { add("id", comment.get("id")) })
    }

    private fun ids(call: StandInRoutes.Call): List<String> =
        JsonParser.parseString(call.body).asJsonObject.getAsJsonArray("ids")?.mapNotNull { it.takeIf { !it.isJsonNull }?.asString }.orEmpty()

    private fun likeCounts(call: StandInRoutes.Call) = json(JsonObject().apply {
        ids(call).forEach { addProperty(it, synchronized(likes) { likes[it]?.size ?: 0 }) }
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
        return MockResponse().setResponseCode(200)
    }

    private fun deleteLike(call: StandInRoutes.Call): MockResponse {
        val profiles = profilesOf(call)
        synchronized(likes) { likes[call.query("objectId")]?.removeAll(profiles) }
        return MockResponse().setResponseCode(200)
    }

    // --- helpers ---

    private fun pick(source: JsonObject, vararg names: String) = JsonObject().apply {
        names.forEach { name -> source.get(name)?.takeIf { !it.isJsonNull }?.let { add(name, it) } }
    }

    private fun timestamp(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    companion object {
        private val instances = WeakHashMap<StandInData, CompanionRoutes>()

        /** The routes serving [data], so a test can read what they received and hold. */
        fun of(data: StandInData): CompanionRoutes? = synchronized(instances) { instances[data] }

        const val IQ_HOST = "openai-api.backend.example"
        const val COMMUNITY_HOST = "inside-community.backend.example"
        const val REACTION_HOST = "user-reaction.backend.example"
    }
}
