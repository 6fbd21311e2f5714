/*
 * Drives the manage-account screen from a single state store. User data collected at start-up
 * fills the store and clears loading. The delete-and-logout request sets loading first, and on
 * failure it clears loading and sends the error text out as a side effect. Each store change is
 * mapped to a view state, and repeated equal states are dropped before they are exposed.
 */
package account.manage

import androidx.lifecycle.viewModelScope
import app.ride.status.GetUserDataAction
import app.ride.status.SuspendableAction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import result.Result2 as Result
import resources.StringResources
import store.StateStoreFactory
import text.UiText

internal class ManageAccountViewModel(
    getUserDataAction: GetUserDataAction,
    private val deleteAndLogoutUserAction: SuspendableAction,
) : RefreshEvent() {

    /**
     * The store starts with loading set, so the screen shows progress until the first user data
     * arrives. The store is tied to viewModelScope under the given key.
     */
    private val state: MutableStateFlow<ManageAccountState> = StateStoreFactory.create(
        ManageAccountState(loading = true),
        viewModelScope,
        "ManageAccount"
    )

    /**
     * The flow starts eagerly with the current state's mapping as its first value, so uiState has
     * a value before anyone collects it. distinctUntilChanged compares data class equality.
     */
    override val uiState: StateFlow<ManageAccountViewState> = state
        .map { it.toViewState() }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Eagerly, state.value.toViewState())

    private val featureConfig = ScreenMessages.instance()

    /**
     * These are the texts emitted on featureConfig, which observeAccountChanges sends when
     * deletion fails.
     */
    override val sideEffects: Flow<UiText> = featureConfig.observe()

    init {
        viewModelScope.launch {
            // Each emission overwrites the permission, discount and fare-email fields with the
            // latest values and clears loading.
            getUserDataAction().collect { userData ->
                state.update {
                    it.withEmail(userData.userProfile).copy(
                        permissionCenterEnabled = userData.permissionCenterEnabled,
                        appliedDiscounts = userData.appliedDiscounts,
                        applyForConcessionaryFareEmail = userData.applyForConcessionaryFareEmail,
                        loading = false
                    )
                }
            }
        }
    }

    // Deletes the account and logs out; on failure loading ends and the error message is emitted.
    override fun observeAccountChanges() {
        // The flag is set before the launch, so loading already shows while the action runs.
        state.update { it.copy(loading = true) }
        viewModelScope.launch {
            // On success nothing is reset here, so loading stays true. Only a failure clears it.
            when (val result = deleteAndLogoutUserAction()) {
                is Result.Success -> Unit
                is Result.Failure -> {
                    state.update { it.copy(loading = false) }
                    featureConfig.emit(result.error.message)
                }
            }
        }
    }

    private fun ManageAccountState.toViewState(): ManageAccountViewState {
        return ManageAccountViewState(
            fullName = fullName,
            customerId = customerId?.let {
                // A null customerId gives no text, and any other value is formatted into the
                // customer id resource.
                UiText.fromResource(StringResources.customerId, it)
            },
            phoneNumber = phoneNumber,
            emailText = if (email != null) {
                UiText.fromString(email.address)
            } else {
                UiText.fromResource(StringResources.emailNotSet)
            },
            concessionaryFare = withConcessionaryFare(),
            showEmailConfirmationText = email != null && !email.confirmed,
            showPermissionCenter = permissionCenterEnabled,
            loading = loading

        )
    }

}
