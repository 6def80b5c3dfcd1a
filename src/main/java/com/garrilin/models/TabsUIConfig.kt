package com.garrilin.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Colours of a layout's tab strip, passed to the tab fragments in their arguments (hence
 * Parcelable).
 */
@Parcelize
data class TabsUIConfig(
    val selectorColor: String? = null,
    val activeFontColor: String? = null,
    val inactiveFontColor: String? = null,
    val backgroundTabColor: String? = null
) : Parcelable
