package domain

import app.network.status.NetworkStatus
import result.Result2

/** Sets whether the user gets a receipt for an order; the result carries the setting's new version. */
interface SetUserReceiptAction {
    suspend fun updateReceipt(version: Int, orderId: String, status: Boolean): Result2<ReceiptSetting, NetworkStatus>

    data class ReceiptSetting(val version: Int, val on: Boolean)
}
