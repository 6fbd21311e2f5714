/*
 * Holds an immutable snapshot of one ride, which RideState.Ready carries as rideData; as a data
 * class, its equality and copy span every constructor field, so two snapshots are equal only when
 * all fields match.
 */
package app.ride2

import android.net.Uri
import api.models.BookedSolution
import api.models.Location
import api.models.Ride
import api.product.mapping.TicketData
import app.booking2.BookingConstraints
import java.time.ZoneId
import java.time.Instant as Instant2
import app.payment.model.PaymentMethod

/**
 * Origin and destination are required, while pickup, dropoff, payment, vehicle, driver and ticket
 * details may be null; validForPassengerUntil is a zone-free instant, with the ride's timezone
 * kept separately.
 */
data class RideData(
        val rideId: String,
        val rideVersion: Int,
        val timezone: ZoneId,
        val origin: Location,
        val pickup: Location?,
        val dropoff: Location?,
        val destination: Location,
        val verificationCode: String?,
        val paymentPrice: Fare?,
        val paymentMethod: PaymentMethod?,
        val validForPassengerUntil: Instant2?,
        val publicTransportUri: Uri?,
        val vehicleData: VehicleData?,
        val route: Ride.Route?,
        val passengers: List<*>,
        val bookingConstraints: BookingConstraints,
        val ticketData: TicketData?,
        val supportsUpdatingPassengers: Boolean,
        val supportsTicketing: Boolean,
        val cancellationReasonTranslated: String?,
        val productId: String,
        val driverData: DriverData?,
        val bookedSolution: BookedSolution?,
        val showPublicTransportTicketRequiredReminder: Boolean
)
