/*
 * Holds the ride id and version needed to rate a ride. It is written to a Parcel as a string
 * followed by an int.
 */
package api.product.mapping

import android.os.Parcel
import android.os.Parcelable

/** Args/data required to rate a ride */
data class RatingArgs(val rideId: String, val rideVersion: Int) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(rideId)
        dest.writeInt(rideVersion)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RatingArgs> = RatingArgsCreator()
    }

    class RatingArgsCreator : Parcelable.Creator<RatingArgs> {
        /**
         * The read order, string then int, must match writeToParcel; the !! throws if a null
         * string was read.
         */
        override fun createFromParcel(parcel: Parcel) =
            RatingArgs(rideId = parcel.readString()!!, rideVersion = parcel.readInt())

        override fun newArray(size: Int): Array<RatingArgs?> = arrayOfNulls(size)
    }
}
