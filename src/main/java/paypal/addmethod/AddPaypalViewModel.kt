package paypal.addmethod

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.payment3.AccountTokenizer
import app.payment3.CreatePaypalClientTokenAction
import app.payment3.NonceSubmitter
import app.payment3.SecureAuthenticator
import app.payment3.SecureAuthenticator.AuthResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import result.Result2
import text.UiText

/** Where the cancel button stands: alone in the middle, or before the retry button. */
enum class Position { Center, BeforeRetry }

/**
 * Adds the user's PayPal account: a Braintree client token from the API; on coming back from PayPal
 * the browser's result gives the nonce and secure element, which go to the API; without one the
 * account is linked at PayPal (the browser switch).
 */
class AddPaypalViewModel(
    private val createClientToken: CreatePaypalClientTokenAction,
    private val accountTokenizer: AccountTokenizer,
    private val secureAuthenticator: SecureAuthenticator,
    private val nonceSubmitter: NonceSubmitter,
    private val errorMessages: ErrorMessages,
) : ViewModel() {
    val loading = MutableStateFlow(errorMessages.shown == null)
    val retryVisible = MutableStateFlow(errorMessages.shown != null)
    val cancelPosition = retryVisible.map { if (it) Position.BeforeRetry else Position.Center }
    val mainText = MutableStateFlow<UiText>(UiText.Resource(errorMessages.shown ?: R.string.add_paypal_connecting))
    private val navigateBack = Channel<Unit>(Channel.BUFFERED)
    val navigateBackEvents = navigateBack.receiveAsFlow()
    private var running: Job? = null

    fun start(activity: FragmentActivity) {
        if (running?.isActive == true) return
        running = viewModelScope.launch {
            show(null)
            val token = (createClientToken() as? Result2.Success)?.data ?: return@launch show(R.string.add_paypal_failed)
            when (val result = secureAuthenticator.authenticate(activity, token)) {
                is AuthResult.Success -> runCatching { nonceSubmitter.submitNonce(result.nonce, result.secureElement).await() }
                    .onSuccess { navigateBack.send(Unit) }
                    .onFailure { show(R.string.add_paypal_failed) }
                AuthResult.UserCancelled -> navigateBack.send(Unit)
                AuthResult.Error -> show(R.string.add_paypal_failed)
                AuthResult.Completing, AuthResult.NoBrowserResult ->
                    if (accountTokenizer.tokenizeAccount(activity, token) == AccountTokenizer.TokenizeResult.Failure) show(R.string.add_paypal_failed)
            }
        }
    }

    /** Shows the error [message] with the retry button, or (null) the progress. */
    private fun show(message: Int?) {
        errorMessages.shown = message
        loading.value = message == null
        retryVisible.value = message != null
        mainText.value = UiText.Resource(message ?: R.string.add_paypal_connecting)
    }
}
