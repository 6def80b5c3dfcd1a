/*
 * A form field's data plus its view state, value, error and ability state, made Parcelable. The
 * three enums travel as their names and are restored with valueOf. The nullable isRequired and
 * weight are written as a presence flag followed by the value. Every write mirrors the
 * constructor's read order.
 */
package com.garrilin.models.regster_config

import android.os.Parcel
import android.os.Parcelable
import com.garrilin.enums.FieldAbilityState
import com.garrilin.enums.FieldState
import com.garrilin.enums.FieldViewType

/**
 * LocalField is ment to hold all the field's data together with the states locally
 */
data class LocalField(val key: String,
                      val message: String?,
                      val desc: String? = null,
                      val hint: String? = null,
                      var state: FieldState,
                      val type: FieldViewType,
                      val isRequired: Boolean?,
                      val options: List<String>? = null,
                      var value: String,
                      var error: String? = null,
                      var weight: Int?,
                      var abilityState: FieldAbilityState): Parcelable {
    /**
     * The reads with !! expect strings that writeToParcel always writes as non-null, such as key,
     * value and the enum names. valueOf throws if a stored name matches no constant of the current
     * enum.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            FieldState.valueOf(parcel.readString()!!),
            FieldViewType.valueOf(parcel.readString()!!),
            if(parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.createStringArrayList(),
            parcel.readString()!!,
            parcel.readString(),
            if(parcel.readInt() != 0) parcel.readInt() else null,
            FieldAbilityState.valueOf(parcel.readString()!!)
    ) {
    }

    /**
     * Fields are written in the same order the Parcel constructor reads them. Inserting or
     * reordering a write misaligns every read after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(message)
        parcel.writeString(desc)
        parcel.writeString(hint)
        parcel.writeString(state.name)
        parcel.writeString(type.name)

        // For example, isRequired=false writes 1 then 0, and the constructor reads this back as
        // false. A null isRequired writes only 0.
        when(isRequired) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(isRequired.run { if (this) 1 else 0 })
            }
        }

        parcel.writeStringList(options)
        parcel.writeString(value)
        parcel.writeString(error)

        // weight is a mutable property, so Kotlin cannot smart-cast it after the null check. That
        // is why the write uses !!.
        when(weight) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(weight!!)
            }
        }

        // Written last to match the constructor's final FieldAbilityState.valueOf read.
        parcel.writeString(abilityState.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocalField> {
        override fun createFromParcel(parcel: Parcel): LocalField {
            return LocalField(parcel)
        }

        override fun newArray(size: Int): Array<LocalField?> {
            return arrayOfNulls(size)
        }
    }
}
