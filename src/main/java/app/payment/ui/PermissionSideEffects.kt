/*
 * Moves onboarding one step back or forward by replacing the current step in the shared Ready
 * state. When no neighbouring step exists, it emits Back or SkipPermissions on the shared signal
 * flow instead.
 */
package app.payment.ui

import app.registration.Back
import app.registration.OnboardingState
import app.registration.SkipPermissions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class PermissionSideEffects(
    private val mutableState: MutableStateFlow<OnboardingState>,
    private val mutableSignaler: MutableSharedFlow<Any>,
    private val coroutineScope: CoroutineScope,
) : VisibilityHandler {
    override fun onBack() {
        coroutineScope.launch {
            // The state is read inside the launched coroutine, so a non-Ready state fails there
            // through check and not in the caller.
            val currentState = mutableState.value
            check(currentState is OnboardingState.Ready) { "Unexpected state: $currentState" }
            val nextScreen = currentState.previousOf()?.step

            // With no previous step, control leaves through the Back signal and the state is left
            // unchanged.
            if (nextScreen != null) mutableState.value = currentState.copy(currentStep = nextScreen)
            else mutableSignaler.emit(Back)
        }
    }

    override fun goToNextStep() {
        coroutineScope.launch {
            val currentState = mutableState.value
            check(currentState is OnboardingState.Ready) { "Unexpected state: $currentState" }
            val successors = currentState.nextOf()?.step
            // With no next step, the SkipPermissions signal is emitted and the state is left
            // unchanged.
            if (successors != null) mutableState.value = currentState.copy(currentStep = successors)
            else mutableSignaler.emit(SkipPermissions)
        }
    }
}
