package app.velverel

import api.models.CancellationVoucherRequest
import api.models.Ride
import app.network.status.NetworkStatus
import cancellation.CancellationVoucher
import cancellation.RideVoucher
import cancellation.VoucherLookupResult
import result.Result2

/** Asks the backend for the cancellation voucher of a ride. */
interface GetCancellationVoucherAction {
    suspend fun loadCancellationVoucher(rideId: String, request: CancellationVoucherRequest): Result2<VoucherLookupResult.Found, NetworkStatus>

    suspend operator fun invoke(rideId: String, request: CancellationVoucherRequest) = loadCancellationVoucher(rideId, request)
}

/** Cancels one ride (implemented by [VelveRelOperation]). */
interface EditAction {
    suspend fun cancelRideWithRetry(rideId: String, voucherLookup: VoucherLookupResult, cancellationVoucher: CancellationVoucher?): Result2<Unit, NetworkStatus>
}

/** Cancels several rides with one cancellation statement (implemented by [ParallelCancelRides]). */
interface EditChange {
    suspend fun cancelRides(list: List<RideVoucher>, cancellationVoucher: CancellationVoucher?): Result2<Unit, NetworkStatus>
}

/** A ride that gets a cancellation voucher needs one asked for before it is cancelled. */
internal fun Ride.requiresCancellationVoucher() = isVoucherEligible
