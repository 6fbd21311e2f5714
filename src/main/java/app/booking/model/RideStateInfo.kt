package app.booking.model

import api.models.BookedSolution
import java.time.ZoneId
import kotlinx.datetime.Instant

/** What the ride booking knot (RideBookingFeature) knows of the ride it books. */
sealed interface RideStateInfo {
    sealed interface RideInfo : RideStateInfo {
        /** The ride could not be loaded. */
        data object Error : RideInfo

        /** The booking failed. */
        data class Failed(val options: BookingOptions, val ride: BookedRide) : RideInfo

        /** The passenger cancelled the ride. */
        data class Cancelled(val options: BookingOptions, val ride: BookedRide) : RideInfo

        sealed interface Ready : RideInfo {
            val ride: BookedRide
            val options: BookingOptions
            val rideOptions: BookingRideOptions?

            /** The ride waits for the passenger to pick how to pay. */
            data class Checkout(override val ride: BookedRide, override val options: BookingOptions, override val rideOptions: BookingRideOptions?) : Ready

            /** The booking is being made. */
            data class CreateBooking(override val ride: BookedRide, override val options: BookingOptions, override val rideOptions: BookingRideOptions?) : Ready
        }
    }
}

/** Where a ride's booking stands. */
sealed interface BookingStatus {
    data object Success : BookingStatus

    sealed interface Error : BookingStatus {
        data object Pending : Error
        data object Processing : Error
        data object Reserved : Error
    }
}

/** The ride being booked: its status and version, when it was made and how long it is held, its zone and link, its solutions. */
data class BookedRide(
    val status: BookingStatus,
    val version: Int,
    val createdAt: Instant,
    val reservedUntil: Instant?,
    val zoneId: ZoneId,
    val deepLink: String?,
    val solutions: List<BookedSolution>,
) {
    fun findSolutionById(solutionId: String?): BookedSolution? = solutions.firstOrNull { it.id == solutionId }
}

/** The ride and the solution of it that is booked. */
data class BookingOptions(val rideId: String, val solutionId: String?)

/** The ride's series and when it starts. */
data class BookingRideOptions(val eldeZo: EldeZo?, val schedule: Schedule) {
    data class Schedule(val startTime: Instant?)
}
