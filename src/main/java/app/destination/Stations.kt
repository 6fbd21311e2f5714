/*
 * Parcels the stations destination for a ride, which holds a Station, the ride id and the
 * showPTSchedules flag. The Station goes through Java serialization, and the id and flag use a
 * string slot and an int slot.
 */
package app.destination

import android.os.Parcel
import android.os.Parcelable
import api.product.mapping.Station

data class Stations(val station: Station, val rideId: String, val showPTSchedules: Boolean) : Destination() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(station)
        dest.writeString(rideId)
        dest.writeInt(if (showPTSchedules) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Stations> = object : Parcelable.Creator<Stations> {

            override fun createFromParcel(parcel: Parcel): Stations {
                // Reads in the same order as writeToParcel. A null station fails the cast and a
                // null ride id throws at !!, and any non-zero int reads back as true.
                return Stations(
                    parcel.readSerializable() as Station,
                    parcel.readString()!!,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<Stations?> {
                return arrayOfNulls(size)
            }

        }
    }


}
