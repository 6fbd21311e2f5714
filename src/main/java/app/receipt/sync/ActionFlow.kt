/*
 * Turns receipt edit actions into results: collecting this flow collects the source through a
 * ReceiptResultCollector bound to the feature.
 */
package app.receipt.sync

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import model.EditAction

class ActionFlow(
    private val flow: Flow<EditAction.ReceiptEditAction>,
    private val feature: ReceiptActionFeature
) : Flow<ReceiptResult> {

    override suspend fun collect(collector: FlowCollector<ReceiptResult>) {
        flow.collect(ReceiptResultCollector(collector, feature))
    }

}
