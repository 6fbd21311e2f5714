package app.lanrodex

import androidx.lifecycle.ViewModel
import app.payment.model.PaymentMethod
import java.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import text.UiText

/** The personal discounts screen's view model (implemented by LanroDexViewModel). */
abstract class ViewModelBase : ViewModel() {
    abstract val viewState: StateFlow<ContentState>
    /** Messages for the snackbar. */
    abstract val discountFlow: Flow<UiText>
    /** Emits once for each discount bought. */
    abstract val retryFlow: Flow<Unit>
    abstract val refreshFlow: Flow<Unit>

    abstract fun selectDiscount(item: DiscountItem?)
    abstract fun refreshDiscounts()
    abstract fun purchaseDiscount(paymentMethod: PaymentMethod)
    abstract fun selectDate(selectedDate: Instant)
}

/** The messages of the personal discounts screen, shown in its snackbar. */
class SettingsRepository private constructor() {
    private val messages = MutableSharedFlow<UiText>()

    fun getDiscounts(): Flow<UiText> = messages

    suspend fun emit(message: UiText) = messages.emit(message)

    companion object {
        private val repository by lazy { SettingsRepository() }
        fun getInstance() = repository
    }
}
