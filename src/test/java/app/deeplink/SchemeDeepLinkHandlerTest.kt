package app.deeplink

import android.content.Intent
import android.net.Uri
import api.product.mapping.BookingTime
import api.product.mapping.LocationKind
import app.booking2.ConfirmationState
import app.destination.DeepLinkResult
import java.time.Instant
import kotlinx.coroutines.runBlocking
import map.bounds.GeoPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SchemeDeepLinkHandlerTest {

    private val handler = SchemeDeepLinkHandler(scheme = "passenger", authority = "app")

    /**
     * handle suspends, so each call blocks until the result is ready.
     */
    private fun handle(url: String) = runBlocking { handler.handle(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }

    @Test
    fun createRideLinkForcesPointsAndTime() {
        val result = handle("passenger://app/createRide?origin_lat=1&origin_lng=2&destination_lat=3&destination_lng=4&arrival_time=2030-01-01T10:00:00Z")
        assertEquals(
            DeepLinkResult(
                forcedOrigin = ConfirmationState.Confirmed(GeoPoint(1.0, 2.0)),
                forcedDestination = ConfirmationState.Confirmed(GeoPoint(3.0, 4.0)),
                forcedTime = ConfirmationState.Confirmed(BookingTime.Fixed(Instant.parse("2030-01-01T10:00:00Z"), LocationKind.Arrival)),
            ),
            result,
        )
    }

    @Test
    fun otherLinksAndBrokenParametersGiveNothing() {
        // Only the authority differs from a valid link.
        assertNull(handle("passenger://other/createRide?origin_lat=1&origin_lng=2&destination_lat=3&destination_lng=4"))
        assertNull(handle("passenger://app/createRide?origin_lat=x&origin_lng=2&destination_lat=3&destination_lng=4"))
        // The points are valid, but one unreadable time makes the whole link give null.
        assertNull(handle("passenger://app/createRide?origin_lat=1&origin_lng=2&destination_lat=3&destination_lng=4&departure_time=tomorrow"))
    }
}
