/*
 * Streams the details of one ride into a state flow, maps that state to a view state for the
 * screen, and sends one-off events and messages. The init block collects load(rideId) for as long
 * as viewModelScope lives: Success replaces the state with Loaded, and Failure logs, emits a
 * message and stops the spinner. sendFareBreakdown and sendPaymentMethodData push wrapped data
 * into the shared events flow, and the filter and mapper chains route each wrapper type to its own
 * typed flow. All three public actions read the current state, so they need Loaded; in Loading
 * they throw inside their coroutine.
 */
package app.ride.details

import androidx.lifecycle.viewModelScope
import app.fare.FareBreakdown
import app.logging.Logger
import app.payment3.PaymentStateChecker
import app.ride.details.RideDetailsState.Loaded
import app.ride.details.RideDetailsState.Loading
import app.ui.items.StreamRideDetailsDataAction
import events.MessageChannel
import events.toEventFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.payment.model.PaymentMethod
import app.ride.rows.PaymentMethodSelection as PaymentMethodData
import result.Result2.Failure
import result.Result2.Success
import store.StateStoreFactory
import text.UiText

class RideDetailsViewModel(
    private val rideId: String,
    private val streamRideDetailsDataAction: StreamRideDetailsDataAction,
    private val updatePaymentMethodOnRideAction: PaymentStateChecker
) : RideDetailsComponent() {

    /**
     * This is the only state this class writes to, and it starts in Loading. Every other flow here
     * is derived from it.
     */
    private val detailsState: MutableStateFlow<RideDetailsState> =
        StateStoreFactory.create(Loading(true), viewModelScope, TAG)

    /**
     * Eagerly starts sharing at once, so the view state follows detailsState before any UI
     * collects it. initialValue maps the current detailsState, so the view state is never empty.
     */
    override val state = DetailsStateMapper(detailsState).stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = detailsState.value.toViewState()
    )

    private val messageChannel = MessageChannel.create()

    override val messagesFlow = messageChannel.flow()

    // One-off events carrying the fare breakdown or payment method data to the UI
    private val events = MutableSharedFlow<Any>()

    /**
     * Only FareBreakdownState events pass the filter, and each one is unwrapped to its
     * FareBreakdown. PaymentMethodDataState events sent to the same events flow never reach this
     * flow.
     */
    override val fareBreakdownFlow = FareBreakdownMapper(FareBreakdownFilter(events)).toEventFlow(
        viewModelScope
    )

    /**
     * This mirrors the fare breakdown chain but keeps only PaymentMethodDataState events and
     * unwraps their payment method data.
     */
    override val paymentMethodDataFlow = PaymentMethodMapper(PaymentMethodFilter(events)).toEventFlow(
        viewModelScope
    )

    init {
        viewModelScope.launch {
            // Each emission replaces the state, so a later Success overwrites data from an earlier
            // Loaded.
            streamRideDetailsDataAction.load(rideId).collect { result ->
                when (result) {
                    is Success -> {
                        detailsState.value = result.data.toLoadedState()
                    }

                    is Failure -> {
                        Logger.warn(TAG) {
                            "Cannot load RideDetailsDetails!"
                        }

                        messageChannel.emit(result.error.message)

                        // A failure while still Loading clears the spinner; a failure arriving
                        // after a Loaded state keeps the loaded data and only shows the message.
                        detailsState.value = when (val state = detailsState.value) {
                            is Loading -> state.copy(isLoading = false)
                            is Loaded -> state
                        }
                    }
                }
            }
        }
    }

    /**
     * If paymentMethodData is null, requireNotNull throws an IllegalArgumentException inside the
     * launched coroutine instead of emitting.
     */
    override fun sendPaymentMethodData() {
        viewModelScope.launch {
            events.emit(
                when (val state = detailsState.value) {
                    is Loading -> error("Unexpected state: $state!")
                    is Loaded -> PaymentMethodDataState(
                        requireNotNull(state.paymentMethodData) { "PaymentMethodData is null!" }
                    )
                }
            )
        }
    }

    override fun updatePaymentMethod(paymentMethod: PaymentMethod) {
        viewModelScope.launch {
            messageChannel.emit(
                when (val state = detailsState.value) {
                    is Loading -> error("Unexpected state: $state!")
                    is Loaded -> {
                        // The rideVersion from the loaded snapshot goes along with the rideId.
                        // Either outcome becomes a UI message, and detailsState is not changed
                        // here.
                        when (val result = updatePaymentMethodOnRideAction.updatePaymentMethod(
                            rideId,
                            state.rideVersion,
                            paymentMethod
                        )) {
                            is Failure -> result.error.message
                            is Success -> UiText.fromResource(R.string.payment_method_updated)
                        }
                    }
                }
            )
        }
    }

    /**
     * Like sendPaymentMethodData, this needs a Loaded state with a non-null fareBreakdown.
     */
    override fun sendFareBreakdown() {
        viewModelScope.launch {
            events.emit(
                when (val state = detailsState.value) {
                    is Loading -> error("Unexpected state: $state!")
                    is Loaded ->
                        FareBreakdownState(
                            requireNotNull(state.fareBreakdown) { "FareBreakdown is null!" }
                        )
                }
            )
        }
    }

    /**
     * This is a cold flow: each collector starts its own collection of the source and maps every
     * state in order.
     */
    private class DetailsStateMapper(
        private val source: Flow<RideDetailsState>
    ) : Flow<ViewState> {

        override suspend fun collect(collector: FlowCollector<ViewState>) {
            source.collect {
                collector.emit(it.toViewState())
            }
        }
    }

    /**
     * It drops any event that isn't a FareBreakdownState, so the two event types can share one
     * flow.
     */
    private class FareBreakdownFilter(
        private val source: Flow<Any>
    ) : Flow<FareBreakdownState> {

        override suspend fun collect(collector: FlowCollector<FareBreakdownState>) {
            source.collect {
                if (it is FareBreakdownState) {
                    collector.emit(it)
                }
            }
        }
    }

    private class FareBreakdownMapper(
        private val source: Flow<FareBreakdownState>
    ) : Flow<FareBreakdown> {

        override suspend fun collect(collector: FlowCollector<FareBreakdown>) {
            source.collect {
                collector.emit(it.data)
            }
        }
    }

    /**
     * It drops any event that isn't a PaymentMethodDataState.
     */
    private class PaymentMethodFilter(
        private val source: Flow<Any>
    ) : Flow<PaymentMethodDataState> {

        override suspend fun collect(collector: FlowCollector<PaymentMethodDataState>) {
            source.collect {
                if (it is PaymentMethodDataState) {
                    collector.emit(it)
                }
            }
        }
    }

    private class PaymentMethodMapper(
        private val source: Flow<PaymentMethodDataState>
    ) : Flow<PaymentMethodData> {

        override suspend fun collect(collector: FlowCollector<PaymentMethodData>) {
            source.collect {
                collector.emit(it.paymentMethodData)
            }
        }
    }

    /**
     * TAG names both the state store and the log messages.
     */
    private companion object {
        const val TAG = "RideDetails"
    }
}
