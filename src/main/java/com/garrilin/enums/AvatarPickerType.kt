/*
 * Makes the two picker modes Parcelable by writing each constant's name as a string and rebuilding
 * it by name through the static CREATOR field.
 */
package com.garrilin.enums

import android.os.Parcel
import android.os.Parcelable

enum class AvatarPickerType: Parcelable {
    STANDARD, PROMPT_TO_CONTINUE;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
    }

    class Creator : Parcelable.Creator<AvatarPickerType> {
        override fun createFromParcel(parcel: Parcel): AvatarPickerType {
            // Throws if the string is null or matches no current constant name exactly.
            return AvatarPickerType.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AvatarPickerType?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AvatarPickerType> = Creator()
    }
}
