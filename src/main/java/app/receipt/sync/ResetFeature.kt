package app.receipt.sync

import Hh.ChangeRegistrar
import Hh.ChangeRegistrar.ChangesBuilder
import Hh.Knot
import Hh.Reduction
import Nb.Feature
import wa.EditAction
import wa.EditChange
import wa.EditState
import wa.NavigationOutcome

/**
 * Handles leaving the edit flow, by reset or by cancel.
 */
class ResetFeature : Feature {

    override fun install(knot: Knot) {
        knot.registerPrime(::registerPrimeHandlers)
    }

    private fun registerPrimeHandlers(registrar: ChangeRegistrar) {
        registrar.changes(::registerChanges)
    }

    private fun registerChanges(changes: ChangesBuilder) {
        changes.reduce(EditChange.Reset::class) { changes.reduceReset(this, it) }

        changes.reduce(EditChange.Cancel::class) { changes.reduceCancel(this, it) }
    }

    private fun ChangesBuilder.reduceReset(
        reduce: EditState,
        change: EditChange.Reset,
    ): Reduction = when {
        // Reset applies only from Loaded and drops the sheet and any pending entry by starting a
        // fresh Idle.
        reduce !is EditState.Loaded -> Reduction.Keep(reduce, null)

        else -> only(EditState.Idle())
    }

    private fun ChangesBuilder.reduceCancel(
        reduce: EditState,
        change: EditChange.Cancel
    ): Reduction = when {
        // Cancel keeps the state and only emits a navigation to cancel.
        reduce !is EditState.Loaded -> Reduction.Keep(reduce, null)

        else -> withAction(reduce, NavigationOutcome.CANCEL.let(EditAction::Navigate))
    }
}
