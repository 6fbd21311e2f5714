package app.velverel

import cancellation.CancellationVoucher
import app.network.status.NetworkStatus
import cancellation.RideVoucher
import result.Result2

/**
 * Same shape as CancelEldeZoSource.CancelData, but loaded by ride id alone, with no ride type.
 */
internal interface CancelEldeZoInitialSource {

    suspend fun loadCancelSeriesInitialData(rideId: String): Result2<CancelEldeZoInitialData, NetworkStatus>

    data class CancelEldeZoInitialData(
        val cancellationInfoList: List<RideVoucher>,
        val cancellationReasons: List<CancellationVoucher>,
    )
}
