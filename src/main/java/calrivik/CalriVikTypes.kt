package calrivik

import androidx.lifecycle.ViewModel
import app.payment.model.PaymentMethod
import content.TicketShopStore
import details.TicketShopDetailsStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import places.MapSegment
import product.ProductField
import product.ProductField.FieldUsage
import product.TicketingProductModel
import text.UiText

/** What the ticket shop shows: the shop's own fields first ([Content]), then its products ([Details]). */
interface CalriVikState {
    val isLoading: Boolean

    interface Content : CalriVikState {
        val fields: List<ProductField>
    }

    /** The products with their [prices] (by id); once one is [selected], its purchase fields and the payment methods it can be bought with. */
    interface Details : CalriVikState {
        /** The shop's own fields the products were listed for (none when the shop has none). */
        val config: List<ProductField>
        val products: List<TicketingProductModel>
        val prices: Map<String, UiText>
        val selected: TicketingProductModel?
        val paymentMethods: List<Pair<UiText, PaymentMethod>>
    }

    companion object {
        val Loading: CalriVikState = MviStore.Loading
    }
}

/** The view model's states. */
sealed interface MviStore : CalriVikState {
    data object Loading : MviStore {
        override val isLoading = true
    }

    data class Config(override val fields: List<ProductField>, override val isLoading: Boolean = false) : MviStore, CalriVikState.Content

    data class Shop(
        override val config: List<ProductField>,
        override val products: List<TicketingProductModel>,
        override val prices: Map<String, UiText> = emptyMap(),
        override val selected: TicketingProductModel? = null,
        override val paymentMethods: List<Pair<UiText, PaymentMethod>> = emptyList(),
        override val isLoading: Boolean = false,
    ) : MviStore, CalriVikState.Details
}

/** What the products screen asks for. */
sealed interface CalriVikEffect {
    /** Back to the shop's own fields. */
    data object Reset : CalriVikEffect

    /** Buy the product [key] with the payment method [value]. */
    data class ShowSnackbarEffect(val key: String, val value: Any) : CalriVikEffect

    /** The product [id] was picked. */
    data class SnackbarEffect(val id: String) : CalriVikEffect
}

/** What both screens of the shop send: a field's events. */
sealed interface Density : CalriVikUiEvent, CalriVikEffect

/** What the shop's fields screen asks for. */
sealed interface CalriVikUiEvent {
    data object Close : CalriVikUiEvent
}

/** What the shop's parts tell the view model: the ticket a purchase gave ([QuerySignal], null when closed without one) and messages. */
sealed interface CalriVikSignal

data class QuerySignal(val query: String?) : CalriVikSignal

data class MessageSignal(val message: UiText) : CalriVikSignal

/** The ticket shop's view model as its screen calls it. */
abstract class RefreshEvent : ViewModel(), TicketShopStore, TicketShopDetailsStore {
    abstract val state: StateFlow<CalriVikState>
    abstract val searchQueries: Flow<String?>
    abstract val configs: Flow<UiText>

    abstract fun clear()
    abstract fun remove(ticketingProductSlug: String)
    abstract fun register(paymentMethod: PaymentMethod, ticketingProductSlug: String)
    abstract fun putValue(slug: String, value: Any, type: FieldUsage)
    abstract fun putLong(slug: String, value: Long, type: FieldUsage)
    abstract fun scheduleRetry(slug: String, retries: Int, delayMillis: Int, type: FieldUsage)
    abstract fun putObject(slug: String, location: MapSegment, type: FieldUsage)

    fun snackbarMessages(): Flow<UiText> = configs
    fun ticketIdResult(): Flow<String?> = searchQueries
    fun onBackPressed() = clear()
    fun onOptionChanged(slug: String, value: Any, type: FieldUsage) = putValue(slug, value, type)
    fun onDateChanged(slug: String, millis: Long, type: FieldUsage) = putLong(slug, millis, type)
    fun onTimeChanged(slug: String, hour: Int, minute: Int, type: FieldUsage) = scheduleRetry(slug, hour, minute, type)
    fun onLocationChanged(slug: String, location: MapSegment, type: FieldUsage) = putObject(slug, location, type)

    override fun close() = clear()
    override fun putObject(key: String, value: Any) = register(value as PaymentMethod, key)
    override fun removeSnackbar(id: String) = remove(id)
}

/** The shop's component input: the ride a ticket is bought for, if any. */
data class Item(val slug: String?)

/** The screen of the CalriVik destination: the ticket shop, buying for the ride [id] if one is given. */
fun calriVikScreen(id: String?): androidx.fragment.app.Fragment = CalriVikFragment().apply { rideIdArg = id }
