/*
 * Carries an optional color and image for a background and makes them Parcelable. Both strings are
 * written and read back in the same order.
 */
package com.garrilin.models.regster_config

import android.os.Parcel
import android.os.Parcelable

data class Background(val color: String?, val image: String?) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * The order must match the Parcel constructor: color first, then image.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(color)
        parcel.writeString(image)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Background> {
        override fun createFromParcel(parcel: Parcel): Background {
            return Background(parcel)
        }

        override fun newArray(size: Int): Array<Background?> {
            return arrayOfNulls(size)
        }
    }
}
