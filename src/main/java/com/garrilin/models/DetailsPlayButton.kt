/*
 * Bundles a label, two flags, a bitmap and a Streams value into one immutable value.
 */
package com.garrilin.models

import android.graphics.Bitmap

data class DetailsPlayButton(val text: String, val isLocked: Boolean, val isDisabled: Boolean,
                             val icon: Bitmap, val stream: Streams)
