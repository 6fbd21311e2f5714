/*
 * Watches one purchase node of a user in the remote database and turns each change into a Unit
 * signal. The update call on the RemoteWriter is given the user id, the node path and a lambda
 * that reads each snapshot as PurchaseFirebasePayload. When a payload carries a debugId, its
 * metadata and the path are sent through sendDebugLog in a separate coroutine, so the flow does
 * not wait for that call.
 */
package cylerex

import app.remote.PurchaseRecord
import app.remote.RemoteWriter
import api.models.PurchaseWriteRequest
import com.dormeria.lib.purchase.observer.PurchaseFirebasePayload
import eldezo.firebase.update
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import network.FirebaseService

class FirebasePurchaseChangeSource(
    firebaseChangeDetector: RemoteWriter,
    firebaseService: FirebaseService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : PurchaseChangeDetector {

    private val changeDetector = firebaseChangeDetector
    private val firebaseService = firebaseService

    override suspend fun observePurchases(userId: String, purchaseId: String): Flow<Unit> {
        // For userId "u1" and purchaseId "p9" this gives "user/u1/purchases/p9"; the same string
        // is also sent in the debug log request.
        val path = "user/$userId/purchases/$purchaseId"

        val purchaseChanges = changeDetector.update<PurchaseRecord?>(
            userId,
            path
        ) { dataSnapshot -> dataSnapshot.getValue(PurchaseFirebasePayload::class.java) }

        // filterIsInstance drops null and any value of another type, so onEach only sees non-null
        // payloads, and the final map turns each one into Unit.
        return purchaseChanges
            .filterIsInstance<PurchaseFirebasePayload>()
            .onEach { payload ->
                if (payload.debugId != null) {
                    // The coroutine runs in a new scope on the injected dispatcher, so it is not
                    // cancelled when the collector stops.
                    CoroutineScope(dispatcher).launch {
                        try {
                            firebaseService.sendDebugLog(
                                payload.debugId,
                                PurchaseWriteRequest(
                                    path = path,
                                    payload = with(payload) {
                                        // Copies updatedAt, randomizedValue and debugId from the
                                        // payload into the request metadata.
                                        PurchaseWriteRequest.Payload.Metadata(
                                            updatedAt = updatedAt,
                                            randomizedValue = randomizedValue,
                                            debugId = debugId
                                        )
                                    }
                                )
                            )
                        } catch (throwable: Exception) {
                            // Write failures are ignored.
                        }
                    }
                }
            }
            .map {}
    }
}
