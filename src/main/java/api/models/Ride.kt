package api.models

/**
 * A ride of the passenger as the API gives it. [cancellationReason] is set only on cancelled rides,
 * [bookedSolution] only once a solution is booked; [offeredSolutions] are the solutions offered
 * while the ride is searched.
 */
data class Ride(
    val id: String,
    val state: RideState,
    val cancellationReason: CancellationReason?,
    val offeredSolutions: List<BookedSolution>,
    val bookedSolution: BookedSolution?,
    val isScheduled: Boolean,
    val vehicleReachedPickup: Boolean,
    val vehicleReachedDropoff: Boolean,
    val pickupConfirmed: Boolean,
    val pickupVerified: Boolean,
    val hasLiveTracking: Boolean,
    val isRated: Boolean,
    val isPaid: Boolean,
    val isSettled: Boolean,
    /** The product the ride is booked in, and where the passenger gets off (when: its time). */
    val productId: String? = null,
    val location: Location? = null,
    /** Where and when the vehicle picks the passenger up, once known. */
    val pickup: Location? = null,
    /** Where the passenger asked to start and to end, and the places used when none was asked for. */
    val origin: Location? = null,
    val defaultOrigin: Location? = null,
    val destination: Location? = null,
    val defaultDestination: Location? = null,
    val route: Route? = null,
    /** The vehicle's location text for the ride's legs. */
    val rideLocation: RideLocation? = null,
    /** The ride's ticket, once booked, and the passengers it was booked for. */
    val ticket: Ticket? = null,
    val passengerSelections: List<PassengerSelection> = emptyList(),
    val driverPosition: Position? = null,
    /** Where the passenger was dropped off, once known. */
    val dropoff: Location? = null,
    /** Counts the ride's changes; whether the passenger may still cancel it. */
    val version: Int = 0,
    val cancellable: Boolean = false,
    /** Whether cancelling the ride needs a cancellation voucher (a fee) asked for first. */
    val isVoucherEligible: Boolean = false,
    /** The ride's options, its fare and fare document and how it is paid, once the API sends them. */
    val fields: List<ApiOption> = emptyList(),
    val fare: Fare? = null,
    val document: Document? = null,
    val paymentMethod: PaymentMethodDto? = null,
    /** The booking's verification code, how long the ride is valid, its vehicle and driver, as the ride status reads them. */
    val booking: ApiBooking? = null,
    val validForPassengerUntil: java.time.Instant? = null,
    val publicTransportUri: String? = null,
    val cancellationReasonTranslated: String? = null,
    val vehicle: Vehicle? = null,
    val driverName: String? = null,
    val showPublicTransportTicketRequiredReminder: Boolean = false,
    /** When the ride was asked for. */
    val createdAt: java.time.Instant? = null,
) {

    /** The vehicle a driver took the ride with. */
    data class Vehicle(val licensePlate: String, val isAutonomous: Boolean, val supportsOpenDoorRequests: Boolean, val doorControlAvailable: Boolean)

    data class Fare(val total: Price)

    /** An amount in minor units of [currencyCode]. */
    data class Price(val amountMinor: Int, val currencyCode: String)

    /** [entries] hold one ticket per passenger, matched by position; [ticketCode] is set with them. */
    data class Ticket(val title: String, val entries: List<Entry?>?, val ticketCode: String?, val productName: String?) {
        data class Entry(val balance: Int?, val currency: String?)
    }

    data class PassengerSelection(val type: String, val firstName: String?, val lastName: String?, val options: List<ApiOption>)

    /** The route the ride's vehicle drives; [geometry] is its encoded line. */
    class Route(val geometry: String? = null)
}
