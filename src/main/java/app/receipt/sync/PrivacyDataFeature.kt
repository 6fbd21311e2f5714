/*
 * Turns a stream of privacy-data results into EditState changes. On install it registers two
 * reducers and one event source. The source runs the action's flow through PrivacyDataFlow, which
 * maps every Result2 into a PrivacyDataSuccess or a PrivacyDataFailure, and the reducer for that
 * type handles it. A first success moves Idle to Loaded, and later successes merge into the loaded
 * state. A failure only matters while nothing has been loaded yet.
 */
package app.receipt.sync

import actions.PrivacyDataAction
import app.network.status.NetworkStatus
import app.resources2.ResourceIds
import app.knot.Feature
import app.knot.flowSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import privacy.EditState
import privacy.Toggle
import result.Result2
import text.UiText
import de.halfbit.knot3.EventsBuilder
import de.halfbit.knot3.Effect
import de.halfbit.knot3.DelegatingPrimeBuilder
import de.halfbit.knot3.DelegatingChangesBuilder
import de.halfbit.knot3.CompositeKnot

class PrivacyDataFeature(
    private val getPrivacyDataAction: PrivacyDataAction
) : Feature<EditState> {

    override fun install(knot: CompositeKnot<EditState>) {
        knot.registerPrime(::registerPrime)
    }

    /**
     * Reducers and the event source go on the same registrar, so the results produced by the event
     * flow are the changes the reducers declared here handle.
     */
    private fun registerPrime(registrar: DelegatingPrimeBuilder<EditState, PrivacyDataResult, Any>) {
        registrar.changes {
            registerChanges()
        }

        registrar.events {
            registerEvents(this@PrivacyDataFeature)
        }
    }

    private fun DelegatingChangesBuilder<EditState, PrivacyDataResult, Any>.registerChanges() {
        reduce<PrivacyDataResult.PrivacyDataSuccess> { change ->
            reducePrivacyData(this, change)
        }

        reduce<PrivacyDataResult.PrivacyDataFailure> { change ->
            reduceFailure(this, change)
        }
    }

    private fun DelegatingChangesBuilder<EditState, PrivacyDataResult, Any>.reducePrivacyData(
        state: EditState,
        change: PrivacyDataResult.PrivacyDataSuccess
    ): Effect<EditState, Any> {
        // From Idle the Loaded state is built from scratch. Each nullable flag becomes a Toggle
        // only when present, so a missing consent, newsletter or marketing value stays null.
        return if (state == EditState.Idle) {
            val data = change.data
            Effect.WithAction(
                EditState.Loaded(
                    data.title,
                    data.version,
                    data.message,
                    data.consent?.let { Toggle(it) },
                    data.newsletter?.let { Toggle(it) },
                    data.consentShown,
                    data.marketing?.let { Toggle(it) },
                    data.marketingShown
                )
            )
        }
        else if (state is EditState.Loaded) {
            // A repeated success on a loaded screen replaces the texts, version and shown flags.
            // Each toggle is passed to mergeToggle together with the current one, and the
            // newsletter value is merged into the sheet field.
            val data = change.data
            val updated = state.copy(
                data.title,
                data.version,
                data.message,
                mergeToggle(state.consent, data.consent),
                mergeToggle(state.sheet, data.newsletter),
                data.consentShown,
                mergeToggle(state.marketing, data.marketing),
                data.marketingShown
            )
            // Keep the current instance when nothing changed
            if (state == updated) Effect.WithAction(state) else Effect.WithAction(updated)
        }

        else Effect.WithAction(state)
    }

    private fun DelegatingChangesBuilder<EditState, PrivacyDataResult, Any>.reduceFailure(
        state: EditState,
        change: PrivacyDataResult.PrivacyDataFailure
    ): Effect<EditState, Any> {
        // Failure only replaces Idle, turning it into Unavailable with the mapped message, which
        // may be null.
        return if (state == EditState.Idle) {
            Effect.WithAction(
                EditState.Unavailable(change.message)
            )
        }

        else if (state is EditState.Loaded) {
            // Once data is loaded, a later failure leaves it on screen unchanged; any other state
            // passes through as well.
            Effect.WithAction(state)
        }

        else Effect.WithAction(state)
    }

    private fun EventsBuilder<PrivacyDataResult>.registerEvents(
        feature: PrivacyDataFeature
    ) {
        flowSource { fetchPrivacyData(feature) }
    }

    /**
     * Calls invoke() on the action each time it runs and wraps the returned flow; nothing is kept
     * between calls.
     */
    private fun fetchPrivacyData(
        feature: PrivacyDataFeature
    ): Flow<PrivacyDataResult> {
        return PrivacyDataFlow(
            upstream = feature.getPrivacyDataAction.invoke()
        )
    }

    /**
     * Results fed to the reducers: either a failure with an optional user-facing message, or the
     * loaded data.
     */
    sealed class PrivacyDataResult {
        data class PrivacyDataFailure(
            val message: UiText?
        ) : PrivacyDataResult()

        data class PrivacyDataSuccess(
            val data: PrivacyDataAction.PrivacyData
        ) : PrivacyDataResult()
    }

    /**
     * Nothing happens until collect, which collects the upstream with a collector that converts
     * each value and forwards it in order.
     */
    class PrivacyDataFlow(
        private val upstream: Flow<Result2<PrivacyDataAction.PrivacyData, NetworkStatus>>
    ) : Flow<PrivacyDataResult> {
        override suspend fun collect(
            collector: FlowCollector<PrivacyDataResult>
        ) {
            upstream.collect(
                PrivacyDataFlowCollector(
                    downstream = collector
                )
            )
        }

        class PrivacyDataFlowCollector(
            private val downstream: FlowCollector<PrivacyDataResult>
        ) : FlowCollector<Result2<PrivacyDataAction.PrivacyData, NetworkStatus>> {
            override suspend fun emit(value: Result2<PrivacyDataAction.PrivacyData, NetworkStatus>) {
                val event = when (value) {
                    is Result2.Failure -> {
                        // The when covers Connectivity, Known and Unknown. Connectivity and
                        // unknown problems get fixed resource texts, while a Known status supplies
                        // its own message.
                        val message = when (val error = value.error) {
                            NetworkStatus.Connectivity -> {
                                UiText.fromResource(ResourceIds.error_connectivity)
                            }
                            is NetworkStatus.Known -> error.message

                            NetworkStatus.Unknown -> {
                                UiText.fromResource(ResourceIds.error_unknown)
                            }
                        }

                        PrivacyDataResult.PrivacyDataFailure(
                            message = message
                        )
                    }

                    is Result2.Success -> {
                        // Success passes the data through untouched.
                        PrivacyDataResult.PrivacyDataSuccess(
                            data = value.data
                        )
                    }
                }

                // Forwarding happens inside the upstream's emit, so each value is delivered before
                // the upstream produces the next one.
                downstream.emit(event)
            }
        }
    }
}
