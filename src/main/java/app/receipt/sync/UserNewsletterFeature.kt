/*
 * Saves the newsletter switch by turning a requested value into an EditAction.SetNewsletter,
 * running it through SetUserNewsletterAction and feeding the outcome back into the state. A
 * Checked change reaches reduceChecked, which stores a Toggle.Pending holding the action and
 * returns that action. The perform registration routes the action through PerformMapper, which
 * bridges the Rx Observable to a Flow, and PerformFlow calls the API once per action. Each Success
 * or Failure carries the action it answers, and the reducers apply it only while it equals the
 * pending one in the sheet. The pending field is therefore the shared state that links a request
 * to its result.
 */
package app.receipt.sync

import actions.SetUserNewsletterAction
import app.knot.Feature
import interop.ActionAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import privacy.EditAction
import privacy.EditState
import privacy.Toggle
import privacy.UiEffect
import io.reactivex.rxjava3.core.Observable
import result.Result2
import text.UiText
import de.halfbit.knot3.Effect
import de.halfbit.knot3.DelegatingPrimeBuilder
import de.halfbit.knot3.DelegatingChangesBuilder
import de.halfbit.knot3.CompositeKnot
import de.halfbit.knot3.ActionsBuilder

/**
 * Saves the newsletter toggle of [EditState.Loaded] through [SetUserNewsletterAction].
 *
 * A [NewsletterResult.Checked] marks the toggle as pending and starts the request.
 * The matching [NewsletterResult.Checked.Success] or [NewsletterResult.Checked.Failure]
 * clears the pending request again; results for a request that is no longer pending
 * are ignored.
 */
class UserNewsletterFeature(
    private val setUserNewsletterAction: SetUserNewsletterAction,
) : Feature<EditState> {

    override fun install(knot: CompositeKnot<EditState>) {
        knot.registerPrime(::registerPrime)
    }

    private fun registerPrime(registrar: DelegatingPrimeBuilder<EditState, NewsletterResult, EditAction>) {
        registrar.changes {
            registerChanges()
        }

        registrar.actions {
            registerActions()
        }
    }

    /**
     * Perform works on Rx Observables, so PerformMapper adapts it to the Flow-based flowPerform.
     */
    private fun ActionsBuilder<NewsletterResult, EditAction>.registerActions() {
        perform<EditAction.SetNewsletter>(
            PerformMapper(this@UserNewsletterFeature::flowPerform)
        )
    }

    private fun flowPerform(
        flow: Flow<EditAction.SetNewsletter>
    ): Flow<NewsletterResult> {
        return PerformFlow(
            upstream = flow,
            setUserNewsletterAction = setUserNewsletterAction
        )
    }

    /**
     * Success and Failure are nested inside Checked but extend NewsletterResult directly, so they
     * are not Checked instances and this reducer does not receive them.
     */
    private fun DelegatingChangesBuilder<EditState, NewsletterResult, EditAction>.registerChanges() {
        reduce<NewsletterResult.Checked> { change ->
            reduceChecked(change, this)
        }

        reduce<NewsletterResult.Checked.Success> { change ->
            reduceSuccess(change, this)
        }

        reduce<NewsletterResult.Checked.Failure> { change ->
            reduceFailure(change, this)
        }
    }

    // ── Change Reducers ───────────────────────────────────────────────────

    private fun DelegatingChangesBuilder<EditState, NewsletterResult, EditAction>.reduceChecked(
        change: NewsletterResult.Checked,
        state: EditState
    ): Effect<EditState, EditAction> {
        // Only a loaded state with a newsletter toggle takes the change
        val loaded = if (state is EditState.Loaded) state else {
            return Effect.WithAction(state, null)
        }
        // Without a sheet there is no toggle to update, so the loaded state passes through
        // unchanged.
        val page = loaded.sheet ?: return Effect.WithAction(loaded)

        // Ignore if no request is pending and the switch already shows the requested value.
        val currentEnabled = page.enabled
        // While a request is pending, the check goes on even for an equal value, and the newer
        // request replaces the pending one. Example: the switch shows false with Pending(true,
        // a1). Checking false again passes this test and stores Pending(false, a2), so the later
        // result for a1 is dropped.
        if (page.pending == null && currentEnabled == change.enabled) return Effect.WithAction(loaded)

        // Only the enabled flag is forced off here. Any pending request stays in place, and no
        // SetNewsletter is returned.
        return if (loaded.message == null) {
            // Nothing to send: switch off and emit a fetch effect instead of calling the API.
            val effect = ActionFactory.wrapAction(
                UiEffect.Fetch(FeatureDefaults.value())
            )
            val newState = loaded.copy(sheet = page.copy(
                enabled = false
            )
            )
            Effect.WithAction(newState, effect)
        } else {
            // The request carries the loaded version and message together with the requested
            // value.
            val action = EditAction.SetNewsletter(
                version = loaded.version,
                message = loaded.message,
                enabled = change.enabled
            )

            // Mark the toggle pending and start the request
            val pending = Toggle.Pending(change.enabled, action)
            val newState = loaded.copy(
                sheet = page.copy(
                    pending = pending
                )
            )

            // The switch keeps its old enabled value until the result arrives; only the pending
            // marker holds the requested one. Returning the action alongside the state is what
            // hands it to the SetNewsletter perform registration.
            Effect.WithAction(newState, action)
        }
    }

    /**
     * A matching success takes enabled and version from the server response, not from the request.
     * Example: a request with version 3 and enabled true, answered with version 4 and enabled
     * true, gives enabled true, pending null and version 4. The next request then sends 4.
     */
    private fun DelegatingChangesBuilder<EditState, NewsletterResult, EditAction>.reduceSuccess(
        change: NewsletterResult.Checked.Success,
        state: EditState
    ): Effect<EditState, EditAction> {
        val currentState = if (state is EditState.Loaded) state else {
            return Effect.WithAction(state, null)
        }
        val currentPage = currentState.sheet ?: return Effect.WithAction(currentState)

        // Results for any other action, including one made stale by a newer check, leave the state
        // as it is.
        if (change.action == currentPage.pending?.action) {
            val newState = currentState.copy(
                sheet = currentPage.copy(enabled = change.enabled, pending = null),
                version = change.version
            )
            return Effect.WithAction(newState)
        }

        return Effect.WithAction(currentState)
    }

    private fun DelegatingChangesBuilder<EditState, NewsletterResult, EditAction>.reduceFailure(
        change: NewsletterResult.Checked.Failure,
        state: EditState
    ): Effect<EditState, EditAction> {
        val currentState = if (state is EditState.Loaded) state else {
            return Effect.WithAction(state, null)
        }
        val currentPage = currentState.sheet ?: return Effect.WithAction(currentState)

        // Ignore stale result.
        if (change.action == currentPage.pending?.action) {
            // Clearing pending without touching enabled leaves the switch at its last confirmed
            // value.
            val newState = currentState.copy(
                sheet = currentPage.copy(
                    pending = null
                )
            )
            // With a null message the pending request is cleared without an effect; otherwise the
            // message is wrapped as a Show effect.
            val effect = change.message?.let {
                ActionFactory.wrapAction(UiEffect.Show(it))
            }
            return Effect.WithAction(newState, effect)
        }

        return Effect.WithAction(currentState)
    }

    /**
     * Function object handed to perform. It unwraps the Observable of actions into a Flow, applies
     * flowFunction, and wraps the result back into an Observable with Dispatchers.Default.
     */
    class PerformMapper(
        private val flowFunction: (Flow<EditAction.SetNewsletter>) -> Flow<NewsletterResult>
    ) : (Observable<EditAction.SetNewsletter>) -> Observable<NewsletterResult> {
        override fun invoke(
            observable: Observable<EditAction.SetNewsletter>
        ): Observable<NewsletterResult> {
            val action = ActionAdapter.unwrap<EditAction.SetNewsletter>(
                observable = observable
            )

            val resultFlow = flowFunction(action)

            return ActionAdapter.wrap(
                flow = resultFlow,
                dispatcher = Dispatchers.Default
            )
        }
    }

    // ── Result types ──────────────────────────────────────────────────────

    sealed class NewsletterResult {

        /**
         * Holds the requested switch value before any request exists; Success and Failure record
         * the action they answer.
         */
        data class Checked(
            val enabled: Boolean
        ) : NewsletterResult() {

            data class Success(
                val version: Int,
                val enabled: Boolean,
                val action: EditAction.SetNewsletter
            ) : NewsletterResult()

            data class Failure(
                val message: UiText?,
                val action: EditAction.SetNewsletter
            ) : NewsletterResult()
        }
    }

    /**
     * Collecting this flow collects the actions and handles them one by one through
     * PerformFlowCollector.
     */
    class PerformFlow(
        private val upstream: Flow<EditAction.SetNewsletter>,
        private val setUserNewsletterAction: SetUserNewsletterAction
    ) : Flow<NewsletterResult> {
        override suspend fun collect(collector: FlowCollector<NewsletterResult>) {
            upstream.collect(
                PerformFlowCollector(
                    downstream = collector,
                    setUserNewsletterAction = setUserNewsletterAction
                )
            )
        }

        class PerformFlowCollector(
            private val downstream: FlowCollector<NewsletterResult>,
            private val setUserNewsletterAction: SetUserNewsletterAction
        ) : FlowCollector<EditAction.SetNewsletter> {
            /**
             * execute suspends inside the upstream's emit, so requests run one after another in
             * arrival order. A second action waits until the first result has been forwarded.
             */
            override suspend fun emit(value: EditAction.SetNewsletter) {
                val result = setUserNewsletterAction.execute(
                    version = value.version,
                    message = value.message,
                    enabled = value.enabled,
                )

                // Both branches keep the original action so the reducers can match the result
                // against the pending one. A failure takes its message directly from the error.
                val event = when(result){
                    is Result2.Failure -> {
                        NewsletterResult.Checked.Failure(
                            message = result.error.message,
                            action = value
                        )
                    }
                    is Result2.Success -> {
                        NewsletterResult.Checked.Success(
                            version = result.data.version,
                            enabled = result.data.enabled,
                            action = value
                        )
                    }
                }

                downstream.emit(event)
            }
        }
    }
}
