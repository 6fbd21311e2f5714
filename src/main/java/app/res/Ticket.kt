package app.res

import android.os.Parcel
import android.os.Parcelable

/** The tickets the ride status screen opens the ticket detail with. */
internal object Ticket {
    /** A ticket told by the event that opened it, its product (id, name, type) and where it was opened from. */
    data class Info(
        val eventName: String,
        val productId: String,
        val productName: String,
        val productType: String,
        val logSource: String,
    ) : ticketing.Ticket {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) =
            listOf(eventName, productId, productName, productType, logSource).forEach(dest::writeString)

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Info> {
                override fun createFromParcel(parcel: Parcel) =
                    Info(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

                override fun newArray(size: Int): Array<Info?> = arrayOfNulls(size)
            }
        }
    }
}
