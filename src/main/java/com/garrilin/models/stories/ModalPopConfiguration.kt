/*
 * Holds optional modal pop-up settings (icon, text, button colours, opacity) and flattens them
 * into a Parcel as five strings plus a flagged opacity.
 */
package com.garrilin.models.stories

import android.os.Parcel
import android.os.Parcelable

data class ModalPopConfiguration(
        val icon: String?,
        val description: String?,
        val actionButtonBkgColor: String?,
        val actionButtonText: String?,
        val actionButtonTextColor: String?,
        val opacity: Int?
) : Parcelable {

    /**
     * Write order is the parcel format; createFromParcel must read in this exact sequence, so
     * adding or reordering a field means changing both methods.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(description)
        parcel.writeString(actionButtonBkgColor)
        parcel.writeString(actionButtonText)
        parcel.writeString(actionButtonTextColor)
        // A 0/1 flag precedes the value so a null opacity can be restored.
        if (opacity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(opacity)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ModalPopConfiguration> {
        override fun createFromParcel(parcel: Parcel): ModalPopConfiguration {
            // Arguments evaluate left to right, so the strings are read in write order, then the
            // flag, then opacity only if the flag was nonzero.
            return ModalPopConfiguration(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt())
        }

        /**
         * Sized array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<ModalPopConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
