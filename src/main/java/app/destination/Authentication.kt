/*
 * Parcels the Authentication singleton as a Destination: one int is written, and reading it
 * returns the single existing object instead of a new one.
 */
package app.destination

import android.os.Parcel
import android.os.Parcelable

data object Authentication : Destination() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    @JvmField
    val CREATOR: Parcelable.Creator<Authentication> = object : Parcelable.Creator<Authentication> {

        override fun createFromParcel(parcel: Parcel): Authentication {
            // Consumes the int from writeToParcel so that later reads from the same parcel line
            // up; the value is not checked.
            parcel.readInt()
            return Authentication
        }

        override fun newArray(size: Int): Array<Authentication?> {
            return arrayOfNulls(size)
        }

    }

}
