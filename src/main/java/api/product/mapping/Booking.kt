/*
 * Defines the two kinds of booking request, a new ride and a passenger update for an existing
 * ride, as Parcelable values that can travel through Android Parcels. Each variant's writeToParcel
 * writes its fields in a fixed order, and its creator reads them back in that same order.
 * Passengers go in as a count followed by one serialized entry per passenger. Any change to the
 * order on one side must be mirrored on the other, or reading fails or yields wrong values.
 */
package api.product.mapping

import android.os.Parcel
import android.os.Parcelable
import app.booking2.BookingConstraints
import places.MapSegment.ResolvedRideSetting

sealed interface Booking : Parcelable {

    /** Info required to submit a new booking/request */
    data class New(
        val productId: String,
        val passengers: List<Passenger>,
        val constraints: BookingConstraints,
        val bookingTime: BookingTime,
        val requiresFixedStation: Boolean,
        val origin: ResolvedRideSetting,
        val destination: ResolvedRideSetting,
    ) : Booking {

        override fun describeContents(): Int = 0

        /**
         * The field order here must match createFromParcel exactly. The Boolean is written as an
         * Int, 1 or 0, because it is read back with readInt.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(productId)
            dest.writeInt(passengers.size)
            // Passengers, constraints, booking time, origin and destination go through Java
            // serialization, so each of these types must implement Serializable.
            passengers.forEach { dest.writeSerializable(it) }
            dest.writeSerializable(constraints)
            dest.writeSerializable(bookingTime)
            dest.writeInt(if (requiresFixedStation) 1 else 0)
            dest.writeSerializable(origin)
            dest.writeSerializable(destination)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<New> = NewBookingCreator()
        }

        class NewBookingCreator : Parcelable.Creator<New> {
            override fun createFromParcel(parcel: Parcel): New? {
                // The !! throws if the parcel holds a null string at this position.
                val productId = parcel.readString()!!
                // Reads the count first, then that many passengers; a count of 0 gives an empty
                // list, and a count of 2 reads two entries.
                val passengers = List(parcel.readInt()) {
                    // The cast throws ClassCastException if the stream is out of step with what
                    // writeToParcel produced.
                    parcel.readSerializable() as Passenger
                }
                val constraints = parcel.readSerializable() as BookingConstraints
                val bookingTime = parcel.readSerializable() as BookingTime
                // Any nonzero value reads as true, matching the 1/0 written above.
                val requiresFixedStation = parcel.readInt() != 0
                val origin = parcel.readSerializable() as ResolvedRideSetting
                val destination = parcel.readSerializable() as ResolvedRideSetting
                return New(
                    productId = productId,
                    passengers = passengers,
                    constraints = constraints,
                    bookingTime = bookingTime,
                    requiresFixedStation = requiresFixedStation,
                    origin = origin,
                    destination = destination
                )
            }

            override fun newArray(size: Int): Array<New?> = arrayOfNulls(size)
        }
    }

    /**
     * Info required to update the passengers of an existing ride. The ride details aren't
     * submitted - only the passengers and the constraints.
     */
    data class Update(
        val rideId: String,
        val passengers: List<Passenger>,
        val constraints: BookingConstraints,
    ) : Booking {

        override fun describeContents(): Int = 0

        /**
         * Only the ride id, passengers and constraints are written, in the same order that
         * UpdateBookingCreator reads them.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(rideId)
            dest.writeInt(passengers.size)
            passengers.forEach { dest.writeSerializable(it) }
            dest.writeSerializable(constraints)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Update> = UpdateBookingCreator()
        }

        class UpdateBookingCreator : Parcelable.Creator<Update> {
            override fun createFromParcel(parcel: Parcel): Update? {
                val rideId = parcel.readString()!!
                val passengers = List(parcel.readInt()) {
                    parcel.readSerializable() as Passenger
                }
                val constraints = parcel.readSerializable() as BookingConstraints
                return Update(
                    rideId = rideId,
                    passengers = passengers,
                    constraints = constraints,
                )
            }

            override fun newArray(size: Int): Array<Update?> = arrayOfNulls(size)
        }
    }
}
