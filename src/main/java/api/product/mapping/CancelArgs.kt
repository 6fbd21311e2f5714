/*
 * Holds the id and type of a ride or ride series to cancel, and writes both into a Parcel as two
 * strings. The creator reads them back in the same order.
 */
package api.product.mapping

import android.os.Parcel
import android.os.Parcelable

/** Args/data required to cancel rides or ride series */
data class CancelArgs(val id: String, val type: RideType) : Parcelable {

    enum class RideType {
        RIDE,
        RIDE_SERIES
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // The enum is stored by its name, so on reading, valueOf throws IllegalArgumentException
        // for a name that matches no RideType constant.
        dest.writeString(type.name)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CancelArgs> = CancelArgsCreator()
    }

    class CancelArgsCreator : Parcelable.Creator<CancelArgs> {
        override fun createFromParcel(parcel: Parcel): CancelArgs? =
            CancelArgs(parcel.readString()!!, RideType.valueOf(parcel.readString()!!))

        override fun newArray(size: Int): Array<CancelArgs?> = arrayOfNulls(size)
    }
}
