// Stands in for the live chat of a content: its history over REST and the STOMP relay over a WebSocket.
package com.garrilin.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * History: GET https://chat.backend.example/v1/content-chat/{contentId}/messages?lastMessageId= answers the
 * content's messages oldest first (chat/messages.json plus those sent since), the newest [PAGE] of them for an
 * empty cursor, else the [PAGE] before that message.
 *
 * Relay: wss://chat.services.example/ws speaks STOMP 1.2. CONNECT needs a live token in its authorization header
 * ("Bearer <token>"), else ERROR and close. SUBSCRIBE/UNSUBSCRIBE by id; a SEND to
 * /topic/content-chat/{id}/messages (JSON body value, profileId, profileName, profileImage) is stored in the
 * content's history with an id and time of its own, and relayed as {"action":"show_message","message":{...}} to
 * every subscriber of /topic/content-chat/{id}, the sender included. Every message stays in memory.
 */
class ChatRoutes(private val data: StandInData) : StandInRoutes.Area {

    private val history = ConcurrentHashMap<String, MutableList<JsonObject>>().apply {
        data.read("chat/messages.json").asJsonObject.entrySet().forEach { (id, messages) ->
            put(id, CopyOnWriteArrayList(messages.asJsonArray.map { it.asJsonObject }))
        }
    }
    private val nextId = AtomicInteger()

    /** Live subscriptions: the socket, its subscription id and the destination. */
    private class Subscription(val socket: WebSocket, val id: String, val destination: String)
    private val subscriptions = CopyOnWriteArrayList<Subscription>()

    override val routes = listOf(
        StandInRoutes.Route("GET", REST_HOST, Regex("v1/content-chat/([^/]+)/messages"), true) { messages(it) },
        StandInRoutes.Route("GET", WS_HOST, Regex("ws"), false) { MockResponse().withWebSocketUpgrade(StompSession()) },
    )

    private fun messages(call: StandInRoutes.Call): MockResponse {
        val all = history[call.groups[0]].orEmpty().toList()
        val cursor = call.query("lastMessageId").orEmpty()
        val end = if (cursor.isEmpty()) all.size else all.indexOfFirst { it.get("id").asString == cursor }
        if (end < 0) return notFound("No chat message $cursor")
        return json(JsonArray().apply { all.subList(maxOf(0, end - PAGE), end).forEach { add(it) } })
    }

    /** One client's STOMP session over its WebSocket. */
    private inner class StompSession : WebSocketListener() {
        private var connected = false

        override fun onMessage(webSocket: WebSocket, text: String) {
            text.split('\u0000').filter { it.isNotBlank() }.forEach { frame(webSocket, it.trimStart('\n', '\r')) }
        }

        private fun frame(socket: WebSocket, text: String) {
            val head = text.substringBefore("\n\n").lines()
            val body = text.substringAfter("\n\n", "")
            val headers = head.drop(1).filter { ':' in it }
                .associate { unescape(it.substringBefore(':')) to unescape(it.substringAfter(':')) }
            when (head[0]) {
                "CONNECT", "STOMP" -> {
                    val token = headers["authorization"]?.removePrefix("Bearer ")?.trim()
                    if (token == null || data.sessionFor(token) == null) {
                        socket.send("ERROR\nmessage:Unauthorized\n\n\u0000")
                        socket.close(1008, "Unauthorized")
                    } else {
                        connected = true
                        socket.send("CONNECTED\nversion:1.2\nheart-beat:0,0\n\n\u0000")
                    }
                }
                "SUBSCRIBE" -> if (connected) subscriptions.add(Subscription(socket, headers["id"]!!, headers["destination"]!!))
                "UNSUBSCRIBE" -> subscriptions.removeIf { it.socket === socket && it.id == headers["id"] }
                "SEND" -> if (connected) send(headers["destination"].orEmpty(), body)
                "DISCONNECT" -> drop(socket)
            }
        }

        /** Stores the message in its content's history and relays it to the content topic's subscribers. */
        private fun send(destination: String, body: String) {
            val contentId = Regex("/topic/content-chat/([^/]+)/messages").matchEntire(destination)?.groupValues?.get(1) ?: return
            val sent = JsonParser.parseString(body).asJsonObject
            val message = JsonObject().apply {
                addProperty("id", "sent-${nextId.incrementAndGet()}")
                listOf("profileName", "profileImage", "value").forEach { add(it, sent.get(it)) }
                addProperty("createdOn", Instant.now().toString())
                addProperty("moderator", false)
            }
            history.getOrPut(contentId) { CopyOnWriteArrayList() }.add(message)
            val payload = JsonObject().apply {
                addProperty("action", "show_message")
                add("message", message)
            }.toString()
            val topic = "/topic/content-chat/$contentId"
            subscriptions.filter { it.destination == topic }.forEach {
                it.socket.send("MESSAGE\nsubscription:${it.id}\ndestination:${escape(topic)}\n" +
                    "message-id:${message.get("id").asString}\ncontent-type:application/json\n\n$payload\u0000")
            }
        }

        private fun drop(socket: WebSocket) = subscriptions.removeIf { it.socket === socket }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            drop(webSocket)
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            drop(webSocket)
        }
    }

    private fun escape(value: String) = value.replace("\\", "\\\\").replace("\n", "\\n").replace(":", "\\c")

    private fun unescape(value: String) = value.replace("\\c", ":").replace("\\n", "\n").replace("\\r", "\r").replace("\\\\", "\\")

    companion object {
        const val REST_HOST = "chat.backend.example"
        const val WS_HOST = "chat.services.example"
        const val PAGE = 20
    }
}
