/*
 * Pair of nullable url and name that can be passed both as a Parcel and by Java serialization.
 */
package com.garrilin.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class PurchaseLink(
    val url: String? = null,
    val name: String? = null
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes url before name; createFromParcel reads them in this same order, so both must change
     * together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.url)
        dest.writeString(this.name)
    }

    class Creator : Parcelable.Creator<PurchaseLink> {
        override fun createFromParcel(source: Parcel): PurchaseLink {
            // Reads url and then name in the write order, and null strings come back as null.
            return PurchaseLink(source.readString(), source.readString())
        }

        override fun newArray(size: Int): Array<PurchaseLink?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PurchaseLink> = Creator()
    }
}
