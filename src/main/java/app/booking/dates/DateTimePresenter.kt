/*
 * Drives the date and time selection of a timed ride draft held in a shared
 * CompositeKnot<RideState>. UI callbacks dispatch DateTimeAction changes into the knot, where
 * reducers rewrite the draft's booking time, lounge, validity and eldeZo series. Some reducers
 * also emit effects: ValidateDateTime is resolved by the offer loader into ValidDateTime or
 * InvalidDateTime, and picker requests are pushed into actionRelay and surface through getHeader,
 * getMapState and getFooter. The rendered screen state is a Flow mapped from the knot state.
 * Reducers only act on a Ready state whose step is a TimedRideDraft, and in every other state they
 * leave it untouched.
 */
package app.booking.dates

import api.product.mapping.BookingTime
import api.product.mapping.LocationKind
import app.booking.model.BookingValidity
import app.booking.model.PassengerAreaStatus.TimedRideDraft
import app.booking.model.RideState
import app.booking.model.notification
import app.booking2.ConfirmationState
import app.booking3.SuspendOfferLoader
import app.geo.currentRoundedTime
import app.geo.toLeft
import app.geo.toRight
import app.geo.toZoned
import app.geo.withDate
import app.geo.withLocalDate
import app.geo.withTime
import app.time.TimeFormatter
import app.time.TimeTextFormatter
import app.time.TimeProvider
import com.jakewharton.rxrelay3.PublishRelay
import de.halfbit.knot3.CompositeKnot
import de.halfbit.knot3.Effect
import app.knot.Feature
import app.knot.flowPerform
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.ofType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.rx3.asFlow
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import incident.IncidentModel
import notification.NotificationSender
import result.Result2
import java.time.ZoneId
import kotlin.time.toJavaDuration
import kotlinx.datetime.toJavaInstant
import kotlinx.datetime.toKotlinInstant
import java.time.ZoneOffset

/**
 * Holds no booking state of its own: the draft lives in the knot, and the presenter only turns UI
 * calls into knot changes and knot effects back into UI streams.
 */
class DateTimePresenter(
    private val knot: CompositeKnot<RideState>,
    private val timeFormatter: TimeFormatter,
    private val timeProvider: TimeProvider,
    private val inquireDateTimeValidityAction: SuspendOfferLoader,
    private val notificationSender: NotificationSender
) : ActiveRideScreen, Feature<RideState> {
    /**
     * Bridge from the knot effect watchers in install to the picker streams. A PublishRelay
     * replays nothing, so a picker request emitted while nobody subscribes to the matching getter
     * is lost.
     */
    private val actionRelay = PublishRelay.create<DateTimeUiEvent>()
    /**
     * Zoned times from ShowTimePicker effects, exposed through getHeader.
     */
    private val dateRequests = actionRelay.ofType<ShowTimePicker>().map { it.time }

    // View state of the time selection, built from the timed ride draft step
    private val viewState: Flow<PrebookingTimeSelectionState> = knot.state
        .timedRideDrafts()
        .map { step ->
            val validity = step.validity
            val isFlexibleAllowed = step.pickerConfig.isArrivalBasedMatchingEnabled
            val isConfirmed = step.confirmation is ConfirmationState.Confirmed
            val recurrence = step.eldeZo
            // Date status is only computed while the confirmation is Unconfirmed, so a Confirmed
            // draft yields a null validation.
            val validation = step.takeIf { it.confirmation is ConfirmationState.Unconfirmed }?.dateStatus(timeProvider)
            val location = step.calendarFormat.lounge
            // Time and date text come from the same instant, rendered in pickerConfig.timezone,
            // which is also the zone every reducer below uses for its date and time arithmetic.
            val time = timeFormatter.formatInstant(step.calendarFormat.time, step.pickerConfig.timezone, TimeTextFormatter.DateStyle.TIME).toString()
            val date = timeFormatter.formatInstant(step.calendarFormat.time, step.pickerConfig.timezone, TimeTextFormatter.DateStyle.DATE_MEDIUM).toString()
            PrebookingTimeSelectionState(location, time, date, validity, isFlexibleAllowed, validation, isConfirmed, recurrence)
        }
        .asFlow()

    /**
     * These getters read fields at call time, so it does not matter that the fields are declared
     * further down once construction has finished.
     */
    override fun getMapState(): Observable<Pair<LocalDateTime, ZoneId>> = timeRequests
    override fun getHeader(): Observable<LocalDateTime> = dateRequests
    override fun getFooter(): Observable<Triple<List<Long>, Long, Long>> = seriesRequests
    override fun getTimeline(): Flow<PrebookingTimeSelectionViewState> = viewStateFlow

    /**
     * Date picker requests come from the DateClicked watcher in install and carry the initial date
     * together with its zone.
     */
    private val timeRequests = actionRelay.ofType<ShowDatePicker>().map { it.initialDate to it.timezone }

    private val seriesRequests = actionRelay.ofType<ShowSeriesDatePicker>().map {
        Triple(it.dates, it.startDate, it.endDate)
    }

    /**
     * This must stay declared after viewState, because property initialisers run top to bottom and
     * viewState would otherwise still be null here.
     */
    private val viewStateFlow: Flow<PrebookingTimeSelectionViewState> = viewState.map { it.toSettingsState() }

    /**
     * The callbacks below only dispatch changes, and all state work happens in the reducers
     * registered by install. onRetry confirms the draft.
     */
    override fun onRetry() = knot.change.accept(DateTimeAction.Confirmed)
    /**
     * onClose opens the series date picker.
     */
    override fun onClose() = knot.change.accept(DateTimeAction.SeriesDatesSelectionClicked)

    /**
     * setLoading switches the series on or off through SeriesEnabled.
     */
    override fun setLoading(enabled: Boolean) = knot.change.accept(DateTimeAction.SeriesEnabled(enabled))
    /**
     * updateProgress replaces the time of day and triggers validation.
     */
    override fun updateProgress(hour: Int, minute: Int) = knot.change.accept(DateTimeAction.TimeSelected(hour, minute))
    /**
     * showVehicle replaces the calendar date and triggers validation.
     */
    override fun showVehicle(date: Instant) = knot.change.accept(DateTimeAction.DateSelected(date))
    /**
     * showRoute replaces only the lounge.
     */
    override fun showRoute(lounge: LocationKind) = knot.change.accept(DateTimeAction.LoungeSelected(lounge))
    /**
     * onDone opens the time picker.
     */
    override fun onDone() = knot.change.accept(DateTimeAction.TimeClicked)
    /**
     * showStops replaces the series dates.
     */
    override fun showStops(dates: List<Long>) = knot.change.accept(DateTimeAction.SeriesDatesSelected(dates))
    /**
     * onCancel opens the date picker.
     */
    override fun onCancel() = knot.change.accept(DateTimeAction.DateClicked)

    /**
     * Registers the reducers and effect handlers on the given knot. The parameter shadows the
     * constructor knot, so everything inside this block uses the parameter.
     */
    override fun install(knot: CompositeKnot<RideState>) {
        knot.registerPrime<DateTimeAction, Any> {
            events {
                // Re-initialise the selection whenever the picker configuration changes
                source {
                    // Because of distinctUntilChanged, this fires once per new configuration,
                    // including the first one seen, rather than on every state emission, so
                    // unrelated state changes do not reset the user's edits.
                    knot.state
                        .ofType<RideState.Ready>()
                        .map { it.step }
                        .ofType<TimedRideDraft>()
                        .map { it.pickerConfig }
                        .distinctUntilChanged()
                        .map { DateTimeAction.Initialise }
                }
            }
            // Each reducer below returns the state unchanged with no action unless the state is
            // Ready and its step is a TimedRideDraft.
            changes {
                reduce<DateTimeAction.Initialise> {
                    if (this is RideState.Ready && step is TimedRideDraft) {
                        val step = step as TimedRideDraft
                        // Resets the booking time to the configuration's rounded current time,
                        // dropping any earlier edit while keeping the other fields of
                        // initialBookingTime.
                        val time = step.pickerConfig.currentRoundedTime()
                        val bookingTime = step.pickerConfig.initialBookingTime.copy(time = time.toJavaInstant())

                        // Edits are wrapped with toRight, while Confirmed wraps with toLeft. Every
                        // edit that moves the date or time also queues ValidateDateTime.
                        copy(step = step.copy(confirmation = bookingTime.toRight())) +
                            ValidateDateTime(step.product, bookingTime)
                    } else {
                        Effect.WithAction(this)
                    }
                }
                reduce<DateTimeAction.LoungeSelected> { change ->
                    if (this is RideState.Ready && step is TimedRideDraft) {
                        val step = step as TimedRideDraft

                        // A lounge change keeps the date and time and queues no validation, so the
                        // previous validity stays.
                        copy(step = step.copy(
                            confirmation = step.calendarFormat.copy(lounge = change.lounge).toRight()
                        )).only
                    } else {
                        Effect.WithAction(this)
                    }
                }
                reduce<DateTimeAction.DateSelected> { change ->
                    if (this is RideState.Ready && step is TimedRideDraft) {
                        val step = step as TimedRideDraft
                        val series = step.eldeZo
                        // With a series, the picked date is added and the list is clipped to run
                        // from that date to the series end. Example: dates day 3, 5 and 9, end day
                        // 8, new day 4 gives the list 3, 5, 9, 4, which the filter reduces to 5,
                        // 4. Earlier dates are dropped, and the list stays unsorted until
                        // Confirmed sorts it.
                        val eldeZo = if (series != null) {
                            val newDate = change.date.toZoned(step.pickerConfig.timezone).date
                            val finalDate = series.endDate.toZoned(step.pickerConfig.timezone).date
                            val dateList = series.dates.toMutableList()
                            dateList.add(newDate)
                            series.copy(dates = dateList.distinct().filter { it >= newDate && it <= finalDate })
                        } else {
                            null
                        }
                        // Only the calendar date changes; the time of day is kept, with both read
                        // in pickerConfig.timezone.
                        val date = step.calendarFormat.time.toKotlinInstant().withDate(change.date, step.pickerConfig.timezone).toJavaInstant()
                        val bookingTime = step.calendarFormat.copy(time = date)

                        copy(step = step.copy(
                            confirmation = bookingTime.toRight(),
                            eldeZo = eldeZo
                        )) + ValidateDateTime(step.product, bookingTime)
                    } else {
                        Effect.WithAction(this)
                    }
                }
                reduce<DateTimeAction.TimeSelected> { change ->
                    if (this is RideState.Ready && step is TimedRideDraft) {
                        val step = step as TimedRideDraft
                        // Keeps the date and replaces the hour and minute in
                        // pickerConfig.timezone.
                        val bookingTime = step.calendarFormat.copy(
                            time = step.calendarFormat.time.toKotlinInstant().withTime(change.hour, change.minute, step.pickerConfig.timezone).toJavaInstant()
                        )

                        copy(step = step.copy(confirmation = bookingTime.toRight())) +
                            ValidateDateTime(step.product, bookingTime)
                    } else {
                        Effect.WithAction(this)
                    }
                }
                reduce<DateTimeAction.SeriesEnabled> { change ->
                    if (this is RideState.Ready && step is TimedRideDraft) {
                        val step = step as TimedRideDraft
                        // Enabling a series assumes the step already has a eldeZo; a null one
                        // goes to unexpected(change).
                        val series = step.eldeZo ?: unexpected(change)
                        // When no dates are stored, the series starts with the booking's own date,
                        // so enabling never leaves it empty here.
                        val activeDate = step.calendarFormat.time.toKotlinInstant().toZoned(step.pickerConfig.timezone).date
                        val previousDates = series.dates

                        copy(step = step.copy(
                            eldeZo = series.copy(
                                userEnabled = change.enabled,
                                dates = if (previousDates.isNotEmpty()) previousDates else listOf(activeDate)
                            )
                        )).only
                    } else {
                        Effect.WithAction(this)
                    }
                }
                reduce<DateTimeAction.SeriesDatesSelected> { change ->
                    if (this is RideState.Ready && step is TimedRideDraft) {
                        val step = step as TimedRideDraft
                        val series = step.eldeZo ?: unexpected(change)
                        // Picker values are read as UTC calendar dates, while the current booking
                        // date below is read in pickerConfig.timezone.
                        val dateList = change.dates.map { Instant.fromEpochMilliseconds(it).toZoned(ZoneOffset.UTC).date }
                        // This is the fallback for an empty selection: the booking date stays as
                        // it is, yet the series dates become that empty list. No validation is
                        // queued for the new date.
                        val activeDate = step.calendarFormat.time.toKotlinInstant().toZoned(step.pickerConfig.timezone).date

                        // The earliest selected date becomes the date of the booking time
                        copy(step = step.copy(
                            confirmation = step.calendarFormat.copy(
                                time = step.calendarFormat.time.toKotlinInstant().withLocalDate(
                                    dateList.sorted().getOrNull(0) ?: activeDate,
                                    step.pickerConfig.timezone
                                ).toJavaInstant()
                            ).toRight(),
                            eldeZo = series.copy(dates = dateList)
                        )).only
                    } else {
                        Effect.WithAction(this)
                    }
                }
                reduce<DateTimeAction.TimeClicked> {
                    if (this is RideState.Ready && step is TimedRideDraft) {
                        val step = step as TimedRideDraft

                        // Effect only: the state is unchanged, and the ShowTimePicker watcher
                        // forwards the effect to actionRelay.
                        only + ShowTimePicker(step.calendarFormat.time.toKotlinInstant().toZoned(step.pickerConfig.timezone))
                    } else {
                        Effect.WithAction(this)
                    }
                }
                reduce<DateTimeAction.DateClicked> {
                    if (this is RideState.Ready && step is TimedRideDraft) {
                        val step = step as TimedRideDraft

                        // Passes both the zoned booking time and the zone, which reach getMapState
                        // as a pair.
                        only + DateClicked(
                            step.calendarFormat.time.toKotlinInstant().toZoned(step.pickerConfig.timezone),
                            step.pickerConfig.timezone
                        )
                    } else {
                        Effect.WithAction(this)
                    }
                }
                reduce<DateTimeAction.SeriesDatesSelectionClicked> { change ->
                    if (this is RideState.Ready && step is TimedRideDraft) {
                        val step = step as TimedRideDraft
                        // Opening the series picker also requires an existing eldeZo.
                        val series = step.eldeZo ?: unexpected(change)

                        // Start and end instants are turned into local dates in
                        // pickerConfig.timezone before being converted to epoch millis.
                        this + SeriesDatesSelectionClicked(
                            series.dates,
                            series.startDate.toZoned(step.pickerConfig.timezone).date.getEpochMillis(),
                            series.endDate.toZoned(step.pickerConfig.timezone).date.getEpochMillis()
                        )
                    } else {
                        Effect.WithAction(this)
                    }
                }
                reduce<DateTimeAction.Confirmed> {
                    if (this is RideState.Ready && step is TimedRideDraft) {
                        val step = step as TimedRideDraft
                        val time = step.calendarFormat.time
                        // The ad-hoc window runs from now to now plus prebookingOffsetStart. It is
                        // null when ad-hoc booking is off, and the check below then never picks
                        // DepartNow. Example: with a 30 minute offset and now at 10:00, a booking
                        // at 10:20 becomes DepartNow, while one at 10:45 keeps the chosen time.
                        val range = step.pickerConfig.takeIf { it.isAdhocBookingEnabled }?.run { timeProvider.currentInstant()..timeProvider.currentInstant().plus(prebookingOffsetStart.toJavaDuration()) }

                        // Within the ad-hoc booking window the ride departs now
                        copy(step = step.copy(
                            confirmation = (if (range?.contains(time) == true)
                                BookingTime.DepartNow else step.calendarFormat).toLeft(),
                            eldeZo = step.eldeZo?.let { it.copy(dates = it.dates.sorted()) }
                        )).only
                    } else {
                        Effect.WithAction(this)
                    }
                }
                reduce<DateTimeAction.InvalidDateTime> { change ->
                    if (this is RideState.Ready && step is TimedRideDraft) {
                        val step = step as TimedRideDraft
                        // An Invalid result with an empty list is stored without a notification.
                        // Otherwise a warning is sent as a side effect inside the reducer before
                        // the state is returned.
                        change.validity.list.takeUnless { it.isEmpty() }?.let {
                            notificationSender.send(it.notification(IncidentModel.IncidentState.WARNING))
                        }

                        copy(step = step.copy(
                            validity = change.validity
                        )).only
                    } else {
                        Effect.WithAction(this)
                    }
                }
                reduce<DateTimeAction.ValidDateTime> {
                    if (this is RideState.Ready && step is TimedRideDraft) {
                        // Marks the draft Valid without sending any notification.
                        copy(
                            step = (step as TimedRideDraft).copy(
                                validity = BookingValidity.Valid
                            )
                        ).only
                    } else {
                        Effect.WithAction(this)
                    }
                }
            }
            actions {
                // Each ValidateDateTime asks the offer loader about the product and booking time.
                // A Failure is dropped, so validity keeps its last value. A Success carrying
                // Invalid or Valid becomes the matching change, and any other data is ignored.
                flowPerform<ValidateDateTime> {
                    map { inquireDateTimeValidityAction.loadOffer(it.product, it.bookingTime) as Result2<*, *> }
                        .mapNotNull { result ->
                            when (result) {
                                is Result2.Failure<*> -> null
                                is Result2.Success<*> -> when (val data = result.data) {
                                    is BookingValidity.Invalid -> DateTimeAction.InvalidDateTime(data)
                                    BookingValidity.Valid -> DateTimeAction.ValidDateTime
                                    else -> null
                                }
                            }
                        }
                }
                // Three watchers turn knot effects into UI events on actionRelay: ShowTimePicker
                // passes through unchanged for getHeader, DateClicked becomes ShowDatePicker for
                // getMapState, and series selection becomes ShowSeriesDatePicker for getFooter.
                watch<ShowTimePicker> {
                    actionRelay.accept(it)
                }
                watch<DateClicked> {
                    actionRelay.accept(ShowDatePicker(it.initialDate, it.timezone))
                }
                // Series dates are converted to epoch millis here, matching the Long values that
                // showStops sends back.
                watch<SeriesDatesSelectionClicked> {
                    actionRelay.accept(ShowSeriesDatePicker(it.dates.getEpochMillisList(), it.startDate, it.endDate))
                }
            }
        }
    }

    /**
     * The feature's private change set: user intents from the callbacks, Initialise from the
     * configuration source, and ValidDateTime and InvalidDateTime from the validation action.
     */
    private sealed interface DateTimeAction {
        data object DateClicked : DateTimeAction {
            override fun toString(): String = "DateClicked"
        }

        data object Confirmed : DateTimeAction {
            override fun toString(): String = "Confirmed"
        }

        data class InvalidDateTime(val validity: BookingValidity.Invalid) : DateTimeAction

        data object ValidDateTime : DateTimeAction {
            override fun toString(): String = "ValidDateTime"
        }

        /**
         * Epoch millis as produced by the series picker; the reducer reads them as UTC dates.
         */
        data class SeriesDatesSelected(val dates: List<Long>) : DateTimeAction

        data object SeriesDatesSelectionClicked : DateTimeAction {
            override fun toString(): String = "SeriesDatesSelectionClicked"
        }

        data class DateSelected(val date: Instant) : DateTimeAction

        data class LoungeSelected(val lounge: LocationKind) : DateTimeAction

        data class TimeSelected(val hour: Int, val minute: Int) : DateTimeAction

        data object TimeClicked : DateTimeAction {
            override fun toString(): String = "TimeClicked"
        }

        data object Initialise : DateTimeAction {
            override fun toString() = "Initialise"
        }

        /**
         * Only sets userEnabled and seeds the dates; the flag is stored exactly as given.
         */
        data class SeriesEnabled(val enabled: Boolean) : DateTimeAction
    }
}
