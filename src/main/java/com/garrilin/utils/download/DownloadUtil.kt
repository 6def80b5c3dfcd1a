/*
 * Builds per-language download ids for a VOD, checks its streams against the VOD download index
 * through MyDownloadHelper, and reports whether the active network uses Wi-Fi or cellular
 * transport. getLangIds turns each stream's language code into an id through getLangId. These are
 * the same request ids MyDownloadHelper.downloadMedia is given for multi-language content, so both
 * sides must build them the same way.
 */
package com.garrilin.utils.download

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.media3.exoplayer.offline.Download
import com.garrilin.models.content.ContentSimplified

object DownloadUtil {
    /**
     * Appends the code to the content id, so id "42" with "en" gives "42en". Any code other than
     * the five listed yields an empty string, not an id.
     */
    fun getLangId(id: String, languageCode: String): String {
        val langId = when (languageCode) {
            "es" -> getEsVodDownloadId(id)
            "en" -> getEnVodDownloadId(id)
            "pt" -> getPtVodDownloadId(id)
            "it" -> getItVodDownloadId(id)
            "fr" -> getFrVodDownloadId(id)
            else -> ""
        }
        return langId
    }

    private fun getEnVodDownloadId(id: String): String {
        return id + "en"
    }

    private fun getEsVodDownloadId(id: String): String {
        return id + "es"
    }

    private fun getPtVodDownloadId(id: String): String {
        return id + "pt"
    }

    private fun getItVodDownloadId(id: String): String {
        return id + "it"
    }

    private fun getFrVodDownloadId(id: String): String {
        return id + "fr"
    }

    /**
     * True only when every language id is downloaded for the current profile. A VOD with no stream
     * carrying a language code gives an empty list, which areAllBooleansTrue treats as true.
     */
    fun checkStreamsDownloaded(vod: ContentSimplified): Boolean {
        val langIds = getLangIds(vod)
        val downloadStatuses = mutableListOf<Boolean>()
        if (langIds.isNotEmpty()) {
            for (langId in langIds) {
                val isDownloaded = MyDownloadHelper.isDownloaded(langId)
                downloadStatuses.add(isDownloaded)
            }
        }
        return areAllBooleansTrue(downloadStatuses)
    }

    fun getStreamCurrDownloading(vod: ContentSimplified): String? {
        // This will get the first stream that is downloading
        val langIds = getLangIds(vod)
        val downloads = mutableListOf<Download>()
        if (langIds.isNotEmpty()) {
            for (langId in langIds) {
                val download = MyDownloadHelper.getDownload(langId)
                if (download != null) {
                    downloads.add(download)
                }
            }
        }
        // Ids with no index entry were dropped above. Null comes back when no entry is in
        // STATE_DOWNLOADING, including when entries are only queued or stopped.
        for (download in downloads) {
            if (download.state == Download.STATE_DOWNLOADING) {
                return download.request.id
            }
        }
        return null
    }

    private fun getLangIds(vod: ContentSimplified): List<String> {
        val langIds = mutableListOf<String>()
        // streams must be non-null or this throws. Blank codes are skipped, but an unsupported
        // code still adds an empty id.
        for (stream in vod.streams!!) {
            val languageCode = stream.languageCode
            if (!languageCode.isNullOrEmpty()) {
                val langId = getLangId(vod.id, languageCode)
                langIds.add(langId)
            }
        }
        return langIds
    }

    fun isUsingWifi(context: Context): Boolean {
        val cm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetwork
        val capabilities = cm.getNetworkCapabilities(activeNetwork)
        // Only the active network is checked; null capabilities give false.
        return capabilities != null && capabilities.hasTransport(
            NetworkCapabilities.TRANSPORT_WIFI
        )
    }

    fun isUsingMobileData(context: Context): Boolean {
        val cm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetwork
        val capabilities = cm.getNetworkCapabilities(activeNetwork)
        return capabilities != null && capabilities.hasTransport(
            NetworkCapabilities.TRANSPORT_CELLULAR
        )
    }

    /**
     * An empty list returns true.
     */
    fun areAllBooleansTrue(array: List<Boolean>): Boolean {
        for (value in array) {
            if (!value) {
                return false
            }
        }
        return true
    }
}
