// Stands in for the TV guide's backend: the channels with their programmes, and the reseller's events.
package com.garrilin.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

/**
 * The guide reads the content catalogue's channels and programmes (content/catalogue.json, see
 * [ContentRoutes]); a gap between two programmes of a channel stays a gap.
 *
 * Files (stubs/server/data/guide/): events.json, the events of the calendar: id, title, description,
 * and `startDays`/`durationDays` (stand-in only), counted in days from the day the server started,
 * so the calendar always has events ahead; an event ends on its last day. Events already over are
 * not sent. The events screen is reached only where ResellerProvider.showEventsInEpgTab() is on
 * (off in this build): the guide tab then opens ScheduleFragment instead of EpgFragment.
 *
 * Routes (core hosts): GET services/user/reseller/channels/epg?r (the reseller's channels, each with
 * its programmes as the app's Program); GET services/user/events.
 */
class GuideRoutes(private val data: StandInData, private val content: ContentRoutes) : StandInRoutes.Area {

    private val catalogue = data.read("content/catalogue.json").asJsonObject
    private val events = data.read("guide/events.json").asJsonArray.map { it.asJsonObject }

    /** The day the server started, at midnight UTC: event dates are counted from it. */
    private val epoch = System.currentTimeMillis() / DAY * DAY

    override val routes = listOf(
        StandInRoutes.Route("GET", null, Regex("services/user/reseller/channels/epg"), true) { epg(it) },
        StandInRoutes.Route("GET", null, Regex("services/user/events"), true) { events() },
    )

    private fun epg(call: StandInRoutes.Call): MockResponse {
        if (data.resolveId(call.query("r")) != RESELLER) return notFound("No reseller ${call.query("r")}")
        return json(JsonArray().apply {
            catalogue.getAsJsonArray("channels").map { it.asJsonObject }.forEach { channel ->
                add(content.content(channel.get("id").asString, "").apply {
                    add("programs", JsonArray().apply { content.programmes(channel).forEach { add(it) } })
                })
            }
        })
    }

    private fun events(): MockResponse {
        val now = System.currentTimeMillis()
        return json(JsonArray().apply {
            events.forEach { entry ->
                val start = epoch + entry.get("startDays").asLong * DAY
                val end = start + entry.get("durationDays").asLong * DAY - 1
                if (end > now) add(JsonObject().apply {
                    addProperty("id", entry.get("id").asString)
                    addProperty("title", entry.get("title").asString)
                    addProperty("description", entry.get("description").asString)
                    addProperty("startDate", start)
                    addProperty("endDate", end)
                })
            }
        })
    }

    private companion object {
        const val DAY = 24 * 60 * 60_000L
        /** The catalogue serves one reseller. */
        const val RESELLER = "YOUR_RESELLER_ID"
    }
}
