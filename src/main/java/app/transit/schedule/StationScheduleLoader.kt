package app.transit.schedule

import api.models.ItemDto
import api.models.isValid
import api.models.Ride
import app.network.status.NetworkStatus
import app.api2.logError
import app.api2.foldResult
import app.api2.toErrorPayload
import app.bootstrap.SuspendAction
import app.logging.logError
import app.logging.logWarn
import app.resources2.ResourceIds
import com.dormeria.lib.api.v1.models.ApiProduct
import app.network.status.NetworkStatus.Companion.connectivity
import app.network.status.NetworkStatus.Companion.known
import app.network.status.NetworkStatus.Companion.unknown
import publictransport.PublicTransportService
import result.Result2
import result.flatMap
import result.map
import rideaction.GetRideAction
import text.UiText

/**
 * loads [schedules for a station][getSchedules].
 */
class StationScheduleLoader(
    private val publicTransportService: PublicTransportService,
    private val getRideAction: GetRideAction,
    private val getAllProductsAction: SuspendAction,
) : StationScheduleRepository {

    /**
     * Each step runs only if the previous one succeeded, so a missing ride, unknown product,
     * invalid ride or ride without a station fails before any schedule request is made.
     */
    override suspend fun getSchedules(rideId: String, stationId: String): Result2<StationSchedules, NetworkStatus> {
        // first, load the current ride form the ride id
        return getRideAction.fetchRideAction(rideId)
            // maps result allowing the next step to have a non-nullable ride result
            .mapRideState()
            // loads all products
            .flatMapMapping(getAllProductsAction.loadProducts()) { ride, allProducts ->
                // extracting ride product and...
                allProducts.find { p -> p.id == ride.productId }
                    ?.let { Result2.Success(it to ride) }
                    ?: unknown()
            }
            // ...the station of a valid ride and the time zone of the ride product
            .flatMap { (product, ride) ->
                if (ride.isValid()) {
                    // A ride without a drop-off or its time fails as unknown, the same as an
                    // invalid ride.
                    ride.location?.time
                        ?.let { rideStation -> Result2.Success(rideStation to product.timezone) }
                        ?: unknown()
                } else {
                    unknown()
                }
            }
            // loads schedules, but only if everything above worked
            .flatMap { (rideStation, zoneId) ->
                // with the ride's station and the time zone load the schedules
                loadSchedules(rideStation, stationId).map {
                    // The time zone comes from the ride's product, not from the requested station.
                    StationSchedules(it, zoneId)
                }
            }
    }

    @Suppress("USELESS_CAST")
    private fun GetRideAction.RideAction.mapRideState(): Result2<Ride, NetworkStatus> = when (val rideAction = this) {
        // An empty ride action is reported as a connectivity failure. The cast fixes the result
        // type of this branch to Result2<Ride, NetworkStatus>.
        GetRideAction.RideAction.RideActionEmpty -> connectivity() as Result2<Ride, NetworkStatus>
        is GetRideAction.RideAction.RideActionFound -> Result2.Success(rideAction.ride)
        is GetRideAction.RideAction.RideActionNone -> rideAction.text?.let { known(it) }
            ?: unknown()
    }

    /**
     * Connectivity failures are logged only as warnings. API errors show their own payload,
     * falling back to the generic error text, and other errors always show the generic text.
     */
    private suspend fun loadSchedules(rideStation: kotlinx.datetime.Instant, stationId: String): Result2<List<ItemDto>, NetworkStatus> {
        return publicTransportService
            .fetchSchedules(stationId, rideStation)
            .foldResult(
                onSuccess = { Result2.Success(it) },
                onConnectivityError = {
                    logWarn(it.cause)
                    connectivity()
                },
                onApiError = {
                    logError(it) { "error on loading PT schedules" }
                    known(it.toErrorPayload() ?: UiText.fromResource(ResourceIds.genericError))
                },
                onGenericError = {
                    logError(it.cause)
                    known(UiText.fromResource(ResourceIds.genericError))
                }
            )
    }
}
