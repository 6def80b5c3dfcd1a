/*
 * Builds authenticated stream URLs for VOD, channel, trailer and radio content and passes them to
 * the load-balancer repository, and also checks whether the device has a usable network. Each
 * public suspend method builds a relative path from a section prefix, the id and a playlist
 * suffix. It runs generateAuthURL and the repository call on the IO dispatcher and returns the
 * repository's Result unchanged. generateAuthURL reads the token, profile, device id and country
 * from PreferencesManager each time it runs, so the values stored when the URL is built decide the
 * query.
 */
package com.garrilin.utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.garrilin.models.LoadbalancerResponse
import com.garrilin.repositories.LoadbalancerRepository
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ConnectivityHelper {
    private val loadbalancerRepository = LoadbalancerRepository
    private const val LOADBALANCER_VODS = "services/v1/vods-secure/"
    private const val LOADBALANCER_CHANNELS = "services/v1/channels-secure/"
    private const val LOADBALANCER_RADIOS = "services/v1/radios-secure/"
    private const val LOADBALANCER_PLAYLIST = "/playlist.m3u8"
    private const val LOADBALANCER_TRAILER = "/trailer"

    /**
     * Returns true only when there is an active network whose capabilities report Wi-Fi, cellular
     * or Ethernet transport; no active network, no capabilities, or any other transport gives
     * false.
     */
    fun isConnectedToNetwork(context: Activity): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                return true
            }
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                return true
            }
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                return true
            }
        }
        return false
    }

    /**
     * For id "42" and language "en" the path is services/v1/vods-secure/42/playlist.m3u8, and the
     * query gets &langCode=en; a null id is interpolated as the text null.
     */
    suspend fun getVodURL(id: String?, languageCode: String?, context: Context?): Result<LoadbalancerResponse> {
        return withContext(Dispatchers.IO) {
            loadbalancerRepository.getLoadbalancerURL(
                generateAuthURL("$LOADBALANCER_VODS$id$LOADBALANCER_PLAYLIST", languageCode.orEmpty(), context)
            )
        }
    }

    /**
     * Channels, trailers and radios pass an empty language, so generateAuthURL adds no langCode
     * parameter for them.
     */
    suspend fun getChannelURL(id: String?, context: Context?): Result<LoadbalancerResponse> {
        return withContext(Dispatchers.IO) {
            loadbalancerRepository.getLoadbalancerURL(
                generateAuthURL("$LOADBALANCER_CHANNELS$id$LOADBALANCER_PLAYLIST", "", context)
            )
        }
    }

    /**
     * Trailers share the VOD prefix, giving services/v1/vods-secure/<id>/trailer/playlist.m3u8.
     */
    suspend fun getTrailerURL(id: String?, context: Context?): Result<LoadbalancerResponse>{
        return withContext(Dispatchers.IO) {
            loadbalancerRepository.getLoadbalancerURL(
                generateAuthURL("$LOADBALANCER_VODS$id$LOADBALANCER_TRAILER$LOADBALANCER_PLAYLIST", "", context)
            )
        }
    }

    suspend fun getRadioURL(id: String?, context: Context?): Result<LoadbalancerResponse>{
        return withContext(Dispatchers.IO) {
            loadbalancerRepository.getLoadbalancerURL(
                generateAuthURL("$LOADBALANCER_RADIOS$id$LOADBALANCER_PLAYLIST", "", context)
            )
        }
    }

    /**
     * The caller supplies the whole path; a null url becomes empty, so the result holds only the
     * generated query string.
     */
    suspend fun generateURL(context: Context?, url: String?): Result<LoadbalancerResponse> {
        return withContext(Dispatchers.IO) {
            loadbalancerRepository.getLoadbalancerURL(generateAuthURL(url.orEmpty(), "", context))
        }
    }



    /**
     * Order matters: the token step is the only one that can open the query with '?', and the next
     * step checks for '?' to choose its separator. For example, "a/playlist.m3u8" with token "x y"
     * becomes "a/playlist.m3u8?access_token=x%20y&device-type=…".
     */
    private fun generateAuthURL(uri: String, langCode: String, context: Context?): String {
        var url = uri

        val accountProfile = PreferencesManager.getLastLoggedInAccountProfile()
        val token = PreferencesManager.getToken()?.access_token
        token?.let {
            if (token.isNotEmpty()) {
                val authToken = token.replace(" ", "%20")
                url = "$url?access_token=$authToken"
            }
        }

        // With no token the query string starts here.
        url = "$url${if (url.contains('?')) "&" else "?"}device-type=${DeviceUtil.getDeviceKind(context)}&device-id=${PreferencesManager.getDeviceId()}"

        // The display name is a readable zone name that can contain spaces, which the final step
        // turns into %20.
        url += "&time-zone=${TimeZone.getDefault().displayName}"

        // The country code and the profile id are added only when PreferencesManager holds a
        // non-empty code or a stored profile.
        val countryCode = PreferencesManager.getCountryCode()
        if (countryCode.isNotEmpty()) {
            url += "&country_code=$countryCode"
        }

        if (langCode.isNotEmpty()) {
            url += "&langCode=$langCode"
        }

        accountProfile?.let {
            url += "&accountProfileId=${accountProfile.id}"
        }

        url += "&doNotUseRedirect=true"

        // trim drops leading and trailing characters at or below a space, including control
        // characters. Only the remaining spaces are encoded; no other character is escaped.
        url = url.trim { it <= ' ' }.replace(" ", "%20")
        return url
    }
}
