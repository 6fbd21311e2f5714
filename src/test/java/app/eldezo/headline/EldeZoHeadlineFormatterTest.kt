package app.eldezo.headline

import api.models.Location
import api.models.RideState
import api.product.mapping.PaymentMethod
import api.responses.BookedRide
import app.bookings.LabelKind
import app.bookings.LabelText
import app.bootstrap2.SessionManager
import app.formatting.AddressFormatter
import app.time.TimeFormatter
import app.time.TimeProvider
import app.time.TimeTextFormatter.DateStyle
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.toKotlinInstant
import org.junit.Assert.assertEquals
import org.junit.Test
import text.UiText
import java.time.Instant
import java.time.ZoneId

class EldeZoHeadlineFormatterTest {
    private val times = object : TimeFormatter {
        // The output "STYLE yyyy-mm-dd" shows which style was used and which day was formatted, so
        // a headline's parts can be traced.
        override fun formatInstant(time: Instant, zoneId: ZoneId, style: DateStyle) = "$style ${time.atZone(zoneId).toLocalDate()}"
        override fun formatLocalDateValue(localDate: kotlinx.datetime.LocalDate, zoneId: ZoneId, style: DateStyle) = TODO()
        override fun formatLocalDate(localDate: java.time.LocalDate, zoneId: ZoneId, style: DateStyle) = TODO()
        override fun formatLocalTimeValue(time: kotlinx.datetime.Instant, zoneId: ZoneId, style: DateStyle) = TODO()
    }
    private val clock = object : TimeProvider {
        override fun currentInstant(): Instant = TODO()
        override fun systemZoneId(): ZoneId = ZoneId.of("UTC")
    }
    private val addresses = object : AddressFormatter {
        override fun formatSummary(address: Location) = TODO()
        override fun formatLocation(data: Location) = data.locationName
        override fun formatPostalAddress(address: android.location.Address) = TODO()
    }
    private val noBootstrap = object : SessionManager {
        // Always a generic failure, so the headlines must be built without bootstrap data.
        override suspend fun fetchBootstrap() = SessionManager.BootstrapResult.Failure.Generic
        override suspend fun refreshSession() = TODO()
    }
    private val formatter = EldeZoHeadlineFormatter(times, clock, addresses, noBootstrap)

    @Test
    fun theBaseRideComesFirstAndEachSeriesDateIsLabelledByItsRidesState() = runBlocking {
        // Base ride on 4 May and a named ride on 18 May; the series lists 11 May with no ride, 18
        // May confirmed, and 25 May accepted but not confirmed.
        val series = RideSeries("s", "base", listOf(ride("base", null, "2030-05-04T08:00:00Z"), ride("named", "School run", "2030-05-18T08:00:00Z")),
            listOf(
                RideSeries.EldeZoRide(null, Instant.parse("2030-05-11T00:00:00Z"), processed = false, accepted = null, confirmed = null),
                RideSeries.EldeZoRide("named", Instant.parse("2030-05-18T00:00:00Z"), processed = true, accepted = true, confirmed = true),
                RideSeries.EldeZoRide(null, Instant.parse("2030-05-25T00:00:00Z"), processed = true, accepted = true, confirmed = null),
            ), isCancellable = true)

        val items = formatter.formatHeadlines(series)

        // The base ride comes first, then one item per series date in order; dates without a ride
        // have a null rideId.
        assertEquals(listOf("base", null, "named", null), items.map { it.rideId })
        assertEquals(listOf(true, false, true, false), items.map { it.isRideDone })
        // 11 May is unprocessed, so pending; 18 May is fully confirmed but neutral; 25 May is
        // accepted without confirmation, also neutral.
        assertEquals(listOf(LabelKind.positive, LabelKind.pending, LabelKind.neutral, LabelKind.neutral), items.map { it.labelKind })
        // Only the confirmed date with a named ride shows plain text (its name); the other items
        // use resources, and 25 May counts as not done.
        assertEquals(listOf(LabelText.rideDone, LabelText.rideNotProcessed, null, LabelText.rideNotDone), items.map { (it.label as? UiText.Resource)?.resId })
        assertEquals("School run", (items[2].label as UiText.Text).value)
        // A date without a ride takes its day from the series and its time from the base ride.
        assertEquals("DAY_SHORT 2030-05-11 TIME 2030-05-04", (items[1].headline as UiText.Text).value)
    }

    @Test
    fun aBaseRideWithoutTimesGivesItAndItsDatesWithoutRidesAnEmptyHeadline() = runBlocking {
        val series = RideSeries("s", "base", listOf(ride("base", null, null)),
            listOf(RideSeries.EldeZoRide(null, Instant.parse("2030-05-11T00:00:00Z"), processed = false, accepted = null, confirmed = null)),
            isCancellable = true)

        val items = formatter.formatHeadlines(series)

        // The base ride's item and the item of its ride-less date both get "" when the base ride
        // has no pickup time.
        assertEquals(listOf("", ""), items.map { (it.headline as UiText.Text).value })
    }

    /**
     * Builds a NOT_STARTED ride in "city" for series "s"; the given time, if any, goes on the
     * pickup, and the drop-off has none.
     */
    private fun ride(id: String, name: String?, time: String?) = BookedRide(id, RideState.NOT_STARTED, null, "city",
        place(time), place(null), null, "s", null, true, false, PaymentMethod.PaymentMethodNone, name)

    /**
     * Every place is "Marktplatz" at one fixed point; a given time is parsed and converted to a
     * kotlinx Instant.
     */
    private fun place(time: String?) = Location(52.5, 13.4, null, null, null, null, "Marktplatz", null, null, null,
        time?.let { Instant.parse(it).toKotlinInstant() }, null, null, null, null, null, emptyList())
}
