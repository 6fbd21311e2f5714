/*
 * Parcels a status destination that holds a ride id and the fromBookings flag, written as a string
 * followed by an int.
 */
package app.destination

import android.os.Parcel
import android.os.Parcelable

data class Status(val rideId: String, val fromBookings: Boolean) : Destination() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(rideId)
        dest.writeInt(if (fromBookings) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Status> = object : Parcelable.Creator<Status> {

            override fun createFromParcel(parcel: Parcel): Status {
                // Reads the string before the int, matching the write order. The flag is stored as
                // 1 or 0, and any non-zero value reads back as true.
                return Status(parcel.readString()!!, parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<Status?> {
                return arrayOfNulls(size)
            }

        }

    }

}
