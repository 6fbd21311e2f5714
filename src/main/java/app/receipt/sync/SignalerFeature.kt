package app.receipt.sync

import features.Feature
import knot.ActionBinding2
import knot.ActionsBuilder
import knot.ChangeRegistrar
import knot.Knot
import model.EditAction
import signal.IntentRelay

/** Forwards [EditAction.FeatureEditAction] actions to the [signaler].
 * @param signaler receives the forwarded features
 * */
class SignalerFeature(
    private val signaler: IntentRelay
) : Feature {

    override fun register(knot: Knot) {
        knot.registerPrime { registerHandlers(this) }
    }

    /** Registers actions binding
     * @param registrar to register actions on*/
    private fun registerHandlers(registrar: ChangeRegistrar) {
        registrar.actions { registerActions(this) }
    }

    /** Binds actions of [EditAction.FeatureEditAction] to their handlers.
     * @param actions to be bound
     * */
    private fun registerActions(actions: ActionsBuilder) {
        // bindDirect with a Unit performer just runs the side effect and emits no ReceiptResult.
        actions.bindDirect(ActionBinding2(
            clazz = EditAction.FeatureEditAction::class.java,
            performer = ::forwardChecked
        ))
    }

    /**
     * Forwards the wrapped feature to the [signaler]
     * @param action [EditAction.FeatureEditAction]
     * */
    private fun forwardChecked(action: EditAction.FeatureEditAction) {
        // This is where the Load and Fail features, wrapped by ReceiptActionFeature's reducers,
        // leave the knot.
        signaler.forward(action.feature)
    }

}
