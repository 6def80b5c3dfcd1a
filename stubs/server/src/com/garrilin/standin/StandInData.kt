// Stands in for the app's backend data store: the JSON files in stubs/server/data, read once at
// start, with the state the routes change (sessions, devices, accepted terms) kept in memory.
package com.garrilin.standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Everything keyed by an id in the files is reached through [resolveId], so the placeholder ids
 * the app sends ("YOUR_RESELLER_ID", "RESELLER_ID_PLACEHOLDER"...) and the real ones are one key.
 */
class StandInData(val dir: File) {

    /** A signed-in session; the refresh token outlives the access token. */
    class Session(val userId: String, val accessToken: String, val refreshToken: String, val expiresAt: Long)

    fun read(name: String): JsonElement = JsonParser.parseString(File(dir, name).readText())

    private val ids = read("ids.json").asJsonObject
    val serverUrls = read("server_urls.json").asJsonObject
    val basicResellers = read("resellers_basic.json").asJsonObject
    val fullResellers = read("resellers_full.json").asJsonObject
    val termsPopups = read("terms_popup.json").asJsonObject
    val bottomNavigation = read("bottom_navigation.json").asJsonObject
    val geoLocations = read("geo_locations.json").asJsonObject
    val strings = read("strings.json").asJsonObject
    /** The texts a language has of its own (strings_<code>.json), by language code. */
    private val ownStrings = dir.listFiles { file -> file.name.startsWith("strings_") }.orEmpty()
        .associate { it.name.removePrefix("strings_").removeSuffix(".json") to read(it.name).asJsonObject }
    val registerConfigs = read("register/config.json").asJsonObject
    /** Users with their password, "active" flag and state fields; [publicUser] strips what the app must not see. */
    val users: MutableList<JsonObject> =
        Collections.synchronizedList(read("users.json").asJsonArray.map { it.asJsonObject }.toMutableList())

    private val sessions = ConcurrentHashMap<String, Session>()
    private val refreshTokens = ConcurrentHashMap<String, Session>()
    val devices = ConcurrentHashMap<String, MutableList<JsonObject>>()
    /** The media files' transfer rate in bytes a second, 0 for at once: a test slows it to act during a download. */
    @Volatile var mediaBytesPerSecond = 0L

    fun resolveId(id: String?): String? = id?.let { ids.get(it)?.asString ?: it }

    /** Matches the username or any of the user's e-mails, ignoring case, as a sign-in name. */
    fun userByLogin(login: String): JsonObject? = users.firstOrNull { user ->
        user.get("username")?.asString.equals(login, ignoreCase = true) ||
            user.getAsJsonArray("emails")?.any { it.asString.equals(login, ignoreCase = true) } == true
    }

    fun userById(id: String?): JsonObject? = users.firstOrNull { it.get("id")?.asString == id }

    fun newSession(userId: String, lifetimeSeconds: Long): Session {
        val session = Session(
            userId, UUID.randomUUID().toString(), UUID.randomUUID().toString(),
            System.currentTimeMillis() + lifetimeSeconds * 1000
        )
        sessions[session.accessToken] = session
        refreshTokens[session.refreshToken] = session
        return session
    }

    /**
     * A refresh token is used once. The old access token lives on until it expires: the app
     * refreshes while other calls still carry it.
     */
    fun refresh(refreshToken: String, lifetimeSeconds: Long): Session? {
        val old = refreshTokens.remove(refreshToken) ?: return null
        return newSession(old.userId, lifetimeSeconds)
    }

    fun sessionFor(accessToken: String): Session? =
        sessions[accessToken]?.takeIf { it.expiresAt > System.currentTimeMillis() }

    /** The user as the app reads it: no password and none of the server-side flags. */
    fun publicUser(user: JsonObject): JsonObject = user.deepCopy().apply {
        PRIVATE_USER_FIELDS.forEach { remove(it) }
    }

    /** A language's table: its own texts over the English ones, so a text it lacks reads as in English. */
    fun stringsFor(lang: String): JsonObject = ownStrings[lang]
        ?.let { own -> strings.deepCopy().apply { own.entrySet().forEach { (key, text) -> add(key, text) } } } ?: strings

    fun languagesOf(basicReseller: JsonObject): List<String> {
        val langs = JsonArray()
        basicReseller.get("defaultLanguage")?.let { langs.add(it) }
        basicReseller.getAsJsonArray("additionalLanguages")?.let { langs.addAll(it) }
        return langs.mapNotNull { it.asJsonObject.get("languageCode")?.asString }
    }

    companion object {
        val PRIVATE_USER_FIELDS = listOf("password", "active", "loginPin", "termsAcceptedDate")
    }
}
