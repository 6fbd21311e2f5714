/*
 * Runs a SEPA submission as a chain of AddSepaState steps, where each step's handler returns the
 * next step or null to stop. uiState is Ready while the form can be edited and Loading while the
 * chain runs. Outcomes go out on two event streams: errors for messages, and added once the method
 * is saved.
 */
package payment.stripe.addsepa

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.status.NetworkStatus
import app.stripe.setup.StripeAdapter
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import result.Result2
import text.UiText

/**
 * The SEPA form: runs the steps of [AddSepaState] for the entered account (a setup intent from the
 * API, its confirmation with Stripe, saving the method) and ends with the method added or an error.
 */
internal class AddSepaViewModel(
    private val setupIntentFetcher: SetupIntentFetching,
    private val stripeAdapter: StripeAdapter,
    private val repository: SepaPaymentRepository,
) : ViewModel() {
    /**
     * Starts as Ready with empty fields; the fragment writes edits straight into this flow.
     */
    val uiState = MutableStateFlow<AddSepaUiState>(AddSepaUiState.Ready(name = "", email = "", company = ""))
    /**
     * The extra buffer slot lets emit return without waiting for a slow collector; with no
     * collector at all, the event is dropped.
     */
    val errors = MutableSharedFlow<UiText>(extraBufferCapacity = 1)
    val added = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    fun submit(activity: FragmentActivity, ready: AddSepaUiState.Ready) {
        uiState.value = AddSepaUiState.Loading
        viewModelScope.launch {
            var step: AddSepaState? = AddSepaState.PrepareSepa(ready.name, ready.email, ready.iban)
            // Each step returns the next one; ShowError and a successful SaveSepa return null and
            // end the loop. For example, a failed fetch runs PrepareSepa, then ShowError, then
            // stops.
            while (step != null) step = run(activity, step)
            // The form goes back to the submitted values after every outcome, success included.
            uiState.value = ready
        }
    }

    private suspend fun run(activity: FragmentActivity, step: AddSepaState): AddSepaState? = when (step) {
        is AddSepaState.PrepareSepa -> when (val result = setupIntentFetcher.fetchSetupIntent(step.name, step.email, step.iban)) {
            is Result2.Success -> AddSepaState.ConfirmSepa(result.data)
            is Result2.Failure -> AddSepaState.ShowError((result.error ?: NetworkStatus.Unknown).message)
        }
        // The setup's result is read once Stripe's confirmation has returned.
        is AddSepaState.ConfirmSepa -> stripeAdapter.confirmSetup(activity, step.params).let { AddSepaState.SaveSepa(SETUP_REQUEST_CODE, null) }
        is AddSepaState.SaveSepa -> when (val result = repository.handleResult(step.requestCode, step.data)) {
            is Result2.Success -> null.also { added.emit(Unit) }
            is Result2.Failure -> AddSepaState.ShowError(result.error.message)
        }
        is AddSepaState.ShowError -> null.also { errors.emit(step.message) }
    }

    private companion object {
        const val SETUP_REQUEST_CODE = 509
    }
}
