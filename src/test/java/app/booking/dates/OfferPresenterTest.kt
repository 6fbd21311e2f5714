/*
 * Builds a submitted offer's detail from fixed inputs and checks what the offer screen shows and
 * what the presenter does on its knot. The first test runs one four-leg solution through
 * toJourneyUi and reads the price label, transfer count, durations, shown hops and analytics event
 * off the single connection. It then drops the first two legs to reach the transit-only case. The
 * second test seeds a composite knot in the Ready state and records every action the knot
 * performs. It then drives the presenter's refresh and selectStop, reading the step back after
 * each call.
 */
package app.booking.dates

import api.models.BookedSolution
import api.models.BookedSolution.JourneyLeg
import api.models.BookedSolution.JourneyLeg.TransportMode
import api.models.Document
import api.models.Location
import api.product.mapping.BookingTime
import app.analytics.DrtAndPublicTransportEvent
import app.booking.action.RideRequest
import app.booking.dates.OfferTree.Detail
import app.booking.dates.OfferTree.Details
import app.booking.dates.OfferTree.OfferStatus
import app.booking.dates.OfferTree.PassengerAreaStatus.FinishedStep
import app.booking.dates.OfferTree.PassengerAreaStatus.RideDraftCleared
import app.booking.dates.OfferTree.RideState
import app.booking.model.OfferStatus.Availability
import app.booking.model.PassengerAreaStatus.RideDraftCleared.SubmittedOffer
import app.di.PluralRes
import app.di.StringRes
import app.formatting.AddressFormatterImpl
import app.payment3.MoneyFormatter
import app.time.DefaultTimeFormatter
import app.time.TimeProvider
import com.dormeria.lib.api.v1.models.ApiArea
import com.dormeria.lib.api.v1.models.PassengerApiArea
import de.halfbit.knot3.compositeKnot
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.datetime.toKotlinInstant
import map.bounds.GeoPoint
import org.junit.Assert.assertEquals
import org.junit.Test
import payment.Money
import places.MapSegment.ResolvedRideSetting
import text.UiText

/** The offers of a route's search as the offer screen shows them, and picking or cancelling one (OfferPresenter on its knot). */
class OfferPresenterTest {

    /**
     * A fixed instant in UTC makes every time label formatted below the same on each run.
     */
    private val clock = object : TimeProvider {
        override fun currentInstant(): Instant = Instant.parse("2026-03-02T10:00:00Z")
        override fun systemZoneId(): ZoneId = ZoneOffset.UTC
    }
    private val money = MoneyFormatter(Locale.GERMANY)
    private val times = DefaultTimeFormatter(clock, Locale.GERMANY, DateTimeFormatter.ISO_LOCAL_TIME)
    private val origin = ResolvedRideSetting(GeoPoint(48.1, 11.5), "Origin")
    private val destination = ResolvedRideSetting(GeoPoint(48.2, 11.6), "Destination")
    private val area = PassengerApiArea("Feature", "a1", "Area", "area", "service", "#000", 1f, 1, "#000", 1f, false, 0, 0, null, null, ApiArea("MultiPolygon", emptyList()))

    /**
     * Every field of the location is null except its list of instants, so a point's times come
     * only from the ISO strings given.
     */
    private fun place(vararg at: String) = Location(0.0, 0.0, null, null, null, null, null, null, null, null, null, null, null, null, null, null, at.map { Instant.parse(it).toKotlinInstant() })
    private fun leg(mode: TransportMode, seconds: Long, from: Location = place(), to: Location = place(), line: String? = null) =
        JourneyLeg(mode, from, to, seconds, details = line?.let { JourneyLeg.Details(it) })

    /**
     * The legs are a walk, a DRT leg, a second walk and a U2 public-transport leg. Only the first
     * leg's start and the last leg's end carry times. Pricing holds two EUR amounts, 1250 and 1000
     * cents, marked as an estimate.
     */
    private val solution = BookedSolution(
        "s1",
        listOf(
            leg(TransportMode.WALK, 90, from = place("2026-03-02T10:00:50Z")),
            leg(TransportMode.DRT, 600),
            leg(TransportMode.WALK, 50),
            leg(TransportMode.PUBLIC_TRANSPORT, 300, to = place("2026-03-02T10:20:10Z"), line = "U2"),
        ),
        pricing = BookedSolution.Pricing(null, BookedSolution.Pricing.Amount(1250, "EUR"), BookedSolution.Pricing.Amount(1000, "EUR"), Document.PriceType.ESTIMATE),
    )
    /**
     * Submitted step for search "search1" with offer "o1" available, whose detail holds the one
     * solution; both tests start from it.
     */
    private val submitted = RideDraftCleared.Submitted(origin, destination, "search1", BookingTime.DepartNow, SubmittedOffer("o1", Availability.Available), Detail(listOf(solution), OfferStatus.Detailed.Instant))

    @Test
    fun anOfferShowsItsRemainingFareAsEstimateItsTransfersAndWholeMinutes() {
        val ready = submitted.toJourneyUi(AddressFormatterImpl(), money, times, ZoneOffset.UTC)

        assertEquals(null, ready.publicTransportOnlyInfo)
        // single() fails unless the one solution gives exactly one connection.
        val offer = ready.connections.single()
        // The label is the 1000-cent amount, not the 1250 one, formatted with a prefix.
        assertEquals(money.format(Money(1000, "EUR"), withPrefix = true), offer.startLabel)
        // Two non-walking legs, DRT then U2, make one transfer.
        assertEquals(UiText.Quantity(PluralRes.hops_transport_count, 1, 1), offer.hopsTransportCountText)
        // 10:00:50 to 10:20:10, each cut to the minute; the walks' 90 s and 50 s summed before converting.
        assertEquals(UiText.Resource(StringRes.duration_duration_minutes, 20), offer.durationText)
        // 90 s + 50 s = 140 s, which is 2 as whole minutes, so the minutes are cut rather than
        // rounded.
        assertEquals(UiText.Resource(StringRes.duration_duration_minutes, 2L), offer.walkingDurationText)
        // Walks are left out of the hops shown, and the legs keep their order.
        assertEquals(listOf(TransportMode.DRT, TransportMode.PUBLIC_TRANSPORT), offer.hopsToDisplay.map { it.transportMode })
        // A connection that mixes DRT and public transport gets this event.
        assertEquals(DrtAndPublicTransportEvent, offer.rideOfferAnalyticsEvent)

        // Dropping two legs leaves only the 50 s walk and the U2 leg, with no pricing and a
        // scheduled status.
        val transitOnly = submitted.copy(detail = Detail(listOf(solution.copy(journeyLegs = solution.journeyLegs.drop(2), pricing = null)), OfferStatus.Detailed.Scheduled))
        // With no DRT leg left the transit-only note appears, while the full solution above gave
        // null.
        assertEquals(UiText.Resource(StringRes.public_transport_only), transitOnly.toJourneyUi(AddressFormatterImpl(), money, times, ZoneOffset.UTC).publicTransportOnlyInfo)
    }

    @Test
    fun pickingAnOfferSelectsItAndCancellingASubmittedOneRequestsItAgain() {
        // Collects every action the knot performs, in order.
        val actions = mutableListOf<Any>()
        val knot = compositeKnot<RideState> { state { initial = RideState.Ready(submitted, Details(area, ZoneOffset.UTC)) } }
        // The prime takes every action type, appends it to the list and emits nothing back, so a
        // recorded action never changes state by itself.
        knot.registerPrime<Any, Any> { actions { perform<Any> { doOnNext { actions += it }.ignoreElements().toObservable() } } }
        // The presenter is installed and the recorder registered before compose runs.
        val presenter = OfferPresenter(knot, AddressFormatterImpl(), money, times).also { it.install(knot) }
        knot.compose()

        // On a Submitted step, refresh moves to Cancelling. It keeps origin, destination, search
        // id and time, drops the offer and detail, and requests the ride with the search id and
        // the submitted offer id.
        presenter.refresh()
        assertEquals(RideDraftCleared.Cancelling(origin, destination, "search1", BookingTime.DepartNow), (knot.state.blockingFirst() as RideState.Ready).step)
        assertEquals(listOf(RideRequest("search1", "o1")), actions)

        // Selecting works from the Cancelling step reached above. The area id a1 comes from the
        // PassengerApiArea in the Ready state's Details.
        presenter.selectStop("s1")
        assertEquals(
            FinishedStep.Selected(origin, destination, OfferTree.Location("search1", "s1", "a1"), BookingTime.DepartNow),
            (knot.state.blockingFirst() as RideState.Ready).step,
        )
    }
}
