/*
 * Reads Serializable and Parcelable values, and lists of Parcelables, out of a Bundle, with the
 * element class taken from the reified type argument at the call site. On API 33 and later the
 * class-checked getters are used. Below that, the untyped getters run with their deprecation
 * warning suppressed.
 */
package com.garrilin.utils

import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import java.io.Serializable

/*
 * Typed Bundle getters: API 33 added class-checked versions and deprecated the untyped ones, so
 * each helper picks the one the running system has. The type comes from the call site.
 */

inline fun <reified T : Serializable> Bundle.serializable(key: String): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializable(key, T::class.java)
    } else {
        // A stored value of another type becomes null through the safe cast instead of throwing
        // ClassCastException.
        @Suppress("DEPRECATION") getSerializable(key) as? T
    }

inline fun <reified T : Parcelable> Bundle.parcelable(key: String): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION") getParcelable(key)
    }

/** The list put with putParcelableArrayList; null when the key is absent. */
inline fun <reified T : Parcelable> Bundle.parcelableArray(key: String): ArrayList<T>? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelableArrayList(key, T::class.java)
    } else {
        @Suppress("DEPRECATION") getParcelableArrayList(key)
    }
