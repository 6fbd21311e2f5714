/*
 * Checks that turning a resolved place into a ride-location detail model copies every coordinate
 * and address field into its matching field. It also checks the values the model gets for the
 * parts that do not come from the place.
 */
package app.geo

import kotlinx.datetime.Instant
import map.bounds.GeoPoint
import org.junit.Assert.assertEquals
import org.junit.Test
import places.MapSegment.ResolvedRideSetting

/** A resolved place becomes a ride location with each address part in its own field. */
class MapConversionsTest {
    @Test
    fun resolvedPlaceKeepsEachFieldInItsPlace() {
        val time = Instant.fromEpochSeconds(1_700_000_000)
        // The time passed to the conversion is the model's only source for its time field.
        val location = ResolvedRideSetting(
            GeoPoint(52.5, 13.4), locationName = "Hbf", streetName = "Main", streetNumber = "1",
            postalCode = "10115", city = "Berlin", county = "Mitte", country = "DE", id = "st-1",
        ).toDetailModel(time)

        assertEquals(listOf(52.5, 13.4), listOf(location.latitude, location.longitude))
        // Comparing all eight strings as one ordered list makes any swap between two fields fail,
        // for example street name with street number.
        assertEquals(
            listOf("Hbf", "Main", "1", "10115", "Berlin", "Mitte", "DE", "st-1"),
            with(location) { listOf(locationName, streetName, streetNumber, postalCode, city, county, country, stationId) },
        )
        assertEquals(time, location.time)
        // The place has no type or display times, so the model gets null and an empty list.
        assertEquals(null, location.type)
        assertEquals(emptyList<Instant>(), location.displayTimes)
    }
}
