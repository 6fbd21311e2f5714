package app.promo.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.api.ApiResult
import app.api.ApiService
import app.api.firstErrorCode
import app.flow.asEventFlow
import app.support.SupportComponentDependencies
import com.dormeria.lib.api.v1.models.ApiRedeemPromoCodeRequest
import com.dormeria.passenger.R
import discountview.PromoCodeValidator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import promo.ServiceCreditRequest
import result.Result2
import text.UiText

/** The error of the last code entered, if it was refused. */
data class ServiceCreditPromoState(val error: UiText?)

/** Checks a service credits promo code and redeems it at the backend; a redeemed code ends the dialog. */
class ServiceCreditPromoViewModel(private val apiService: ApiService) : ViewModel() {
    private val mutableState = MutableStateFlow(ServiceCreditPromoState(error = null))
    val state: StateFlow<ServiceCreditPromoState> = mutableState

    private val outcomes = MutableSharedFlow<Unit>()

    // A redeemed code is kept until the dialog takes it, so one answered while the app was left closes the dialog on return.
    private val redeemed: Flow<Unit> = outcomes.asEventFlow(viewModelScope)

    fun navigationOutcomes(): Flow<Unit> = redeemed

    fun submitCode(request: ServiceCreditRequest) {
        when (val validation = PromoCodeValidator().toValidationResult(request)) {
            is Result2.Failure -> mutableState.value = ServiceCreditPromoState(error = validation.error)
            is Result2.Success -> viewModelScope.launch { redeem(validation.data) }
        }
    }

    fun onDismissed() {
        mutableState.value = ServiceCreditPromoState(error = null)
    }

    private suspend fun redeem(code: String) {
        when (val result = apiService.redeemPromoCode(ApiRedeemPromoCodeRequest(code))) {
            is ApiResult.Success -> outcomes.emit(Unit)
            is ApiResult.Failure.HttpError -> mutableState.value =
                ServiceCreditPromoState(error = result.firstErrorCode ?: UiText.fromResource(R.string.personal_discount_promo_refused))
            is ApiResult.Failure.ConnectivityFailure -> mutableState.value =
                ServiceCreditPromoState(error = UiText.fromResource(R.string.error_connectivity))
            is ApiResult.Failure -> mutableState.value =
                ServiceCreditPromoState(error = UiText.fromResource(R.string.personal_discount_promo_refused))
        }
    }
}

/** Builds the view model on the given service, or on the app's when none is given. */
class ServiceCreditPromoViewModelFactory(private val apiService: ApiService?) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ServiceCreditPromoViewModel(apiService ?: SupportComponentDependencies.instance.apiService) as T
}
