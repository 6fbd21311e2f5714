package app.payment3

import app.network.status.NetworkStatus
import result.Result2

/** Deletes the user's payment method [id]; the payment methods stream then gives the list without it. */
interface RemovePaymentMethodAction {
    suspend fun execute(id: String): Result2<Unit, NetworkStatus>
}
