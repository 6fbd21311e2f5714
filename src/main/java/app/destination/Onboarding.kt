/*
 * Lets the Onboarding singleton pass through a Parcel as a Destination by writing one int and then
 * returning the same object when read.
 */
package app.destination

import android.os.Parcel
import android.os.Parcelable

data object Onboarding : Destination() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    @JvmField
    val CREATOR: Parcelable.Creator<Onboarding> = object : Parcelable.Creator<Onboarding> {

        override fun createFromParcel(parcel: Parcel): Onboarding {
            // Consumes the int from writeToParcel so reads stay aligned; the value is ignored.
            parcel.readInt()
            return Onboarding
        }

        override fun newArray(size: Int): Array<Onboarding?> {
            return arrayOfNulls(size)
        }

    }

}
