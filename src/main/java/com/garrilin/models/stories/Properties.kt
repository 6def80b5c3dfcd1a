/*
 * Wraps one optional size and parcels it as a flag followed by the value, so a null size survives
 * the round trip.
 */
package com.garrilin.models.stories

import android.os.Parcel
import android.os.Parcelable

data class Properties(
    val size: Int?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A 0/1 flag precedes the value so a null size can be restored.
        if (size == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Properties> {
        override fun createFromParcel(parcel: Parcel): Properties {
            // Reads the flag first; only when it is nonzero is a second int read as size,
            // mirroring writeToParcel.
            return Properties(if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<Properties?> {
            return arrayOfNulls(size)
        }
    }
}
