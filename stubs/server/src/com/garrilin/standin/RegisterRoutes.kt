// Stands in for the backend's registration and password-reset routes: the reseller's register
// configuration (stubs/server/data/register/config.json), nickname and bad-word checks, account
// creation into StandInData.users (so the new account signs in at once) and forgot password.
package com.garrilin.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import java.util.UUID

/**
 * Refusals of the register route are FlexError bodies {"message","code"}: 622 when the e-mail
 * already has an account, 625 when the confirmation mail cannot reach the address (its domain is
 * not one the reseller's mail relay delivers to); neither creates the account.
 */
class RegisterRoutes(private val data: StandInData) : StandInRoutes.Area {

    override val routes = listOf(
        StandInRoutes.Route("GET", null, Regex("services/public/register-configuration"), false) { config(it) },
        StandInRoutes.Route("GET", null, Regex("services/public/register-configuration/version"), false) { version(it) },
        StandInRoutes.Route("POST", null, Regex("services/public/check-unique-nickname"), false) { nickname(it) },
        StandInRoutes.Route("POST", null, Regex("services/public/text-is-badword"), false) { badWord(it) },
        StandInRoutes.Route("POST", null, Regex("services/public/register"), false) { register(it) },
        StandInRoutes.Route("POST", null, Regex("services/public/forgot-password"), false) { forgotPassword(it) },
        // The additional-info step saves the user here; the profiles area serves the same route (keep one).
        StandInRoutes.Route("POST", null, Regex("services/user/update"), true) { updateUser(it) },
    )

    private fun reseller(id: String?): JsonObject? = data.resolveId(id)?.let { data.registerConfigs.getAsJsonObject(it) }

    /** Only the steps meant for the asking platform. */
    private fun config(call: StandInRoutes.Call): MockResponse {
        val config = reseller(call.query("r"))?.getAsJsonObject("config")?.deepCopy()
            ?: return notFound("No register configuration for ${call.query("r")}")
        val platform = call.query("platform")
        val steps = JsonArray()
        config.getAsJsonArray("steps").filter { step ->
            platform == null || step.asJsonObject.getAsJsonArray("platforms")?.any { it.asString == platform } != false
        }.forEach { steps.add(it) }
        config.add("steps", steps)
        return json(config)
    }

    private fun version(call: StandInRoutes.Call): MockResponse {
        val reseller = reseller(call.query("r")) ?: return notFound("No register configuration for ${call.query("r")}")
        return json(JsonObject().apply { add("version", reseller.get("version")) })
    }

    /** 200 with the holder when another profile already has the nickname (any case), else 404. */
    private fun nickname(call: StandInRoutes.Call): MockResponse {
        val nickname = call.query("nickname").orEmpty().trim()
        val holder = data.users.toList().firstOrNull { user ->
            user.getAsJsonArray("accountProfiles")?.any {
                val profile = it.asJsonObject
                profile.get("name")?.asString.equals(nickname, ignoreCase = true) &&
                    profile.get("id")?.asString != call.query("accountProfileId")
            } == true
        } ?: return notFound("Nickname $nickname is free")
        return json(JsonObject().apply { add("id", holder.get("id")) })
    }

    /** A text is a bad word when any of the reseller's listed words is one of its words. */
    private fun badWord(call: StandInRoutes.Call): MockResponse {
        val words = reseller(call.query("r"))?.getAsJsonArray("badWords")?.map { it.asString.lowercase() }
            ?: return notFound("No reseller ${call.query("r")}")
        val text = call.query("text").orEmpty().lowercase().split(Regex("[^\\p{L}\\p{N}]+"))
        return json(JsonObject().apply { addProperty("badword", text.any { it in words }) })
    }

    /**
     * The new account is kept with its password; with sendConfirmMail it stays inactive (sign-in
     * refuses it as disabled) until the mailed link would confirm it.
     */
    private fun register(call: StandInRoutes.Call): MockResponse {
        val body = JsonParser.parseString(call.body).asJsonObject
        val email = body.getAsJsonArray("emails")?.firstOrNull()?.asString ?: body.get("username")?.asString
            ?: return flexError(400, "An e-mail is required", 400)
        if (data.userByLogin(email) != null || body.get("username")?.asString?.let { data.userByLogin(it) } != null) {
            return flexError(400, "Mail already in use", 622)
        }
        val confirm = call.query("sendConfirmMail") == "true"
        val domains = reseller(body.get("reseller")?.asString)?.getAsJsonArray("deliverableMailDomains")
            ?.map { it.asString }.orEmpty()
        if (confirm && email.substringAfter('@').lowercase() !in domains) {
            return flexError(400, "Unable to send confirmation email", 625)
        }
        val id = "user-" + UUID.randomUUID()
        val user = body.deepCopy().apply {
            addProperty("id", id)
            if (!has("username") || call.query("createTmpUsername") == "true") addProperty("username", email)
            addProperty("active", !confirm)
            if (!has("country")) call.query("cc")?.takeIf { it.isNotEmpty() }?.let { addProperty("country", it) }
            add("accountProfiles", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("id", "profile-" + UUID.randomUUID())
                    addProperty("name", body.get("firstname")?.asString ?: email.substringBefore('@'))
                    addProperty("userId", id)
                    add("resellerId", body.get("reseller"))
                    addProperty("mainProfile", true)
                })
            })
        }
        data.users.add(user)
        return json(data.publicUser(user))
    }

    /**
     * The answer sorts the address's accounts: with a password (mailed a reset link) or made by a
     * social sign-in (nothing to reset). An unknown address gets both lists empty.
     */
    private fun forgotPassword(call: StandInRoutes.Call): MockResponse {
        val email = call.param("email")?.trim().orEmpty()
        val user = data.userByLogin(email)
        val withPassword = JsonArray()
        val withSocial = JsonArray()
        val answer = JsonObject()
        when {
            user == null -> Unit
            user.has("password") -> {
                withPassword.add(email)
                // Kept on the account (the app never reads it), so what was mailed can be seen.
                synchronized(user) { user.addProperty("passwordResetMailed", true) }
            }
            else -> {
                withSocial.add(email)
                answer.addProperty("loggedType", if (user.has("externalGoogleId")) "Google" else "Facebook")
            }
        }
        answer.add("userWithoutSocial", withPassword)
        answer.add("userWithSocial", withSocial)
        return json(answer)
    }

    /** The sent fields replace the stored ones, but not the account's identity, password or profiles. */
    private fun updateUser(call: StandInRoutes.Call): MockResponse {
        val user = data.sessionUser(call)
        val sent = JsonParser.parseString(call.body).asJsonObject
        synchronized(user) {
            sent.entrySet().filter { it.key !in KEPT_USER_FIELDS && !it.value.isJsonNull }.forEach { user.add(it.key, it.value) }
        }
        return json(data.publicUser(user))
    }

    private fun flexError(status: Int, message: String, code: Int) = json(JsonObject().apply {
        addProperty("message", message)
        addProperty("code", code)
    }).setResponseCode(status)

    companion object {
        private val KEPT_USER_FIELDS = listOf("id", "emails", "username", "reseller", "accountProfiles") +
            StandInData.PRIVATE_USER_FIELDS
    }
}
