/*
 * Reports this device to the backend and measures it for the layouts. The device kind comes from
 * the smallest screen width, and system bar heights are read from the framework's internal
 * dimension resources. sendUserDevice combines the stored device id and push token from
 * PreferencesManager with build and package facts. It posts them through RetrofitManager on a
 * background coroutine and logs the outcome.
 */
package com.garrilin.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.os.Build

import com.garrilin.BuildConfig
import com.garrilin.api.RetrofitManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * What the backend and the layouts need to know about this device.
 */
object DeviceUtil {

    private const val TAG = "DeviceUtil"

    /** Made once and kept by PreferencesManager, so the backend sees one id per install. */
    fun generateDeviceId(): String = StringUtil.generateRandomUUID()

    /**
     * "tablet" from 600dp smallest width (Android's own tablet threshold), else "mobile". Without
     * a context the system's display configuration decides.
     */
    fun getDeviceKind(context: Context?): String {
        // With a null context the system resources are used, which reflect the default display
        // configuration rather than this app's.
        val resources = context?.resources ?: Resources.getSystem()
        return if (resources.configuration.smallestScreenWidthDp >= 600) "tablet" else "mobile"
    }

    fun getStatusBarHeight(context: Context): Int = systemDimension(context, "status_bar_height")

    fun getNavBarHeight(context: Context): Int = systemDimension(context, "navigation_bar_height")

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * Registers this device and its push token with the signed-in account. Runs in the
     * background because callers, such as a new push token arriving, are not coroutines.
     */
    fun sendUserDevice(context: Context) {
        val appIdentifier = context.packageName
        val deviceType = getDeviceKind(context)
        // Package name and device kind are read on the caller's thread before launching. The scope
        // belongs to no lifecycle, so the request runs to completion even if the calling screen is
        // gone.
        CoroutineScope(Dispatchers.IO).launch {
            // Without a stored token an empty string is sent; the same token fills both key and
            // regId.
            val pushToken = PreferencesManager.getFCMToken().orEmpty()
            val result = RetrofitManager.getInstance().apiAuthInterface.sendDeviceFull(
                appIdentifier = appIdentifier,
                appVersion = BuildConfig.VERSION_NAME,
                deviceId = PreferencesManager.getDeviceId(),
                key = pushToken,
                name = "${Build.MANUFACTURER} ${Build.MODEL}",
                os = "android",
                osVersion = Build.VERSION.RELEASE,
                regId = pushToken,
                type = deviceType
            )
            // The outcome is only logged; nothing is retried and no caller is told.
            result.onSuccess { Logger.log(TAG, "sendUserDevice: device registered") }
                .onFailure { Logger.logError(TAG, "sendUserDevice failed", it) }
        }
    }

    /** Height of a system bar from the framework's own dimension; 0 where the system has none. */
    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    private fun systemDimension(context: Context, name: String): Int {
        // getIdentifier returns 0 when no such resource exists, which is why 0 is returned then.
        val resourceId = context.resources.getIdentifier(name, "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }
}
