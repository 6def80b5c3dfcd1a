/*
 * Parcelable video entry with a URI, optional thumbnail and optional duration, written by
 * writeToParcel and rebuilt by the nested Creator published as CREATOR.
 */
package com.garrilin.models

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

data class VideoItem(
    val uri: String,
    val thumbnail: Bitmap?,
    val durationMs: Long?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uri)
        dest.writeParcelable(thumbnail, flags)
        // A 0/1 flag precedes the duration so null round-trips; createFromParcel reads string,
        // bitmap, flag, then the long only when the flag is nonzero.
        if (durationMs == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(durationMs)
        }
    }

    class Creator : Parcelable.Creator<VideoItem> {
        override fun createFromParcel(parcel: Parcel): VideoItem {
            return VideoItem(
                parcel.readString()!!,
                parcel.readParcelable(
                    VideoItem::class.java.classLoader
                ) as Bitmap?,
                if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<VideoItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Makes CREATOR a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VideoItem> = Creator()
    }
}
