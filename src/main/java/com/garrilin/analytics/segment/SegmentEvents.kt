/*
 * Builds analytics events and sends them through the Segment client. Each function fills a fresh
 * Properties map (a Traits map for identification) and passes it to
 * SegmentSingleton.instance.track, or identify. It then hands the same map, under the same event
 * name, to SegmentDebugger.logSegmentEvent. Shared groups of keys for content, stories, services
 * and community comments come from SegmentUtil helpers before the function adds its own keys, so a
 * key the function puts afterwards replaces a same-named key from the helper. Many optional string
 * fields are replaced with "N/A" when null or empty, which keeps those keys present on every event
 * of that kind.
 */
package com.garrilin.analytics.segment

import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.garrilin.models.analytics.AnalyticsParams
import com.garrilin.models.analytics.AnalyticsStoryParams
import com.garrilin.models.community.CommentAnalyticsInfo
import com.garrilin.models.user.User
import com.garrilin.utils.PreferencesManager

/**
 * Has no fields, so every call builds its map from scratch and no call depends on an earlier one.
 */
object SegmentEvents {

    /**
     * Sends "Click Banner" with all three keys always present; for example bannerEvent("", null,
     * "home") sends bannerId "N/A", bannerName "N/A" and layout "home".
     */
    fun bannerEvent(bannerId: String, bannerName: String?, fromLayout: String) {
        val properties = Properties()
        // bannerId is non-nullable, so only the empty string falls back to "N/A"; bannerName below
        // also falls back when null.
        if (bannerId.isNotEmpty()) {
            properties.put("bannerId", bannerId)
        } else {
            properties.put("bannerId", "N/A")
        }
        if (bannerName?.isNotEmpty() == true) {
            properties.put("bannerName", bannerName)
        } else {
            properties.put("bannerName", "N/A")
        }
        if (fromLayout.isNotEmpty()) {
            properties.put("layout", fromLayout)
        } else {
            properties.put("layout", "N/A")
        }
        SegmentSingleton.instance.track("Click Banner", properties)
        SegmentDebugger.logSegmentEvent("Click Banner", properties)
    }

    /**
     * loginType cannot be null here, so the fallback covers only an empty string, unlike
     * loginError which also accepts null.
     */
    fun loginSuccess(loginType: String) {
        val properties = Properties()
        if (loginType.isNotEmpty()) {
            properties.put("loginType", loginType)
        } else {
            properties.put("loginType", "N/A")
        }
        SegmentSingleton.instance.track("Login Success", properties)
        SegmentDebugger.logSegmentEvent("Login Success", properties)
    }

    /**
     * Both inputs are nullable, and each of them falls back to "N/A" on its own, so a null
     * loginType with a real message still sends that message.
     */
    fun loginError(loginType: String?, errorMessage: String?) {
        val properties = Properties()
        if (loginType?.isNotEmpty() == true) {
            properties.put("loginType", loginType)
        } else {
            properties.put("loginType", "N/A")
        }
        if (errorMessage?.isNotEmpty() == true) {
            properties.put("errorMessage", errorMessage)
        } else {
            properties.put("errorMessage", "N/A")
        }
        SegmentSingleton.instance.track("Login Error", properties)
        SegmentDebugger.logSegmentEvent("Login Error", properties)
    }

    /**
     * Same shape as loginSuccess, except registerType may also be null.
     */
    fun registerSuccess(registerType: String?) {
        val properties = Properties()
        if (registerType?.isNotEmpty() == true) {
            properties.put("registerType", registerType)
        } else {
            properties.put("registerType", "N/A")
        }
        SegmentSingleton.instance.track("Register Success", properties)
        SegmentDebugger.logSegmentEvent("Register Success", properties)
    }

    /**
     * The caller's error text is stored under the key errorMessage, the same key loginError uses.
     */
    fun registerError(error: String?) {
        val properties = Properties()
        if (error?.isNotEmpty() == true) {
            properties.put("errorMessage", error)
        } else {
            properties.put("errorMessage", "N/A")
        }
        SegmentSingleton.instance.track("Register Error", properties)
        SegmentDebugger.logSegmentEvent("Register Error", properties)
    }

    /**
     * Tracks an event with an empty Properties map; the map is still built so that track and the
     * debugger receive the same object.
     */
    fun approveCTVLogin() {
        val properties = Properties()
        SegmentSingleton.instance.track("Approve CTV Login", properties)
        SegmentDebugger.logSegmentEvent("Approve CTV Login", properties)
    }

    /**
     * seconds is put as received, so zero or negative values are sent unchanged.
     */
    fun timeAppActive(seconds: Int) {
        val properties = Properties()
        properties.put("seconds", seconds)
        SegmentSingleton.instance.track("Active Time", properties)
        SegmentDebugger.logSegmentEvent("Active Time", properties)
    }

    /**
     * adName and adType fall back to "N/A", while screen is put unconditionally, so an empty
     * screen string is sent as is.
     */
    fun adDisplayedEvent(screen: String, name: String?, adType: String?) {
        val properties = Properties()
        if (name?.isNotEmpty() == true) {
            properties.put("adName", name)
        } else {
            properties.put("adName", "N/A")
        }
        if (adType?.isNotEmpty() == true) {
            properties.put("adType", adType)
        } else {
            properties.put("adType", "N/A")
        }
        properties.put("screen", screen)
        SegmentSingleton.instance.track("Ad Displayed", properties)
        SegmentDebugger.logSegmentEvent("Ad Displayed", properties)
    }

    /**
     * The event name comes from the caller, and the error key is left out entirely when error is
     * null or empty, rather than set to "N/A"; for example adEvent("Ad Failed", "home", null)
     * sends only screen.
     */
    fun adEvent(event: String, screen: String, error: String?) {
        val properties = Properties()
        properties.put("screen", screen)
        if (error?.isNotEmpty() == true) {
            properties.put("error", error)
        }
        SegmentSingleton.instance.track(event, properties)
        SegmentDebugger.logSegmentEvent(event, properties)
    }

    /**
     * Sends "Open Notification" with title and message, each falling back to "N/A" independently.
     */
    fun sendSegmentOpenNotification(title: String?, message: String?) {
        val properties = Properties()
        if (title?.isNotEmpty() == true) {
            properties.put("title", title)
        } else {
            properties.put("title", "N/A")
        }
        if (message?.isNotEmpty() == true) {
            properties.put("message", message)
        } else {
            properties.put("message", "N/A")
        }
        SegmentSingleton.instance.track("Open Notification", properties)
        SegmentDebugger.logSegmentEvent("Open Notification", properties)
    }

    /**
     * logoutReason is put without the empty check, so an empty reason is sent as an empty string.
     */
    fun logout(logoutReason: String) {
        val properties = Properties()
        properties.put("logoutReason", logoutReason)
        SegmentSingleton.instance.track("Logout", properties)
        SegmentDebugger.logSegmentEvent("Logout", properties)
    }

    /**
     * Sends the generic "Screen" event; content keys are added only when analyticsParams is given.
     */
    fun screenVisited(
        name: String,
        analyticsParams: AnalyticsParams? = null
    ) {
        val properties = Properties()
        // Inside apply, this is the non-null analyticsParams; this step runs before name is put,
        // so the screen name wins over any name key the helper writes.
        analyticsParams?.apply { SegmentUtil.appendContentProperties(properties, this) }
        properties.put("name", name)

        SegmentSingleton.instance.track("Screen", properties)
        SegmentDebugger.logSegmentEvent("Screen", properties)
    }

    /**
     * Only the content keys from SegmentUtil are sent, under the event name the caller chooses.
     */
    fun insideChatEvent(event: String, params: AnalyticsParams) {
        val properties = Properties()
        SegmentUtil.appendContentProperties(properties, params)
        SegmentSingleton.instance.track(event, properties)
        SegmentDebugger.logSegmentEvent(event, properties)
    }

    /**
     * openedFrom is put after the content keys, so it replaces an openedFrom key the helper may
     * have written.
     */
    fun chatGptEvent(event: String, openedFrom: String, params: AnalyticsParams) {
        val properties = Properties()
        SegmentUtil.appendContentProperties(properties, params)
        properties.put("openedFrom", openedFrom)
        SegmentSingleton.instance.track(event, properties)
        SegmentDebugger.logSegmentEvent(event, properties)
    }

    /**
     * Sends story keys from SegmentUtil.appendStoryProperties under a caller-chosen event name.
     */
    fun storyEvent(event: String, analyticsStoryParams: AnalyticsStoryParams) {
        val properties = Properties()
        SegmentUtil.appendStoryProperties(properties, analyticsStoryParams)
        SegmentSingleton.instance.track(event, properties)
        SegmentDebugger.logSegmentEvent(event, properties)
    }

    /**
     * Tracks "Reel Created" with the story keys plus duration and the creator ids, each creator id
     * falling back to "N/A" independently.
     */
    fun storyCreatedEvent(
        analyticsStoryParams: AnalyticsStoryParams,
        duration: Int,
        createdByUserId: String?,
        createdByProfileId: String?
    ) {
        val properties = Properties()
        SegmentUtil.appendStoryProperties(properties, analyticsStoryParams)
        properties.put("duration", duration)
        if (createdByUserId?.isNotEmpty() == true) {
            properties.put("createdByUserId", createdByUserId)
        } else {
            properties.put("createdByUserId", "N/A")
        }
        if (createdByProfileId?.isNotEmpty() == true) {
            properties.put("createdByProfileId", createdByProfileId)
        } else {
            properties.put("createdByProfileId", "N/A")
        }
        SegmentSingleton.instance.track("Reel Created", properties)
        SegmentDebugger.logSegmentEvent("Reel Created", properties)
    }

    /**
     * duration, secondsWatched and timesWatched are put as raw integers after the story keys, with
     * no range checks.
     */
    fun storyAmountWatchedEvent(
        analyticsStoryParams: AnalyticsStoryParams,
        duration: Int,
        timesWatched: Int,
        secondsWatched: Int
    ) {
        val properties = Properties()
        SegmentUtil.appendStoryProperties(properties, analyticsStoryParams)
        properties.put("duration", duration)
        properties.put("secondsWatched", secondsWatched)
        properties.put("timesWatched", timesWatched)
        SegmentSingleton.instance.track("Reel Amount Watched", properties)
        SegmentDebugger.logSegmentEvent("Reel Amount Watched", properties)
    }

    /**
     * Adds the report category id and name to the story keys, each falling back to "N/A" when null
     * or empty.
     */
    fun storyReportedEvent(
        analyticsStoryParams: AnalyticsStoryParams,
        reportCategory: String?,
        reportCategoryName: String?
    ) {
        val properties = Properties()
        SegmentUtil.appendStoryProperties(properties, analyticsStoryParams)
        if (reportCategory?.isNotEmpty() == true) {
            properties.put("reportCategory", reportCategory)
        } else {
            properties.put("reportCategory", "N/A")
        }
        if (reportCategoryName?.isNotEmpty() == true) {
            properties.put("reportCategoryName", reportCategoryName)
        } else {
            properties.put("reportCategoryName", "N/A")
        }
        SegmentSingleton.instance.track("Reel Reported", properties)
        SegmentDebugger.logSegmentEvent("Reel Reported", properties)
    }

    /**
     * Both arguments are non-nullable and are put as received; the error text goes under the key
     * error, not errorMessage.
     */
    fun storyErrorEvent(
        method: String,
        errorMessage: String
    ) {
        val properties = Properties()
        properties.put("method", method)
        properties.put("error", errorMessage)
        SegmentSingleton.instance.track("Error Uploading Reel", properties)
        SegmentDebugger.logSegmentEvent("Error Uploading Reel", properties)
    }

    /**
     * The nullable service fields go to SegmentUtil.appendServiceProperties unchanged, so any
     * fallback for them happens there, not in this object.
     */
    fun serviceSuccessEvent(
        serviceId: String?,
        serviceName: String?,
        price: String?,
        currency: String?,
        method: String,
        type: String
    ) {
        val properties = Properties()
        SegmentUtil.appendServiceProperties(
            properties,
            serviceId,
            serviceName,
            price,
            currency,
            method,
            type
        )
        SegmentSingleton.instance.track("Buy Service Success", properties)
        SegmentDebugger.logSegmentEvent("Buy Service Success", properties)
    }

    /**
     * Builds the same service keys as serviceSuccessEvent, then adds errorMessage with the "N/A"
     * fallback.
     */
    fun serviceErrorEvent(
        serviceId: String?,
        serviceName: String?,
        price: String?,
        currency: String?,
        method: String,
        type: String,
        error: String?
    ) {
        val properties = Properties()
        SegmentUtil.appendServiceProperties(
            properties,
            serviceId,
            serviceName,
            price,
            currency,
            method,
            type
        )
        if (error?.isNotEmpty() == true) {
            properties.put("errorMessage", error)
        } else {
            properties.put("errorMessage", "N/A")
        }
        SegmentSingleton.instance.track("Buy Service Error", properties)
        SegmentDebugger.logSegmentEvent("Buy Service Error", properties)
    }

    /**
     * Generic content event: the caller picks the name and SegmentUtil supplies every key.
     */
    fun contentEvent(event: String, params: AnalyticsParams) {
        val properties = Properties()
        SegmentUtil.appendContentProperties(properties, params)
        SegmentSingleton.instance.track(event, properties)
        SegmentDebugger.logSegmentEvent(event, properties)
    }

    /**
     * seconds is put after the content keys, so it replaces a seconds key from the helper.
     */
    fun videoContentWatched(params: AnalyticsParams, seconds: Int) {
        val properties = Properties()
        SegmentUtil.appendContentProperties(properties, params)
        properties.put("seconds", seconds)
        SegmentSingleton.instance.track("Video Content Watched", properties)
        SegmentDebugger.logSegmentEvent("Video Content Watched", properties)
    }

    /**
     * errorType and the nullable errorMessage are put without the "N/A" fallback, so errorMessage
     * is passed on exactly as received, null included.
     */
    fun videoPlaybackInterrupted(
        params: AnalyticsParams,
        seconds: Int,
        errorType: String,
        errorMessage: String?
    ) {
        val properties = Properties()
        SegmentUtil.appendContentProperties(properties, params)
        properties.put("seconds", seconds)
        properties.put("errorType", errorType)
        properties.put("errorMessage", errorMessage)
        // The long event name is written twice, once here and once for the debugger, and both
        // copies must stay identical for the log to match what was tracked.
        SegmentSingleton.instance.track(
            "Video Content Playback Interrupted",
            properties
        )
        SegmentDebugger.logSegmentEvent(
            "Video Content Playback Interrupted",
            properties
        )
    }

    /**
     * progress is a caller-formatted string and is sent as is after the content keys.
     */
    fun videoContentPlayProgress(params: AnalyticsParams, progress: String) {
        val properties = Properties()
        SegmentUtil.appendContentProperties(properties, params)
        properties.put("progress", progress)
        SegmentSingleton.instance.track("Video Content Play Progress", properties)
        SegmentDebugger.logSegmentEvent("Video Content Play Progress", properties)
    }

    /**
     * name falls back to "N/A" only when empty, since it is non-nullable; layoutId also falls back
     * when null.
     */
    fun tabClicked(name: String, layoutId: String?) {
        val properties = Properties()
        if (name.isNotEmpty()) {
            properties.put("name", name)
        } else {
            properties.put("name", "N/A")
        }
        if (layoutId?.isNotEmpty() == true) {
            properties.put("layoutId", layoutId)
        } else {
            properties.put("layoutId", "N/A")
        }
        SegmentSingleton.instance.track("Tab Clicked", properties)
        SegmentDebugger.logSegmentEvent("Tab Clicked", properties)
    }

    /**
     * The search text is sent unchanged, including an empty string.
     */
    fun contentSearch(text: String) {
        val properties = Properties()
        properties.put("text", text)
        SegmentSingleton.instance.track("Content Search", properties)
        SegmentDebugger.logSegmentEvent("Content Search", properties)
    }

    /**
     * type is set to "cast" after the content keys, so this event always reports type "cast"
     * whatever the helper wrote.
     */
    fun contentCast(analyticsParams: AnalyticsParams) {
        val properties = Properties()
        SegmentUtil.appendContentProperties(properties, analyticsParams)
        properties.put("type", "cast")
        SegmentSingleton.instance.track("Content Cast", properties)
        SegmentDebugger.logSegmentEvent("Content Cast", properties)
    }

    /**
     * Sends user traits through identify instead of track, and logs them to the debugger under the
     * name "Identify".
     */
    fun identifyUser(user: User) {
        // Read once per call; when no profile is stored, accountProfileId becomes "N/A" and
        // getGender receives a null profile gender.
        val lastLoggedInAccountProfile = PreferencesManager.getLastLoggedInAccountProfile()
        val traits = Traits()
        if (user.emails?.isNotEmpty() == true) {
            // Only the first address in emails is sent; the check above guarantees the list is
            // non-null and non-empty at this point.
            traits.putEmail(user.emails[0])
        } else {
            traits.putEmail("N/A")
        }
        if (user.firstname?.isNotEmpty() == true) {
            traits.putFirstName(user.firstname)
        } else {
            traits.putFirstName("N/A")
        }
        if (user.lastname?.isNotEmpty() == true) {
            traits.putLastName(user.lastname)
        } else {
            traits.putLastName("N/A")
        }
        if (user.username?.isNotEmpty() == true) {
            traits.putUsername(user.username)
        } else {
            traits.putUsername("N/A")
        }
        // Both a null year and a year of 0 from SegmentUtil.getYear become "N/A"; a date that
        // yields 1990 sends the integer 1990.
        var birthdayYear: Int? = SegmentUtil.getYear(user.dateOfBirth)
        if (birthdayYear != null && birthdayYear != 0) {
            traits.put("birthday", birthdayYear)
        } else {
            traits.put("birthday", "N/A")
        }
        // The trait holds the mobileUser value when present and the string "N/A" otherwise, so its
        // type differs between users.
        if (user.mobileUser != null) {
            traits.put("isMobileUser", user.mobileUser)
        } else {
            traits.put("isMobileUser", "N/A")
        }
        if (lastLoggedInAccountProfile?.id?.isNotEmpty() == true) {
            traits.put("accountProfileId", lastLoggedInAccountProfile.id)
        } else {
            traits.put("accountProfileId", "N/A")
        }
        // Gender has no "N/A" branch here: SegmentUtil.getGender picks a value from the profile
        // gender and the user gender.
        traits.putGender(
            SegmentUtil.getGender(
                lastLoggedInAccountProfile?.userGender,
                user.userGender
            )
        )
        if (user.id != null) {
            traits.put("id", user.id)
        } else {
            traits.put("id", "N/A")
        }
        // The user id is passed to identify as received, so when it is null the trait id reads
        // "N/A" while identify gets null; the third argument is null.
        SegmentSingleton.instance.identify(user.id, traits, null)
        SegmentDebugger.logSegmentEvent("Identify", traits)
    }

    /**
     * timeSpent is sent as received when non-null and "N/A" otherwise, on top of the shared
     * community keys.
     */
    fun communitySubTopicViewed(info: CommentAnalyticsInfo) {
        val properties = Properties()
        SegmentUtil.appendInsideCommunityProperties(properties, info)
        if (info.timeSpent != null) {
            properties.put("timeSpent", info.timeSpent)
        } else {
            properties.put("timeSpent", "N/A")
        }
        SegmentSingleton.instance.track("Community Subtopic Viewed", properties)
        SegmentDebugger.logSegmentEvent("Community Subtopic Viewed", properties)
    }

    /**
     * Adds type, commentId and parentCommentId to the community keys, each falling back to "N/A"
     * independently; the caller names the event.
     */
    fun communityCommentEvent(event: String, info: CommentAnalyticsInfo) {
        val properties = Properties()
        SegmentUtil.appendInsideCommunityProperties(properties, info)

        if (info.type?.isNotEmpty() == true) {
            properties.put("type", info.type)
        } else {
            properties.put("type", "N/A")
        }

        if (info.commentId?.isNotEmpty() == true) {
            properties.put("commentId", info.commentId)
        } else {
            properties.put("commentId", "N/A")
        }

        if (info.parentCommentId?.isNotEmpty() == true) {
            properties.put("parentCommentId", info.parentCommentId)
        } else {
            properties.put("parentCommentId", "N/A")
        }

        SegmentSingleton.instance.track(event, properties)
        SegmentDebugger.logSegmentEvent(event, properties)
    }

    /**
     * Builds the same keys as communityCommentEvent, then adds the report fields under a fixed
     * event name.
     */
    fun communityCommentReported(info: CommentAnalyticsInfo) {
        val properties = Properties()
        SegmentUtil.appendInsideCommunityProperties(properties, info)

        if (info.type?.isNotEmpty() == true) {
            properties.put("type", info.type)
        } else {
            properties.put("type", "N/A")
        }

        if (info.commentId?.isNotEmpty() == true) {
            properties.put("commentId", info.commentId)
        } else {
            properties.put("commentId", "N/A")
        }

        if (info.parentCommentId?.isNotEmpty() == true) {
            properties.put("parentCommentId", info.parentCommentId)
        } else {
            properties.put("parentCommentId", "N/A")
        }

        // info.reportCategory is stored under the key reportCategoryId, a different key from the
        // one storyReportedEvent uses for its category.
        if (info.reportCategory?.isNotEmpty() == true) {
            properties.put("reportCategoryId", info.reportCategory)
        } else {
            properties.put("reportCategoryId", "N/A")
        }

        if (info.reportCategoryName?.isNotEmpty() == true) {
            properties.put("reportCategoryName", info.reportCategoryName)
        } else {
            properties.put("reportCategoryName", "N/A")
        }

        SegmentSingleton.instance.track("Community Comment Reported", properties)
        SegmentDebugger.logSegmentEvent("Community Comment Reported", properties)
    }

    /**
     * Every field is put as received, with no fallback; a null errorMessage is passed on as is,
     * next to the numeric errorCode and its name.
     */
    fun playbackError(
        contentType: String,
        errorCode: Int,
        errorCodeName: String,
        errorMessage: String?,
        errorCause: String
    ) {
        val properties = Properties()
        properties.put("contentType", contentType)
        properties.put("errorMessage", errorMessage)
        properties.put("errorCause", errorCause)
        properties.put("errorCode", errorCode)
        properties.put("errorCodeName", errorCodeName)
        SegmentSingleton.instance.track("Playback Error", properties)
        SegmentDebugger.logSegmentEvent("Playback Error", properties)
    }

    /**
     * Sends a failed API call with its endpoint, exception type, code, message, body and stack
     * trace; none of them gets the "N/A" fallback.
     */
    fun apiCallFailed(
        endpoint: String,
        throwableType: String,
        errorCode: Int,
        errorMessage: String,
        errorBody: String?,
        stackTraceToString: String
    ) {
        val properties = Properties()
        properties.put("endpoint", endpoint)
        // The throwableType argument goes under the key exceptionType, and stackTraceToString
        // further down goes under stackTrace.
        properties.put("exceptionType", throwableType)
        properties.put("errorCode", errorCode)
        properties.put("errorMessage", errorMessage)
        properties.put("errorBody", errorBody)
        properties.put("stackTrace", stackTraceToString)
        SegmentSingleton.instance.track("API Call Failed", properties)
        SegmentDebugger.logSegmentEvent("API Call Failed", properties)

    }
}
