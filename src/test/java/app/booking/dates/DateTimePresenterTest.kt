/*
 * Tests the pre-booking time rules of DateTimePresenter on a ride creation knot at TimedRideDraft.
 * A fake clock reads the mutable `now` in UTC, the offer loader answers `validity`, and the
 * notification sender collects warnings. presenterAt installs the presenter, composes the knot and
 * returns the presenter together with a function that reads the current step. Presenter calls
 * change the knot's state, which the tests then read.
 */
package app.booking.dates

import api.product.mapping.BookingTime
import api.product.mapping.LocationKind
import app.booking.model.BookingValidity
import app.booking.model.EldeZo
import app.booking.model.LocationResult
import app.booking.model.MapMovement
import app.booking.model.PassengerAreaStatus.TimedRideDraft
import app.booking.model.PointsOfInterestData
import app.booking.model.RideState
import app.booking.model.TimePickerConfig
import app.booking2.ConfirmationState
import app.booking3.SuspendOfferLoader
import app.booking3.TimePickerConfigFactory
import app.time.DefaultTimeFormatter
import app.time.TimeProvider
import backend.ProductRoutes
import com.dormeria.lib.api.v1.models.ApiProduct
import de.halfbit.knot3.compositeKnot
import incident.IncidentModel
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toKotlinInstant
import map.bounds.GeoPoint
import map.viewport.MapViewport
import notification.NotificationSender
import org.junit.Assert.assertEquals
import org.junit.Test
import result.Result2
import transport.HttpRequestExecutor
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.minutes

/** The pre-booking time selection's rules, on the ride creation knot as the presenter installs itself. */
class DateTimePresenterTest {

    /**
     * A var, so a test can move the clock before building its presenter; the clock reads it on
     * each call.
     */
    private var now = Instant.parse("2026-03-02T10:00:00Z")
    private val clock = object : TimeProvider {
        override fun currentInstant() = now
        override fun systemZoneId(): ZoneId = ZoneOffset.UTC
    }
    private val product = HttpRequestExecutor.apiMoshi().adapter(ApiProduct::class.java).fromJsonValue(
        ProductRoutes().apply { add("p1", listOf(listOf(11.0, 48.0), listOf(12.0, 48.0), listOf(12.0, 49.0))) }.products.single()
    )!!
    /**
     * The loader returns whatever this holds when the call is made, so a test sets it before
     * acting.
     */
    private var validity: Result2<BookingValidity, Nothing> = Result2.Success(BookingValidity.Valid)
    private val warnings = mutableListOf<IncidentModel>()

    /**
     * By default the config fixes a departure at initialTime in UTC and carries the given series.
     */
    private fun presenterAt(initialTime: Instant, eldeZo: EldeZo? = null, config: TimePickerConfig = TimePickerConfig(
        BookingTime.Fixed(initialTime, LocationKind.Departure), ZoneOffset.UTC, false, 30.minutes, 7.days, true, 5.minutes, eldeZo),
    ): Pair<DateTimePresenter, () -> TimedRideDraft> {
        // The step starts Unconfirmed with BookingValidity.None, so any confirmation or validity
        // the tests see was written by the presenter.
        val step = TimedRideDraft(product, ConfirmationState.Unconfirmed(config.initialBookingTime), null, null,
            MapViewport.Point(GeoPoint(48.5, 11.5), 15f), config, eldeZo, BookingValidity.None, null)
        val knot = compositeKnot<RideState> {
            state { initial = RideState.Ready(MapMovement.IDLE, LocationResult.Absent, step, PointsOfInterestData()) }
        }
        val loader = object : SuspendOfferLoader {
            override suspend fun loadOffer(offer: ApiProduct, fixedTime: BookingTime.Fixed) = validity
        }
        val sender = object : NotificationSender {
            override fun send(notifications: List<IncidentModel>) { warnings += notifications }
        }
        val presenter = DateTimePresenter(knot, DefaultTimeFormatter(clock, Locale.GERMANY, DateTimeFormatter.ISO_LOCAL_TIME), clock, loader, sender)
        presenter.install(knot)
        knot.compose()
        // The lambda reads the latest state on each call, so assertions made after a presenter
        // call see the updated step.
        return presenter to { (knot.state.blockingFirst() as RideState.Ready).step as TimedRideDraft }
    }

    @Test
    fun confirmingWithinTheAdHocWindowDepartsNowAndLaterKeepsTheFixedTime() {
        // Ten minutes ahead is confirmed as DepartNow, while two hours ahead stays a fixed
        // departure at that time.
        val (soon, soonStep) = presenterAt(now.plusSeconds(10 * 60))
        // onRetry is the call that confirms the selection here.
        soon.onRetry()
        assertEquals(ConfirmationState.Confirmed(BookingTime.DepartNow), soonStep().confirmation)

        val (later, laterStep) = presenterAt(now.plusSeconds(2 * 3600))
        later.onRetry()
        assertEquals(ConfirmationState.Confirmed(BookingTime.Fixed(now.plusSeconds(2 * 3600), LocationKind.Departure)), laterStep().confirmation)
    }

    @Test
    fun theFirstTimeOfAProductBookedAheadOnlyIsNotTooEarlyInTheFirstMinuteOfAStep() {
        // Opened 30 s into a minute: the earliest time (now + 30 min, the product's 25 and the picker's 5) is 10:30:30.
        // The sheet starts on the step after it, not on 10:30, which the sheet would mark too early.
        now = Instant.parse("2026-03-02T10:00:30Z")
        val ahead = HttpRequestExecutor.apiMoshi().adapter(ApiProduct::class.java).fromJsonValue(ProductRoutes().apply {
            // Not ad hoc, bookable from 1500 s (25 minutes) up to 604800 s (7 days) ahead.
            add("p2", listOf(listOf(11.0, 48.0), listOf(12.0, 48.0), listOf(12.0, 49.0)), adHoc = false, prebookingSeconds = 1500..604800)
        }.products.single())!!
        // The config comes from the factory with the same clock, so the earliest time follows from
        // `now`.
        val (_, step) = presenterAt(now, config = TimePickerConfigFactory { now }.calculate(ahead, null, null))

        assertEquals(Instant.parse("2026-03-02T10:35:00Z"), step().calendarFormat.time)
    }

    @Test
    fun pickingADateKeepsOnlySeriesDatesFromItUpToTheSeriesEnd() {
        fun day(d: Int) = LocalDate(2026, 3, d)
        val series = EldeZo(true, listOf(day(3), day(5), day(9)), now.toKotlinInstant(), Instant.parse("2026-03-08T12:00:00Z").toKotlinInstant())
        // The initial time is three days after `now`, on the 5th at 10:00, and the series ends on
        // the 8th at noon.
        val (presenter, step) = presenterAt(now.plusSeconds(3 * 86400), series)

        // Picking the 4th keeps the 5th, drops the 3rd because it is before the pick and the 9th
        // because it is after the series end, and adds the 4th; the calendar keeps the 10:00 time
        // of day on the new date.
        presenter.showVehicle(Instant.parse("2026-03-04T12:00:00Z").toKotlinInstant())

        assertEquals(listOf(day(5), day(4)), step().eldeZo!!.dates)
        assertEquals(Instant.parse("2026-03-04T10:00:00Z"), step().calendarFormat.time)
    }

    @Test
    fun aTimeTheInquiryRefusesIsStoredAsInvalidAndWarnedAbout() {
        // Set before the presenter is built so that the loader answers Invalid.
        validity = Result2.Success(BookingValidity.Invalid(listOf("no vehicle at this time")))
        val (presenter, step) = presenterAt(now.plusSeconds(2 * 3600))

        // Picking 14:30 makes the presenter load the offer; the Invalid result is stored on the
        // step and a WARNING incident is sent.
        presenter.updateProgress(14, 30)

        assertEquals(BookingValidity.Invalid(listOf("no vehicle at this time")), step().validity)
        assertEquals(IncidentModel.IncidentState.WARNING, warnings.last().state)
    }
}
