package calrivik

import app.ticketing.ShopConfigSource
import app.ticketing.TicketingProductsSource
import config.TicketShopConfigDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import places.MapSegment
import product.ProductField
import product.ProductField.FieldUsage
import product.TicketingProductModel
import result.Result2
import java.time.LocalTime
import text.UiText

/**
 * The shop's own fields: loaded first; without any required one, the products follow at once. [refresh] goes on to the products
 * the filled fields lead to, once every required one has a value.
 */
class TicketShopConfigEditor(
    private val store: MutableStateFlow<CalriVikState>,
    private val signaler: MutableSharedFlow<CalriVikSignal>,
    private val scope: CoroutineScope,
    private val shopConfigSource: ShopConfigSource,
    private val productsSource: TicketingProductsSource,
    private val formatPrice: (TicketingProductModel) -> UiText?,
) : TicketShopConfigDelegate {
    init {
        scope.launch {
            when (val result = shopConfigSource.loadShopConfig()) {
                is Result2.Success -> if (!result.data.missingRequired()) loadProducts(result.data) else store.value = MviStore.Config(result.data)
                is Result2.Failure -> {
                    signaler.emit(MessageSignal(result.error.message))
                    signaler.emit(QuerySignal(null))
                }
            }
        }
    }

    private val config get() = store.value as MviStore.Config

    /** The products' load the last value given starts; the next value given before it starts replaces it. */
    private var pending: Job? = null

    /** The products' load last started: one started before it and answered later is dropped, its fields no longer the ones given. */
    private var loading: Job? = null

    /** A value given; once no required field is empty, the products follow (a typed one's once the typing pauses, not at its first letter). */
    private fun update(slug: String, value: Any) {
        store.value = config.copy(fields = config.fields.withValue(slug, value))
        pending?.cancel()
        if (!config.fields.missingRequired()) pending = scope.launch { if (value is String || value is Number) delay(1000); refresh() }
    }

    override fun putValue(slug: String, value: Any, type: FieldUsage) = update(slug, value)
    override fun putLong(slug: String, value: Long, type: FieldUsage) = update(slug, dayOf(value))
    override fun scheduleRetry(slug: String, retries: Int, delayMillis: Int, type: FieldUsage) = update(slug, LocalTime.of(retries, delayMillis))
    override fun putObject(slug: String, location: MapSegment, type: FieldUsage) = update(slug, location)

    override fun refresh() {
        val fields = config.fields
        if (fields.missingRequired()) {
            scope.launch { signaler.emit(MessageSignal(UiText.fromResource(R.string.ticket_shop_fields_missing))) }
            return
        }
        store.value = config.copy(isLoading = true)
        loading = scope.launch { loadProducts(fields) }
    }

    private suspend fun loadProducts(config: List<ProductField>) {
        val result = productsSource.loadProducts("", config.filled())
        if (loading != null && loading != currentCoroutineContext()[Job]) return
        when (result) {
            is TicketingProductsSource.Result.Success -> store.value = MviStore.Shop(
                config, result.products, result.products.mapNotNull { product -> formatPrice(product)?.let { product.id to it } }.toMap(),
            )
            is TicketingProductsSource.Result.Error -> {
                signaler.emit(MessageSignal(result.message))
                (store.value as? MviStore.Config)?.let { store.value = it.copy(isLoading = false) } ?: signaler.emit(QuerySignal(null))
            }
        }
    }

    /** Back from the shop's fields closes the shop. */
    override fun clear() {
        scope.launch { signaler.emit(QuerySignal(null)) }
    }
}
