package eldezo.firebase

import api.models.PurchaseWriteRequest
import app.remote.RemoteWriter
import com.google.firebase.database.DataSnapshot
import com.dormeria.lib.eldezo.observer.EldeZoFirebasePayload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import network.FirebaseService

/**
 * Firebase-based implementation of the ride series change detector.
 *
 * It listens for real-time changes in Firebase for a specific user's ride series
 * node.
 * When a change is detected in the Firebase database,
 * it transforms the Firebase [DataSnapshot] into a [EldeZoFirebasePayload] object
 * and emits a signal from [observeEldeZo].
 *
 * @property changeDetector The [RemoteWriter] used to watch for data changes.
 * @property firebaseService The service handling direct Firebase network requests.
 * @property dispatcher The dispatcher to execute the background requests on.
 */
internal class FirebaseEldeZoChangeDetector(
    private val changeDetector: RemoteWriter,
    private val firebaseService: FirebaseService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : EldeZoChangeDetector {

    /**
     * Observes real-time updates for a specific ride series belonging to a user.
     *
     * It constructs a specific database reference using the [userId] and [eldeZoId].
     * If a received [EldeZoFirebasePayload] contains a 'debugId', its path and
     * metadata are sent through [firebaseService] in the background; failures are ignored.
     *
     * @param userId The unique identifier of the user.
     * @param eldeZoId The unique identifier of the specific ride series being observed.
     * @return A [Flow] that emits a Unit every time a change is detected in the payload state.
     */
    override suspend fun observeEldeZo(userId: String, eldeZoId: String): Flow<Unit> {
        // The ids are inserted as given: userId "u1" and eldeZoId "42" give
        // "user/u1/ride_series/42". The same path is watched and sent in the debug log.
        val eldeZoPath = "user/$userId/ride_series/$eldeZoId"

        // filterIsInstance drops the nulls from toPayload, so a node with no value emits nothing.
        // Callers get only a Unit signal and must fetch the data themselves.
        return changeDetector.update(
            userId = userId,
            path = eldeZoPath,
            clazz = ::toPayload
        ).filterIsInstance<EldeZoFirebasePayload>()
            .onEach { payload ->
                if (payload.debugId != null) {
                    // A new scope per payload detaches the debug send from the collector, so
                    // onEach returns right away and the Unit signal is never held up by the
                    // network call.
                    CoroutineScope(dispatcher).launch {
                        // Any exception from the send, cancellation included, stops here, so a
                        // failing debug log never reaches the collector or ends the flow.
                        try {
                            firebaseService.sendDebugLog(
                                payload.debugId,
                                PurchaseWriteRequest(
                                    eldeZoPath,
                                    PurchaseWriteRequest.Payload.Metadata(
                                        payload.updatedAt,
                                        payload.randomizedValue,
                                        payload.debugId,
                                    )
                                )
                            )
                        } catch (_: Exception) {
                            // Ignore error
                        }
                    }
                }
            }
            .map { /* Unit */ }
    }

    /**
     * Maps the raw Firebase [DataSnapshot] to a [EldeZoFirebasePayload] object.
     *
     * @param dataSnapshot The snapshot captured from the Firebase database reference.
     * @return The parsed [EldeZoFirebasePayload], or null if the snapshot holds no value.
     */
    private fun toPayload(dataSnapshot: DataSnapshot): EldeZoFirebasePayload? {
        // Returns null when the snapshot has no value.
        return dataSnapshot.getValue(EldeZoFirebasePayload::class.java)
    }
}
