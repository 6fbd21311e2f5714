package app.receipt.sync

import domain.SetUserReceiptAction
import app.knot.Feature
import kotlinx.coroutines.flow.Flow
import model.BottomSheetContent
import model.EditAction
import model.FeatureState
import de.halfbit.knot3.Effect
import de.halfbit.knot3.DelegatingPrimeBuilder
import de.halfbit.knot3.DelegatingChangesBuilder
import de.halfbit.knot3.CompositeKnot
import de.halfbit.knot3.ActionsBuilder

/**
 * Transforms [ReceiptResult] into [FeatureState.Loaded] model changes and
 * [BottomSheetContent] updates.
 * Transforms [EditAction.ReceiptEditAction] actions into [ReceiptResult]
 * */
class ReceiptActionFeature(
    internal val setUserReceiptAction: SetUserReceiptAction,
) : Feature<FeatureState> {

    /**
     * Registers [ReceiptResult] changes with their respective reducers.
     * Registers [EditAction.ReceiptEditAction] actions and the action binding.
     * */
    override fun install(knot: CompositeKnot<FeatureState>) {
        // Handlers are registered through registerPrime, and both changes and actions go through
        // one registrar.
        knot.registerPrime<ReceiptResult, EditAction> { registerHandlers(this) }
    }

    /** Registers changes and actions binding
     * @param registrar to register changes from*/
    private fun registerHandlers(registrar: DelegatingPrimeBuilder<FeatureState, ReceiptResult, EditAction>) {
        registrar.changes { registerChanges(this) }
        registrar.actions { registerActions(this) }
    }

    /** Binds actions of [EditAction.ReceiptEditAction] to their handlers.
     * @param actions to be bound
     * */
    private fun registerActions(actions: ActionsBuilder<ReceiptResult, EditAction>) {
        actions.perform<EditAction.ReceiptEditAction>(
            ActionPerformer(::createFlow)
        )
    }

    /**
     * Creates a flow of the action for the feature to handle
     * @param flow of the action
     * @return a flow of the result for the next stage to handle
     * */
    private fun createFlow(flow: Flow<EditAction.ReceiptEditAction>): Flow<ReceiptResult> {
        // ActionFlow calls back into this feature for setUserReceiptAction, which is why that
        // property is internal rather than private.
        return ActionFlow(flow = flow, feature = this)
    }

    /** Registers handlers for each result
     * @param changes [ReceiptResult] to reduce
     * */
    private fun registerChanges(changes: DelegatingChangesBuilder<FeatureState, ReceiptResult, EditAction>) {
        with(changes) {
            // Success and Failure extend ReceiptResult directly, not Checked, so each reducer
            // matches only its own type.
            reduce<ReceiptResult.Checked> { change -> reduceChecked(this, change) }
            reduce<ReceiptResult.Checked.Success> { change -> reduceSuccess(this, change) }
            reduce<ReceiptResult.Checked.Failure> { change -> reduceFailure(this, change) }
        }
    }

    /** Reloads the content when no version is known, otherwise stores the pending
     * toggle in the sheet and dispatches the edit action for it.
     * @param state the current feature state
     * @param change [ReceiptResult.Checked]
     * */
    private fun DelegatingChangesBuilder<FeatureState, ReceiptResult, EditAction>.reduceChecked(
        state: FeatureState,
        change: ReceiptResult.Checked
    ): Effect<FeatureState, EditAction> {
        // Outside Loaded there is no sheet or order to act on, so the state passes through with no
        // action.
        if (state !is FeatureState.Loaded) return Effect.WithAction(state, null)
        val sheet = state.sheet ?: return Effect.WithAction(state = state)
        // loading holds the last confirmed value (reduceSuccess writes change.on into it), so a
        // request matching it needs no call while no other toggle is pending.
        if (sheet.loading == change.on && sheet.pending == null) return Effect.WithAction(state = state)
        // Without a pendingVersion no edit can be sent, so the content is reloaded and loading
        // reset to false.
        return if (state.pendingVersion == null) {
            Effect.WithAction(
                state = state.copy(
                    sheet = sheet.copy(loading = false)
                ),
                action = model.Feature.Load(ContentState.current()).wrapAction()
            )
        } else {
            // The stored pending action is built from the same fields as the dispatched one, so
            // later results can be matched to it with ==.
            Effect.WithAction(
                state = state.copy(
                    sheet = sheet.copy(
                        pending = BottomSheetContent.Pending(
                            value = change.on,
                            action = EditAction.ReceiptEditAction(
                                orderId = state.orderId,
                                version = state.pendingVersion,
                                on = change.on
                            ),
                        )
                    )
                ),
                action = EditAction.ReceiptEditAction(
                    orderId = state.orderId,
                    version = state.pendingVersion,
                    on = change.on
                )
            )
        }
    }

    /** Updates the version and the sheet with the confirmed state
     * and removes the pending action.
     * @param state the current feature state
     * @param change [ReceiptResult.Checked.Success]
     * */
    private fun DelegatingChangesBuilder<FeatureState, ReceiptResult, EditAction>.reduceSuccess(
        state: FeatureState,
        change: ReceiptResult.Checked.Success
    ) : Effect<FeatureState, EditAction> {
        if (state !is FeatureState.Loaded) return Effect.WithAction(state, null)
        val sheet = state.sheet ?: return Effect.WithAction(state = state)

        // Only the result of the current pending action applies. Results of superseded toggles
        // fall through unchanged, so an older success cannot overwrite a newer request or its
        // version.
        return if (change.action == sheet.pending?.action) {
            Effect.WithAction(
                state = state.copy(
                    version = change.version,
                    sheet = sheet.copy(loading = change.on, pending = null)
                )
            )
        } else {
            Effect.WithAction(state = state)
        }
    }

    /** removes the pending action from the sheet and forwards the error message, if any
     * @param state the current feature state
     * @param change [ReceiptResult.Checked.Failure]
     * */
    private fun DelegatingChangesBuilder<FeatureState, ReceiptResult, EditAction>.reduceFailure(
        state: FeatureState,
        change: ReceiptResult.Checked.Failure
    ): Effect<FeatureState, EditAction> {
        if (state !is FeatureState.Loaded) return Effect.WithAction(state, null)
        val sheet = state.sheet ?: return Effect.WithAction(state = state)

        // loading is left as it was, so the sheet falls back to the last confirmed value. A null
        // message clears pending without signalling a Fail.
        return if (change.action == sheet.pending?.action) {
            Effect.WithAction(
                state = state.copy(
                    sheet = sheet.copy(pending = null)
                ),
                action = change.message?.let { model.Feature.Fail(it).wrapAction() }
            )
        } else {
            Effect.WithAction(state = state)
        }
    }
}
