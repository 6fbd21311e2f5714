/*
 * Parcels the tipping destination for one ride by writing the ride id string and reading it back.
 */
package app.destination

import android.os.Parcel
import android.os.Parcelable

data class Tipping(val rideId: String) : Destination() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(rideId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Tipping> = object : Parcelable.Creator<Tipping> {

            override fun createFromParcel(parcel: Parcel): Tipping {
                // The ride id is non-null, so a null string read here throws at !! rather than
                // creating a Tipping.
                return Tipping(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Tipping?> {
                return arrayOfNulls(size)
            }

        }

    }

}
