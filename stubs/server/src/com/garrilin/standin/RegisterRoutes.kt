// Stands in for the backend's registration and password-reset routes: the reseller's register
// configuration (stubs/server/data/register/config.json), nickname and bad-word checks, account
// creation into StandInData.users (so the new account signs in at once) and forgot password.
package com.garrilin.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.MockResponse
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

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
        StandInRoutes.Route("GET", null, Regex("services/public/providers"), false) { providers(it) },
        StandInRoutes.Route("GET", null, Regex("services/public/toolbox/redirect"), false) { toolboxRedirect(it) },
        StandInRoutes.Route("GET", TOOLBOX_HOST, Regex("login"), false) { operatorPage(it, null) },
        StandInRoutes.Route("POST", TOOLBOX_HOST, Regex("login"), false) { operatorSignIn(it) },
        StandInRoutes.Route("GET", TOOLBOX_HOST, Regex("done"), false) { html("<p>Signed in.</p>") },
        StandInRoutes.Route("GET", null, Regex("services/public/toolbox/user"), false) { toolboxUser(it) },
        StandInRoutes.Route("POST", null, Regex("services/public/toolbox/social-login"), false) { toolboxLogin(it) },
        StandInRoutes.Route("POST", null, Regex("services/public/toolbox/check-pin"), false) { toolboxPin(it) },
        StandInRoutes.Route("POST", null, Regex("services/public/social-login"), false) { socialLogin(it) },
    )

    private val operators = data.read("register/cable_operators.json").asJsonObject

    /** Tokens the operator's page handed out, to the subscriber who signed in there. */
    private val toolboxTokens = ConcurrentHashMap<String, JsonObject>()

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

    private fun providers(call: StandInRoutes.Call): MockResponse {
        val code = call.query("cc").orEmpty().uppercase()
        val country = operators.getAsJsonObject("countries").getAsJsonObject(code)?.deepCopy() ?: JsonObject()
        return json(country.apply { addProperty("countryCode", code) })
    }

    private fun toolboxRedirect(call: StandInRoutes.Call): MockResponse {
        val idp = call.query("idp").orEmpty()
        val code = call.query("cc").orEmpty().uppercase()
        val known = operators.getAsJsonObject("countries").getAsJsonObject(code)?.getAsJsonArray("idp")
            ?.any { it.asJsonObject.get("shortName")?.asString == idp } == true
        if (!known) return notFound("No operator $idp in $code")
        return json(JsonObject().apply { addProperty("url", "https://$TOOLBOX_HOST/login?idp=$idp&cc=$code") })
    }

    /** The operator's own sign-in form; the WebView shows it. */
    private fun operatorPage(call: StandInRoutes.Call, error: String?) = html(
        "<form method=\"post\" action=\"login\">${error?.let { "<p>$it</p>" } ?: ""}" +
            "<input type=\"hidden\" name=\"idp\" value=\"${call.param("idp").orEmpty()}\">" +
            "<input type=\"hidden\" name=\"cc\" value=\"${call.param("cc").orEmpty()}\">" +
            "<input name=\"login\"><input name=\"password\" type=\"password\"><button>Sign in</button></form>"
    )

    /** A subscriber of that operator and country is sent on to the redirect that carries the token. */
    private fun operatorSignIn(call: StandInRoutes.Call): MockResponse {
        val subscriber = subscribers().firstOrNull {
            it.get("idp").asString == call.param("idp") && it.get("country").asString == call.param("cc") &&
                it.get("login").asString == call.param("login") && it.get("password").asString == call.param("password")
        } ?: return operatorPage(call, "Wrong subscriber or password")
        val token = UUID.randomUUID().toString()
        toolboxTokens[token] = subscriber
        return MockResponse().setResponseCode(302).setHeader("Location", "https://$TOOLBOX_HOST/done?token=$token")
    }

    private fun toolboxUser(call: StandInRoutes.Call): MockResponse {
        val subscriber = toolboxTokens[call.query("token")] ?: return notFound("Unknown toolbox token")
        return json(JsonObject().apply {
            add("id", subscriber.get("id"))
            add("email", subscriber.get("email"))
            add("subscriberId", subscriber.get("subscriberId"))
            addProperty("firstLogin", accountOf(subscriber.get("id").asString) == null)
            add("idp", JsonObject().apply { add("description", subscriber.get("idp")) })
            add("country", JsonObject().apply { add("description", subscriber.get("country")) })
        })
    }

    /**
     * Finds or makes the account linked to the subscriber. tempData becomes the account's password:
     * operator accounts have none of their own, so the app signs in with it on the OAuth route, with the
     * subscriber's PIN as the account's sign-in PIN.
     */
    private fun toolboxLogin(call: StandInRoutes.Call): MockResponse {
        val subscriber = toolboxTokens[call.query("token")] ?: return notFound("Unknown toolbox token")
        val body = JsonParser.parseString(call.body).asJsonObject
        val id = "user-" + UUID.randomUUID()
        val account = accountOf(subscriber.get("id").asString) ?: JsonObject().apply {
            addProperty("id", id)
            add("username", subscriber.get("email"))
            add("emails", JsonArray().apply { add(subscriber.get("email")) })
            addProperty("active", true)
            add("country", subscriber.get("country"))
            add("loginPin", subscriber.get("pin"))
            add("cableOperatorsInfo", body.get("cableOperatorsInfo"))
            add("accountProfiles", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("id", "profile-" + UUID.randomUUID())
                    add("name", subscriber.get("login"))
                    addProperty("userId", id)
                    addProperty("mainProfile", true)
                })
            })
            data.users.add(this)
        }
        val tempData = UUID.randomUUID().toString()
        synchronized(account) { account.addProperty("password", tempData) }
        return json(JsonObject().apply {
            add("id", account.get("id"))
            addProperty("tempData", tempData)
            add("username", account.get("username"))
        })
    }

    /** The PIN of the subscriber's account (a reset changes it), else the operator's. */
    private fun toolboxPin(call: StandInRoutes.Call): MockResponse {
        val userId = call.param("userId").orEmpty()
        val pin = accountOf(userId)?.let { synchronized(it) { it.get("loginPin")?.asString } }
            ?: subscribers().firstOrNull { it.get("id").asString == userId }?.get("pin")?.asString
            ?: return notFound("No subscriber $userId")
        return json(JsonPrimitive(pin == call.param("pin")))
    }

    /**
     * Google sends its account id as the user's id, Facebook as externalFacebookId. The account
     * holding that id signs in; a new id makes the account first (without a password), unless its
     * e-mail already belongs to another account (622).
     */
    private fun socialLogin(call: StandInRoutes.Call): MockResponse {
        val body = JsonParser.parseString(call.body).asJsonObject
        val (sentKey, storedKey) = when (call.query("loginType")) {
            "Google" -> "id" to "externalGoogleId"
            "Facebook" -> "externalFacebookId" to "externalFacebookId"
            else -> return flexError(400, "Unknown login type ${call.query("loginType")}", 400)
        }
        val socialId = body.get(sentKey)?.asString?.takeIf { it.isNotEmpty() }
            ?: return flexError(400, "No ${call.query("loginType")} account id", 400)
        val account = data.users.toList().firstOrNull { it.get(storedKey)?.asString == socialId } ?: run {
            val email = body.getAsJsonArray("emails")?.firstOrNull()?.asString
                ?: return flexError(400, "An e-mail is required", 400)
            if (data.userByLogin(email) != null) return flexError(400, "Mail already in use", 622)
            val id = "user-" + UUID.randomUUID()
            body.deepCopy().apply {
                addProperty("id", id)
                addProperty("username", email)
                addProperty(storedKey, socialId)
                addProperty("active", true)
                remove("password")
                add("accountProfiles", JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("id", "profile-" + UUID.randomUUID())
                        addProperty("name", body.get("firstname")?.asString ?: email.substringBefore('@'))
                        addProperty("userId", id)
                        addProperty("mainProfile", true)
                    })
                })
                data.users.add(this)
            }
        }
        if (account.get("active")?.asBoolean == false) return flexError(400, "User is disabled", 400)
        val session = data.newSession(account.get("id").asString, StandInRoutes.TOKEN_LIFETIME_SECONDS)
        return json(JsonObject().apply {
            addProperty("access_token", session.accessToken)
            addProperty("token_type", "bearer")
            addProperty("refresh_token", session.refreshToken)
            addProperty("expires_in", StandInRoutes.TOKEN_LIFETIME_SECONDS)
        })
    }

    private fun subscribers() = operators.getAsJsonArray("subscribers").map { it.asJsonObject }

    private fun accountOf(subscriberId: String): JsonObject? = data.users.toList().firstOrNull { user ->
        user.getAsJsonArray("cableOperatorsInfo")?.any { it.asJsonObject.get("externalUserId")?.asString == subscriberId } == true
    }

    private fun html(body: String) = MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
        .setBody("<!DOCTYPE html><html><body>$body</body></html>")

    private fun flexError(status: Int, message: String, code: Int) = json(JsonObject().apply {
        addProperty("message", message)
        addProperty("code", code)
    }).setResponseCode(status)

    companion object {
        const val TOOLBOX_HOST = "toolbox.backend.example"
        private val KEPT_USER_FIELDS = listOf("id", "emails", "username", "reseller", "accountProfiles") +
            StandInData.PRIVATE_USER_FIELDS
    }
}
