package app.velverel

import cancellation.CancellationVoucher
import app.network.status.NetworkStatus
import cancellation.RideVoucher
import result.Result2
import api.product.mapping.CancelArgs.RideType

/** Source of data required for ride series' cancellation */
internal interface CancelEldeZoSource {

    /**
     * Load ride information needed for ride series' cancellation
     *
     * @param rideId ride's id to load info from
     * @param rideType ride type
     */
    suspend fun loadCancelSeriesData(rideId: String, rideType: RideType): Result2<CancelData, NetworkStatus>

    /** Ride information needed for ride series' cancellation */
    data class CancelData(
        val cancellationInfoList: List<RideVoucher>,
        val cancellationReasons: List<CancellationVoucher>,
    )
}
