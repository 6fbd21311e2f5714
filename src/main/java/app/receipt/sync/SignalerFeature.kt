package app.receipt.sync

import app.knot.Feature
import model.FeatureState
import model.EditAction
import relay.IntentRelay
import de.halfbit.knot3.DelegatingPrimeBuilder
import de.halfbit.knot3.CompositeKnot
import de.halfbit.knot3.ActionsBuilder

/** Forwards [EditAction.FeatureEditAction] actions to the [signaler].
 * @param signaler receives the forwarded features
 * */
class SignalerFeature(
    private val signaler: IntentRelay
) : Feature<FeatureState> {

    override fun install(knot: CompositeKnot<FeatureState>) {
        knot.registerPrime<Any, EditAction> { registerHandlers(this) }
    }

    /** Registers actions binding
     * @param registrar to register actions on*/
    private fun registerHandlers(registrar: DelegatingPrimeBuilder<FeatureState, Any, EditAction>) {
        registrar.actions { registerActions(this) }
    }

    /** Binds actions of [EditAction.FeatureEditAction] to their handlers.
     * @param actions to be bound
     * */
    private fun registerActions(actions: ActionsBuilder<Any, EditAction>) {
        // watch just runs the side effect and emits no ReceiptResult.
        actions.watch<EditAction.FeatureEditAction>(
            ::forwardChecked
        )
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
