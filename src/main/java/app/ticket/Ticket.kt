/*
 * Parcels both kinds of bookings-list ticket: each subclass writes its fields in a fixed order,
 * and its CREATOR, built by the shared creator helper, reads them back in that same order.
 */
package app.ticket

import android.os.Parcel
import android.os.Parcelable

/** A ticket the bookings list opens: a ride's own ticket, or the reservation of one leg of a ticket. */
sealed class Ticket : ticketing.Ticket {
    override fun describeContents(): Int = 0

    data class Ride(val rideId: String) : Ticket() {
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(rideId)

        companion object {
            @JvmField val CREATOR = creator { Ride(it.readString()!!) }
        }
    }

    data class Reservation(val ticketId: String, val reservationCode: String, val createdAt: java.time.Instant) : Ticket() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(ticketId)
            dest.writeString(reservationCode)
            // The instant travels as epoch milliseconds, so anything finer than a millisecond is
            // lost on the round trip.
            dest.writeLong(createdAt.toEpochMilli())
        }

        companion object {
            /**
             * Reads must match the write order: ticket id, reservation code, then the millis.
             */
            @JvmField val CREATOR = creator { Reservation(it.readString()!!, it.readString()!!, java.time.Instant.ofEpochMilli(it.readLong())) }
        }
    }
}

private inline fun <reified T : Ticket> creator(crossinline read: (Parcel) -> T) = object : Parcelable.Creator<T> {
    override fun createFromParcel(parcel: Parcel): T = read(parcel)
    override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
}
