/*
 * Parcels the vehicle details destination, which holds only a ride id, as a single string.
 */
package app.destination

import android.os.Parcel
import android.os.Parcelable

data class VehicleDetails(val rideId: String) : Destination() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(rideId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VehicleDetails> = object : Parcelable.Creator<VehicleDetails> {

            override fun createFromParcel(parcel: Parcel): VehicleDetails {
                // Rebuilds the destination from the one string written above, and throws at !! if
                // that string was null.
                return VehicleDetails(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<VehicleDetails?> {
                return arrayOfNulls(size)
            }

        }

    }

}
