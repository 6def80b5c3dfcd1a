/*
 * Describes one extra registration screen, with its order, an optional background, platform names
 * and a list of fields, and flattens it to and from an Android Parcel. The Parcel constructor
 * reads values back in the same sequence that writeToParcel emits them, and CREATOR routes each
 * parcel to that constructor.
 */
package com.garrilin.models

import android.os.Parcel
import android.os.Parcelable
import com.garrilin.models.regster_config.Background
import com.garrilin.models.regster_config.LocalField

data class AdditionalRegisterScreen(
    val order: Int,
    val background: Background?,
    val platforms: List<String>?,
    var fields: List<LocalField>?
) : Parcelable {

    /**
     * Any nonzero flag counts as present, while a 0 flag means the background or field list is
     * null and nothing more is read for it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt().takeIf { it != 0 }?.let { Background.CREATOR.createFromParcel(parcel) },
        parcel.createStringArrayList(),
        parcel.readInt().takeIf { it != 0 }?.let {
            List(parcel.readInt()) { LocalField.CREATOR.createFromParcel(parcel) }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(order)
        parcel.writeInt(if (background != null) 1 else 0)
        background?.writeToParcel(parcel, flags)
        // platforms needs no flag because writeStringList and createStringArrayList handle a null
        // list themselves.
        parcel.writeStringList(platforms)
        parcel.writeInt(if (fields != null) 1 else 0)
        fields?.let {
            parcel.writeInt(it.size)
            it.forEach { localField -> localField.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdditionalRegisterScreen> {
        override fun createFromParcel(parcel: Parcel): AdditionalRegisterScreen {
            return AdditionalRegisterScreen(parcel)
        }

        override fun newArray(size: Int): Array<AdditionalRegisterScreen?> {
            return arrayOfNulls(size)
        }
    }

}
