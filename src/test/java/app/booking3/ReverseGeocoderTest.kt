/*
 * Builds the reverse geocoder through GeocoderFactory on the platform Geocoder, whose results come
 * from Robolectric's shadow. The first address returned becomes a ride setting at the queried
 * point, named by the address formatter; an empty result gives null.
 */
package app.booking3

import android.location.Address
import android.location.Geocoder
import androidx.test.core.app.ApplicationProvider
import app.formatting.AddressFormatterImpl
import map.bounds.GeoPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import places.MapSegment.ResolvedRideSetting
import java.util.Locale

/** The map centre's address, as the booking3 factory builds the reverse geocoder on the device's geocoder. */
@RunWith(RobolectricTestRunner::class)
class ReverseGeocoderTest {
    @Test
    fun mapCentreGetsItsFirstAddressAndAPointWithoutAddressGivesNone() {
        val geocoder = Geocoder(ApplicationProvider.getApplicationContext())
        val reverseGeocoder = GeocoderFactory.newInstance(geocoder, AddressFormatterImpl())
        val centre = GeoPoint(48.137, 11.575)
        // The shadow returns this list for any lookup.
        shadowOf(geocoder).setFromLocation(listOf(Address(Locale.GERMANY).apply {
            thoroughfare = "Marienplatz"; subThoroughfare = "8"; postalCode = "80331"; locality = "München"
            adminArea = "Bayern"; countryName = "Deutschland"
        }))

        // The setting keeps the queried centre rather than a position from the address. The two
        // fields after the name stay null, while postal code, city, state and country are copied.
        assertEquals(ResolvedRideSetting(centre, "Marienplatz 8, 80331 München", null, null, "80331", "München", "Bayern", "Deutschland"),
            reverseGeocoder.toLocation(centre).blockingGet())

        // From here no address is found.
        shadowOf(geocoder).setFromLocation(emptyList())
        // With no address, the lookup yields no setting.
        assertNull(reverseGeocoder.toLocation(centre).blockingGet())
    }
}
