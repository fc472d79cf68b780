/*
 * Carries a suggested NGO record between Android components as a Parcelable. writeToParcel
 * flattens the eight fields into a Parcel, and CREATOR rebuilds the object by reading them back in
 * the same order. Booleans travel as ints, so any nonzero value reads back as true.
 */
package com.pelroVel.bekind.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SuggestedNGOModel(
        val email: String,
        val fullName: String,
        val isActive: Boolean,
        val isDeleted: Boolean,
        val ngoId: String,
        val ngoName: String,
        val receiverUserId: String,
        val senderUserId: String
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(email)
        out.writeString(fullName)
        // Each flag is written as an int, 1 or 0, which createFromParcel turns back into a Boolean
        // by comparing it with zero.
        out.writeInt(if (isActive) 1 else 0)
        out.writeInt(if (isDeleted) 1 else 0)
        out.writeString(ngoId)
        out.writeString(ngoName)
        out.writeString(receiverUserId)
        out.writeString(senderUserId)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<SuggestedNGOModel> {
            override fun createFromParcel(parcel: Parcel): SuggestedNGOModel {
                // Fields are read in the same order writeToParcel writes them
                return SuggestedNGOModel(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!
                )
            }

            // The platform calls this to size a typed array when unparcelling lists, and every
            // slot starts as null.
            override fun newArray(size: Int): Array<SuggestedNGOModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
