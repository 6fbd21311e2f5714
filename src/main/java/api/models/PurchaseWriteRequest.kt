package api.models

import kotlinx.serialization.Serializable

/**
 * A debug write of a watched Firebase node: the node's path and what was seen there.
 */
data class PurchaseWriteRequest(
    val path: String,
    val payload: Payload,
) {
    sealed interface Payload {
        /** The change metadata of a ride, series or purchase node. */
        @Serializable
        data class Metadata(
            val updatedAt: String,
            val randomizedValue: String,
            val debugId: String?,
        ) : Payload

        /** An encrypted vehicle position as received. */
        data class EncryptedPosition(
            val debugId: String?,
            val encrypted: String,
            val iv: String,
            val tag: String,
        ) : Payload

        /** The other payload kind the app's JSON configuration registers; no file fills it. */
        @Serializable
        data object Content : Payload
    }
}
