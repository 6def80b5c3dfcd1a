// Stands in for the backend's account side: the user and its profiles, avatars, password, account removal,
// the notifications inbox, customer service and the TV login codes.
package com.garrilin.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap

/** What the account routes change, kept in memory beside the data it starts from. */
class ProfileState(data: StandInData) {
    /** Messages sent to customer service, as received. */
    val customerMessages: MutableList<JsonObject> = Collections.synchronizedList(mutableListOf())

    /** Each user's inbox, read from profiles/notifications.json on first use. */
    private val notificationsFile = data.read("profiles/notifications.json").asJsonObject
    private val inboxes = HashMap<String, JsonArray>()
    fun inbox(userId: String): JsonArray = synchronized(inboxes) {
        inboxes.getOrPut(userId) { notificationsFile.getAsJsonArray(userId)?.deepCopy() ?: JsonArray() }
    }

    /** Roku codes handed out (code → the user id that activated it, or null while waiting). */
    val rokuCodes: MutableMap<String, String?> = Collections.synchronizedMap(LinkedHashMap())

    /** The codes smart TVs are showing (profiles/tv_codes.json) and, once signed in, the profile given. */
    val tvCodes: MutableMap<String, String?> = Collections.synchronizedMap(
        data.read("profiles/tv_codes.json").asJsonArray.associateTo(LinkedHashMap()) { it.asString to null })
}

private val states = WeakHashMap<StandInData, ProfileState>()

/** The account state of this data store (one per running stand-in). */
val StandInData.profileState: ProfileState get() = synchronized(states) { states.getOrPut(this) { ProfileState(this) } }

/**
 * Profiles and the user are changed in the users list itself, so GET services/user reads them back. A profile's
 * PIN goes to the app with the user (the app checks it locally). Removing an account is refused with status 667
 * while the user's subscription (profiles/subscriptions.json) is running.
 */
class ProfileRoutes(private val data: StandInData) : StandInRoutes.Area {

    private val avatars = data.read("profiles/avatars.json").asJsonArray
    private val subscriptions = data.read("profiles/subscriptions.json").asJsonObject

    override val routes = listOf(
        StandInRoutes.Route("POST", null, Regex("services/user/account-profile"), true) { saveProfile(it) },
        StandInRoutes.Route("DELETE", null, Regex("services/user/account-profile/([^/]+)"), true) { deleteProfile(it) },
        StandInRoutes.Route("GET", null, Regex("services/user/forgot-pin"), true) { forgotPin(it) },
        StandInRoutes.Route("GET", null, Regex("services/user/avatars"), true) { json(avatars) },
        StandInRoutes.Route("POST", null, Regex("services/user/change-user-password"), true) { changePassword(it) },
        StandInRoutes.Route("DELETE", null, Regex("services/user/remove-my-account"), true) { removeAccount(it) },
        StandInRoutes.Route("POST", null, Regex("services/v3/user/customer-service"), true) { customerService(it) },
        StandInRoutes.Route("GET", null, Regex("services/user/notifications/user"), true) { notifications(it) },
        StandInRoutes.Route("POST", null, Regex("services/user/read-notification"), true) { readNotification(it) },
        StandInRoutes.Route("POST", null, Regex("services/user/read-notification-all"), true) { readAll(it) },
        StandInRoutes.Route("DELETE", null, Regex("services/user/notifications/([^/]+)"), true) { deleteNotification(it) },
        StandInRoutes.Route("DELETE", null, Regex("services/user/notifications"), true) { deleteAll(it) },
        StandInRoutes.Route("GET", null, Regex("services/public/login-code"), false) { rokuCode(it) },
        StandInRoutes.Route("POST", null, Regex("services/v3/user/login/tv"), true) { activateRokuCode(it) },
        StandInRoutes.Route("POST", null, Regex("services/user/smartTv-login-user"), true) { smartTvLogin(it) },
    )

    /** A profile without an id is created; one with an id replaces the stored fields it sends. Answers the list. */
    private fun saveProfile(call: StandInRoutes.Call): MockResponse {
        val user = data.sessionUser(call)
        val sent = JsonParser.parseString(call.body).asJsonObject
        val id = sent.get("id")?.takeIf { !it.isJsonNull }?.asString
        synchronized(user) {
            val profiles = user.getAsJsonArray("accountProfiles") ?: JsonArray().also { user.add("accountProfiles", it) }
            if (id.isNullOrEmpty()) {
                if (profiles.size() >= MAX_PROFILES) return json(error("Too many profiles")).setResponseCode(400)
                sent.addProperty("id", "profile-" + UUID.randomUUID())
                sent.addProperty("userId", user.get("id").asString)
                sent.addProperty("mainProfile", false)
                profiles.add(sent)
            } else {
                val stored = profiles.map { it.asJsonObject }.firstOrNull { it.get("id")?.asString == id }
                    ?: return notFound("No profile $id")
                sent.entrySet().filter { !it.value.isJsonNull && it.key !in listOf("id", "userId", "mainProfile") }
                    .forEach { stored.add(it.key, it.value) }
            }
            return json(profiles.deepCopy())
        }
    }

    /** A user's last profile stays. */
    private fun deleteProfile(call: StandInRoutes.Call): MockResponse {
        val user = data.sessionUser(call)
        synchronized(user) {
            val profiles = user.getAsJsonArray("accountProfiles") ?: return notFound("No profiles")
            val profile = profiles.firstOrNull { it.asJsonObject.get("id")?.asString == call.groups[0] }
                ?: return notFound("No profile ${call.groups[0]}")
            if (profiles.size() < 2) {
                return json(error("This profile cannot be deleted")).setResponseCode(400)
            }
            profiles.remove(profile)
        }
        return json(JsonObject())
    }

    /** A new four-digit PIN replaces the profile's; the answer carries it, as the mail to the owner would. */
    private fun forgotPin(call: StandInRoutes.Call): MockResponse {
        val user = data.sessionUser(call)
        val pin = (1000..9999).random().toString()
        synchronized(user) {
            val profile = user.getAsJsonArray("accountProfiles")?.map { it.asJsonObject }
                ?.firstOrNull { it.get("id")?.asString == call.query("accountProfileId") }
                ?: return notFound("No profile ${call.query("accountProfileId")}")
            profile.addProperty("pin", pin)
        }
        return json(JsonObject().apply { addProperty("pin", pin) })
    }

    /** 400 when the old password is not the user's. */
    private fun changePassword(call: StandInRoutes.Call): MockResponse {
        val user = data.sessionUser(call)
        synchronized(user) {
            if (user.get("password")?.asString != call.param("oldPassword")) {
                return json(error("Old password does not match")).setResponseCode(400)
            }
            user.addProperty("password", call.param("newPassword"))
        }
        return json(JsonObject().apply { addProperty("id", user.get("id").asString) })
    }

    private fun removeAccount(call: StandInRoutes.Call): MockResponse {
        val user = data.sessionUser(call)
        val id = user.get("id").asString
        val subscription = subscriptions.getAsJsonObject(id)
        if (subscription != null && subscription.get("activeTo").asLong > System.currentTimeMillis()) {
            return json(error("Cancel the subscription first")).setResponseCode(667)
        }
        // A removed account can no longer sign in.
        synchronized(user) { user.addProperty("active", false) }
        return json(JsonObject())
    }

    /** A message needs its text and a reply address. */
    private fun customerService(call: StandInRoutes.Call): MockResponse {
        val message = JsonParser.parseString(call.body).asJsonObject
        if (message.get("text")?.takeIf { !it.isJsonNull }?.asString.isNullOrBlank() ||
            message.get("mail")?.takeIf { !it.isJsonNull }?.asString.isNullOrBlank()) {
            return json(error("Text and mail are required")).setResponseCode(400)
        }
        message.addProperty("resellerId", data.resolveId(call.query("r")))
        message.addProperty("userId", call.session!!.userId)
        state.customerMessages.add(message)
        return MockResponse().setResponseCode(200)
    }

    /** The inbox of the user asked for, which must be the signed-in one. */
    private fun notifications(call: StandInRoutes.Call): MockResponse {
        if (call.query("id") != call.session!!.userId) return json(error("Not your inbox")).setResponseCode(403)
        val inbox = state.inbox(call.session.userId)
        return json(synchronized(inbox) { inbox.deepCopy() })
    }

    private fun readNotification(call: StandInRoutes.Call): MockResponse {
        val inbox = state.inbox(call.session!!.userId)
        synchronized(inbox) {
            val notification = inbox.map { it.asJsonObject }.firstOrNull { it.get("id").asString == call.param("id") }
                ?: return notFound("No notification ${call.param("id")}")
            notification.addProperty("status", READ)
            return json(notification.deepCopy())
        }
    }

    private fun readAll(call: StandInRoutes.Call): MockResponse {
        val inbox = state.inbox(call.session!!.userId)
        synchronized(inbox) {
            inbox.forEach { it.asJsonObject.addProperty("status", READ) }
            return json(inbox.deepCopy())
        }
    }

    private fun deleteNotification(call: StandInRoutes.Call): MockResponse {
        val inbox = state.inbox(call.session!!.userId)
        synchronized(inbox) {
            val notification = inbox.firstOrNull { it.asJsonObject.get("id").asString == call.groups[0] }
                ?: return notFound("No notification ${call.groups[0]}")
            inbox.remove(notification)
        }
        return MockResponse().setResponseCode(200)
    }

    private fun deleteAll(call: StandInRoutes.Call): MockResponse {
        val inbox = state.inbox(call.session!!.userId)
        synchronized(inbox) { while (inbox.size() > 0) inbox.remove(0) }
        return MockResponse().setResponseCode(200)
    }

    /** A new six-digit code for the reseller, waiting for a signed-in device to activate it. */
    private fun rokuCode(call: StandInRoutes.Call): MockResponse {
        if (data.resolveId(call.query("resellerId")) !in data.fullResellers.keySet()) return notFound("No reseller")
        val code = (100000..999999).random().toString()
        state.rokuCodes[code] = null
        return json(JsonObject().apply {
            addProperty("id", "code-$code")
            addProperty("code", code)
            addProperty("date", System.currentTimeMillis().toString())
        })
    }

    /** The code must be one handed out and not yet used, and the tokens sent must be the caller's own. */
    private fun activateRokuCode(call: StandInRoutes.Call): MockResponse {
        val body = JsonParser.parseString(call.body).asJsonObject
        val code = body.get("code")?.asString
        if (body.get("accessToken")?.asString != call.session!!.accessToken) {
            return json(error("Token mismatch")).setResponseCode(400)
        }
        synchronized(state.rokuCodes) {
            if (code == null || !state.rokuCodes.containsKey(code) || state.rokuCodes[code] != null) {
                return json(error("Invalid code")).setResponseCode(400)
            }
            state.rokuCodes[code] = call.session.userId
        }
        return MockResponse().setResponseCode(200)
    }

    /** Signs in the TV showing the code, with the profile the phone uses. */
    private fun smartTvLogin(call: StandInRoutes.Call): MockResponse {
        val code = call.param("code")
        if (call.param("accessToken") != call.session!!.accessToken) return json(error("Token mismatch")).setResponseCode(400)
        synchronized(state.tvCodes) {
            if (code == null || !state.tvCodes.containsKey(code) || state.tvCodes[code] != null) {
                return json(error("Invalid code")).setResponseCode(400)
            }
            state.tvCodes[code] = call.param("accountProfileId").orEmpty()
        }
        return MockResponse().setResponseCode(200)
    }

    private val state get() = data.profileState

    private fun error(message: String) = JsonObject().apply { addProperty("message", message) }

    companion object {
        private const val MAX_PROFILES = 6
        private const val READ = "read"
    }
}
