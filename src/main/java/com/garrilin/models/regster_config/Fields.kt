/*
 * Describes one form field: its key, type, required flag, weight and options, made Parcelable. The
 * nullable Boolean and Int are each stored as a presence flag, followed by the value only when the
 * flag is 1.
 */
package com.garrilin.models.regster_config

import android.os.Parcel
import android.os.Parcelable

data class Fields(val key: String?, val type: String?, val required: Boolean?, val weight: Int?, val options: List<String>?): Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            if(parcel.readInt() == 0) null else parcel.readInt() != 0,
            if(parcel.readInt() != 0) parcel.readInt() else null,
            parcel.createStringArrayList()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(type)

        // Writes must follow the constructor's read order exactly, or every later read is shifted.
        when(required) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(required.run { if (this) 1 else 0 })
            }
        }

        when(weight) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(weight)
            }
        }

        // This is read back by createStringArrayList in the constructor.
        parcel.writeStringList(options)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Fields> {
        override fun createFromParcel(parcel: Parcel): Fields {
            return Fields(parcel)
        }

        override fun newArray(size: Int): Array<Fields?> {
            return arrayOfNulls(size)
        }
    }
}
