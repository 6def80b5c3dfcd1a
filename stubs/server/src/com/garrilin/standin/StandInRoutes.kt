// Stands in for the routing of the app's backend hosts: which host, method and path answers what.
package com.garrilin.standin

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Routes by host, method and path. Paths the app's Retrofit interfaces resolve against the base URL
 * are served on every core host (the default base URL and those server_urls.json hands out); the
 * absolute URLs on their own hosts. Anything else is 404 with a body naming the request.
 *
 * Sign-in (POST services/public/oauth/token, JSON LoginReq body; refresh: form grant_type=refresh_token,
 * refresh_token, clientId; a refresh token works once) answers 200 with an
 * OAuth token {"access_token","token_type":"bearer","refresh_token","expires_in"} or, when refused,
 * HTTP 400 {"error":"invalid_grant","error_description": D} where D tells the LoginResult:
 * "User not found" → WrongMailError, "Bad credentials" → WrongPasswordError, "User is disabled" →
 * UserNotActiveError, "Password not found" → PassNotFoundError (account made by social login),
 * "Pin required" → WrongPinError (a PIN account signed in without the right PIN).
 * Authenticated routes without a live bearer token answer 401 {"error":"invalid_token",...}.
 */
class StandInRoutes(private val data: StandInData) : Dispatcher() {

    /** One request, with what a handler reads from it. */
    class Call(
        val request: RecordedRequest,
        val host: String,
        val groups: List<String>,
        val session: StandInData.Session?
    ) {
        private val url = ("https://$host" + (request.path ?: "/")).toHttpUrl()
        val body: String by lazy { request.body.clone().readUtf8() }

        fun query(name: String): String? = url.queryParameter(name)

        /** A field of a form or JSON body, else a query parameter. */
        fun param(name: String): String? {
            val type = request.getHeader("Content-Type").orEmpty()
            val fromBody = when {
                type.contains("json") -> (JsonParser.parseString(body) as? JsonObject)?.get(name)
                    ?.takeIf { !it.isJsonNull }?.asString
                type.contains("form") -> "https://x/?$body".toHttpUrl().queryParameter(name)
                else -> null
            }
            return fromBody ?: query(name)
        }
    }

    /** One route; an area's routes live in its own file (an [Area]) and are listed in [areas]. */
    class Route(
        val method: String,
        val host: String?,
        val path: Regex,
        val auth: Boolean,
        val handle: (Call) -> MockResponse
    )

    /** The routes of one area of the app, with the data and state they keep. */
    interface Area {
        val routes: List<Route>
    }

    /** The areas beyond start-up and sign-in, each in its own file. */
    /** The content catalogue and its state, which the playback, library and guide routes read too. */
    private val content = ContentRoutes(data)

    private val areas: List<Area> = listOf(
        content,
        RegisterRoutes(data),
        ProfileRoutes(data),
        ReactionRoutes(data),
        StoriesRoutes(data),
        StoryUploadRoutes(data, StoriesRoutes.of(data)),
        CompanionRoutes(data),
        PlaybackRoutes(data, content),
        PlansRoutes(data),
        LibraryRoutes(data, content),
        GuideRoutes(data, content),
        ChatRoutes(data),
    )

    private val coreHosts: Set<String> = (listOf(DEFAULT_CORE_HOST) + data.serverUrls.entrySet().flatMap { entry ->
        entry.value.asJsonObject.entrySet().map { it.value.asString.toHttpUrl().host }
    }).toSet()

    private val routes = listOf(
        Route("GET", null, Regex("services/public/server-url"), false) { serverUrl(it) },
        Route("GET", null, Regex("services/v3/user/basic-reseller/([^/]+)"), false) { basicReseller(it) },
        Route("GET", null, Regex("services/public/strings/([^/]+)"), false) { strings(it) },
        Route("GET", null, Regex("services/public/geo-location"), false) { geoLocation(it) },
        Route("POST", null, Regex("services/public/oauth/token"), false) { token(it) },
        Route("POST", null, Regex("services/public/reset-pin"), false) { resetPin(it) },
        Route("GET", null, Regex("services/v3/user/reseller"), false) { fullReseller(it) },
        Route("GET", null, Regex("services/user"), true) { user(it) },
        Route("POST", null, Regex("services/user/devices-full"), true) { device(it) },
        Route("GET", null, Regex("services/v3/user/show-terms-popup"), true) { termsPopup(it) },
        Route("GET", null, Regex("services/v3/user/update-terms-date"), true) { updateTermsDate(it) },
        Route("GET", StoriesRoutes.APP_CONFIGURATION_HOST, Regex("v1/r/([^/]+)/bottom-navigation"), false) {
            bottomNavigation(it)
        },
        // A stream's files also under its own {kind}/{id}/ path (see PlaybackRoutes), the same bytes.
        Route("GET", MEDIA_HOST, Regex("(?:[^/]+/[^/]+/)?([^/]+)"), false) { media(it) },
    ) + areas.flatMap { it.routes }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val host = (request.getHeader(":authority") ?: request.getHeader("Host") ?: "")
            .substringBefore(':').lowercase()
        val path = (request.path ?: "/").substringBefore('?').trimStart('/')
        val method = request.method ?: "GET"
        val response = routes.firstNotNullOfOrNull { route ->
            val match = route.path.matchEntire(path)
            val hostOk = if (route.host == null) host in coreHosts else host == route.host
            if (match == null || route.method != method || !hostOk) return@firstNotNullOfOrNull null
            val session = bearer(request)?.let { data.sessionFor(it) }
            if (route.auth && session == null) {
                oauthError(401, "invalid_token", "Full authentication is required to access this resource")
            } else {
                route.handle(Call(request, host, match.groupValues.drop(1), session))
            }
        } ?: notFound("No stand-in route for $method https://$host/$path")
        println("StandInServer: $method https://$host${request.path} -> ${response.status}")
        return response
    }

    private fun bearer(request: RecordedRequest): String? = request.getHeader("Authorization")
        ?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()

    // --- handlers ---

    private fun serverUrl(call: Call) = data.serverUrls.get(call.query("appId"))?.let(::json)
        ?: notFound("No server URLs for app ${call.query("appId")}")

    private fun basicReseller(call: Call) = resellerEntry(data.basicResellers, call.groups[0])?.let(::json)
        ?: notFound("No reseller ${call.groups[0]}")

    private fun fullReseller(call: Call) = resellerEntry(data.fullResellers, call.query("r"))?.let(::json)
        ?: notFound("No reseller ${call.query("r")}")

    /** Only the reseller's admin languages have a table; each is served its own (see [StandInData.stringsFor]). */
    private fun strings(call: Call): MockResponse {
        val reseller = resellerEntry(data.basicResellers, call.groups[0])?.asJsonObject
            ?: return notFound("No reseller ${call.groups[0]}")
        val lang = call.query("ln").orEmpty().lowercase()
        return if (lang in data.languagesOf(reseller)) json(data.stringsFor(lang)) else notFound("No strings for language $lang")
    }

    /** Clients always reach the stand-in over loopback, so the caller's address is the loopback one unless given. */
    private fun geoLocation(call: Call) = data.geoLocations.get(call.query("ip") ?: StandInServer.HOST)?.let(::json)
        ?: notFound("No location for ${call.query("ip")}")

    /** Password grant (sign-in) or refresh_token grant; see the class KDoc for the error bodies. */
    private fun token(call: Call): MockResponse {
        if (call.param("grant_type") == "refresh_token") {
            val session = data.refresh(call.param("refresh_token").orEmpty(), TOKEN_LIFETIME_SECONDS)
                ?: return oauthError(400, "invalid_grant", "Invalid refresh token")
            return tokenResponse(session)
        }
        val login = call.param("username") ?: call.param("email")
            ?: return oauthError(400, "invalid_request", "Missing username")
        val user = data.userByLogin(login) ?: return oauthError(400, "invalid_grant", "User not found")
        val password = user.get("password")?.asString
            ?: return oauthError(400, "invalid_grant", "Password not found")
        if (password != call.param("password")) return oauthError(400, "invalid_grant", "Bad credentials")
        if (user.get("active")?.asBoolean == false) return oauthError(400, "invalid_grant", "User is disabled")
        val pin = user.get("loginPin")?.asString
        if (pin != null && pin != call.param("pin")) return oauthError(400, "invalid_grant", "Pin required")
        return tokenResponse(data.newSession(user.get("id").asString, TOKEN_LIFETIME_SECONDS))
    }

    /** A new sign-in PIN replaces the old one; "sent" means stored here (tests read it from the data). */
    private fun resetPin(call: Call): MockResponse {
        val user = data.userByLogin(call.param("username").orEmpty()) ?: return notFound("User not found")
        synchronized(user) { user.addProperty("loginPin", (1000..9999).random().toString()) }
        return json(JsonPrimitive(true))
    }

    private fun tokenResponse(session: StandInData.Session) = json(JsonObject().apply {
        addProperty("access_token", session.accessToken)
        addProperty("token_type", "bearer")
        addProperty("refresh_token", session.refreshToken)
        addProperty("expires_in", TOKEN_LIFETIME_SECONDS)
    })

    private fun user(call: Call) = json(data.publicUser(data.sessionUser(call)))

    /** One entry per device id and user; a device sending again replaces its entry. */
    private fun device(call: Call): MockResponse {
        val device = JsonObject()
        DEVICE_FIELDS.forEach { device.addProperty(it, call.param(it)) }
        val list = data.devices.getOrPut(call.session!!.userId) { mutableListOf() }
        synchronized(list) {
            list.removeAll { it.get("deviceId")?.asString == call.param("deviceId") }
            list.add(device)
        }
        return json(device)
    }

    /** The popup shows while the user accepted the terms before the reseller's current terms date. */
    private fun termsPopup(call: Call): MockResponse {
        val terms = resellerEntry(data.termsPopups, call.query("r"))?.asJsonObject?.deepCopy()
            ?: return notFound("No terms for reseller ${call.query("r")}")
        val user = data.userById(call.query("id")) ?: data.sessionUser(call)
        val accepted = synchronized(user) { user.get("termsAcceptedDate")?.asLong ?: 0L }
        terms.addProperty("showPopup", accepted < terms.remove("termsDate").asLong)
        return json(terms)
    }

    private fun updateTermsDate(call: Call): MockResponse {
        val user = data.userById(call.query("id")) ?: data.sessionUser(call)
        synchronized(user) { user.addProperty("termsAcceptedDate", System.currentTimeMillis()) }
        return MockResponse().setResponseCode(200)
    }

    private fun bottomNavigation(call: Call) = resellerEntry(data.bottomNavigation, call.groups[0])?.let(::json)
        ?: notFound("No bottom navigation for reseller ${call.groups[0]}")

    private fun media(call: Call): MockResponse {
        val file = File(data.dir, "media/${call.groups[0]}")
        if (!file.isFile) return notFound("No media ${call.groups[0]}")
        val type = when (file.extension) {
            "png" -> "image/png"
            "jpg" -> "image/jpeg"
            "mp4" -> "video/mp4"
            else -> "application/octet-stream"
        }
        return MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(file.readBytes()))
            .apply { if (data.mediaBytesPerSecond > 0) throttleBody(data.mediaBytesPerSecond, 1, TimeUnit.SECONDS) }
    }

    // --- helpers ---

    private fun resellerEntry(table: JsonObject, id: String?): JsonElement? = data.resolveId(id)?.let { table.get(it) }

    companion object {
        const val DEFAULT_CORE_HOST = "core.backend.example"
        const val MEDIA_HOST = "media.backend.example"
        const val TOKEN_LIFETIME_SECONDS = 3600L
        private val DEVICE_FIELDS = listOf("appIdentifier", "appVersion", "deviceId", "key", "name", "os", "osVersion", "regId", "type")
    }
}

private val gson = Gson()

/** The signed-in user of an authenticated route. */
fun StandInData.sessionUser(call: StandInRoutes.Call): JsonObject = userById(call.session!!.userId)!!

fun json(element: JsonElement): MockResponse = MockResponse()
    .setHeader("Content-Type", "application/json; charset=utf-8")
    .setBody(gson.toJson(element))

fun oauthError(code: Int, error: String, description: String) = json(JsonObject().apply {
    addProperty("error", error)
    addProperty("error_description", description)
}).setResponseCode(code)

fun notFound(message: String): MockResponse = MockResponse().setResponseCode(404)
    .setHeader("Content-Type", "text/plain; charset=utf-8").setBody(message)
