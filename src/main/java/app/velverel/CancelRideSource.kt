package app.velverel

import cancellation.CancellationVoucher
import app.network.status.NetworkStatus
import cancellation.VoucherLookupResult
import result.Result2

/** Source of data required for ride cancellation */
internal interface CancelRideSource {

    /**
     * Load ride information needed for cancellation
     *
     * @param initialDataRideId ride's id to load info from
     */
    suspend fun loadInitialData(initialDataRideId: String): Result2<CancelRideInitialData, NetworkStatus>

    /** Ride information needed for ride cancellation */
    data class CancelRideInitialData(
        val cancellationToken: VoucherLookupResult,
        val cancellationReasons: List<CancellationVoucher>,
    )
}
