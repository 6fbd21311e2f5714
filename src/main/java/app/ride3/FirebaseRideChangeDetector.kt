/*
 * Watches one ride node in the remote store and reports each change as a bare Unit. Each snapshot
 * is decoded as RideFirebasePayload, and values that are null or of another type are dropped. For
 * every payload that carries a debugId, a separate coroutine sends a debug log with the payload's
 * metadata. The returned flow is cold, so none of this runs until something collects it.
 */
package app.ride3

import app.remote.PurchaseRecord
import app.remote.RemoteWriter
import eldezo.firebase.update
import network.FirebaseService
import api.models.PurchaseWriteRequest
import com.dormeria.lib.ride.observer.RideFirebasePayload
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class FirebaseRideChangeDetector(
    private val firebaseChangeDetector: RemoteWriter,
    private val firebaseService: FirebaseService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : RideChangeDetector {

    /**
     * For example, userId "u1" and rideId "r9" watch "user/u1/rides/r9/ride", while the debug log
     * is written for the parent path "user/u1/rides/r9".
     */
    override suspend fun observeRide(userId: String, rideId: String): Flow<Unit> {
        val rideUserBasePath = "user/$userId/rides/$rideId"
        val rideBasePath = "$rideUserBasePath/ride"
        val rideDataPackageFlow = firebaseChangeDetector.update<PurchaseRecord?>(userId, rideBasePath) {
            it.getValue(RideFirebasePayload::class.java)
        }
        val rideDataPackageFirebase = RidePayloadFlow(rideDataPackageFlow)
        // onEach runs its block before passing each payload downstream, so the save is launched
        // before the Unit is emitted, though it then runs alongside it.
        val rideUpdate = rideDataPackageFirebase.onEach { rideData ->
            if (rideData.debugId != null) {
                // Each save gets its own new scope on the dispatcher, so it does not hold up the
                // flow and does not stop when collection stops.
                CoroutineScope(dispatcher).launch {
                    saveRide(
                        rideUserBasePath = rideUserBasePath,
                        rideData = rideData
                    )
                }
            }
        }
        return RideUpdateFlow(rideUpdate)
    }

    private suspend fun saveRide(rideUserBasePath: String, rideData: RideFirebasePayload) {
        // The !! relies on the caller launching this only after checking debugId; any exception
        // thrown while sending is caught and dropped.
        try {
            firebaseService.sendDebugLog(
                rideData.debugId!!,
                PurchaseWriteRequest(
                    path = rideUserBasePath,
                    payload = PurchaseWriteRequest.Payload.Metadata(
                        updatedAt = rideData.updatedAt,
                        randomizedValue = rideData.randomizedValue,
                        debugId = rideData.debugId
                    )
                )
            )
        } catch (e: Exception) {
            // Write failures are ignored
        }
    }

    /**
     * The filter passes a value on only when it is a RideFirebasePayload, so null snapshots, such
     * as a missing node, emit nothing.
     */
    class RidePayloadFlow(
        private val flow: Flow<PurchaseRecord?>
    ) : Flow<RideFirebasePayload> {
        override suspend fun collect(collector: FlowCollector<RideFirebasePayload>) {
            flow.collect(RidePayloadFilter(collector))
        }

        class RidePayloadFilter(
            private val collector: FlowCollector<RideFirebasePayload>
        ) : FlowCollector<PurchaseRecord?> {
            override suspend fun emit(value: PurchaseRecord?) {
                // Only ride payloads are passed on
                if (value is RideFirebasePayload) {
                    collector.emit(value)
                }
            }
        }
    }

    /**
     * Collectors learn only that the ride changed, not what changed; they must fetch the ride
     * again to see its data.
     */
    class RideUpdateFlow(private val flow: Flow<RideFirebasePayload>) : Flow<Unit> {
        override suspend fun collect(collector: FlowCollector<Unit>) {
            flow.collect(RideUpdateFilter(collector))
        }

        class RideUpdateFilter(
            private val collector: FlowCollector<Unit>
        ) : FlowCollector<RideFirebasePayload> {
            override suspend fun emit(value: RideFirebasePayload) {
                // Every payload is reported as a plain update
                collector.emit(Unit)
            }
        }
    }
}
