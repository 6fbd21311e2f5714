/*
 * Routes field edits to one of two delegates by reading the current MviStore state at call time:
 * Config goes to the config delegate, Shop to the shop dispatcher, and Loading throws, except for
 * clear, which emits an empty query signal instead. Calls that check no state always go to one
 * fixed delegate. One shared signal flow feeds two consumers: query signals become searchQueries,
 * and message signals are pushed into a settings holder whose flow is exposed as configs.
 * Cancelling the scope in onCleared stops this forwarding.
 */
package calrivik

import config.TicketShopConfigDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import places.MapSegment
import app.payment.model.PaymentMethod
import product.ProductField
import events.MessageChannel as SettingsRepository
import app.state.StateDispatcher
import app.flow.asEventFlow
import text.UiText

/**
 * Ticket Shop ViewModel.
 * Routes field interactions to the config or the shop delegate, depending on the current state.
 */
class CalriVikViewModel(
    private val calriVikConfigDelegate: TicketShopConfigDelegate,
    private val calriVikDelegate: StateDispatcher,
    private val signaler: MutableSharedFlow<CalriVikSignal>,
    private val coroutineScope: CoroutineScope,
    override val state: StateFlow<MviStore>
) : RefreshEvent(), TicketShopConfigDelegate by calriVikConfigDelegate, StateDispatcher by calriVikDelegate {

    override val searchQueries: Flow<String?>
    /**
     * Receives every message forwarded from the signaler in init; configs reads from it, so it
     * must be created before configs is assigned.
     */
    private val configHolder: SettingsRepository
    override val configs: Flow<UiText>

    init {
        // Only QuerySignal values reach searchQueries; each is reduced to its query, which may be
        // null. Each is kept until the screen takes it, so a purchase answered while the app was left closes the shop on return.
        searchQueries = SearchQueryFlow(ConfigFlow(signaler)).asEventFlow(coroutineScope)
        
        configHolder = SettingsRepository.create()
        configs = configHolder.flow()

        // Forwards the messages of incoming message signals to the holder
        coroutineScope.launch {
            // SignalFlow passes on only MessageSignal values, and because a shared flow never
            // completes, this collect keeps running until coroutineScope is cancelled in
            // onCleared.
            SignalFlow(signaler).onEach { signal ->
                configHolder.emit(signal.message)
            }.collect()
        }
    }

    /**
     * remove, register and reset always go to the shop dispatcher, whatever the current state.
     */
    override fun remove(ticketingProductSlug: String) {
        calriVikDelegate.remove(ticketingProductSlug)
    }

    override fun putObject(slug: String, location: MapSegment, type: ProductField.FieldUsage) {
        // state.value is read once per call, so the target is fixed at that moment; for example, a
        // putObject made in Config reaches only the config delegate, even if the state switches to
        // Shop right after.
        when (state.value) {
            is MviStore.Config -> calriVikConfigDelegate.putObject(slug, location, type)
            is MviStore.Shop -> calriVikDelegate.putObject(slug, location, type)
            // Loading has no delegate to take field edits, so error throws an
            // IllegalStateException back to the caller.
            MviStore.Loading -> error("Unexpected state $state")
        }
    }

    override fun onCleared() {
        // Stops the forwarding coroutine started in init and any clear emission still pending; the
        // scope cannot launch anything afterwards.
        coroutineScope.cancel()
    }

    override fun putValue(slug: String, value: Any, type: ProductField.FieldUsage) {
        when (state.value) {
            is MviStore.Config -> calriVikConfigDelegate.putValue(slug, value, type)
            is MviStore.Shop -> calriVikDelegate.putValue(slug, value, type)
            MviStore.Loading -> error("Unexpected state $state")
        }
    }

    override fun register(paymentMethod: PaymentMethod, ticketingProductSlug: String) {
        calriVikDelegate.register(paymentMethod, ticketingProductSlug)
    }

    /**
     * Refresh always goes to the config delegate, even while the state is Shop.
     */
    override fun refresh() {
        calriVikConfigDelegate.refresh()
    }

    override fun scheduleRetry(slug: String, retries: Int, delayMillis: Int, type: ProductField.FieldUsage) {
        when (state.value) {
            is MviStore.Config -> calriVikConfigDelegate.scheduleRetry(slug, retries, delayMillis, type)
            is MviStore.Shop -> calriVikDelegate.scheduleRetry(slug, retries, delayMillis, type)
            MviStore.Loading -> error("Unexpected state $state")
        }
    }

    override fun clear() {
        when (state.value) {
            is MviStore.Config -> calriVikConfigDelegate.clear()
            is MviStore.Shop -> calriVikDelegate.clear()
            // Unlike the other edits, clear does not throw in Loading; it emits a QuerySignal with
            // a null query, which reaches searchQueries as null, and the launch is needed because
            // emit on a MutableSharedFlow is a suspend call.
            MviStore.Loading -> coroutineScope.launch { signaler.emit(QuerySignal(null)) }
        }
    }
    override fun reset() {
        calriVikDelegate.reset()
    }

    override fun putLong(slug: String, value: Long, type: ProductField.FieldUsage) {
        when (state.value) {
            is MviStore.Config -> calriVikConfigDelegate.putLong(slug, value, type)
            is MviStore.Shop -> calriVikDelegate.putLong(slug, value, type)
            MviStore.Loading -> error("Unexpected state $state")
        }
    }

    /**
     * Drops every signal that is not a MessageSignal, and ends only when the source ends.
     */
    private class SignalFlow(private val source: Flow<CalriVikSignal>) : Flow<MessageSignal> {
        override suspend fun collect(collector: FlowCollector<MessageSignal>) {
            source.collect(object : FlowCollector<CalriVikSignal> {
                override suspend fun emit(value: CalriVikSignal) {
                    if (value is MessageSignal) collector.emit(value)
                }
            })
        }
    }

    /**
     * Maps each QuerySignal to its query and passes a null query through unchanged.
     */
    private class SearchQueryFlow(private val source: Flow<QuerySignal>) : Flow<String?> {
        override suspend fun collect(collector: FlowCollector<String?>) {
            source.collect(object : FlowCollector<QuerySignal> {
                override suspend fun emit(value: QuerySignal) {
                    collector.emit(value.query)
                }
            })
        }
    }

    /**
     * Keeps only QuerySignal values; init chains it into SearchQueryFlow so that searchQueries
     * sees nothing else from the signaler.
     */
    private class ConfigFlow(private val source: Flow<CalriVikSignal>) : Flow<QuerySignal> {
        override suspend fun collect(collector: FlowCollector<QuerySignal>) {
            source.collect(object : FlowCollector<CalriVikSignal> {
                override suspend fun emit(value: CalriVikSignal) {
                    if (value is QuerySignal) collector.emit(value)
                }
            })
        }
    }
}
