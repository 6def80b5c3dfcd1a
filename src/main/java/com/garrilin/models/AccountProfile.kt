/*
 * Holds one account profile and flattens it to and from an Android Parcel. The Parcel constructor
 * reads values back purely by position, so it must consume fields in exactly the order
 * writeToParcel emits them. CREATOR passes each parcel to that constructor, and newArray builds
 * null-filled arrays.
 */
package com.garrilin.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class AccountProfile(
    var id: String? = null,
    val image: String? = null,
    val name: String? = null,
    var pin: String? = null,
    val pinAccess: Boolean? = null,
    val kidsProfile: Boolean? = null,
    val userId: String? = null,
    val resellerId: String? = null,
    val mainProfile: Boolean? = null,
    val parentalControls: List<ParentalControls>? = null,
    val month: Int? = null,
    val year: Int? = null,
    val languageCode: String? = null,
    val userGender : String? = null
) : Parcelable {
    /**
     * Each nullable Boolean or Int first reads its presence flag, and a flag of 0 yields null
     * without reading a value, so a read out of order shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
        parcel.readInt().let {
            // A present list arrives as a count followed by that many ParentalControls records,
            // decoded one after another; two controls arrive as 1, 2, then both records.
            if (it == 0) null else List(parcel.readInt()) { parcelableCreator<ParentalControls>().createFromParcel(parcel) }
        },
        parcel.readInt().let{if(it == 0) null else parcel.readInt()},
        parcel.readInt().let{if(it == 0) null else parcel.readInt()},
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Strings go through writeString, which accepts null by itself, so they carry no presence
        // flag.
        parcel.writeString(id)
        parcel.writeString(image)
        parcel.writeString(name)
        parcel.writeString(pin)
        // Nullable values are written as a presence flag (0/1) followed by the value
        if (pinAccess == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // After the flag, true encodes as 1, 1 and false as 1, 0.
            parcel.writeInt(if (pinAccess) 1 else 0)
        }
        if (kidsProfile == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (kidsProfile) 1 else 0)
        }
        parcel.writeString(userId)
        parcel.writeString(resellerId)
        if (mainProfile == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (mainProfile) 1 else 0)
        }
        if (parentalControls == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes before the elements so the reader knows how many records to decode,
            // and each element writes itself into the same parcel.
            parcel.writeInt(parentalControls.size)
            parentalControls.forEach { controls -> controls.writeToParcel(parcel, flags) }
        }
        if (month == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The flag keeps a null month apart from a stored 0: null writes just 0, while month 3
            // writes 1, 3.
            parcel.writeInt(month)
        }
        if (year == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(year)
        }
        parcel.writeString(languageCode)
        parcel.writeString(userGender)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccountProfile> {
        override fun createFromParcel(parcel: Parcel): AccountProfile {
            return AccountProfile(parcel)
        }

        override fun newArray(size: Int): Array<AccountProfile?> {
            // Every slot in the returned array starts as null.
            return arrayOfNulls(size)
        }
    }
}
