/*
 * Runs each receipt edit action through updateReceipt and emits exactly one result per action,
 * turning errors into user-facing text. The original action travels with every result so the
 * reducers can ignore outcomes for a toggle that is no longer pending.
 */
package app.receipt.sync

import app.network.status.NetworkStatus
import app.resources2.ResourceIds
import kotlinx.coroutines.flow.FlowCollector
import model.EditAction
import result.Result2
import text.UiText

/** Collects [EditAction.ReceiptEditAction], runs them against [domain.SetUserReceiptAction.updateReceipt]
 * and emits the [ReceiptResult]
 * @param collector to collect the [ReceiptResult]
 * */
class ReceiptResultCollector(
    private val collector: FlowCollector<ReceiptResult>,
    private val feature: ReceiptActionFeature,
) : FlowCollector<EditAction.ReceiptEditAction> {

    override suspend fun emit(value: EditAction.ReceiptEditAction) {
        // Each emit suspends on the update call, so actions are handled one at a time in arrival
        // order, and on success the server's version and state are reported rather than the
        // requested ones.
        collector.emit(
            when (val result = feature.setUserReceiptAction
                .updateReceipt(
                    version = value.version,
                    orderId = value.orderId,
                    status = value.on
                )) {
                is Result2.Success -> ReceiptResult.Checked.Success(
                    version = result.data.version,
                    on = result.data.on,
                    action = value
                )
                is Result2.Failure -> when (result.error) {
                    is NetworkStatus.Known -> ReceiptResult.Checked.Failure(
                        message = result.error.message,
                        action = value
                    )
                    // Connectivity and Unknown carry no message of their own, so their text comes
                    // from fixed resources.
                    NetworkStatus.Connectivity -> ReceiptResult.Checked.Failure(
                        message = UiText.fromResource(ResourceIds.error_connectivity),
                        action = value
                    )
                    NetworkStatus.Unknown -> ReceiptResult.Checked.Failure(
                        message = UiText.fromResource(ResourceIds.error_unknown),
                        action = value
                    )
                }
            }
        )
    }

}
