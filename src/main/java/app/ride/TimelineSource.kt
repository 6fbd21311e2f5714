package app.ride

import android.content.res.Resources
import api.models.Location
import api.product.mapping.Availability
import api.product.mapping.RideStatus
import java.time.Instant as Instant2
import app.formatting.AddressFormatter
import app.ride2.Fare
import java.time.ZoneId

/**
 * Inputs for a timeline with stops, route and address formatting. It carries no label or time
 * formatters, unlike TimelineInput.
 */
internal class TimelineSource(
    val rideStatus: RideStatus,
    val now: Instant2,
    val timezone: ZoneId,
    val pickupTimes: Availability,
    val stops: Location?,
    val dropoffTimes: Availability,
    val route: Fare?,
    val addressFormatter: AddressFormatter,
    val resources: Resources,
)
