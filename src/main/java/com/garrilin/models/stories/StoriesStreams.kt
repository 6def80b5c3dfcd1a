/*
 * Stream entry with an id, type, url and optional properties that can travel in a Parcel; the
 * secondary constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.garrilin.models.stories

import android.os.Parcel
import android.os.Parcelable
import com.garrilin.enums.StreamType

data class StoriesStreams(
        val id: String,
        val type: StreamType,
        val url: String,
        val properties: Properties?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            StreamType.valueOf(parcel.readString()!!),
            parcel.readString()!!,
            if (parcel.readInt() == 0) {
                null
            } else {
                Properties.CREATOR.createFromParcel(parcel)
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type.name)
        parcel.writeString(url)
        if (properties == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Properties writes its fields inline rather than through writeParcelable, so the
            // reader calls Properties.CREATOR directly.
            properties.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StoriesStreams> {
            override fun createFromParcel(parcel: Parcel): StoriesStreams {
                return StoriesStreams(parcel)
            }

            override fun newArray(size: Int): Array<StoriesStreams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
