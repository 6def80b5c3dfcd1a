/*
 * Stores a fresh random app session id in preferences and reads the installed package's version
 * code. getVersionCode(context) gets PackageInfo through an API-level-aware lookup, then reads the
 * version field that suits the SDK level, returning -1.0 when the lookup fails.
 */
package com.garrilin.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

object AppUtil {

    /**
     * Each call overwrites the stored session id with a new UUID.
     */
    fun generateAppSessionId() {
        PreferencesManager.putAppSessionId(StringUtil.generateRandomUUID())
    }

    /**
     * -1.0 marks failure. Only NameNotFoundException and NullPointerException are caught; any
     * other exception propagates to the caller.
     */
    fun getVersionCode(context: Context): Double {
        try {
            return getVersionCode(getPackageInfoCompat(
                context.packageManager, context.packageName
            ))
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.logError("getVersionCode", "Version Name not available: ", e)
        } catch (e: NullPointerException) {
            Logger.logError("getVersionCode", "Context is null: ", e)
        }

        return -1.0
    }

    private fun getPackageInfoCompat(
        manager: PackageManager,
        packageName: String,
        flags: Int = 0
    ): PackageInfo {
        // On API 33 and up the flags must be wrapped in PackageInfoFlags as a Long, while older
        // levels take the Int overload. The default of 0 requests no extra package data.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            manager.getPackageInfo(
                packageName, PackageManager.PackageInfoFlags.of(flags.toLong())
            )
        } else {
            manager.getPackageInfo(packageName, flags)
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun getVersionCode(packageInfo: PackageInfo): Double {
        // Both branches convert to Double so the method has one return type across SDK levels.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode.toDouble()
        } else {
            @Suppress("DEPRECATION")
            packageInfo.versionCode.toDouble()
        }
    }

}
