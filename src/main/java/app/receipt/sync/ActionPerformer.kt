package app.receipt.sync

import coroutines.Dispatchers
import flows.Flow
import model.EditAction
import rxconvert.asFlow
import rxconvert.asObservable
import rxjava.Observable

class ActionPerformer(
    private val function: (Flow<EditAction.ReceiptEditAction>) -> Flow<ReceiptResult>
) : (Observable<EditAction.ReceiptEditAction>) -> Observable<ReceiptResult> {

    /**
     * The Rx stream is turned into a Flow for function, and its results go back to Rx on
     * Dispatchers.d().
     */
    fun perform(observable: Observable<EditAction.ReceiptEditAction>): Observable<ReceiptResult> {
        val actions = observable.asFlow()
        val changes = function(actions)
        return changes.asObservable(Dispatchers.d())
    }

    /**
     * invoke lets an instance be used where a plain function type is expected.
     */
    override fun invoke(observable: Observable<EditAction.ReceiptEditAction>): Observable<ReceiptResult> =
        perform(observable)
}
