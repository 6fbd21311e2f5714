/*
 * Keeps a purchases screen's data in one MutableStateFlow and turns each state into a view state
 * that separates failed purchases from the rest, which are grouped by month. Two repository flows
 * collected from init, plus page loads, feed the state. One-off events (error toasts, invoice
 * URLs, ride IDs) all go through one shared flow and are split by type into three streams. Actions
 * on a purchase resolve the selected id against the current list, so selectPurchase must run first
 * or they throw.
 */
package purchases.ui

import viewmodel.BaseViewModel
import app.flow.asEventFlow
import app.payment3.CheckoutState
import app.payment3.CheckoutState.FormatStyle
import app.payment3.FormatMoneyAction
import app.payment.model.PaymentMethod
import app.purchase.PaypalSecureElementApi
import app.purchases.PurchasesRepository
import store.StateStoreFactory
import text.UiText
import app.time.TimeFormatter3
import app.time.TimeProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.datetime.Instant
import kotlinx.datetime.toJavaInstant
import result.Result2
import purchase.Purchase
import purchases.ui.ViewState as PurchasesViewState
import kotlinx.coroutines.flow.update

class PurchasesViewModel(
    private val purchasesRepository: PurchasesRepository,
    private val settleDebitAction: PaypalSecureElementApi,
    private val formatMoneyAction: FormatMoneyAction,
    private val formatPaymentMethodAction: CheckoutState,
    private val timeFormatter: TimeFormatter3,
    private val timeProvider: TimeProvider
) : BaseViewModel() {

    /**
     * isRefreshing starts true because init starts a page load at once; the first purchasesFlow
     * emission or the end of that load sets it back to false.
     */
    private val state: MutableStateFlow<PurchasesState> = StateStoreFactory.create(
        initialState = PurchasesState(
            purchases = emptyList(),
            isRefreshing = true,
            isSettlingDebits = false,
            selectedPurchaseId = null
        ),
        scope = viewModelScope,
        name = "Purchases"
    )

    // One-off UI events: toasts, invoice links and ride links
    private val actions = MutableSharedFlow<Any>()

    /**
     * Only FieldUtils items reach this stream, each reduced to its text; unlike the two link
     * streams, it also passes through asEventFlow on viewModelScope.
     */
    private val toasts: Flow<UiText> = actions
        .filterIsInstance<FieldUtils>()
        .map { it.text }
        .asEventFlow(viewModelScope)

    /**
     * actions is a MutableSharedFlow with no replay or buffer, so an invoice or ride event emitted
     * while nothing collects is dropped.
     */
    private val invoiceUrlEvents: Flow<String> = actions
        .filterIsInstance<InvoiceUrlRequest>()
        .map { it.url }

    private val rideIdEvents: Flow<String> = actions
        .filterIsInstance<RideIdRequest>()
        .map { it.rideId }

    /**
     * Started eagerly and seeded from state.value, so getPurchases() returns a built view state
     * even before any collector subscribes.
     */
    private val purchases: StateFlow<PurchasesViewState> = state
        .map(::buildUiState)
        .stateIn(
            scope = viewModelScope,
            initialValue = buildUiState(state.value),
            started = SharingStarted.Eagerly
        )

    init {
        viewModelScope.launch {
            // Each emission replaces the whole list, so a purchase removed upstream also
            // disappears from the view state here.
            purchasesRepository.purchasesFlow().collect { purchases ->
                updateState { it.copy(purchases = purchases, isRefreshing = false) }
            }
        }

        viewModelScope.launch {
            purchasesRepository.settleInProgressFlow.collect { isLoading ->
                updateState { it.copy(isSettlingDebits = isLoading) }
            }
        }

        // Runs after both collectors are launched.
        loadPurchases()
    }
    fun getPurchases(): StateFlow<PurchasesViewState> = purchases
    fun getToasts(): Flow<UiText> = toasts
    fun getInvoiceUrls(): Flow<String> = invoiceUrlEvents
    fun getRideIds(): Flow<String> = rideIdEvents

    /**
     * clear() runs before the fetch is launched, and the fetch runs in a coroutine, so clear
     * always finishes first.
     */
    fun refresh() {
        purchasesRepository.clear()
        loadPurchases()
    }

    fun loadPurchases() {
        viewModelScope.launch {
            updateState { it.copy(isRefreshing = true) }
            // A successful page is not read here; the state's purchases change only through the
            // purchasesFlow collector.
            when (val result = purchasesRepository.fetchNextPage()) {
                is Result2.Success -> {}
                is Result2.Failure -> {
                    actions.emit(FieldUtils(result.error.message))
                }
            }
            // Runs after either branch, so a failure shows its toast and still ends the refreshing
            // flag.
            updateState { it.copy(isRefreshing = false) }
        }
    }

    /**
     * The selection is resolved synchronously, before the launch. If nothing is selected, or the
     * selected id is no longer in the list, this throws IllegalArgumentException to the caller.
     */
    fun changePaymentMethod(paymentMethod: PaymentMethod) {
        val selected = state.value.selectedPurchase
            ?: throw IllegalArgumentException("No purchase selected")

        viewModelScope.launch {
            when (val result = settleDebitAction.sendPaypalSecureElement(
                purchaseId = selected.purchaseId,
                paymentMethod = paymentMethod
            )) {
                is Result2.Success -> {
                    // Only on success is settling started and the selection cleared; on failure
                    // the selection stays as it was.
                    purchasesRepository.startSettle(selected.purchaseId)
                    clearSelection()
                }
                is Result2.Failure -> {
                    actions.emit(FieldUtils(result.error.message))
                }
            }
        }
    }

    /**
     * Both lookups can throw to the caller before the event is launched.
     */
    fun openInvoice() {
        val selected = state.value.selectedPurchase
            ?: throw IllegalArgumentException("No purchase selected")

        val invoiceUrl = selected.invoiceUrl
            ?: throw IllegalArgumentException("Invoice URL not found")

        viewModelScope.launch {
            actions.emit(InvoiceUrlRequest(invoiceUrl))
        }
    }

    /**
     * Behaves like openInvoice, but emits the ride id through the ride stream.
     */
    fun openRide() {
        val selected = state.value.selectedPurchase
            ?: throw IllegalArgumentException("No purchase selected")

        val rideId = selected.rideId
            ?: throw IllegalArgumentException("Ride ID not found")

        viewModelScope.launch {
            actions.emit(RideIdRequest(rideId))
        }
    }

    /**
     * The id is not checked; an unknown id makes selectedPurchase null, so the view shows no
     * selection and the actions throw.
     */
    fun selectPurchase(purchaseId: String) {
        updateState { it.copy(selectedPurchaseId = purchaseId) }
    }

    fun clearSelection() {
        updateState { it.copy(selectedPurchaseId = null) }
    }

    /**
     * Example: with selectedPurchaseId "p2" and purchases [p1, p2] this gives p2; if a later
     * emission drops p2, it gives null while the id stays set.
     */
    private val PurchasesState.selectedPurchase: Purchase?
        get() = selectedPurchaseId?.let { id ->
            purchases.find { it.purchaseId == id }
        }

    /**
     * MutableStateFlow.update retries on concurrent writes, so a transform may run more than once
     * and must not have side effects.
     */
    private fun updateState(transform: (PurchasesState) -> PurchasesState) {
        state.update(transform)
    }

    /**
     * Example: a failed March purchase and completed purchases in March and April give one failed
     * item and a map with two month keys, in first-seen order.
     */
    private fun buildUiState(s: PurchasesState): PurchasesViewState {
        val failedItems = s.purchases
            .filter { it.state == Purchase.PurchaseState.FAILED }
            .map(::toFailedItem)

        val pastItems = s.purchases
            .filterNot { it.state == Purchase.PurchaseState.FAILED }
            .groupByDate()

        return PurchasesViewState(
            failedPurchases = failedItems,
            purchases = pastItems,
            selectedPurchase = s.selectedPurchase?.toItem(),
            isSettlingDebits = s.isSettlingDebits,
            isRefreshing = s.isRefreshing
        )
    }

    /**
     * The key is the month and year formatted in the system zone, so purchases are grouped
     * together only if their UiText keys are equal.
     */
    private fun List<Purchase>.groupByDate(): Map<UiText, List<TripItem>> =
        groupBy(
            { UiText.CREATOR.fromString(it.date.formatMonthYear()) },
            ::toPurchaseItem
        )

    /**
     * The selected purchase uses the same mapping as the lists, chosen by whether it failed.
     */
    private fun Purchase.toItem(): TripItem =
        if (state == Purchase.PurchaseState.FAILED) {
            toFailedItem(this)
        } else {
            toPurchaseItem(this)
        }

    /**
     * hasDetails requires a rideId, and hasInvoice is false for both a null and an empty URL. Each
     * payment gets a row: Charged shows the short method name and its icon, Discount shows a fixed
     * label with no icon, and NoCharge shows the free label in the price slot.
     */
    private fun toPurchaseItem(content: Purchase): TripItem.Past =
        TripItem.Past(
            id = content.purchaseId,
            rideId = content.rideId,
            price = formatMoneyAction.format(content.amount),
            title = content.title?.let { UiText.CREATOR.fromString(it) },
            description = content.description?.let { UiText.CREATOR.fromString(it) },
            date = content.date.formatDateShortOrToday(),
            time = content.date.formatTime(),
            hasDetails = content.rideId != null,
            hasInvoice = !content.invoiceUrl.isNullOrEmpty(),
            receiptsUrls = content.receiptUrls,
            paymentMethodsInfo = content.payments.map { payment ->
                when (payment) {
                    is Purchase.Payment.Charged -> TripItem.Past.PaymentInfo(
                        title = formatPaymentMethodAction.formatPaymentMethod(payment.paymentMethod, FormatStyle.SHORT),
                        price = formatMoneyAction.format(payment.amount),
                        iconRes = payment.paymentMethod.type.createUi()
                    )
                    is Purchase.Payment.Discount -> TripItem.Past.PaymentInfo(
                        title = UiText.CREATOR.fromResource(R.string.ga_paymentname_discount),
                        price = formatMoneyAction.format(payment.amount),
                        iconRes = PaymentIcons.NoIcon
                    )
                    // NoCharge is matched without is, so it is a single object rather than a
                    // class.
                    Purchase.Payment.NoCharge -> TripItem.Past.PaymentInfo(
                        title = UiText.EMPTY,
                        price = UiText.CREATOR.fromResource(R.string.ga_trip_payment_details_free),
                        iconRes = null
                    )
                }
            }
        )

    /**
     * Failed items carry no invoice, receipts or payment rows, only the summary fields.
     */
    private fun toFailedItem(content: Purchase): TripItem.Failed =
        TripItem.Failed(
            id = content.purchaseId,
            rideId = content.rideId,
            price = formatMoneyAction.format(content.amount),
            title = content.title?.let { UiText.CREATOR.fromString(it) },
            description = content.description?.let { UiText.CREATOR.fromString(it) },
            date = content.date.formatDateShortOrToday(),
            time = content.date.formatTime(),
            hasDetails = content.rideId != null
        )

    /**
     * The three formatters differ only in DateStyle and read the system zone at each call. For
     * example, an instant at 23:30 UTC on the last day of a month falls in the next month under
     * UTC+2.
     */
    private fun Instant.formatMonthYear() =
        timeFormatter.format(
            toJavaInstant(),
            timeProvider.systemZoneId(),
            TimeFormatter3.DateStyle.MONTH_YEAR
        ).toString()

    private fun Instant.formatDateShortOrToday() =
        timeFormatter.format(
            toJavaInstant(),
            timeProvider.systemZoneId(),
            TimeFormatter3.DateStyle.DATE_SHORT_OR_TODAY
        ).toString()

    private fun Instant.formatTime() =
        timeFormatter.format(
            toJavaInstant(),
            timeProvider.systemZoneId(),
            TimeFormatter3.DateStyle.TIME
        ).toString()
}
