/*
 * Runs the ride creation's inquiry through the inquiry handler and words the picked time through
 * the time slot mapper. An inquiry's result goes back to the caller unchanged. When the result is
 * the Default failure and it carries an error, that error is also put on the first snackbar queue,
 * so the screen can show it without inspecting the result.
 */
package app.booking.dates

import api.product.mapping.BookingTime
import app.booking.model.PassengerSelectionResult
import app.booking.model.RideState
import app.booking3.InquiryHandler
import app.booking3.InquiryHandler.InquiryResult
import app.booking3.SuspendPlaceSearch
import app.booking3.TimeSlotMapper
import app.event.SnackbarEventQueue
import de.halfbit.knot3.CompositeKnot
import places.MapSegment.ResolvedRideSetting
import java.time.ZoneId

/** The ride creation's inquiry: asks for the ride, reports a refusal's message, and words the picked time. */
class InquiryModel(
    private val knot: CompositeKnot<RideState>,
    private val inquiryHandler: InquiryHandler,
    private val suspendPlaceSearch: SuspendPlaceSearch,
    private val timeSlotMapper: TimeSlotMapper,
    private val snackbarEventQueue: SnackbarEventQueue,
    private val secondSnackbarEventQueue: SnackbarEventQueue,
    private val driverScreen: DriverScreen,
) {
    /**
     * Suspends on the handler's inquire with all arguments passed straight on. A Default failure
     * whose error is null queues nothing, and other failures and successes queue nothing either.
     * The snackbar is fed before the result returns.
     */
    suspend fun inquire(
        rideId: String,
        bookingTime: BookingTime,
        departure: ResolvedRideSetting,
        arrival: ResolvedRideSetting,
        passengerSelection: PassengerSelectionResult,
    ): InquiryResult = inquiryHandler.inquire(rideId, bookingTime, departure, arrival, passengerSelection).also { result ->
        if (result is InquiryResult.InquiryFailure.Default) result.error?.let(snackbarEventQueue::accept)
    }

    /**
     * Pure delegation: the mapper receives the selected time, the zone to word it in and the slots
     * unchanged.
     */
    fun timeText(selectedTime: BookingTime, activeZone: ZoneId, timeSlots: List<Any>) =
        timeSlotMapper.map(selectedTime, activeZone, timeSlots)
}
