/*
 * Turns a stored ride into a live stream of formatted time text. Products are loaded once per
 * observeRide call. Each ride the database emits is then matched to its product by id. The ride's
 * location is mapped to an availability and formatted in that product's time zone. A failed
 * product load is passed through as that failure, and a ride whose product is not found yields
 * unknown.
 */
package app.transit.schedule

import api.product.mapping.Availability
import app.network.status.NetworkStatus
import api.product.mapping.AvailabilityMapper
import app.bootstrap.SuspendAction
import app.ride3.DatabaseStore
import app.time.ApiResponse
import app.time.TimeFormatter
import app.time.TimeTextFormatter
import com.dormeria.lib.api.v1.models.ApiProduct
import app.network.status.NetworkStatus.Companion.unknown
import java.time.ZoneId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asFlow
import kotlinx.datetime.toKotlinInstant
import result.Result2
import result.flatMap
import result.success

/**
 * Manages observation of a [ride].
 */
class RideObservationSource(
    private val rideObserver: DatabaseStore,
    private val getAllProductsAction: SuspendAction,
    private val timeFormatter: TimeFormatter,
    private val timeRangeFormatter: ApiResponse,
) : RideObservationRepository {
    /**
     * The product load runs once, before any ride emission, and every later emission reuses that
     * result. Product changes are not seen until observeRide is called again.
     */
    override suspend fun observeRide(rideId: String): Flow<Result2<String, NetworkStatus>> =
        flowOf(getAllProductsAction.loadProducts()).flatMapLatest { allProducts ->
            rideObserver
                .observe(rideId)
                .asFlow()
                .map { ride ->
                    allProducts.flatMap { products ->
                        products.find { p -> p.id == ride.productId }
                            ?.let {
                                // The time zone comes from the matched product, not from the ride
                                // itself.
                                formatTimeOrRange(
                                    AvailabilityMapper
                                        .toAvailability(ride.location),
                                    it.timezone
                                ).success()
                            }
                            ?: unknown()
                    }
                }
        }

    /**
     * A range is formatted by timeRangeFormatter after both bounds are converted to kotlinx
     * Instants. A single time uses the time-only date style.
     */
    private fun formatTimeOrRange(availability: Availability, zone: ZoneId): String = when (availability) {
        // Missing or faulty availability still counts as success, with empty text.
        Availability.MissingOrFaulty -> ""
        is Availability.Range -> timeRangeFormatter.formatRange(availability.start.toKotlinInstant()..availability.end.toKotlinInstant(), zone).toString()
        is Availability.Single -> timeFormatter.formatInstant(availability.time, zone, TimeTextFormatter.DateStyle.TIME).toString()
    }
}
