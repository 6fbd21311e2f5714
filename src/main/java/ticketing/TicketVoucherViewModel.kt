/*
 * Loads a user's ticketing vouchers from an active loader and an archived loader and keeps them in
 * a private MutableStateFlow, which the public state flow maps into the store's shape. Calling
 * start cancels earlier work, resets to an empty state, then runs the active load followed by a
 * debounced refresh stream, alongside the inactive load. Failed loads are sent out as UiText
 * events, and the matching loaded flag is still set. Calling close cancels the scope, so
 * coroutines launched by a later start are cancelled at once.
 */
package ticketing

import app.ticketing2.ActiveTicketingVouchersLoader
import app.ticketing2.ArchivedTicketingVouchersLoader
import app.ticketing2.TicketingVouchersSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import result.Result2
import text.UiText
import ticketing.voucher.UserTicketingVoucher

internal class TicketVoucherViewModel(
    private val getActiveUserTicketingVouchersAction: ActiveTicketingVouchersLoader,
    private val getInactiveUserTicketingVouchersAction: ArchivedTicketingVouchersLoader,
    private val streamUserTicketingVouchersAction: TicketingVouchersSource,
    private val coroutineScope: CoroutineScope
) : TicketVoucherStore {

    /**
     * Builds its own scope on the IO dispatcher, so close is what ends this instance's work.
     */
    constructor(
        getActiveUserTicketingVouchersAction: ActiveTicketingVouchersLoader,
        getInactiveUserTicketingVouchersAction: ArchivedTicketingVouchersLoader,
        streamUserTicketingVouchersAction: TicketingVouchersSource
    ) : this(
        getActiveUserTicketingVouchersAction,
        getInactiveUserTicketingVouchersAction,
        streamUserTicketingVouchersAction,
        CoroutineScope(Dispatchers.IO)
    )

    /**
     * Initiated vouchers are held apart from other active ones so the refresh stream can be
     * started from them.
     */
    private val innerState = MutableStateFlow(InnerState.getEmptyState())
    /**
     * Initiated vouchers are listed before the other active ones. Loaded is true only once both
     * loads have finished: with the active load done and the inactive one pending, loaded is
     * false.
     */
    override val state: Flow<TicketVoucherStore.State> = innerState.map { state ->
        TicketVoucherStore.State(
            activeTicketVouchers = state.initiatedTicketVouchers + state.activeTicketVouchers,
            inactiveTicketVouchers = state.inactiveTicketVouchers,
            loaded = state.activeLoaded and state.inactiveLoaded,
        )
    }

    /**
     * With no replay or buffer, an error emitted while nothing collects is dropped, and with
     * collectors present, emit suspends until they take it.
     */
    private val refreshEvents = MutableSharedFlow<UiText>()
    override val events: Flow<UiText> = refreshEvents

    private suspend fun loadActiveVouchers() {
        when (val result = getActiveUserTicketingVouchersAction()) {
            is Result2.Failure -> refreshEvents.emit(result.error)
            is Result2.Success -> {
                // Splits one result into two lists, so three vouchers with one INITIATED give two
                // active and one initiated.
                val active = result.data.filter { it.state != UserTicketingVoucher.VoucherState.INITIATED }
                val initiated = result.data.filter { it.state == UserTicketingVoucher.VoucherState.INITIATED }
                innerState.update { it.copy(activeTicketVouchers = active, initiatedTicketVouchers = initiated) }
            }
        }
        // Runs after both branches, so a failure still marks the active load as finished; a
        // failure leaves the earlier lists in place.
        innerState.update { it.copy(activeLoaded = true) }
    }

    private suspend fun loadInactiveVouchers() {
        when (val result = getInactiveUserTicketingVouchersAction()) {
            is Result2.Failure -> refreshEvents.emit(result.error)
            is Result2.Success -> {
                innerState.update { it.copy(inactiveTicketVouchers = result.data) }
            }
        }
        // Set even on failure, for the same reason as the active flag.
        innerState.update { it.copy(inactiveLoaded = true) }
    }

    // Reloads all vouchers whenever the stream of initiated vouchers settles.
    @OptIn(FlowPreview::class)
    private suspend fun refreshDebounced() {
        // The initiated list is read once, after the first active load, so later changes to it do
        // not restart the stream.
        streamUserTicketingVouchersAction(innerState.value.initiatedTicketVouchers)
            .debounce(750L)
            .collectLatest {
                // Each settled emission reloads in place of any reload still running; active and
                // inactive reloads run one after another.
                loadActiveVouchers()
                loadInactiveVouchers()
            }
    }

    /**
     * A value emitted by the stream is passed on only after 750 ms pass with no newer emission.
     */
    override fun start() {
        // Drop any running loads and start over from an empty state.
        coroutineScope.coroutineContext.cancelChildren()
        // Resetting makes loaded false until both loads finish again.
        innerState.value = InnerState.getEmptyState()

        coroutineScope.launch {
            // Kept as a separate child because refreshDebounced can keep collecting for as long as
            // the stream stays open, which would block anything placed after it.
            launch {
                loadActiveVouchers()
                refreshDebounced()
            }
            // Runs in parallel, so the inactive list does not wait on the active load.
            launch {
                loadInactiveVouchers()
            }
        }
    }

    override fun close() {
        // Unlike cancelChildren in start, this cancels the scope's own job, so the scope cannot
        // run new work.
        coroutineScope.cancel()
    }
}

private data class InnerState(
    val activeTicketVouchers: List<UserTicketingVoucher>,
    val initiatedTicketVouchers: List<UserTicketingVoucher>,
    val inactiveTicketVouchers: List<UserTicketingVoucher>,
    val activeLoaded: Boolean,
    val inactiveLoaded: Boolean,
) {
    companion object {
        /**
         * Both flags start false, so state reports not loaded until both loads finish.
         */
        fun getEmptyState() = InnerState(
            activeTicketVouchers = listOf(),
            initiatedTicketVouchers = listOf(),
            inactiveTicketVouchers = listOf(),
            activeLoaded = false,
            inactiveLoaded = false,
        )
    }
}
