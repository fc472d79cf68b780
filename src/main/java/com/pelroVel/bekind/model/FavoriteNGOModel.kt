/*
 * Pairs a userId with an NGO's name and id, plus an optional logo, fullName and email, and makes
 * the pair Parcelable by hand. writeToParcel and CREATOR.createFromParcel must keep the same
 * six-field order.
 */
package com.pelroVel.bekind.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class FavoriteNGOModel (val userId: String,
                             val ngoName: String,
                             val ngoId: String,
                             var ngo_logo: String? = null,
                             var fullName: String? = null,
                             var email: String? = null)
: Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // This order is the parcel layout, so reordering one side without the other swaps values
        // when the object is read back.
        out.writeString(userId)
        out.writeString(ngoName)
        out.writeString(ngoId)
        out.writeString(ngo_logo)
        out.writeString(fullName)
        out.writeString(email)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FavoriteNGOModel> {
        override fun createFromParcel(parcel: Parcel): FavoriteNGOModel {
            return FavoriteNGOModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FavoriteNGOModel?> {
            return arrayOfNulls(size)
        }
    }
}
