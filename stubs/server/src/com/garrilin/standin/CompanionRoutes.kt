// Stands in for the companion services beside the player: the Bible texts, the InsideIQ assistant
// and the community topics (their comments, replies and likes: ReactionRoutes).
package com.garrilin.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import java.util.WeakHashMap

/**
 * Bibles are public (services/public/...): each edition lists its books, each book its chapters
 * with their HTML text; a request must name the edition's type and id as the list gave them.
 *
 * InsideIQ keeps one conversation per content id and profile; an answer is computed from the
 * question and the content catalogue (content/catalogue.json: the VODs and channels whose English
 * title shares a word with the question), each with a title link as the app reads one
 * (https://www.links.example/title/<slug>/<id>?type=<type>): a tap opens that title.
 *
 * Community: topics per reseller.
 */
class CompanionRoutes(private val data: StandInData) : StandInRoutes.Area {

    private val bibles = data.read("companions/bibles.json").asJsonArray.map { it.asJsonObject }
    /** id, type and English title of each VOD and channel of the content catalogue. */
    private val catalogue = data.read("content/catalogue.json").asJsonObject.let { content ->
        listOf("vods" to "videoOnDemandInfos", "channels" to "channelInfo").flatMap { (list, infos) ->
            content.getAsJsonArray(list).map { it.asJsonObject }.map { item ->
                val info = item.getAsJsonArray(infos).map { it.asJsonObject }.first { it.get("languageCode").asString == "en" }
                JsonObject().apply {
                    add("id", item.get("id"))
                    add("type", item.get("type"))
                    add("title", info.get("title") ?: info.get("name"))
                }
            }
        }
    }
    private val community = data.read("companions/community.json").asJsonObject

    /** contentId/profileId -> the conversation, questions and answers in order. */
    private val conversations = HashMap<String, MutableList<JsonObject>>()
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

    // --- helpers ---

    private fun pick(source: JsonObject, vararg names: String) = JsonObject().apply {
        names.forEach { name -> source.get(name)?.takeIf { !it.isJsonNull }?.let { add(name, it) } }
    }

    companion object {
        private val instances = WeakHashMap<StandInData, CompanionRoutes>()

        /** The routes serving [data], so a test can read what they received and hold. */
        fun of(data: StandInData): CompanionRoutes? = synchronized(instances) { instances[data] }

        const val IQ_HOST = "openai-api.backend.example"
        const val COMMUNITY_HOST = "inside-community.backend.example"
    }
}
