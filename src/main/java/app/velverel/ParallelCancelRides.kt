/*
 * Cancels several rides at once. Each voucher gets its own async cancel call, and the result is
 * the first failure in list order, or success if none failed.
 */
package app.velverel

import cancellation.CancellationVoucher
import app.network.status.NetworkStatus
import cancellation.RideVoucher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import result.Result2
import result.success

class ParallelCancelRides(private val cancelRideAction: EditAction) :
    EditChange {

    override suspend fun cancelRides(
        list: List<RideVoucher>,
        cancellationVoucher: CancellationVoucher?
    ): Result2<Unit, NetworkStatus> {
        // An empty list makes no calls and returns success. An exception thrown in one child
        // cancels the other children and is rethrown from here.
        return coroutineScope {
            list
                .map {
                    async {
                        cancelRideAction.cancelRideWithRetry(
                            it.rideId,
                            it.voucherLookup,
                            cancellationVoucher
                        )
                    }
                }
                .awaitAll()
                .find { it is Result2.Failure }
                ?: Unit.success()
        }
    }
}
