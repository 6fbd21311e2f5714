package auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.dispatchResult
import app.api.firstErrorCode
import app.api.toApiResult
import app.auth.AuthenticateUserAction
import app.auth.AuthenticateUserAction.AuthenticateResult
import app.auth.CountdownSource
import app.auth.State
import com.dormeria.lib.api.v1.models.ApiPhoneVerificationRequest
import com.dormeria.passenger.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.UserService
import text.UiText

/** What the sign-in screen shows. */
data class AuthState(
    val phoneNumber: String = "",
    val code: String = "",
    /** How many verification codes were sent to [phoneNumber]; the code can be entered once one was. */
    val codesSent: Int = 0,
    /** Seconds until another code may be requested; 0 once it may. */
    val resendIn: Int = 0,
    val busy: Boolean = false,
    val error: UiText? = null,
    val signedIn: Boolean = false,
)

/**
 * Signs a user in by phone number: requests a verification code for the number, then checks the code
 * with [authenticateAction]. A new code may be requested once the [countdown] has run out.
 */
internal class AuthViewModel(
    private val users: UserService,
    private val authenticateAction: AuthenticateUserAction,
    private val countdown: CountdownSource,
    /** The sign-ins the action announced, for the screen's host to go on. */
    val logins: Flow<Unit>,
) : ViewModel() {
    private val mutableState = MutableStateFlow(AuthState())
    val state: StateFlow<AuthState> = mutableState
    private var countdownJob: Job? = null

    /** Another number needs its own code. */
    fun onPhoneNumberChanged(phoneNumber: String) =
        mutableState.update { it.copy(phoneNumber = phoneNumber, code = "", codesSent = 0, error = null) }

    fun onCodeChanged(code: String) = mutableState.update { it.copy(code = code, error = null) }

    fun requestCode() {
        val current = mutableState.value
        if (current.busy || current.resendIn > 0) return
        mutableState.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            val error = users.verifyPhone(ApiPhoneVerificationRequest(current.phoneNumber.trim())).toApiResult().dispatchResult(
                onSuccess = { null },
                onApiError = { it.firstErrorCode ?: UiText.fromResource(R.string.error_generic) },
                onConnectivityError = { UiText.fromResource(R.string.error_connectivity) },
                onGenericError = { UiText.fromResource(R.string.error_generic) },
            )
            mutableState.update { it.copy(busy = false, error = error, codesSent = it.codesSent + if (error == null) 1 else 0) }
            if (error == null) startCountdown()
        }
    }

    fun signIn() {
        val current = mutableState.value
        if (current.busy) return
        mutableState.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            val result = authenticateAction.authenticate(current.phoneNumber.trim(), current.code.trim())
            mutableState.update {
                when (result) {
                    is AuthenticateResult.Clearance -> it.copy(busy = false, signedIn = true)
                    AuthenticateResult.ConnectivityError -> it.copy(busy = false, error = UiText.fromResource(R.string.error_connectivity))
                    AuthenticateResult.PhoneNumberTaken -> it.copy(busy = false, error = UiText.fromResource(R.string.auth_phone_number_taken))
                    is AuthenticateResult.UnknownError ->
                        it.copy(busy = false, error = result.message ?: UiText.fromResource(R.string.error_generic))
                }
            }
        }
    }

    private fun startCountdown() {
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            countdown.countdown(RESEND_SECONDS).collect { step ->
                mutableState.update { it.copy(resendIn = (step as? State.Tick)?.remainingSeconds ?: 0) }
            }
        }
    }

    companion object {
        /** Seconds to wait before another verification code may be requested. */
        const val RESEND_SECONDS = 30
    }
}
