/*
 * Turns callbacks from the sign-up details form into updates of a shared onboarding state flow and
 * one-off events on a shared event flow. Every field setter goes through updateState, which
 * requires a Ready state on the details step and rewrites each details entry through withDetails.
 * signUp checks the email, marks the form as signing up and launches the submission in the given
 * scope. That coroutine clears the flag, then emits a completion or error event depending on the
 * result.
 */
package app.payment.ui

import androidx.core.util.PatternsCompat
import app.registration.OnboardingState
import app.registration.OpenLinkEvent
import app.registration.ShowErrorEvent
import app.registration.StepIsCompleted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import registration.RegistrationSubmitter
import registration.SettingsSection
import app.resources2.ResourceIds as StringIds
import result.Result2 as Result
import text.UiText

internal class SignUpPresenter(
    private val signUpAction: RegistrationSubmitter,
    private val mutableState: MutableStateFlow<OnboardingState>,
    private val mutableSignaler: MutableSharedFlow<Any>,
    private val coroutineScope: CoroutineScope,
) : ViewListener {
    override fun setLastName(value: String) = updateState {
        it.copy(lastName = value)
    }

    override fun setTermsConfirmed(confirmed: Boolean) = updateState {
        it.copy(isTermsConfirmed = confirmed)
    }

    /**
     * Emitting to the shared flow suspends, so it runs in the scope. A blank URL produces an error
     * event instead of an open-link event.
     */
    override fun openDetailsLink(url: String) {
        coroutineScope.launch {
            if (url.isBlank()) {
                mutableSignaler.emit(
                    ShowErrorEvent(UiText.fromRes(StringIds.emptyLinkError))
                )
            } else {
                mutableSignaler.emit(OpenLinkEvent(url))
            }
        }
    }

    override fun setNewslettersActivated(activated: Boolean) = updateState {
        it.copy(isNewslettersActivated = activated)
    }

    override fun setEmail(value: String) = updateState {
        // Editing the email clears the flag set by a failed signUp, so the error goes away as soon
        // as the user types.
        it.copy(email = value, invalidEmailOnSignUp = false)
    }

    override fun setFirstName(value: String) = updateState {
        it.copy(firstName = value)
    }

    override fun setReceiptsActivated(activated: Boolean) = updateState {
        it.copy(isReceiptsActivated = activated)
    }

    override fun signUp() = updateState {
        when {
            // A blank email is allowed through. Only a non-blank, malformed address blocks
            // submission; it is checked as it is sent, trimmed.
            it.email.isNotBlank() && !PatternsCompat.EMAIL_ADDRESS.matcher(it.email.trim()).matches() -> {
                it.copy(invalidEmailOnSignUp = true)
            }

            // While a submission is still running, the state is returned unchanged, so repeated
            // taps send only one request.
            !it.signingUp -> {
                submitForm(it)
                it.copy(signingUp = true)
            }

            else -> it
        }
    }

    override fun setMinimumAgeConfirmed(confirmed: Boolean) = updateState {
        it.copy(minimumAgeConfirmed = confirmed)
    }

    /**
     * Sends the details as they stood when signUp ran; edits made during the request are not
     * included.
     */
    private fun submitForm(it: OnboardingState.Ready.ReadyContent.Details) {
        coroutineScope.launch {
            val result = signUpAction.submitDetails(it.toSignUpRequest())

            // Cleared before the result is handled, so both outcomes end submitting, even if the
            // details section is no longer shown.
            (mutableState.value as? OnboardingState.Ready)?.let { state ->
                mutableState.value = state.withDetails { details -> details.copy(signingUp = false) }
            }

            when (result) {
                is Result.Success -> {
                    mutableSignaler.emit(StepIsCompleted(SettingsSection.DETAILS))
                }

                is Result.Failure -> {
                    when (val failure = result.error) {
                        // An intercepted submission ends without any event; only a SubmitFailure
                        // shows an error to the user.
                        RegistrationSubmitter.SubmitResult.SubmitIntercepted -> Unit
                        is RegistrationSubmitter.SubmitResult.SubmitFailure -> {
                            mutableSignaler.emit(
                                ShowErrorEvent(failure.text)
                            )
                        }
                    }
                }
            }
        }
    }

    // Applies the transform to every details entry; only valid while the details section is shown.
    private fun updateState(
        transform: (OnboardingState.Ready.ReadyContent.Details) -> OnboardingState.Ready.ReadyContent
    ) {
        // Any other state or step makes error() throw IllegalStateException. The setters must
        // therefore only be called while the details step is current.
        val state = (mutableState.value as? OnboardingState.Ready)
            ?.takeIf { it.currentStep == SettingsSection.DETAILS }
            ?: error("Unexpected state $mutableState}")

        mutableState.value = state.withDetails(transform)
    }
}

/**
 * Copies the Ready state with the transform applied to each Details step, keeping all other steps
 * as they are.
 */
private fun OnboardingState.Ready.withDetails(
    transform: (OnboardingState.Ready.ReadyContent.Details) -> OnboardingState.Ready.ReadyContent
) = copy(
    steps = steps.map { content ->
        if (content is OnboardingState.Ready.ReadyContent.Details) {
            transform(content)
        } else {
            content
        }
    }
)

/**
 * Trims all text fields. The age confirmation is sent only when minimumAge is set; when minimumAge
 * is null, the request carries null instead of the checkbox value.
 */
private fun OnboardingState.Ready.ReadyContent.Details.toSignUpRequest(): RegistrationSubmitter.Details {
    return RegistrationSubmitter.Details(
        firstName = firstName.trim(),
        lastName = lastName.trim(),
        email = email.trim(),
        newsletters = isTrue(isNewslettersActivated),
        receipts = isTrue(isReceiptsActivated),
        minimumAgeConfirmed = minimumAgeConfirmed.takeIf { minimumAge != null },
    )
}
