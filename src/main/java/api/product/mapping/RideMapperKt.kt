/*
 * Converts between the API ride and product models and the app's own models in both directions,
 * and picks icon resources for transport types, journey legs and options. For requests, passenger
 * and ride options that have a value are wrapped in typed AnyValue entries. For responses,
 * passenger selections are matched against the product's passenger types and sylaVo entries, and
 * any that don't match are logged and dropped. A ride's status comes from an ordered when over
 * private Ride predicate properties, which read state and, for cancellations, cancellationReason.
 * Tickets, fare quotes and ride details are copied field by field into app types, and the only
 * shared value is the fixed list of passenger cancellation reasons.
 */
@file:JvmName("RideMapperKt")

package api.product.mapping

import design.BadgeIcons
import design.PaymentMethodIcon
import ridedesign.LocationIcons
import ridedesign.RideIcons
import api.models.AnyValue
import api.models.ApiOption
import api.models.ApiPassengerSelectionRequest
import api.models.CancellationReason
import api.product.mapping.SeriesQuote as FareQuote
import api.product.mapping.RideDetails as Station
import api.models.BookedSolution.JourneyLeg
import api.models.BookedSolution.JourneyLeg.TransportMode
import api.models.Ride
import api.models.RideDetailsResponse
import api.models.RideLocation
import api.models.RideState
import api.models.TransportType
import app.booking2.PassengerOption
import app.booking2.PassengerOption.PassengerOptionType
import app.booking2.RideOption
import app.booking2.withValue
import app.logging.LogLevel
import app.logging.Logger
import text.UiText
import com.dormeria.lib.api.v1.models.ApiProduct

/**
 * These six reasons all map to PassengerCancelled in toRideStatus, because isPassengerCancelled
 * tests membership with in, so a reason added here changes that status without any change to the
 * when.
 */
private val passengerCancelledReasons =
    listOf(
        CancellationReason.PASSENGER_CANCELLED,
        CancellationReason.PASSENGER_CANCELLED_BOOKED_RIDE,
        CancellationReason.PASSENGER_CANCELLED_OFFERED_RIDE,
        CancellationReason.PASSENGER_CANCELLED_SEARCHING_RIDE,
        CancellationReason.PASSENGER_CANCELLED_AFTER_PICKUP,
        CancellationReason.PASSENGER_CANCELLED_WAITING_FOR_DRIVER,
    )

/**
 * True only while the driver has accepted and the vehicle has neither reached the pickup nor had
 * the pickup confirmed; toRideStatus checks isDriverEnRouteTracked first, so a ride with live
 * tracking and a driver position never reaches this check.
 */
private fun Ride.isDriverEnRoute() =
    state == RideState.DRIVER_ACCEPTED && !vehicleReachedPickup && !pickupConfirmed

/**
 * The text is the coordinates in both branches; accessible locations only add the location icon.
 */
internal fun RideLocation.toCoordinateModel(): UiText =
    if (isAccessible) {
        UiText.withIcon(
            iconRes = LocationIcons.LOCATION,
            text = coordinates,
        )
    } else {
        UiText.plain(coordinates)
    }

/**
 * Maps the passenger's selected options to API options, skipping options without a value.
 */
private fun toBookingOptions(passenger: Passenger): List<ApiOption> =
    passenger.options
        .mapNotNull { selected ->
            val typedValue = when (selected) {
                is PassengerOption.BooleanPassengerOption -> selected.value?.let { boolean -> AnyValue.BooleanValue(boolean) }
                is PassengerOption.IntegerPassengerOption -> selected.value?.let { integer -> AnyValue.IntValue(integer) }
                is PassengerOption.StringPassengerOption -> selected.value?.let { string -> AnyValue.StringValue(string) }
            }

            // When the value is null, typedValue is null and mapNotNull drops the option, so an
            // unset option is left out of the request rather than sent empty.
            typedValue?.let { ApiOption(slug = selected.id, value = it) }
        }

/**
 * Works like toBookingOptions but for ride-level options: each id becomes the slug and a non-null
 * value is wrapped in the matching AnyValue, while options without a value are dropped, so the
 * result can be shorter than the input.
 */
internal fun List<RideOption>.toRequestOptions(): List<ApiOption> =
    mapNotNull { selected ->
        val typedValue = when (selected) {
            is RideOption.BooleanRideOption -> selected.value
                ?.let { booleanValue -> AnyValue.BooleanValue(booleanValue) }

            is RideOption.IntegerRideOption -> selected.value
                ?.let { integerValue -> AnyValue.IntValue(integerValue) }

            is RideOption.StringRideOption -> selected.value
                ?.let { stringValue -> AnyValue.StringValue(stringValue) }
        }

        typedValue?.let { ApiOption(slug = selected.id, value = it) }
    }

/**
 * Sends the passenger type's id rather than the type itself; when name is null, firstName and
 * lastName are both sent as null.
 */
internal fun Passenger.toBookingRequest() = ApiPassengerSelectionRequest(
    type = type.id,
    options = toBookingOptions(this),
    firstName = name?.firstName,
    lastName = name?.lastName
)

/**
 * Badge icon for a public transport type, where regional and long-distance trains both map to the
 * regional train badge.
 */
private fun TransportType.toTransportLabelRes(): Int =
    when (this) {
        TransportType.BUS -> BadgeIcons.BUS
        TransportType.UNDERGROUND -> BadgeIcons.UNDERGROUND
        TransportType.TRAIN_SUBURBAN_TRAIN -> BadgeIcons.SUBURBAN_TRAIN
        TransportType.TRAM -> BadgeIcons.TRAM
        TransportType.TRAIN_REGIONAL -> BadgeIcons.REGIONAL_TRAIN
        TransportType.TRAIN_LONG_DISTANCE -> BadgeIcons.REGIONAL_TRAIN
        // An unsupported type still gets a badge, the unknown one, and is logged as a warning; the
        // level check skips building the message when warnings are off.
        TransportType.UNSUPPORTED -> {
            if (Logger.isLoggable(LogLevel.WARN)) {
                Logger.warn(this, "public transport type is unsupported: ${this.name}", null)
            }
            BadgeIcons.UNKNOWN
        }
    }

/**
 * Vehicle icon for a transport type, with one branch per type and nothing logged for UNSUPPORTED.
 */
internal fun TransportType.toVehicleIconRes(): Int =
    when (this) {
        TransportType.BUS -> RideIcons.BUS
        TransportType.UNDERGROUND -> RideIcons.UNDERGROUND
        TransportType.TRAIN_SUBURBAN_TRAIN -> RideIcons.SUBURBAN_TRAIN
        TransportType.TRAM -> RideIcons.TRAM
        TransportType.TRAIN_REGIONAL -> RideIcons.REGIONAL_TRAIN
        TransportType.TRAIN_LONG_DISTANCE -> RideIcons.LONG_DISTANCE_TRAIN
        TransportType.UNSUPPORTED -> RideIcons.UNSUPPORTED
    }

/**
 * Takes icons from both RideIcons and PaymentMethodIcon; BAHNCARD and NATIONAL_TICKET share one
 * icon.
 */
fun PassengerOptionType.toPassengerOptionIconRes(): Int =
    when (this) {
        PassengerOptionType.BICYCLE -> RideIcons.BICYCLE
        PassengerOptionType.CHILDSEAT -> RideIcons.CHILDSEAT
        PassengerOptionType.FALLBACK -> RideIcons.FALLBACK
        PassengerOptionType.DOG -> RideIcons.DOG
        PassengerOptionType.DEUTSCHLANDTICKET -> RideIcons.DEUTSCHLANDTICKET
        PassengerOptionType.LUGGAGE -> PaymentMethodIcon.LUGGAGE
        PassengerOptionType.PUBLIC_TRANSPORT_TICKET -> PaymentMethodIcon.PUBLIC_TRANSPORT_TICKET
        PassengerOptionType.PUSHCHAIR -> RideIcons.PUSHCHAIR
        PassengerOptionType.WALKER -> RideIcons.WALKER
        PassengerOptionType.WHEELCHAIR -> PaymentMethodIcon.WHEELCHAIR
        PassengerOptionType.ID_CARD -> RideIcons.ID_CARD
        PassengerOptionType.DISABLED_PASS -> RideIcons.DISABLED_PASS
        PassengerOptionType.ACCOMPANYING -> RideIcons.ACCOMPANYING
        PassengerOptionType.BAHNCARD,
        PassengerOptionType.NATIONAL_TICKET,
        -> RideIcons.BAHNCARD
    }

/**
 * BOOK_FOR_OTHERS and FALLBACK share the fallback icon, and STORAGE reuses the luggage icon.
 */
fun RideOption.RideOptionType.toRequestOptionIconRes(): Int =
    when (this) {
        RideOption.RideOptionType.BOOK_FOR_OTHERS -> RideIcons.FALLBACK
        RideOption.RideOptionType.FALLBACK -> RideIcons.FALLBACK
        RideOption.RideOptionType.STORAGE -> PaymentMethodIcon.LUGGAGE
    }

/**
 * Unsupported types are removed before mapping, so the array can be shorter than the list; for
 * example, [BUS, UNSUPPORTED, TRAM] gives two entries, the BUS and TRAM vehicle icons.
 */
internal fun List<TransportType>.toIconResIds(): IntArray =
    filterNot { it == TransportType.UNSUPPORTED }.map { it.toVehicleIconRes() }.toIntArray()

/**
 * Maps the API passenger selections of a ride to application-level passengers.
 * Passenger types and passenger options that the [apiProduct] doesn't offer
 * are logged and skipped.
 */
internal fun List<Ride.PassengerSelection>.toPassengerSelections(
    apiProduct: ApiProduct,
    currencyDecimalPlaces: Boolean,
): List<Passenger> = mapNotNull { passengerSelectionResponse ->
    toPassengerTypes(
        passengerTypes = apiProduct.passengerTypes,
        useActuallySelectable = false,
    )
        .firstOrNull { passengerType -> passengerType.id == passengerSelectionResponse.type }
        ?.let { validPassengerType ->
            Passenger(
                name = passengerSelectionResponse.firstName
                    ?.let { first ->
                        passengerSelectionResponse.lastName
                            ?.let { last ->
                                Passenger.Name(first, last)
                            }
                    },
                type = validPassengerType,
                options = passengerSelectionResponse.options
                    .filter { option ->
                        when (val value = option.value) {
                            is AnyValue.BooleanValue -> value.value
                            is AnyValue.DoubleValue -> value.value != 0.0
                            is AnyValue.IntValue -> value.value != 0
                            is AnyValue.StringValue -> value.value.isNotEmpty()
                            else -> true
                        }
                    }
                    .mapNotNull { option ->
                        toSylaVo(
                            sylaVo = apiProduct.sylaVo,
                            useActuallySelectable = false,
                        )
                            .firstOrNull { it.id == option.slug }
                            .also {
                                // Options get here only after the filter above, which drops false
                                // booleans, zero doubles and ints, and empty strings, and keeps
                                // every other value type; so an IntValue of 0 is never looked up.
                                // A slug with no matching id in the product's sylaVo list is
                                // logged and dropped by mapNotNull, but the passenger is kept.
                                if (it == null) {
                                    if (Logger.isLoggable(LogLevel.ERROR)) {
                                        Logger.error(
                                            this@toPassengerSelections,
                                            "Product.PassengerOption doesn't contain bookable passengerOption of this ride. We going to ignore this option for now. But is this a backend issue?option.slug: ${option.slug}",
                                            null,
                                        )
                                    }
                                }
                            }
                            ?.withValue(
                                when (val value = option.value) {
                                    is AnyValue.BooleanValue -> value.value
                                    is AnyValue.DoubleValue -> value.value
                                    is AnyValue.IntValue -> value.value
                                    is AnyValue.StringValue -> value.value
                                    is AnyValue.ApiPointValue -> value.value
                                    is AnyValue.InstantValue -> value.value

                                },
                            )
                    },
            )
        }
        .also {
            // it is null when the product has no passenger type whose id equals this selection's
            // type; that passenger is logged and dropped, so the result can be shorter than the
            // input. For kept passengers, a name is set only when both firstName and lastName are
            // present.
            if (it == null) {
                if (Logger.isLoggable(LogLevel.ERROR)) {
                    Logger.error(
                        this@toPassengerSelections,
                        "Product.PassengerTypes doesn't contain a bookable passengerType of this ride '. We going to ignore this passenger for now. But is this a backend issue?passengerSelectionResponse.type: ${passengerSelectionResponse.type}",
                        null,
                    )
                }
            }
        }
}

/**
 * Keeps the order and count of the series rides; each ride's id becomes rideId.
 */
private fun List<FareQuote.SeriesRide>.toPassengerEntries(): List<EldeZo.EldeZoRide> =
    map {
        EldeZo.EldeZoRide(
            title = it.title,
            origin = it.origin,
            destination = it.destination,
            arrival = it.arrival,
            departure = it.departure,
            price = it.price,
            rideId = it.id,
        )
    }

/**
 * Copies the quote's header fields unchanged and converts its rides through toPassengerEntries.
 */
internal fun FareQuote.toFareSummary(): EldeZo =
    EldeZo(
        id = id,
        title = title,
        subtitle = subtitle,
        validity = validity,
        price = price,
        rides = rides.toPassengerEntries(),
    )

/**
 * Copies the response field by field; only price is renamed, to priceLabel.
 */
internal fun RideDetailsResponse.toRideDetails(): Station =
    Station(
        id = id,
        name = name,
        description = description,
        address = address,
        startTime = startTime,
        endTime = endTime,
        fare = fare,
        status = status,
        vehicle = vehicle,
        driver = driver,
        distance = distance,
        duration = duration,
        priceLabel = price,
        notes = notes,
        details = details,
    )

/**
 * Only public transport legs get a badge from toTransportIconRes, and every other mode returns
 * fallbackRes, so the DRT branch of toTransportIconRes is never reached through this function.
 */
fun JourneyLeg.resolveTransportIcon(fallbackRes: Int): Int =
    when (mode) {
        TransportMode.PUBLIC_TRANSPORT -> toTransportIconRes()
        else -> fallbackRes
    }

/**
 * Order matters here. Each reason-specific cancellation check must come before isCancelled, which
 * matches any CANCELLED ride. isDriverEnRouteTracked must come before isDriverEnRoute, because a
 * tracked ride whose pickup is unconfirmed satisfies both. Together the DRIVER_ACCEPTED checks
 * cover every combination: not reached and not confirmed gives DriverEnRoute, reached and not
 * confirmed gives ArrivingOnly, and confirmed gives AwaitingConfirm.
 */
internal fun Ride.toRideStatus(): RideStatus = when {
    isNotStarted -> RideStatus.Pending.NotStarted
    isSearching -> RideStatus.Pending.Searching
    isPassengerCancelled -> RideStatus.Cancelled.PassengerCancelled
    isPassengerTimedOut -> RideStatus.Cancelled.PassengerTimedOut
    isDriverCancelled -> RideStatus.Cancelled.DriverCancelled
    isDriverRejected -> RideStatus.Cancelled.DriverRejected
    isDriverTimedOut -> RideStatus.Cancelled.DriverTimedOut
    isRideRequestOutdated -> RideStatus.Cancelled.RideRequestOutdated
    isNoVehicleAvailable -> RideStatus.Cancelled.NoVehicleAvailable
    isNoStationsFound -> RideStatus.Cancelled.NoStationsFound
    isApplyFailed -> RideStatus.Cancelled.ApplyFailed
    isTransactionalSaveFailed -> RideStatus.Cancelled.TransactionalSaveFailed
    isNoTaskListFound -> RideStatus.Cancelled.NoTaskListFound
    // Catches CANCELLED rides whose reason matched none of the checks above, including a null
    // reason.
    isCancelled -> RideStatus.Cancelled.Unspecified
    isDriverEnRouteTracked -> RideStatus.Ongoing.DriverEnRouteTracked
    isDriverEnRoute() -> RideStatus.Ongoing.Pickup.DriverEnRoute
    isDriverArrivingOnly -> RideStatus.Ongoing.Pickup.ArrivingOnly
    isDriverAcceptedAwaitingConfirm -> RideStatus.Ongoing.Pickup.AwaitingConfirm
    isPickedUpNotVerified -> RideStatus.Ongoing.Pickup.PickedUpNotVerified
    isOnboard -> RideStatus.Ongoing.Pickup.Onboard
    // Both dropped-off branches carry the isRated and isPaid flags; which one applies depends only
    // on whether dropoff is null.
    isDroppedOffWithoutDetails -> RideStatus.Ongoing.DroppedOff.WithoutDetails(
        isRated = isRated,
        isPaid = isPaid,
    )

    // A ride that matches no predicate falls through to the else branch, where error throws
    // IllegalStateException with the state, pickup flags, times and cancellation reason in the
    // message.
    isDroppedOffWithDetails -> RideStatus.Ongoing.DroppedOff.WithDetails(
        isRated = isRated,
        isPaid = isPaid,
    )

    else -> error(
        """RideStatus.Unknown:
                | state: $state,
                | vehicleReachedPickup: $vehicleReachedPickup,
                | vehicleReachedDropoff: $vehicleReachedDropoff,
                | pickupTime: ${pickup?.time},
                | originTime: ${origin?.time},
                | cancellationType: $cancellationReason
            """.trimMargin(),
    )
}

/**
 * Returns null when the ride has no ticket. A ticket with null or empty entries becomes a Simple
 * ticket with only its title; otherwise each non-null entry becomes a passenger.
 */
internal fun Ride.toPassengerRideInfo(): TicketData? {
    val ticket = ticket ?: return null

    return when {
        ticket.entries.isNullOrEmpty() -> TicketData.Simple(ticket.title)
        else -> {
            // This branch requires ticketCode to be set, since !! throws NullPointerException when
            // it is null.
            buildPassengerList(
                passengerEntriesList = ticket.entries,
                ticketCode = ticket.ticketCode!!,
                passengerSelections = passengerSelections,
                productName = ticket.productName
            ).let { passengers ->
                TicketData.WithPassengers(
                    title = ticket.title,
                    passengers = passengers
                )
            }
        }
    }
}

/**
 * DRT is checked before the transport type, so a DRT leg gets the DRT badge whatever its
 * transport; a leg with no transport, or no transport type, gets the unknown badge.
 */
internal fun JourneyLeg.toTransportIconRes(): Int = when {
    mode == TransportMode.DRT -> BadgeIcons.DRT
    transport?.type != null -> transport.type.toTransportLabelRes()
    else -> BadgeIcons.UNKNOWN
}

/**
 * A DRT leg gets the accessible icon only when location is non-null and accessible. Other modes
 * use the vehicle icon of the transport type, or UNSUPPORTED when transport or its type is null.
 */
internal fun JourneyLeg.toServiceIconRes(): Int = when (mode) {
    TransportMode.DRT -> {
        if (location?.isAccessible == true) {
            RideIcons.DRT_ACCESSIBLE
        } else {
            RideIcons.DRT
        }
    }

    else -> {
        transport?.type?.toVehicleIconRes()
            ?: RideIcons.UNSUPPORTED
    }
}

/**
 * Needs live tracking and a known driver position, but doesn't check pickupConfirmed, so a tracked
 * ride with a confirmed pickup still maps to DriverEnRouteTracked.
 */
private val Ride.isDriverEnRouteTracked: Boolean
    get() = state == RideState.DRIVER_ACCEPTED && hasLiveTracking && driverPosition != null && !vehicleReachedPickup

private fun buildPassengerList(
    passengerEntriesList: List<Ride.Ticket.Entry?>,
    ticketCode: String,
    passengerSelections: List<Ride.PassengerSelection>,
    productName: String?,
): List<TicketData.WithPassengers.Passenger> {
    // Entries and selections are paired by position, so passengerSelections must have at least as
    // many items as passengerEntriesList. A null entry is skipped, but the index still advances,
    // which keeps later entries aligned with their selections.
    return passengerEntriesList.mapIndexedNotNull { index, it ->
        it?.let { passengerEntry ->
            val ridePassenger = passengerSelections[index]
            // Each missing name part falls back on its own: no firstName gives "Passenger" and no
            // lastName gives the index, so index 2 with neither name becomes "Passenger 2".
            TicketData.WithPassengers.Passenger(
                name = "${ridePassenger.firstName ?: "Passenger"} ${ridePassenger.lastName ?: index}",
                ticketCode = CreditsBalanceMapper(
                    ticketCode,
                    passengerEntry.balance,
                    passengerEntry.currency,
                ),
                productName = productName,
            )
        }
    }
}

/**
 * PICKED_UP rides split on pickupVerified: verified ones are Onboard and the rest match
 * isPickedUpNotVerified.
 */
private val Ride.isOnboard
    get() = state == RideState.PICKED_UP && pickupVerified

private val Ride.isDriverAcceptedAwaitingConfirm
    get() = state == RideState.DRIVER_ACCEPTED && pickupConfirmed

/**
 * Matches every cancelled ride whatever its reason, which is why toRideStatus tests it after the
 * reason-specific checks.
 */
private val Ride.isCancelled
    get() = state == RideState.CANCELLED

private val Ride.isApplyFailed
    get() = state == RideState.CANCELLED && cancellationReason == CancellationReason.APPLY_FAILED

private val Ride.isDriverCancelled
    get() = state == RideState.CANCELLED && cancellationReason == CancellationReason.DRIVER_CANCELLED

/**
 * A null reason is not in the list, so such a ride falls through to the Unspecified cancellation.
 */
private val Ride.isPassengerCancelled
    get() = state == RideState.CANCELLED && cancellationReason in passengerCancelledReasons

private val Ride.isDriverTimedOut
    get() = state == RideState.CANCELLED && cancellationReason == CancellationReason.DRIVER_DID_NOT_ACCEPT_IN_TIME

private val Ride.isNoStationsFound
    get() = state == RideState.CANCELLED && cancellationReason == CancellationReason.NO_STATIONS_FOUND

private val Ride.isNoTaskListFound
    get() = state == RideState.CANCELLED && cancellationReason == CancellationReason.NO_TASK_LIST_FOUND

private val Ride.isNoVehicleAvailable
    get() = state == RideState.CANCELLED && cancellationReason == CancellationReason.NO_VEHICLE_AVAILABLE

private val Ride.isPassengerTimedOut
    get() = state == RideState.CANCELLED && cancellationReason == CancellationReason.PASSENGER_DID_NOT_ACCEPT_IN_TIME

private val Ride.isDriverRejected
    get() = state == RideState.CANCELLED && cancellationReason == CancellationReason.DRIVER_REJECTED

private val Ride.isRideRequestOutdated
    get() = state == RideState.CANCELLED && cancellationReason == CancellationReason.RIDE_REQUEST_OUTDATED

private val Ride.isTransactionalSaveFailed
    get() = state == RideState.CANCELLED && cancellationReason == CancellationReason.TRANSACTIONAL_SAVE_FAILED

/**
 * This check and isDroppedOffWithoutDetails differ only on whether dropoff is null, so together
 * they cover every DROPPED_OFF ride.
 */
private val Ride.isDroppedOffWithDetails
    get() = state == RideState.DROPPED_OFF && dropoff != null

private val Ride.isDroppedOffWithoutDetails
    get() = state == RideState.DROPPED_OFF && dropoff == null

private val Ride.isPickedUpNotVerified
    get() = state == RideState.PICKED_UP && !pickupVerified

/**
 * The vehicle has reached the pickup, but the pickup hasn't been confirmed yet.
 */
private val Ride.isDriverArrivingOnly
    get() = state == RideState.DRIVER_ACCEPTED && vehicleReachedPickup && !pickupConfirmed

private val Ride.isNotStarted: Boolean
    get() = state == RideState.NOT_STARTED

/**
 * PASSENGER_ACCEPTED counts as still searching and so gives Pending.Searching.
 */
private val Ride.isSearching: Boolean
    get() = state == RideState.SEARCHING || state == RideState.PASSENGER_ACCEPTED
