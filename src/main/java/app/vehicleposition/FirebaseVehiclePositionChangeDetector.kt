/*
 * Turns a ride's encrypted vehicle-position node in Firebase into a flow of decrypted positions.
 * The flow from RemoteWriter.update reads each DataSnapshot as a FirebaseEncryptedVehiclePosition,
 * and filterIsInstance drops every other value, including null. Records carrying a debugId also
 * start a separate upload of the still-encrypted payload. Each remaining record is then decrypted
 * with the user's secret from the RemoteDataSource and parsed from JSON. A record that can't
 * become a VehiclePosition is dropped and does not end the flow.
 */
package app.vehicleposition

import api.models.PurchaseWriteRequest
import app.logging.logWarn
import app.remote.FirebaseModel
import app.remote.RemoteDataSource
import app.remote.RemoteWriter
import com.google.firebase.database.DataSnapshot
import com.dormeria.lib.vehicleposition.observer.FirebaseEncryptedVehiclePosition
import com.dormeria.lib.vehicleposition.observer.VehiclePosition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import crypto.DecrypterAction
import eldezo.firebase.update
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import network.FirebaseService

class FirebaseVehiclePositionChangeDetector(
    private val authenticator: RemoteDataSource,
    private val firebaseChangeDetector: RemoteWriter,
    private val decrypterAction: DecrypterAction,
    private val firebaseService: network.FirebaseService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val moshiAdapter: JsonAdapter<VehiclePosition> = Moshi.Builder()
        .build()
        .adapter(VehiclePosition::class.java)
        .nullSafe(),
) : VehiclePositionChangeDetector {

    override suspend fun observeChanges(userId: String, rideId: String): Flow<VehiclePosition> {
        // Used both for the watched path and in the debug payload, so both refer to the same ride.
        val ridePath = "user/$userId/rides/$rideId"
        return firebaseChangeDetector
            .update<FirebaseModel?>(userId, "$ridePath/vehicle_position", ::toEncryptedPosition)
            .filterIsInstance<FirebaseEncryptedVehiclePosition>()
            .onEach { position ->
                position.debugId?.let {
                    // Runs in a new scope that is not tied to the collector. The upload therefore
                    // doesn't delay emission and isn't cancelled with the flow.
                    CoroutineScope(dispatcher).launch {
                        try {
                            firebaseService.sendDebugLog(
                                position.debugId,
                                PurchaseWriteRequest(
                                    ridePath,
                                    PurchaseWriteRequest.Payload.EncryptedPosition(
                                        position.debugId,
                                        position.encrypted,
                                        position.iv,
                                        position.tag,
                                    ),
                                ),
                            )
                        } catch (e: Exception) {
                            // Failures of the debug upload are ignored.
                        }
                    }
                }
            }
            .mapNotNull { position ->
                val secret = authenticator.saveItem(userId) as String?
                secret?.let {
                    // The secret is looked up again for every record. When the lookup gives null,
                    // the record is dropped without decrypting.
                    decryptPosition(position, it)
                }
            }
    }

    /**
     * Returns null when the snapshot holds no value, and the filterIsInstance step then removes
     * it.
     */
    private fun toEncryptedPosition(dataSnapshot: DataSnapshot): FirebaseModel? = dataSnapshot
        .getValue(FirebaseEncryptedVehiclePosition::class.java)

    /**
     * Any exception from decrypting or parsing is logged and becomes null, so mapNotNull skips
     * that record.
     */
    private fun decryptPosition(position: FirebaseEncryptedVehiclePosition, secret: String) =
        try {
            val decrypted = decrypterAction.decrypt(position.iv, position.tag, secret, position.encrypted)
            parsePosition(decrypted)
        } catch (e: Exception) {
            position.logWarn(e)
            null
        }

    /**
     * The nullSafe adapter yields null for a JSON null. Throwing here routes that case into
     * decryptPosition's catch.
     */
    private fun parsePosition(decrypted: String) = moshiAdapter.fromJson(decrypted)
        ?: throw IllegalArgumentException("Failed to decrypt Vehicle Position")
}
