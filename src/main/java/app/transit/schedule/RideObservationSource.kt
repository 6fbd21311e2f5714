package app.transit.schedule

import api.product.mapping.Availability
import app.network.status.NetworkStatus
import api.product.mapping.AvailabilityMapper
import app.bootstrap.SuspendAction
import app.ride3.DatabaseStore
import app.time.ApiResponse
import app.time.TimeFormatter
import app.time.TimeFormatter3
import com.dormeria.lib.api.v1.models.ApiProduct
import failure.FailureReason.Companion.unknown
import java.time.ZoneId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import qj.b
import result.Result2
import result.success

/**
 * Manages observation of a [ride].
 */
class RideObservationSource(
    private val rideObserver: DatabaseStore,
    private val getAllProductsAction: SuspendAction<List<ApiProduct>>,
    private val timeFormatter: TimeFormatter,
    private val timeRangeFormatter: ApiResponse,
) : RideObservationRepository {
    /**
     * Products are loaded once per call, before the ride is observed, and every ride emission
     * reuses that list. If loading them failed, every emission carries that failure.
     */
    override suspend fun observeRide(rideId: String): Flow<Result2<String, NetworkStatus>> =
        flowOf(getAllProductsAction.load()).flatMapLatest { allProducts ->
            rideObserver
                .observe(rideId)
                .b()
                .map { ride ->
                    allProducts.flatMapMapping { products ->
                        products.find { p -> p.id == ride.productId }
                            ?.let {
                                // A ride whose product is not in the list emits an unknown
                                // failure, and the flow keeps running.
                                formatTimeOrRange(
                                    AvailabilityMapper
                                        .toAvailability(ride.location),
                                    it.A()
                                ).success()
                            }
                            ?: unknown()
                    }
                }
        }

    private fun formatTimeOrRange(availability: Availability, zone: ZoneId): String = when (availability) {
        // Missing or faulty availability still succeeds, with an empty string.
        Availability.MissingOrFaulty -> ""
        is Availability.Range -> timeRangeFormatter.format(availability.range, zone).toString()
        is Availability.Single -> timeFormatter.format(availability.time, zone, TimeFormatter3.Style.TIME).toString()
    }
}
