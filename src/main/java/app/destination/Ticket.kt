/*
 * Wraps a ticketing.Ticket in a Destination and writes it into the parcel as a nested Parcelable.
 */
package app.destination

import android.os.Parcel
import android.os.Parcelable

/**
 * The wrapped type is fully qualified because the simple name Ticket already refers to this class.
 */
data class Ticket(val ticket: ticketing.Ticket) : Destination() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(ticket, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Ticket> = object : Parcelable.Creator<Ticket> {

            override fun createFromParcel(parcel: Parcel): Ticket {
                // Uses this class's class loader to find the nested ticket class, and !! makes a
                // null stored ticket throw.
                return Ticket(parcel.readParcelable(Ticket::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<Ticket?> {
                return arrayOfNulls(size)
            }

        }

    }

}
