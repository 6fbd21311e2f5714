/*
 * Handles reset and cancel changes for the edit screen by registering one reducer for each on the
 * composite knot. Both leave any state other than Loaded unchanged and emit no action. From
 * Loaded, reset moves to Idle, and cancel keeps the state while emitting a navigate action with
 * the cancel outcome.
 */
package app.receipt.sync

import app.knot.Feature
import de.halfbit.knot3.CompositeKnot
import de.halfbit.knot3.DelegatingChangesBuilder
import de.halfbit.knot3.DelegatingPrimeBuilder
import de.halfbit.knot3.Effect
import privacy.EditAction
import privacy.EditChange
import privacy.EditState
import privacy.NavigationOutcome

class ResetFeature : Feature<EditState> {

    override fun install(knot: CompositeKnot<EditState>) {
        knot.registerPrime(::registerPrimeHandlers)
    }

    private fun registerPrimeHandlers(registrar: DelegatingPrimeBuilder<EditState, EditChange, EditAction>) {
        registrar.changes(::registerChanges)
    }

    private fun registerChanges(changes: DelegatingChangesBuilder<EditState, EditChange, EditAction>) {
        changes.reduce(EditChange.Reset::class) { changes.reduceReset(this, it) }

        changes.reduce(EditChange.Cancel::class) { changes.reduceCancel(this, it) }
    }

    private fun DelegatingChangesBuilder<EditState, EditChange, EditAction>.reduceReset(
        reduce: EditState,
        change: EditChange.Reset,
    ): Effect<EditState, EditAction> = when {
        // Reset acts only on Loaded; for example, a reset that arrives in Idle returns that same
        // Idle state and no action.
        reduce !is EditState.Loaded -> Effect.WithAction(reduce, null)

        else -> EditState.Idle.only
    }

    private fun DelegatingChangesBuilder<EditState, EditChange, EditAction>.reduceCancel(
        reduce: EditState,
        change: EditChange.Cancel
    ): Effect<EditState, EditAction> = when {
        reduce !is EditState.Loaded -> Effect.WithAction(reduce, null)

        else -> reduce + NavigationOutcome.CANCEL.let(EditAction::Navigate)
    }
}
