package app.ride

import android.net.Uri
import app.analytics.VelveRelNoVehicle
import app.analytics.VelveRelNoreason
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.ZoneOffset

@RunWith(RobolectricTestRunner::class)
class RideStatusRulesTest {

    /** No reason gives no note; no vehicle offers public transport only with a link; other reasons tell their analytics event. */
    @Test
    fun cancellationNoteFollowsTheReason() {
        val uri = Uri.parse("https://transit.example/trip")
        assertNull(createAction(RideCancellation.Cancelled.NoReason, uri, null))
        val withLink = createAction(RideCancellation.Cancelled.NoVehicle, uri, null)!!
        assertEquals(uri to null, withLink.publicTransportUri to withLink.analyticsEvent)
        assertEquals(VelveRelNoVehicle, createAction(RideCancellation.Cancelled.NoVehicle, null, null)!!.analyticsEvent)
        assertEquals(VelveRelNoreason, createAction(RideCancellation.Cancelled.Other, uri, "Storm")!!.analyticsEvent)
    }

    /** The timeline counts whole minutes ahead, never fewer than one. */
    @Test
    fun timelineMinutesAreWholeAndAtLeastOne() {
        val now = Instant.parse("2026-01-01T10:00:00Z")
        assertEquals(2, minutesBetween(now.plusSeconds(150), now, ZoneOffset.UTC))
        assertEquals(1, minutesBetween(now.minusSeconds(600), now, ZoneOffset.UTC))
        assertEquals("3–5", formatRange(3, 5))
    }
}
