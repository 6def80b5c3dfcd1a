/*
 * Builds the title and the text used to share a content item, using a reseller's settings. With no
 * reseller share message, the text is the localized "watch" string, then the title, then the
 * reseller's web and store links. A non-null share message replaces that text as a template, with
 * placeholders filled in. A languageCode parameter is appended unless the template filled a
 * contentType or languageCode placeholder.
 */
package com.garrilin.utils

import com.garrilin.application.AppController
import com.garrilin.models.reseller.Reseller
import java.util.Locale

object ContentUtil {
    fun getShareMessage(reseller: Reseller?, contentTitle: String?, contentId: String?): Pair<String, String> {
        var urlReseller = ""
        if (reseller != null) {

            val shareMessage = reseller.shareMessage

            // The web and store links are built only when the reseller has no share message;
            // otherwise the template below replaces the text.
            if (shareMessage.isNullOrEmpty()) {

                if (!reseller.webURL.isNullOrEmpty()) {
                    urlReseller += " - " + reseller.webURL
                }

                // The "get_app_on" heading is added only when at least one store link exists, and
                // each link follows its own localized label.
                if (!reseller.playStoreLink.isNullOrEmpty() || !reseller.appStoreLink.isNullOrEmpty()) {
                    urlReseller += "\n" + (AppController.stringsMap["get_app_on"].toString()) + "\n"
                    if (!reseller.playStoreLink.isNullOrEmpty())
                        urlReseller += AppController.stringsMap["playstore"] +
                                reseller.playStoreLink + "\n"

                    if (!reseller.appStoreLink.isNullOrEmpty())
                        urlReseller += AppController.stringsMap["appstore"] +
                                reseller.appStoreLink
                }
            }
        }

        val title = if (!contentTitle.isNullOrEmpty()) contentTitle else ""

        var textToShareWithURL = AppController.stringsMap["watch"].toString() +
                title +
                urlReseller


        var googleAnalyticsParamAdded = false
        // A share message that is present but empty still enters this block, so the shared text
        // becomes empty before the language step.
        reseller?.shareMessage?.let { shareMessage ->
            if (shareMessage.contains("[contentName]")) {
                textToShareWithURL = shareMessage.replace("[contentName]", title)
            } else {
                textToShareWithURL = shareMessage
            }

            // If contentId is null or empty, the [contentId] placeholder stays in the text.
            if (textToShareWithURL.contains("[contentId]")) {
                if (!contentId.isNullOrEmpty()) {
                    textToShareWithURL = textToShareWithURL.replace("[contentId]", contentId)
                }
            }

            // [contentType] is always filled with "vod", whatever the content is.
            if (textToShareWithURL.contains("[contentType]")) {
                textToShareWithURL = textToShareWithURL.replace("[contentType]", "vod")
                googleAnalyticsParamAdded = true
            }

            if (textToShareWithURL.contains("[languageCode]")) {
                textToShareWithURL = textToShareWithURL.replace("[languageCode]", PreferencesManager.getSelectedLanguage().lowercase())
                googleAnalyticsParamAdded = true
            }
        }

        // For example, with selected language "EN" and no placeholder filled, "&languageCode=en"
        // is appended to the end of the text.
        if (!googleAnalyticsParamAdded) {
            val languageCode = "&languageCode=" + PreferencesManager.getSelectedLanguage().lowercase()
            textToShareWithURL += languageCode
        }

        return Pair(title, textToShareWithURL)
    }
}
