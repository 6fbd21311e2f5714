/*
 * Builds the personal discounts screen: a fragment whose view model loads the user's discounts
 * when created and redeems promo codes at the backend. The fragment hands a deep-linked code to
 * the content as its starting text and routes every PromoEvent to onEvent. An edit clears the
 * error; a redeem request is validated locally first, and only a valid code reaches the backend. A
 * successful redeem reloads the list and emits a message on messages; failures set the state's
 * error.
 */
package app.promo.personaldiscount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.api.ApiResult
import app.api.ApiService
import app.api.firstErrorCode
import app.compose.scaffold.createScaffoldView
import app.destination.Discounts
import app.payment3.PaymentGraph
import app.time.TimeComponent
import app.time.TimeFormatter3
import app.support.SupportComponentDependencies
import com.dormeria.lib.api.v1.models.ApiRedeemPromoCodeRequest
import com.dormeria.passenger.R
import discountview.ContentStateMapper
import discountview.PersonalDiscountItemMapper
import discountview.PromoCodeValidator
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import promo.PromoContentDefaults
import promo.ServiceCreditRequest
import result.Result2
import text.UiText

/** The personal discounts screen (destination [Discounts]), with [promoCode] from a deep link filled in. */
fun personalDiscountScreen(promoCode: String?): Fragment =
    PersonalDiscountPromoFragment().apply { arguments = bundleOf(PROMO_CODE to promoCode) }

/**
 * Argument key carrying the deep-linked code from personalDiscountScreen to onCreateView; a null
 * code is stored too and read back as null.
 */
private const val PROMO_CODE = "promo_code"

/** The label of the redeem button, the error of the last code and the personal discounts the user holds. */
data class PersonalDiscountPromoState(val label: UiText, val error: UiText?, val items: List<PromoContentDefaults>)

sealed interface PromoEvent {
    /** The code was edited: nothing is applied yet. */
    data object PromoEventDefault : PromoEvent

    /** [code] is to be redeemed. */
    data class PromoEventCodeChanged(val code: String) : PromoEvent
}

/**
 * Shows each discount's title, then its description when it has one; an empty list leaves only the
 * padded column.
 */
@Composable
fun PersonalDiscountItems(items: List<PromoContentDefaults>, modifier: Modifier = Modifier) {
    Column(modifier = modifier.padding(horizontal = 16.dp)) {
        items.forEach { item ->
            Text(item.title.resolve())
            item.description?.let { Text(it.resolve()) }
        }
    }
}

/** Lists the user's personal discounts and redeems promo codes at the backend; a refused code shows the backend's message as the error. */
class PersonalDiscountPromoViewModel(private val apiService: ApiService, private val itemMapper: ContentStateMapper) : ViewModel() {
    /**
     * Starts with the redeem label, no error and no items, so the list stays empty until the first
     * load answers. Declared above init so it already exists when the load updates it.
     */
    val state = MutableStateFlow(PersonalDiscountPromoState(UiText.fromResource(R.string.personal_discount_promo_redeem), null, emptyList()))

    init {
        loadDiscounts()
    }

    /**
     * Replaces the whole item list on success; any failure leaves both the list and the error as
     * they were.
     */
    private fun loadDiscounts() = viewModelScope.launch {
        val result = apiService.fetchPersonalDiscounts()
        if (result is ApiResult.Success) state.update { it.copy(items = result.data.map { discount -> itemMapper.toListItem(discount, null) }) }
    }

    /** Messages to show, each with whether the input is to be cleared. */
    val messages = MutableSharedFlow<Pair<UiText, Boolean>>()

    /**
     * Example: PromoEventCodeChanged with a code the validator refuses sets the validator's error
     * and makes no call; an accepted one is redeemed as validation.data, not as event.code.
     */
    fun onEvent(event: PromoEvent) {
        when (event) {
            PromoEvent.PromoEventDefault -> state.update { it.copy(error = null) }
            is PromoEvent.PromoEventCodeChanged -> when (val validation = PromoCodeValidator().toValidationResult(ServiceCreditRequest(event.code, ServiceCreditRequest.Kind.PERSONAL_DISCOUNTS))) {
                is Result2.Failure -> state.update { it.copy(error = validation.error) }
                is Result2.Success -> redeem(validation.data)
            }
        }
    }

    /**
     * The branches run from specific to general: HttpError and ConnectivityFailure must stay above
     * the bare Failure case, which would otherwise catch them first.
     */
    private fun redeem(code: String) = viewModelScope.launch {
        when (val result = apiService.redeemPromoCode(ApiRedeemPromoCodeRequest(code))) {
            is ApiResult.Success -> {
                // Launches its own coroutine, so the message below goes out without waiting for
                // the new list.
                loadDiscounts()
                // The shared flow has no replay, so with no collector at this moment the message
                // is dropped; true asks the content to clear the input.
                messages.emit(UiText.fromResource(R.string.personal_discount_promo_redeemed) to true)
            }
            is ApiResult.Failure.HttpError -> state.update {
                // Shows the backend's first error code when it gives one, else the generic refusal
                // text.
                it.copy(error = result.firstErrorCode ?: UiText.fromResource(R.string.personal_discount_promo_refused))
            }
            is ApiResult.Failure.ConnectivityFailure -> state.update { it.copy(error = UiText.fromResource(R.string.error_connectivity)) }
            is ApiResult.Failure -> state.update { it.copy(error = UiText.fromResource(R.string.personal_discount_promo_refused)) }
        }
    }
}

/**
 * Hosts the view model, which the factory below builds once for this fragment from app-wide
 * components.
 */
class PersonalDiscountPromoFragment : Fragment() {
    private val viewModel by viewModels<PersonalDiscountPromoViewModel> {
        viewModelFactory {
            initializer {
                val time = TimeComponent.get()
                // The item mapper takes the time formatter and provider and the payment graph's
                // money formatting.
                val itemMapper = PersonalDiscountItemMapper(time.timeFormatter as TimeFormatter3, time.timeProvider, PaymentGraph.get().getFormatMoneyAction())
                PersonalDiscountPromoViewModel(SupportComponentDependencies.instance.apiService, itemMapper)
            }
        }
    }

    /**
     * Draws through the scaffold with the collected state; initialText is the deep-linked code, or
     * null without one.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = createScaffoldView(
        fragment = this,
        state = { viewModel.state.collectAsState() },
        content = { state, snackbarHostState ->
            PersonalDiscountPromoContent(
                initialText = arguments?.getString(PROMO_CODE),
                state = state.value as PersonalDiscountPromoState,
                snackbarHostState = snackbarHostState,
                messages = viewModel.messages,
                onClick = viewModel::onEvent,
            )
        },
    )
}
