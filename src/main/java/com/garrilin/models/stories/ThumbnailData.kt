/*
 * Thumbnail id and url that can be passed through a Parcel.
 */
package com.garrilin.models.stories

import android.os.Parcel
import android.os.Parcelable

data class ThumbnailData(
        val id: String,
        val url: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ThumbnailData> {
            override fun createFromParcel(parcel: Parcel): ThumbnailData {
                return ThumbnailData(parcel)
            }

            override fun newArray(size: Int): Array<ThumbnailData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
