/*
 * Shares one Gson instance app-wide. @get:JvmName renames the property's JVM getter so it does not
 * clash with the explicit getInstance().
 */
package com.garrilin.utils

import com.google.gson.Gson

/**
 * One Gson for the whole app (Retrofit, preferences, download request data), so JSON is written
 * and read back the same way everywhere. Callers use both the property and the getter form.
 */
object DefaultGson {

    @get:JvmName("instanceValue")
    val instance: Gson = Gson()

    fun getInstance(): Gson = instance
}
