/*
 * Turns one create-payment-method API call into either a Destination or a NetworkStatus failure,
 * held in result. result stays null until the call finishes. add launches in viewModelScope, so
 * the request is cancelled when the view model is cleared.
 */
package selvatec

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiService
import app.api.dispatchResult
import app.destination.CardPaymentMethod
import app.destination.Destination
import app.destination.PayPalPaymentMethod
import app.destination.SepaPaymentMethod
import app.network.status.NetworkStatus
import app.payment2.PaymentMethod
import com.dormeria.lib.api.v1.models.ApiCreateSelvaTecPaymentMethodRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import result.Result2

/**
 * Adds a payment method to the passenger's SelvaTec account (POST `/api/passenger/selvatec/payment_method`):
 * [result] becomes the provider's form for it, or the failure.
 */
class AddSelvaTecPaymentMethodViewModel internal constructor(private val apiService: ApiService) : ViewModel() {
    val result = MutableStateFlow<Result2<Destination, NetworkStatus>?>(null)

    fun add(type: PaymentMethod) {
        // Each call launches its own coroutine, so if add runs twice, whichever request finishes
        // last sets result.
        viewModelScope.launch {
            result.value = apiService.createSelvaTecPaymentMethod(ApiCreateSelvaTecPaymentMethodRequest(type)).dispatchResult(
                onSuccess = { response ->
                    val url = response.url
                    when {
                        // PayPal succeeds even without a url. For the other methods a missing url
                        // becomes an unknown failure, SEPA_DEBIT gets the SEPA form, and any other
                        // type opens the card form with that url.
                        type == PaymentMethod.PAYPAL -> Result2.Success(PayPalPaymentMethod)
                        url == null -> NetworkStatus.unknown()
                        type == PaymentMethod.SEPA_DEBIT -> Result2.Success(SepaPaymentMethod(url))
                        else -> Result2.Success(CardPaymentMethod(url))
                    }
                },
                onApiError = { NetworkStatus.unknown() },
                onConnectivityError = { NetworkStatus.connectivity() },
                onGenericError = { NetworkStatus.unknown() },
            )
        }
    }
}
