/*
 * Loads the data needed to cancel either one ride or a whole ride series, picking the source by
 * ride type. Both results are reshaped into one CancelData of vouchers and reasons, so callers
 * handle the two kinds alike.
 */
package app.velverel

import cancellation.RideVoucher
import app.network.status.NetworkStatus
import result.Result2
import result.map
import api.product.mapping.CancelArgs.RideType
import api.product.mapping.CancelArgs.RideType.RIDE
import api.product.mapping.CancelArgs.RideType.RIDE_SERIES

internal class CancelRideInitialDataRouter(
    private val singleRideInitialDataAction: CancelRideSource,
    private val eldeZoInitialDataAction: CancelEldeZoInitialSource,
) : CancelEldeZoSource {
    override suspend fun loadCancelSeriesData(
        id: String, rideType: RideType
    ): Result2<CancelEldeZoSource.CancelData, NetworkStatus> = when (rideType) {
        // A single ride loads no voucher list, so one RideVoucher is built from the requested id
        // and the loaded cancellation token.
        RIDE -> {
            singleRideInitialDataAction.loadInitialData(id)
                .map { initialData ->
                    CancelEldeZoSource.CancelData(
                        listOf(RideVoucher(id, initialData.cancellationToken)),
                        initialData.cancellationReasons
                    )
                }
        }
        RIDE_SERIES -> {
            eldeZoInitialDataAction.loadCancelSeriesInitialData(id)
                .map { initialData ->
                    CancelEldeZoSource.CancelData(
                        initialData.cancellationInfoList,
                        initialData.cancellationReasons
                    )
                }
        }
    }
}
