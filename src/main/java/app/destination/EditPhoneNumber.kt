/*
 * Parcels the EditPhoneNumber singleton as a Destination by writing one int and then returning the
 * same object when it is read.
 */
package app.destination

import android.os.Parcel
import android.os.Parcelable

data object EditPhoneNumber : Destination() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    @JvmField
    val CREATOR: Parcelable.Creator<EditPhoneNumber> = object : Parcelable.Creator<EditPhoneNumber> {

        override fun createFromParcel(parcel: Parcel): EditPhoneNumber {
            // The int is read only to advance past what writeToParcel wrote; its value is never
            // used.
            parcel.readInt()
            return EditPhoneNumber
        }

        override fun newArray(size: Int): Array<EditPhoneNumber?> {
            return arrayOfNulls(size)
        }

    }

}
