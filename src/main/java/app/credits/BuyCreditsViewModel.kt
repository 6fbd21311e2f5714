package app.credits

import androidx.lifecycle.ViewModel
import app.payment.model.PaymentMethod
import com.dormeria.lib.api.v1.models.ApiOfferedCreditPackage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import text.UiText

/** The buy-credits screen's view model (implemented by CreditPackagesViewModel). */
abstract class BuyCreditsViewModel : ViewModel() {
    abstract val uiState: StateFlow<ViewState>

    /** A message each time credits were added. */
    abstract val paymentMethodFlow: Flow<UiText>

    abstract val errorFlow: Flow<UiText>

    abstract fun selectPackage(newSelection: ApiOfferedCreditPackage)

    /** Buys the selected package with [paymentMethod]. */
    abstract fun selectPaymentMethod(paymentMethod: PaymentMethod)
}
