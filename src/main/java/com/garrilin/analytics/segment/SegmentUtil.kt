/*
 * Fills a Segment Properties map with groups of event fields shared by several events: content,
 * story, purchase and community location. Two helpers pick the gender and the birth year to
 * report. Each append function writes into the map it is given, so several can be combined on one
 * event, and a key written twice keeps the later value.
 */
package com.garrilin.analytics.segment

import com.segment.analytics.Properties

import com.garrilin.models.analytics.AnalyticsParams
import com.garrilin.models.analytics.AnalyticsStoryParams
import com.garrilin.models.community.CommentAnalyticsInfo

import java.util.Calendar
import java.util.TimeZone

/**
 * Property groups shared by several Segment events. As in SegmentEvents, an empty or missing
 * value is sent as "N/A", so every key is present on every event of a kind.
 */
object SegmentUtil {

    /**
     * Nine text fields go through the N/A check. With only contentId and title set, the other
     * seven are sent as N/A.
     */
    fun appendContentProperties(properties: Properties, params: AnalyticsParams) {
        putOrNotAvailable(properties, SegmentConstants.KEY_CONTENT_ID, params.contentId)
        putOrNotAvailable(properties, SegmentConstants.KEY_CONTENT_TITLE, params.title)
        putOrNotAvailable(properties, SegmentConstants.KEY_CONTENT_TYPE, params.type)
        putOrNotAvailable(properties, SegmentConstants.KEY_LAYOUT, params.layoutName)
        putOrNotAvailable(properties, SegmentConstants.KEY_CATEGORY_NAME, params.categoryName)
        putOrNotAvailable(properties, SegmentConstants.KEY_SERIES, params.series)
        putOrNotAvailable(properties, SegmentConstants.KEY_SERIES_ID, params.seriesId)
        putOrNotAvailable(properties, SegmentConstants.KEY_SEASON, params.season)
        putOrNotAvailable(properties, SegmentConstants.KEY_SEASON_ID, params.seasonId)
        // multiview goes in as it is, without the N/A substitution the other fields get.
        properties.put(SegmentConstants.KEY_MULTIVIEW, params.multiview)
    }

    /** Tags go as one comma-separated text. */
    fun appendStoryProperties(properties: Properties, params: AnalyticsStoryParams) {
        putOrNotAvailable(properties, SegmentConstants.KEY_CONTENT_ID, params.contentId)
        putOrNotAvailable(properties, SegmentConstants.KEY_CONTENT_TITLE, params.contentTitle)
        putOrNotAvailable(properties, SegmentConstants.KEY_CATEGORY_ID, params.categoryId)
        putOrNotAvailable(properties, SegmentConstants.KEY_CATEGORY_NAME, params.categoryName)
        // Null tags and an empty list both end as N/A, since an empty list joins to empty text.
        // Tags a and b give a,b, with no space between them.
        putOrNotAvailable(properties, SegmentConstants.KEY_TAGS, params.tags?.joinToString(","))
    }

    /**
     * The purchased plan or item; method and type are the SegmentConstants VALUE_SERVICE_METHOD_*
     * and VALUE_TYPE_* values.
     */
    fun appendServiceProperties(
        properties: Properties,
        serviceId: String?,
        serviceName: String?,
        price: String?,
        currency: String?,
        method: String,
        type: String
    ) {
        putOrNotAvailable(properties, SegmentConstants.KEY_SERVICE_ID, serviceId)
        putOrNotAvailable(properties, SegmentConstants.KEY_SERVICE_NAME, serviceName)
        putOrNotAvailable(properties, SegmentConstants.KEY_PRICE, price)
        putOrNotAvailable(properties, SegmentConstants.KEY_CURRENCY, currency)
        // method and type cannot be null, but they still pass through the N/A check, so empty text
        // becomes N/A.
        putOrNotAvailable(properties, SegmentConstants.KEY_METHOD, method)
        putOrNotAvailable(properties, SegmentConstants.KEY_TYPE, type)
    }

    /** Where in the community the comment sits; the events add the comment's own fields. */
    fun appendInsideCommunityProperties(properties: Properties, info: CommentAnalyticsInfo) {
        putOrNotAvailable(properties, SegmentConstants.KEY_TOPIC_ID, info.topicId)
        putOrNotAvailable(properties, SegmentConstants.KEY_TOPIC_NAME, info.topicName)
        putOrNotAvailable(properties, SegmentConstants.KEY_SUBTOPIC_ID, info.subTopicId)
        putOrNotAvailable(properties, SegmentConstants.KEY_SUBTOPIC_NAME, info.subTopicName)
    }

    /** The gender of the profile in use wins over the one on the account. */
    fun getGender(profileGender: String?, userGender: String?): String? =
        if (!profileGender.isNullOrEmpty()) profileGender else userGender

    /** Birth year from a date of birth in epoch milliseconds (stored as UTC midnight). */
    fun getYear(dateOfBirth: Long?): Int? {
        if (dateOfBirth == null) return null
        // The reading is done in UTC, the zone the date is stored in. Read in a zone west of UTC,
        // 1 Jan 1990 00:00 UTC would fall on 31 Dec 1989 and give 1989.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar.timeInMillis = dateOfBirth
        return calendar.get(Calendar.YEAR)
    }

    private fun putOrNotAvailable(properties: Properties, key: String, value: String?) {
        // Empty text counts as missing, so a blank title is also sent as N/A. Any non-empty value,
        // even one made only of spaces, goes through unchanged.
        properties.put(key, if (value.isNullOrEmpty()) SegmentConstants.NOT_AVAILABLE else value)
    }
}
