package api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.dormeria.lib.api.v1.models.ApiLocation
import kotlinx.datetime.toKotlinInstant

/**
 * A ride as the API sends it. [state] and [cancellationReason] are the API's snake_case names of
 * [RideState] and [CancellationReason]; [toDomain] turns it into the app's [Ride].
 */
@Suppress("DEPRECATION")
@JsonClass(generateAdapter = true)
data class ApiRide(
    val id: String,
    val state: String,
    @Json(name = "cancellation_reason") val cancellationReason: String?,
    @Json(name = "offered_solutions") val offeredSolutions: List<String>,
    @Json(name = "booked_solution") val bookedSolution: String?,
    @Json(name = "is_scheduled") val isScheduled: Boolean,
    @Json(name = "vehicle_reached_pickup") val vehicleReachedPickup: Boolean,
    @Json(name = "vehicle_reached_dropoff") val vehicleReachedDropoff: Boolean,
    @Json(name = "pickup_confirmed") val pickupConfirmed: Boolean,
    @Json(name = "pickup_verified") val pickupVerified: Boolean,
    @Json(name = "has_live_tracking") val hasLiveTracking: Boolean,
    @Json(name = "is_rated") val isRated: Boolean,
    @Json(name = "is_paid") val isPaid: Boolean,
    @Json(name = "is_settled") val isSettled: Boolean,
    @Json(name = "product_id") val productId: String? = null,
    val destination: ApiLocation? = null,
    /** Where the passenger asked to start. */
    val origin: ApiLocation? = null,
    /** Where and when the vehicle picks the passenger up, once known. */
    val pickup: ApiLocation? = null,
    /** Where and when the vehicle drops the passenger off, once known. */
    val dropoff: ApiLocation? = null,
    /** Counts the ride's changes; a cancellation names the version it was asked for. */
    val version: Int = 0,
    @Json(name = "is_cancellable") val cancellable: Boolean = false,
    @Json(name = "is_voucher_eligible") val isVoucherEligible: Boolean = false,
    /** The passengers the ride was booked for, with their options. */
    val passengers: List<Ride.PassengerSelection> = emptyList(),
    /** The vehicle that takes the ride, once one does. */
    val vehicle: Ride.Vehicle? = null,
    /** The passenger needs a public transport ticket of their own for the ride. */
    @Json(name = "show_public_transport_ticket_required_reminder") val showPublicTransportTicketRequiredReminder: Boolean = false,
    /** The ride's options, as its request named them. */
    val options: List<ApiOption> = emptyList(),
    /** How the ride is paid, as booking it or changing its payment method named it. */
    @Json(name = "payment_method") val paymentMethod: PaymentMethodDto? = null,
    /** The ride's fare, as API money ({"amount", "currency"}, as an inquiry's offer gives it). */
    val fare: Ride.Fare? = null,
    /** The ride's booking, once booked: the verification code the passenger tells at the pickup. */
    val booking: ApiBooking? = null,
    /** Until when the passenger may book the ride (the offer's validity), and when it was made. */
    @Json(name = "valid_for_passenger_until") val validForPassengerUntil: java.time.Instant? = null,
    @Json(name = "created_at") val createdAt: java.time.Instant? = null,
    /** Why the ride was cancelled, in the user's words as the backend tells it (the status's cancellation note). */
    @Json(name = "cancellation_reason_translated") val cancellationReasonTranslated: String? = null,
) {
    fun toDomain(): Ride = Ride(
        id = id,
        state = RideState.valueOf(state.uppercase()),
        cancellationReason = cancellationReason?.let { CancellationReason.valueOf(it.uppercase()) },
        offeredSolutions = offeredSolutions.map(::BookedSolution),
        bookedSolution = bookedSolution?.let(::BookedSolution),
        isScheduled = isScheduled,
        vehicleReachedPickup = vehicleReachedPickup,
        vehicleReachedDropoff = vehicleReachedDropoff,
        pickupConfirmed = pickupConfirmed,
        pickupVerified = pickupVerified,
        hasLiveTracking = hasLiveTracking,
        isRated = isRated,
        isPaid = isPaid,
        isSettled = isSettled,
        productId = productId,
        version = version,
        cancellable = cancellable,
        isVoucherEligible = isVoucherEligible,
        passengerSelections = passengers,
        location = destination?.toLocation(),
        origin = origin?.toLocation(),
        pickup = pickup?.toLocation(),
        dropoff = dropoff?.toLocation(),
        destination = destination?.toLocation(),
        vehicle = vehicle,
        showPublicTransportTicketRequiredReminder = showPublicTransportTicketRequiredReminder,
        fields = options,
        paymentMethod = paymentMethod,
        fare = fare,
        booking = booking,
        validForPassengerUntil = validForPassengerUntil,
        createdAt = createdAt,
        cancellationReasonTranslated = cancellationReasonTranslated,
    )

    private fun ApiLocation.toLocation() =
        Location(lat, lng, streetName, city, country, streetNumber, locationName, postalCode,
            county, type, time?.toKotlinInstant(), waypointType, stationId, walkingDuration,
            walkingTrack, station, displayTimes.map { time -> time.toKotlinInstant() })
}
