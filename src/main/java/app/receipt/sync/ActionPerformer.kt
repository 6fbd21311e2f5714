/*
 * Bridges the knot's RxJava action stream to a coroutine Flow transform and back, so the receipt
 * feature is written with flows while the knot keeps working with Observables.
 */
package app.receipt.sync

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import model.EditAction
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import io.reactivex.rxjava3.core.Observable

class ActionPerformer(
    private val function: (Flow<EditAction.ReceiptEditAction>) -> Flow<ReceiptResult>
) : (Observable<EditAction.ReceiptEditAction>) -> Observable<ReceiptResult> {

    fun perform(observable: Observable<EditAction.ReceiptEditAction>): Observable<ReceiptResult> {
        val actions = observable.asFlow()
        val changes = function(actions)
        // The result flow is collected on Dispatchers.IO, so the update calls run off the caller's
        // thread.
        return changes.asObservable(Dispatchers.IO)
    }

    override fun invoke(observable: Observable<EditAction.ReceiptEditAction>): Observable<ReceiptResult> =
        perform(observable)
}
