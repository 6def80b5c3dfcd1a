// Stands in for the library backend: removing from a profile's list, a user's rented titles, the
// content search over the catalogue, a title's purchase links, and the podcasts' audio files.
package com.garrilin.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.io.File

/**
 * Files: stubs/server/data/library/library.json:
 * - `rents`: user id -> ids of the catalogue titles the user rented or bought (My purchases).
 * - `search`: catalogue id -> `keywords` (the audience tags a kids or teens profile searches with)
 *   and `rating` (the parental control a profile must be allowed to see it). A title without an
 *   entry has neither, so any keyword or parental filter leaves it out.
 *
 * Titles are read from the catalogue (content/catalogue.json) and sent as [ContentRoutes.content] builds
 * them; the profile's list ([ContentRoutes.myList]) is changed through PlaybackRoutes' wishlist routes.
 *
 * Routes: GET services/user/rents;
 * POST content-search…/v1/search and v1/search/suggest (body SearchParams {query, lang, keywords,
 * parentalControls}); POST services/v3/user/buy-now/{vodId}/{linkName} (a link's name resolved to the url of the
 * catalogue VOD's purchaseLinks).
 *
 * Podcasts: the podcasts screen lists audio at absolute URLs on their own hosts; each host is a folder
 * of stubs/server/data/podcasts holding its files under their URL paths (GET https://{host}/{path}).
 */
class LibraryRoutes(private val data: StandInData, private val content: ContentRoutes) : StandInRoutes.Area {

    private val library = data.read("library/library.json").asJsonObject
    private val vods = data.read("content/catalogue.json").asJsonObject.getAsJsonArray("vods").map { it.asJsonObject }

    override val routes = listOf(
        StandInRoutes.Route("GET", null, Regex("services/user/rents"), true) { rents(it) },
        StandInRoutes.Route("POST", SEARCH_HOST, Regex("v1/search"), true) { search(it) },
        StandInRoutes.Route("POST", SEARCH_HOST, Regex("v1/search/suggest"), true) { suggest(it) },
        StandInRoutes.Route("POST", null, Regex("services/v3/user/buy-now/([^/]+)/([^/]+)"), true) { buyNow(it) },
    ) + File(data.dir, PODCASTS).list().orEmpty().map { host ->
        StandInRoutes.Route("GET", host, Regex("(.+)"), false) { audio(it) }
    }

    /** The signed-in user's rented titles, as content. */
    private fun rents(call: StandInRoutes.Call): MockResponse {
        val userId = call.session!!.userId
        val ids = library.getAsJsonObject("rents").getAsJsonArray(userId)?.map { it.asString }.orEmpty()
        return json(JsonArray().apply { ids.forEach { add(content.content(it, content.profileOf(userId))) } })
    }

    /** The titles matching the query and the profile's filters, in the asked language. */
    private fun search(call: StandInRoutes.Call): MockResponse {
        val params = JsonParser.parseString(call.body).asJsonObject
        val lang = params.get("lang")?.asString.orEmpty()
        return json(JsonArray().apply {
            matches(params).forEach { vod ->
                val info = info(vod, lang)
                add(JsonObject().apply {
                    addProperty("contentId", vod.get("id").asString)
                    addProperty("contentName", info.get("title").asString)
                    addProperty("contentDesc", info.get("description")?.asString)
                    addProperty("contentType", vod.get("type").asString)
                    addProperty("contentImage", vod.get("image").asString)
                    addProperty("lang", info.get("languageCode").asString)
                    add("keywords", tags(vod).getAsJsonArray("keywords") ?: JsonArray())
                })
            }
        })
    }

    /** The titles of the matches, as typed-ahead suggestions. */
    private fun suggest(call: StandInRoutes.Call): MockResponse {
        val params = JsonParser.parseString(call.body).asJsonObject
        val lang = params.get("lang")?.asString.orEmpty()
        return json(JsonArray().apply { matches(params).map { info(it, lang).get("title").asString }.distinct().forEach(::add) })
    }

    /**
     * Catalogue VODs whose title (in any language) holds the query, narrowed to those tagged with
     * one of the keywords and rated within the parental controls when these are given.
     */
    private fun matches(params: JsonObject): List<JsonObject> {
        val query = params.get("query")?.asString.orEmpty().trim().lowercase()
        val keywords = params.getAsJsonArray("keywords")?.map { it.asString }
        val ratings = params.getAsJsonArray("parentalControls")?.map { it.asString }
        return vods.filter { vod ->
            val tags = tags(vod)
            val titles = vod.getAsJsonArray("videoOnDemandInfos").map { it.asJsonObject.get("title").asString.lowercase() }
            query.isNotEmpty() && titles.any { query in it } &&
                (keywords == null || tags.getAsJsonArray("keywords")?.any { it.asString in keywords } == true) &&
                (ratings == null || tags.get("rating")?.asString in ratings)
        }
    }

    private fun tags(vod: JsonObject): JsonObject =
        library.getAsJsonObject("search").getAsJsonObject(vod.get("id").asString) ?: JsonObject()

    /** The title's info in [lang], else its first. */
    private fun info(vod: JsonObject, lang: String): JsonObject {
        val infos = vod.getAsJsonArray("videoOnDemandInfos").map { it.asJsonObject }
        return infos.firstOrNull { it.get("languageCode").asString == lang } ?: infos.first()
    }

    /** The url behind one of the title's purchase links, by the link's name. */
    private fun buyNow(call: StandInRoutes.Call): MockResponse {
        val (vodId, path) = call.groups
        // The name comes percent-encoded in the path (a space as %20).
        val name = "https://x/$path".toHttpUrl().pathSegments[0]
        val link = vods.firstOrNull { it.get("id").asString == vodId }?.getAsJsonArray("purchaseLinks")
            ?.map { it.asJsonObject }?.firstOrNull { it.get("name").asString == name }
            ?: return notFound("No purchase link $name for $vodId")
        return json(JsonObject().apply { addProperty("url", link.get("url").asString) })
    }

    /** The audio file at the request's host and path. */
    private fun audio(call: StandInRoutes.Call): MockResponse {
        val file = File(data.dir, "$PODCASTS/${call.host}/${call.groups[0]}")
        if (!file.isFile) return notFound("No audio ${call.host}/${call.groups[0]}")
        return MockResponse().setHeader("Content-Type", "audio/mpeg").setBody(Buffer().write(file.readBytes()))
    }

    private companion object {
        const val PODCASTS = "podcasts"
        const val SEARCH_HOST = "content-search.backend.example"
    }
}
