/*
 * Checks how a booked solution of walk, ride and walk legs becomes map markers and tracks.
 * toLegMarkers gives one marker per journey end or ridden-leg end, labelled with the place name,
 * and toMapTracks gives one track per leg.
 */
package map

import api.models.BookedSolution
import api.models.BookedSolution.JourneyLeg
import api.models.BookedSolution.JourneyLeg.TransportMode
import api.models.Location
import app.formatting.AddressFormatterImpl
import design.PaymentMethodIcon
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import text.UiText

@RunWith(RobolectricTestRunner::class)
class RouteMapperTest {
    /**
     * Builds a Location that differs only in latitude and name; longitude is fixed at 13.0 and
     * every other field is null or empty.
     */
    private fun place(lat: Double, name: String) =
        Location(lat, 13.0, null, null, null, null, name, null, null, null, null, null, null, null, null, null, emptyList())

    /** A walk keeps only the journey's start or end marker; a ridden leg marks both its ends; a leg without a line is straight. */
    @Test
    fun walkingLegsKeepOnlyTheJourneysEnds() {
        val (a, b, c, d) = listOf(place(52.0, "a"), place(52.1, "b"), place(52.2, "c"), place(52.3, "d"))
        val solution = BookedSolution("s", listOf(
            JourneyLeg(TransportMode.WALK, a, b, 60), JourneyLeg(TransportMode.DRT, b, c, 600), JourneyLeg(TransportMode.WALK, c, d, 60)))

        val markers = solution.toLegMarkers(AddressFormatterImpl())

        assertEquals(listOf("a", "b", "c", "d").map(UiText::fromString), markers.map { it.markerInfoData.subtitle })
        assertEquals(listOf(PaymentMethodIcon.journeyStart, PaymentMethodIcon.legStart, PaymentMethodIcon.legEnd, PaymentMethodIcon.journeyEnd),
            markers.map { it.markerInfoData.iconRes })
        // There is one track per leg: the two walks are dotted and the ride between them is not.
        assertEquals(listOf(true, false, true), solution.toMapTracks().map { it.isDottedTrack })
        // The ride's track holds just the two points of its ends, b then c.
        assertEquals(listOf(b.toLatLng(), c.toLatLng()), solution.toMapTracks()[1].points)
    }
}
