package calrivik

import app.payment.model.PaymentMethod
import app.payment3.TicketPurchasing
import app.state.StateDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import places.MapSegment
import product.ProductField
import product.ProductField.FieldUsage
import text.UiText
import java.time.LocalTime

/**
 * The shop's products: one is picked ([remove]), its purchase fields filled, then bought with a payment method
 * ([register]) for the ride [rideId] the shop was opened for, if any; the bought voucher's id closes the shop.
 */
@Suppress("DEPRECATION")
class TicketShopDispatcher(
    private val store: MutableStateFlow<CalriVikState>,
    private val signaler: MutableSharedFlow<CalriVikSignal>,
    private val scope: CoroutineScope,
    private val paymentMethods: Flow<List<Pair<UiText, PaymentMethod>>>,
    private val ticketPurchaser: TicketPurchasing,
    private val rideId: String?,
) : StateDispatcher {
    private val shop get() = store.value as MviStore.Shop
    /** Follows the user's methods from a product's pick, so one removed or added elsewhere (the payment methods screen) goes or comes. */
    private var methods: Job? = null

    override fun remove(requestId: String) {
        val product = shop.products.firstOrNull { it.id == requestId } ?: return
        store.value = shop.copy(selected = product)
        methods?.cancel()
        methods = scope.launch { paymentMethods.collect { store.value = shop.copy(paymentMethods = it) } }
    }

    private fun update(slug: String, value: Any) {
        val product = shop.selected ?: return
        store.value = shop.copy(selected = product.copy(purchaseAttributes = product.purchaseAttributes.withValue(slug, value)))
    }

    override fun putValue(requestId: String, value: Any, status: FieldUsage) = update(requestId, value)
    override fun putLong(requestId: String, duration: Long, status: FieldUsage) = update(requestId, dayOf(duration))
    override fun scheduleRetry(requestId: String, code: Int, delayMs: Int, status: FieldUsage) = update(requestId, LocalTime.of(code, delayMs))
    override fun putObject(requestId: String, geoBounds: MapSegment, status: FieldUsage) = update(requestId, geoBounds)

    override fun register(paymentMethod: PaymentMethod, origin: String) {
        val product = shop.selected?.takeIf { it.id == origin } ?: return
        if (product.purchaseAttributes.missingRequired()) {
            scope.launch { signaler.emit(MessageSignal(UiText.fromResource(R.string.ticket_shop_fields_missing))) }
            return
        }
        store.value = shop.copy(isLoading = true)
        scope.launch {
            val result = ticketPurchaser.purchaseTicket(
                product.id, rideId, product.purchaseAttributes.options(), product.redemptionAttributes.options(), paymentMethod,
            )
            // Back may have gone on to the shop's fields meanwhile; the ticket bought still closes the shop.
            (store.value as? MviStore.Shop)?.let { store.value = it.copy(isLoading = false) }
            signaler.emit(
                when (result) {
                    is TicketPurchasing.Result.Success -> QuerySignal(result.voucherId)
                    is TicketPurchasing.Result.Failure -> MessageSignal(result.message)
                },
            )
        }
    }

    private fun List<ProductField>.options(): Map<String, Any> =
        filled().associate { it.name to it.toOptionValue()!! }

    /** Back: from a picked product to the list, from the list to the shop's fields (or out, when it has none). */
    override fun clear() {
        when {
            shop.selected != null -> store.value = shop.copy(selected = null)
            shop.config.isEmpty() -> scope.launch { signaler.emit(QuerySignal(null)) }
            else -> reset()
        }
    }

    override fun reset() {
        methods?.cancel()
        store.value = MviStore.Config(shop.config)
    }
}
