/*
 * Handles the permissions step of onboarding. It toggles the analytics and marketing choices in
 * the Permissions entry of the shared Ready state, and it sends link and back-navigation requests
 * as signals. It also submits the choices through the update action. Each state-editing call
 * requires the Ready state to be on the PERMISSIONS step and throws otherwise. Submission sets a
 * busy flag, calls the action in the coroutine scope, clears the flag, and then emits either a
 * completion signal or an error signal.
 */
package app.payment.ui

import app.registration.OpenLinkEvent
import app.network.status.NetworkStatus
import app.registration.OnboardingState
import app.registration.ShowErrorEvent
import app.registration.StepIsCompleted
import app.registration.StepNavigateBack
import registration.SettingsSection
import registration.UpdatePairAction
import app.resources2.ResourceIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import result.Result2
import text.UiText

class PermissionViewModel(
    private val updatePermissionsAction: UpdatePairAction,
    private val mutableState: MutableStateFlow<OnboardingState>,
    private val mutableSignaler: MutableSharedFlow<Any>,
    private val coroutineScope: CoroutineScope,
) : FormCallbacks {
    /**
     * Emission is launched because emit is a suspend call and this callback is not a suspend
     * function.
     */
    override fun openPermissionsLink(url: String) {
        coroutineScope.launch {
            mutableSignaler.emit(OpenLinkEvent(url))
        }
    }

    override fun setAnalyticsGranted(granted: Boolean) {
        // Precondition: the state is Ready and its current step is PERMISSIONS; anything else
        // throws through error.
        val currentState = (mutableState.value as? OnboardingState.Ready)
            ?.takeIf { it.currentStep == SettingsSection.PERMISSIONS }
            ?: error("Unexpected state $mutableState}")

        // Only Permissions entries change. The exhaustive when makes any new ReadyContent subtype
        // need handling here.
        val steps = currentState.steps
            .map { step ->
                when (step) {
                    is OnboardingState.Ready.ReadyContent.Permissions -> step.copy(isAnalyticsGranted = granted)
                    is OnboardingState.Ready.ReadyContent.Details,
                    is OnboardingState.Ready.ReadyContent.Payments,
                    -> step
                }
            }

        // Written synchronously, so the new choice is in the state as soon as the call returns.
        mutableState.value = currentState.copy(steps = steps)
    }

    /**
     * Same precondition as setAnalyticsGranted; this one sets the marketing flag.
     */
    override fun setMarketingGranted(granted: Boolean) {
        val currentState = (mutableState.value as? OnboardingState.Ready)
            ?.takeIf { it.currentStep == SettingsSection.PERMISSIONS }
            ?: error("Unexpected state $mutableState}")

        val steps = currentState.steps
            .map { step ->
                when (step) {
                    is OnboardingState.Ready.ReadyContent.Permissions -> step.copy(isMarketingGranted = granted)
                    is OnboardingState.Ready.ReadyContent.Details,
                    is OnboardingState.Ready.ReadyContent.Payments,
                    -> step
                }
            }

        mutableState.value = currentState.copy(steps = steps)
    }

    /**
     * Going back from this step is sent as a signal naming PERMISSIONS, not as a state change
     * here.
     */
    override fun navigateBackFromPermissions() {
        coroutineScope.launch {
            mutableSignaler.emit(StepNavigateBack(SettingsSection.PERMISSIONS))
        }
    }

    override fun updatePermissions() {
        val currentState = (mutableState.value as? OnboardingState.Ready)
            ?.takeIf { it.currentStep == SettingsSection.PERMISSIONS }
            ?: error("Unexpected state $mutableState}")

        val steps = currentState.steps
            .map { step ->
                when (step) {
                    is OnboardingState.Ready.ReadyContent.Permissions -> step.copy(isUpdatingPermissions = true)
                    is OnboardingState.Ready.ReadyContent.Details,
                    is OnboardingState.Ready.ReadyContent.Payments,
                    -> step
                }
            }

        // Set on the caller's thread before the launch, so the busy flag is visible before the
        // request starts.
        mutableState.value = currentState.copy(steps = steps)

        // Reads the choices from the snapshot taken before the busy flag was set. With no
        // Permissions entry, this throws after the flag has already been written.
        val permissionState = currentState.steps
            .filterIsInstance<OnboardingState.Ready.ReadyContent.Permissions>()
            .firstOrNull()
            ?: error("Unexpected state $this")

        coroutineScope.launch {
            // A choice is sent only when the overview enables that feature, otherwise null. For
            // example, marketing disabled and analytics enabled with analytics granted gives
            // invoke(true, null).
            val isEmailEnabled = when (currentState.stepsOverview.isMarketingEnabled) {
                true -> permissionState.isMarketingGranted
                false -> null
            }

            val isAnalyticsEnabled = when (currentState.stepsOverview.isAnalyticsEnabled) {
                true -> permissionState.isAnalyticsGranted
                false -> null
            }

            // Arguments are passed with analytics first, then marketing as the email flag.
            val updateResult = updatePermissionsAction.invoke(isAnalyticsEnabled, isEmailEnabled)

            // The flag is cleared on both outcomes, before the result signal is emitted, in a copy
            // built from the latest state.
            mutableState.update { latest -> if (latest !is OnboardingState.Ready) latest else latest.copy(steps = latest.steps.map { step ->
                when (step) {
                    is OnboardingState.Ready.ReadyContent.Permissions -> step.copy(isUpdatingPermissions = false)
                    is OnboardingState.Ready.ReadyContent.Details,
                    is OnboardingState.Ready.ReadyContent.Payments,
                    -> step
                }
            }) }

            // Success completes the PERMISSIONS step through the signal flow. Failure emits an
            // error event carrying the permissions-update-failed resource text.
            when (updateResult) {
                is Result2.Success -> mutableSignaler.emit(StepIsCompleted(SettingsSection.PERMISSIONS))
                is Result2.Failure -> {
                    mutableSignaler.emit(ShowErrorEvent(UiText.fromResource(ResourceIds.permissionsUpdateFailed)))
                }
            }
        }
    }
}
