/*
 * Sends tracking consent changes to a repository and folds each result back into the loaded edit
 * state. A Checked outcome marks the consent sheet pending and emits a Feature action with the
 * state's version and the requested value. The performer sends each such action through the
 * repository and emits a Success or Failure outcome that carries that action. The reducers apply
 * an outcome only while its action is the same instance that is still pending, so results for
 * replaced requests leave the state as it is.
 */
package app.receipt.sync

import app.knot.Feature
import result.Result2
import text.UiText
import app.user.UserTrackingRepository
import interop.ActionAdapter
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import privacy.EditAction
import privacy.EditState
import privacy.NavigationOutcome
import privacy.Toggle
import de.halfbit.knot3.Effect
import de.halfbit.knot3.DelegatingPrimeBuilder
import de.halfbit.knot3.DelegatingChangesBuilder
import de.halfbit.knot3.CompositeKnot
import de.halfbit.knot3.ActionsBuilder

class UserTrackingFeature(private val setUserTrackingAction: UserTrackingRepository) : Feature<EditState> {

    override fun install(knot: CompositeKnot<EditState>) {
        knot.registerPrime(::registerActions)
    }

    private fun registerActions(registrar: DelegatingPrimeBuilder<EditState, Outcome, EditAction>) {
        registrar.changes(::registerChanges)
        registrar.actions(::registerPerform)
    }

    private fun registerPerform(actions: ActionsBuilder<Outcome, EditAction>) {
        // Only Feature actions reach the performer, and its outcomes return to the reducers
        // registered in registerChanges.
        actions.perform<EditAction.Feature>(::PerformAdapter)
    }

    private fun PerformAdapter(perform: Observable<EditAction.Feature>): Observable<Outcome> {
        return ActionAdapter.wrap(FlowPerformer(ActionAdapter.unwrap(perform)), Dispatchers.Unconfined)
    }

    inner class FlowPerformer(
        private val flow: Flow<EditAction.Feature>,
    ) : Flow<Outcome> {

        override suspend fun collect(collector: FlowCollector<Outcome>) {
            // Upstream actions are collected one at a time, so each repository send finishes and
            // its outcome is emitted before the next action is handled.
            flow.collect(ResultCollector(collector))
        }

        // Sends each requested tracking change and emits the result as an Outcome.
        inner class ResultCollector(
            private val collector: FlowCollector<Outcome>,
        ) : FlowCollector<EditAction.Feature> {

            override suspend fun emit(value: EditAction.Feature) {
                val result = setUserTrackingAction.send(value.version, value.on)

                // Both outcomes keep the triggering action so the reducers can match it by
                // identity against the pending entry.
                val outcome: Outcome = when (result) {
                    is Result2.Success -> Outcome.Checked.Success(
                        result.data.version, result.data.on, value
                    )
                    is Result2.Failure -> Outcome.Checked.Failure(
                        result.error.message, value
                    )
                }

                collector.emit(outcome)
            }
        }
    }

    private fun registerChanges(changes: DelegatingChangesBuilder<EditState, Outcome, EditAction>) {
        // Success and Failure extend Outcome directly rather than Checked, so each one needs its
        // own reducer.
        changes.reduce(Outcome.Checked::class) { change -> changes.reduceChecked(this, change) }

        changes.reduce(Outcome.Checked.Success::class) { change -> changes.reduceSuccess(this, change) }

        changes.reduce(Outcome.Checked.Failure::class) { change -> changes.reduceFailure(this, change) }
    }

    sealed class Outcome {
        data class Checked(val on: Boolean) : Outcome() {

            data class Success(val version: Int, val on: Boolean, val action: EditAction.Feature) : Outcome()

            data class Failure(val message: UiText?, val action: EditAction.Feature) : Outcome()
        }
    }

    private fun DelegatingChangesBuilder<EditState, Outcome, EditAction>.reduceChecked(reduce: EditState, change: Outcome.Checked) : Effect<EditState, EditAction> = when {
        reduce !is EditState.Loaded -> Effect.WithAction(reduce, null)

        else -> {
            val sheet = reduce.consent ?: reduce.unexpected(change)
            // The subject is the shown value only while nothing is pending, and null otherwise,
            // which never equals the requested Boolean. For example, enabled true with nothing
            // pending and on true leaves the state alone, but the same request while a send is
            // pending issues a new one.
            when (sheet.enabled.takeIf { sheet.pending == null }) {
                // If the sheet already shows the requested value and nothing is pending, nothing is sent.
                change.on -> Effect.WithAction(reduce)

                else -> {
                    // The new pending entry replaces any earlier one, so the result of an earlier
                    // action no longer matches and is ignored.
                    val action = EditAction.Feature(reduce.version, change.on)
                    val entry = Toggle.Pending(change.on, action)
                    Effect.WithAction(reduce.copy(consent = sheet.copy(pending = entry)), action)
                }
            }
        }
    }

    /**
     * On a match, the version and the sheet value come from the repository's answer rather than
     * from the request, and the pending entry is cleared.
     */
    private fun DelegatingChangesBuilder<EditState, Outcome, EditAction>.reduceSuccess(reduce: EditState, change: Outcome.Checked.Success) : Effect<EditState, EditAction> = when {
        reduce !is EditState.Loaded -> Effect.WithAction(reduce, null)

        // Only the result for the pending entry updates the sheet.
        change.action === reduce.consent?.pending?.action -> Effect.WithAction(
            reduce.copy(
                version = change.version,
                consent = reduce.consent!!.copy(change.on, null)
            )
        )

        else -> Effect.WithAction(reduce)
    }

    /**
     * On a match, pending is cleared and the shown value stays as it was. An error navigation is
     * emitted only when the failure has a message; otherwise there is no action.
     */
    private fun DelegatingChangesBuilder<EditState, Outcome, EditAction>.reduceFailure(reduce: EditState, change: Outcome.Checked.Failure) : Effect<EditState, EditAction> = when {
        reduce !is EditState.Loaded -> Effect.WithAction(reduce, null)

        change.action === reduce.consent?.pending?.action -> Effect.WithAction(
            reduce.copy(consent = reduce.consent!!.copy(pending = null)),
            change.message?.let { wrapAction(NavigationOutcome.Error(it)) }
        )

        else -> Effect.WithAction(reduce)
    }
}
