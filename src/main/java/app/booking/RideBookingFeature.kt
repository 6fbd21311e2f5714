/*
 * Turns the shared ride state into the UI streams for the booking screen and drives booking
 * through a knot reducer. These streams are the payment loading state, the bottom-sheet summary,
 * reservation validity, seconds remaining and the deep link. Selecting a payment method sends a
 * CreateBooking event, which moves a checkout ride into booking and emits an action. That action
 * calls the purchase service and feeds Success or Failure back. Once the state shows a booking
 * with status Success, an event source either books the remaining series dates or navigates to
 * ride status. The reducers, sources and performers take effect only after install has registered
 * them on a knot.
 */
package app.booking

import android.net.Uri
import api.product.mapping.toCoordinateModel
import app.booking.cancel.CancelRideAction
import app.booking.model.BookingValidity
import app.booking.domain.CalculateBookingValidity
import app.booking.CreateEldeZoAction
import app.booking.model.BookingStatus
import app.booking.state.RideState
import app.booking.model.RideStateInfo.RideInfo
import app.booking.model.TransitModeChecker
import app.booking.model.findSolutionById
import app.booking.state.localDateTimeOf
import app.booking.state.toBookingFailed
import app.booking.state.toBookingInProgress
import app.booking.state.toCancelled
import app.events.EventQueue
import app.knot.Feature
import app.knot.flowPerform
import app.knot.flowSource
import app.destination.Status as RideStatusDestination
import eldezo.EldeZoNotifier
import app.payment.model.PaymentMethod
import app.purchase.PurchaseBookingAction
import app.rx.mapNotNull
import app.result.Outcome
import api.models.BookedSolution
import text.UiText
import app.time.TimeFormatter
import app.time.TimeFormatter3 as TimeFormatting
import util.toOptional
import de.halfbit.knot3.CompositeKnot
import de.halfbit.knot3.Effect
import io.reactivex.rxjava3.core.Observable
import java.time.ZoneId
import java.util.Optional
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.rx3.asFlow
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate

/**
 * The streams and the two click handlers use the constructor knot. The install method registers
 * its logic on the knot passed to it, and inside install that parameter shadows the property.
 */
class RideBookingFeature(
    private val knot: CompositeKnot<RideState>,
    private val snackbarEventQueue: EventQueue<UiText>,
    private val purchaseBookingAction: PurchaseBookingAction,
    private val createEldeZoAction: CreateEldeZoAction,
    private val timeFormatter: TimeFormatter,
    private val calculateBookingValidity: CalculateBookingValidity,
    private val navigationEvents: EventQueue<RideStatusDestination>,
    private val eldeZoNotifier: EldeZoNotifier,
) : RideBookingEventHandler, Feature<RideState> {

    /**
     * When the state is not Ready, or its rideInfo is not a RideInfo, the stream emits Loading
     * with no error and an empty message, so the screen shows a neutral spinner.
     */
    private val paymentState: Observable<BookingContentState> = knot.state
        .map { state ->
            val rideInfo = (state as? RideState.Ready)?.rideInfo as? RideInfo
                ?: return@map BookingContentState.Loading(
                    hasError = false,
                    message = UiText.EMPTY
                )
            val isError = rideInfo is RideInfo.Error
            // The content counts as ready only when none of the four checks match. For example,
            // any RideInfo.Ready.CreateBooking makes isFlowPending true, so a booking in flight
            // always shows Loading.
            if (!isError && !isPaymentProcessing(rideInfo) && !isFlowPending(rideInfo) && !isSeriesError(rideInfo)) {
                BookingContentState.Ready
            } else {
                // Only hasPaymentError sets the error flag. A RideInfo.Failed gets the error
                // message but hasError stays false.
                BookingContentState.Loading(
                    hasError = hasPaymentError(rideInfo),
                    message = when {
                        // The order of the branches decides the message. A RideInfo.Error, or a
                        // Ready ride whose status is Processing, shows the processing text before
                        // the Failed and pending checks are reached.
                        isPaymentProcessing(rideInfo) || isError -> UiText.of(
                            R.string.processing
                        )
                        isSeriesError(rideInfo) -> UiText.of(R.string.error)
                        isFlowPending(rideInfo) -> UiText.of(R.string.pending)
                        else -> UiText.EMPTY
                    },
                )
            }
        }
        .distinctUntilChanged()

    private fun hasPaymentError(rideInfo: RideInfo): Boolean {
        return rideInfo is RideInfo.Ready.CreateBooking && rideInfo.ride.status is BookingStatus.Error
    }

    private fun isSeriesError(rideInfo: RideInfo): Boolean {
        return rideInfo is RideInfo.Failed
    }

    /**
     * Because && binds tighter than ||, this matches any CreateBooking whatever its status, or any
     * Ready ride whose status equals Pending.
     */
    private fun isFlowPending(rideInfo: RideInfo): Boolean {
        return rideInfo is RideInfo.Ready.CreateBooking ||
                rideInfo is RideInfo.Ready && rideInfo.ride.status == BookingStatus.Error.Pending
    }

    private fun isPaymentProcessing(rideInfo: RideInfo): Boolean {
        return rideInfo is RideInfo.Ready && rideInfo.ride.status == BookingStatus.Error.Processing
    }

    /**
     * Emits Empty unless the state is Ready, its rideInfo is RideInfo.Ready, and the ride holds a
     * solution whose id matches options.solutionId.
     */
    private val rideInfoState: Observable<BottomSheetContent> = knot.state
        .map { state ->
            val ready = state as? RideState.Ready ?: return@map BottomSheetContent.Empty
            val rideInfo = ready.rideInfo as? RideInfo.Ready ?: return@map BottomSheetContent.Empty
            val selectedRide = rideInfo.ride.findSolutionById(rideInfo.options.solutionId)
                ?: return@map BottomSheetContent.Empty

            // The start comes from the first date of the first leg's location, and the end from
            // the first date of the last leg's end location. Either can be null, and
            // formatTimeRange handles that.
            val startTime = selectedRide.rides.firstOrNull()?.location?.dates?.firstOrNull()
            val endTime = selectedRide.rides.lastOrNull()?.endLocation?.dates?.firstOrNull()
            val (timeLabel, durationLabel) = formatTimeRange(startTime, endTime, rideInfo.ride.zoneId)

            val priceLabel = buildPriceSummary(selectedRide.rides)

            val eldeZo = rideInfo.rideOptions?.eldeZo
            // After this check the code reads eldeZo.dates directly, so isValid also establishes
            // that eldeZo is non-null. A valid series shows its date list in place of the time and
            // duration.
            if (TransitModeChecker.isValid(eldeZo)) {
                val dateList = formatDateList(eldeZo.dates, rideInfo.ride.zoneId)
                BottomSheetContent.EldeZo(
                    title = UiText.of(R.string.series),
                    price = priceLabel,
                    eldeZoText = dateList
                )
            } else {
                BottomSheetContent.Ride(
                    time = UiText.literal(timeLabel),
                    price = priceLabel,
                    duration = durationLabel,
                )
            }
        }
        .distinctUntilChanged()

    /**
     * Validity is computed only for a Ready ride whose status is Reserved. Every other state maps
     * to None, and distinctUntilChanged drops repeated results.
     */
    private val bookingValidity: Observable<BookingValidity> = knot.state
        .map { state ->
            if (state is RideState.Ready) {
                val rideInfo = state.rideInfo
                if (rideInfo is RideInfo.Ready && rideInfo.ride.status is BookingStatus.Error.Reserved) {
                    return@map calculateBookingValidity.calculate(rideInfo.ride.createdAt, rideInfo.ride.reservedUntil)
                }
            }
            BookingValidity.None
        }
        .distinctUntilChanged()

    /**
     * Gives the whole seconds between reservedUntil and the current clock, read when the state
     * emits, so the value does not tick on its own. For example, 90.7 s left gives 90, and a
     * passed deadline gives a negative number. States that are not reserved, or that lack
     * reservedUntil, emit nothing.
     */
    private val timeRemaining: Observable<Int> = knot.state
        .mapNotNull { state ->
            if (state is RideState.Ready) {
                val rideInfo = state.rideInfo
                if (rideInfo is RideInfo.Ready && rideInfo.ride.status is BookingStatus.Error.Reserved) {
                    val reservedUntil = rideInfo.ride.reservedUntil
                    if (reservedUntil != null) {
                        return@mapNotNull (reservedUntil - Clock.System.now()).inWholeSeconds.toInt()
                    }
                }
            }
            null
        }
        .distinctUntilChanged()

    /**
     * Emits empty when the state is not Ready, the rideInfo is not RideInfo.Ready, or the ride has
     * no deep link. Otherwise it emits the parsed Uri.
     */
    private val deepLinkUri: Observable<Optional<Uri>> = knot.state
        .map { state ->
            if (state !is RideState.Ready) return@map Optional.empty()
            val rideInfoReady = state.rideInfo as? RideInfo.Ready ?: return@map Optional.empty()
            val deepLink = rideInfoReady.ride.deepLink
            (if (deepLink != null) Uri.parse(deepLink) else null).toOptional()
        }
        .distinctUntilChanged()

    /**
     * Each getter returns the same stored observable, so every subscriber shares one mapping chain
     * per stream.
     */
    override fun getPaymentState(): Observable<BookingContentState> = paymentState

    override fun getBookingValidity(): Observable<BookingValidity> = bookingValidity

    override fun getRideInfo(): Observable<BottomSheetContent> = rideInfoState

    override fun getTimeRemaining(): Observable<Int> = timeRemaining

    /**
     * The payment method may be null and is passed unchanged into the event and later the purchase
     * call.
     */
    override fun onPaymentMethodSelected(paymentMethod: PaymentMethod?) {
        knot.change.accept(RideBookingEvent.CreateBooking(paymentMethod))
    }

    override fun onCancelClicked() {
        knot.change.accept(RideBookingEvent.CancelClicked)
    }

    override fun getDeepLink(): Observable<Optional<Uri>> = deepLinkUri

    /**
     * Returns true only for a CreateBooking ride whose status is Success. The events source uses
     * this as its trigger for the follow-up step.
     */
    private fun isSeriesSuccessful(state: RideState): Boolean {
        if (state is RideState.Ready) {
            val rideInfo = state.rideInfo
            if (rideInfo is RideInfo.Ready.CreateBooking && rideInfo.ride.status == BookingStatus.Success) {
                return true
            }
        }
        return false
    }

    override fun install(knot: CompositeKnot<RideState>) {
        knot.registerPrime<RideBookingEvent, Any> {
            changes {
                // A booking starts only from the Checkout step. The action captures the ride id,
                // the selected solution and the ride version so the purchase can run against that
                // ride version. Any other state is kept as it is.
                reduce<RideBookingEvent.CreateBooking> { change ->
                    val rideInfo = (this as? RideState.Ready)?.rideInfo
                    if (this is RideState.Ready && rideInfo is RideInfo.Ready.Checkout) {
                        val action = RideBookingAction.CreateBooking(
                            rideId = rideInfo.options.rideId,
                            solutionId = rideInfo.options.solutionId,
                            rideVersion = rideInfo.ride.version,
                            paymentMethod = change.paymentMethod,
                        )
                        // The state switches to booking before the purchase runs, so a second
                        // CreateBooking arriving during the purchase no longer sees Checkout and
                        // is ignored.
                        copy(rideInfo = toBookingInProgress(rideInfo, rideInfo.ride)) + action
                    } else {
                        Effect.WithAction(this)
                    }
                }
                // The state is left unchanged here. The next step comes from the events source,
                // which waits for the ride status itself to become Success.
                reduce<RideBookingEvent.CreateBooking.Success> {
                    val rideInfo = (this as? RideState.Ready)?.rideInfo
                    if (this is RideState.Ready && rideInfo is RideInfo.Ready.CreateBooking) {
                        only
                    } else {
                        Effect.WithAction(this)
                    }
                }
                reduce<RideBookingEvent.CreateBooking.Failure> { change ->
                    val rideInfo = (this as? RideState.Ready)?.rideInfo
                    if (this is RideState.Ready && rideInfo is RideInfo.Ready.CreateBooking) {
                        // The snackbar appears only when the failure carried a UiText message, and
                        // the ride then moves to the failed step.
                        change.userMessage?.let { snackbarEventQueue.accept(it) }
                        copy(rideInfo = toBookingFailed(rideInfo, rideInfo.ride)).only
                    } else {
                        Effect.WithAction(this)
                    }
                }
                // Series creation is accepted only while the ride is in the CreateBooking step.
                // The state is kept, and the base ride id and remaining dates go into the action.
                reduce<RideBookingEvent.CreateEldeZo> { change ->
                    val rideInfo = (this as? RideState.Ready)?.rideInfo
                    if (this is RideState.Ready && rideInfo is RideInfo.Ready.CreateBooking) {
                        if (!TransitModeChecker.isValid(rideInfo.rideOptions?.eldeZo)) {
                            unexpected(change)
                        }
                        only + RideBookingAction.CreateEldeZo(change.baseRideId, change.additionalDates)
                    } else {
                        Effect.WithAction(this)
                    }
                }
                reduce<RideBookingEvent.CreateEldeZo.Success> { change ->
                    val rideInfo = (this as? RideState.Ready)?.rideInfo
                    if (this is RideState.Ready && rideInfo is RideInfo.Ready.CreateBooking) {
                        // Navigation to ride status happens before the notification action is
                        // emitted, with the same ride id taken from the current options.
                        navigationEvents.accept(RideStatusDestination(rideInfo.options.rideId, false))
                        this + RideBookingAction.SendEldeZoCreationNotification(change.eldeZoId)
                    } else {
                        Effect.WithAction(this)
                    }
                }
                // A failed series creation still opens ride status, but no notification action is
                // emitted.
                reduce<RideBookingEvent.CreateEldeZo.Failure> {
                    val rideInfo = (this as? RideState.Ready)?.rideInfo
                    if (this is RideState.Ready && rideInfo is RideInfo.Ready.CreateBooking) {
                        navigationEvents.accept(RideStatusDestination(rideInfo.options.rideId, false))
                        only
                    } else {
                        Effect.WithAction(this)
                    }
                }
                // This is the path for a successful single booking with no valid series.
                reduce<RideBookingEvent.NavigateToRideStatus> {
                    val rideInfo = (this as? RideState.Ready)?.rideInfo
                    if (this is RideState.Ready && rideInfo is RideInfo.Ready.CreateBooking) {
                        navigationEvents.accept(RideStatusDestination(rideInfo.options.rideId, false))
                        only
                    } else {
                        Effect.WithAction(this)
                    }
                }
                // Cancel is accepted for any RideInfo. Only the Ready variants change state: they
                // move to cancelled and emit a CancelRideAction with the ride id and version.
                // Other RideInfo values stay unchanged.
                reduce<RideBookingEvent.CancelClicked> {
                    val rideInfo = (this as? RideState.Ready)?.rideInfo
                    if (this is RideState.Ready && rideInfo is RideInfo) {
                        if (rideInfo is RideInfo.Ready) {
                            copy(rideInfo = toCancelled(rideInfo, rideInfo.ride)) +
                                    CancelRideAction(rideInfo.options.rideId, rideInfo.ride.version)
                        } else {
                            only
                        }
                    } else {
                        Effect.WithAction(this)
                    }
                }
            }
            events {
                // After the first successful booking, either books the remaining series dates or opens the ride status.
                flowSource {
                    // take(1) limits the follow-up to the first successful state seen. Later
                    // Success emissions from the same install do not book the series again.
                    knot.state.asFlow()
                        .filter { isSeriesSuccessful(it) }
                        .take(1)
                        .mapNotNull { state ->
                            check(state is RideState.Ready && state.rideInfo is RideInfo.Ready.CreateBooking)
                            // The check above guarantees this cast, which is needed because the
                            // check does not smart-cast the nested property.
                            val rideInfo = state.rideInfo as RideInfo.Ready.CreateBooking
                            val eldeZo = rideInfo.rideOptions?.eldeZo
                            if (TransitModeChecker.isValid(eldeZo)) {
                                // Copying the dates into a mutable list means removing the booked
                                // date does not touch the dates held in the ride options.
                                val dates = eldeZo.dates.toMutableList()
                                // The non-null assertion holds because a valid eldeZo could
                                // only come from a non-null rideOptions.
                                val bookedDate = rideInfo.rideOptions!!.schedule.startTime
                                    ?.let { localDateTimeOf(it, state.resolvedOrigin.timeZone) }
                                    ?.date
                                    ?: dates[0]
                                // This removes the first occurrence of the booked date; if it is
                                // not in the list, nothing is removed. For example, with [Mon,
                                // Wed, Fri] and a start on Mon, CreateEldeZo carries [Wed, Fri].
                                dates.remove(bookedDate)
                                RideBookingEvent.CreateEldeZo(rideInfo.options.rideId, dates)
                            } else {
                                RideBookingEvent.NavigateToRideStatus
                            }
                        }
                }
            }
            actions {
                // Each performer turns its action stream into events that are fed back into the
                // reducers above.
                flowPerform<RideBookingAction.CreateBooking> {
                    performCreateBooking(this)
                }
                flowPerform<RideBookingAction.CreateEldeZo> {
                    performCreateEldeZo(this)
                }
                // Sending the notification produces no event, so the reducers never see its
                // result.
                watch<RideBookingAction.SendEldeZoCreationNotification> { action ->
                    eldeZoNotifier.send(action.eldeZoId)
                }
            }
        }
    }

    /**
     * mapLatest cancels a purchase that is still running when a newer CreateBooking action
     * arrives. A failure whose cause is not a UiText yields a null message, so no snackbar is
     * shown.
     */
    private fun performCreateBooking(actions: Flow<RideBookingAction.CreateBooking>): Flow<RideBookingEvent> {
        return actions.mapLatest { action ->
            val result = purchaseBookingAction.purchase(
                rideId = action.rideId,
                solutionId = action.solutionId,
                rideVersion = action.rideVersion,
                paymentMethod = action.paymentMethod,
            )
            when (result) {
                is Outcome.Success -> RideBookingEvent.CreateBooking.Success
                is Outcome.Failure -> RideBookingEvent.CreateBooking.Failure(result.cause as? UiText)
            }
        }
    }

    /**
     * The failure result is a single object, matched by equality rather than by type. The new
     * series id from a success is carried into the success event.
     */
    private fun performCreateEldeZo(actions: Flow<RideBookingAction.CreateEldeZo>): Flow<RideBookingEvent> {
        return actions.mapLatest { action ->
            when (val result = createEldeZoAction.create(action.baseRideId, action.additionalDates)) {
                is CreateEldeZoAction.Result.Success -> RideBookingEvent.CreateEldeZo.Success(result.eldeZoId)
                CreateEldeZoAction.Result.Failure -> RideBookingEvent.CreateEldeZo.Failure
            }
        }
    }

    /**
     * Formats each date as day and month in the given zone and joins them with a comma and a
     * space, for example "3 May, 5 May".
     */
    private fun formatDateList(
        dates: List<LocalDate>,
        zone: ZoneId,
    ): String {
        return dates.joinToString(separator = ", ") { date ->
            timeFormatter.formatDate(date, zone, TimeFormatting.DateStyle.DAY_MONTH)
        }
    }

    /**
     * Returns the time label and the duration text. Both times give "start — end" with a duration,
     * only a start gives that time with an empty duration, and anything else gives both empty.
     */
    private fun formatTimeRange(
        startTime: Instant?,
        endTime: Instant?,
        zone: ZoneId,
    ): Pair<String, UiText> {
        // If both start and end times are provided, calculate duration
        if (startTime != null && endTime != null) {
            val startFormatted = timeFormatter.format(startTime, zone, TimeFormatting.DateStyle.TIME)
            val endFormatted = timeFormatter.format(endTime, zone, TimeFormatting.DateStyle.TIME)
            // Both ends are truncated to minutes before subtracting. For example, 10:04:50 to
            // 10:31:10 becomes 10:04 to 10:31, so the duration is 27 minutes rather than 26.
            val duration = BookingDurations.truncatedToMinutes(endTime) -
                    BookingDurations.truncatedToMinutes(startTime)

            return Pair(
                "$startFormatted \u2014 $endFormatted",
                UiText.of(
                    R.string.duration,
                    duration.inWholeMinutes.toInt()
                )
            )
        }
        // If only start time is provided, show just that
        else if (startTime != null) {
            return Pair(
                timeFormatter.format(startTime, zone, TimeFormatting.DateStyle.TIME).toString(),
                UiText.EMPTY
            )
        }
        return Pair("", UiText.EMPTY)
    }

    /**
     * Each leg contributes its transport model when present, otherwise its icon label. Legs with
     * neither are skipped.
     */
    private fun buildPriceSummary(rides: List<BookedSolution.RideOption>): UiText {
        val priceComponents = rides.mapNotNull { ride ->
            val transport = ride.transport
            val icon = ride.icon
            when {
                transport != null -> transport.toCoordinateModel()
                icon != null -> UiText.literal(icon.label)
                else -> null
            }
        }
        // The format holds one %s per component. For example, two components give "%s, %s", and
        // the components are passed as its arguments.
        val formatString = priceComponents.joinToString(", ") { "%s" }
        return UiText.of(
            R.string.price,
            UiText.literal(formatString, *priceComponents.toTypedArray())
        )
    }

    /**
     * The nested Success and Failure types extend RideBookingEvent directly, not CreateBooking or
     * CreateEldeZo, so each one needs its own reducer.
     */
    sealed class RideBookingEvent {
        data object CancelClicked : RideBookingEvent()

        /**
         * The payment method is nullable and flows unchanged into RideBookingAction.CreateBooking.
         */
        data class CreateBooking(val paymentMethod: PaymentMethod?) : RideBookingEvent() {
            data class Failure(val userMessage: UiText?) : RideBookingEvent()
            data object Success : RideBookingEvent()
        }

        /**
         * The base ride id identifies the ride already booked. The dates are the remaining series
         * days, with the booked date removed.
         */
        data class CreateEldeZo(
            val baseRideId: String,
            val additionalDates: List<LocalDate>
        ) : RideBookingEvent() {
            data object Failure : RideBookingEvent()
            data class Success(val eldeZoId: String) : RideBookingEvent()
        }

        /**
         * Emitted by the events source when a successful booking has no valid series.
         */
        data object NavigateToRideStatus : RideBookingEvent()
    }

    /**
     * Actions come out of the reducers and are run by the performers registered in install.
     */
    sealed class RideBookingAction {
        /**
         * The solution id can be null. The ride version is read from the ride at the time of the
         * Checkout step.
         */
        data class CreateBooking(
            val rideId: String,
            val solutionId: String?,
            val rideVersion: Int,
            val paymentMethod: PaymentMethod?
        ) : RideBookingAction()
        data class CreateEldeZo(
            val baseRideId: String,
            val additionalDates: List<LocalDate>
        ) : RideBookingAction()
        /**
         * Carries the id returned by a successful series creation to the notifier.
         */
        data class SendEldeZoCreationNotification(val eldeZoId: String) : RideBookingAction()
    }
}
