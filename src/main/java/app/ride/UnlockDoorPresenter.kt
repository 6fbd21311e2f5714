/*
 * Turns the shared ride state into the unlock-door screen state and starts door unlock requests.
 * uiState skips Ready states whose status, unlock flag and vehicle data are unchanged.
 * transformLatest then maps each remaining state to an UnlockState or null, cancelling any unlock
 * timeline still running. bindViews first sets unlockDoorRequested, which drives uiState into its
 * timed sequence. It then calls unlockDoorAction and, on failure, clears the flag and forwards the
 * error message to the signaler.
 */
package app.ride

import api.product.mapping.RideStatus
import app.network.status.NetworkStatus
import ridestate.MviStore
import app.ride2.RideState
import actions.SupportPhoneNumberAction
import actions.UnlockDoorAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds
import result.Result2
import relay.IntentRelay

internal class UnlockDoorPresenter(
    private val stateFlow: MutableStateFlow<RideState>,
    private val coroutineScope: CoroutineScope,
    private val signaler: IntentRelay,
    private val unlockDoorAction: UnlockDoorAction,
    private val getSupportPhoneNumberAction: SupportPhoneNumberAction,
) : HasNavHost<UnlockState?> {

    override val uiState: Flow<UnlockState?> = stateFlow
        .distinctUntilChanged { old, new ->
            when {
                // The comparator returns true to mean "same, skip". Any pair that includes a
                // non-Ready state counts as changed and passes through.
                old !is RideState.Ready -> false
                new !is RideState.Ready -> false
                // Changes to other fields, such as vehicle position updates, are filtered out
                // here. Otherwise each of them would restart transformLatest and cut the unlock
                // timeline short.
                old.rideStatus == new.rideStatus &&
                    old.unlockDoorRequested == new.unlockDoorRequested &&
                    old.rideData.vehicleData == new.rideData.vehicleData -> true
                else -> false
            }
        }
        .transformLatest {
            // The unlock UI shows only during these three pickup statuses.
            val validRideStates = listOf(
                RideStatus.Ongoing.Pickup.ArrivingOnly,
                RideStatus.Ongoing.Pickup.AwaitingConfirm,
                RideStatus.Ongoing.Pickup.PickedUpNotVerified,
            )

            // Elvis binds tighter than &&, so missing vehicleData counts as false. The status must
            // also be in the list above.
            val validStatus = it is RideState.Ready &&
                it.rideData.vehicleData?.let { a_vehicle ->
                a_vehicle.isAutonomous &&
                    a_vehicle.supportsOpenDoorRequests
            } ?: false &&
                validRideStates.contains(it.rideStatus)
            if (validStatus) {
                when {
                    // A pending request is checked before plain door control, so a requested
                    // unlock never falls back to the slider.
                    it is RideState.Ready &&
                        it.rideData.vehicleData != null &&
                        it.rideData.vehicleData.doorControlAvailable &&
                        it.unlockDoorRequested -> {
                        // In progress, then unlocked, then offer the support phone number
                        emit(UnlockState.UnlockInProgress)
                        // Timeline: UnlockInProgress at 0 s, Unlocked at 10 s, ContactHelpService
                        // at 30 s. A new distinct state, such as the flag reset on failure,
                        // cancels the remaining delays.
                        delay(10.seconds)
                        emit(UnlockState.Unlocked)
                        delay(20.seconds)
                        emit(
                            UnlockState.ContactHelpService(
                                getSupportPhoneNumberAction.getPhoneNumber() ?: "",
                            ),
                        )
                    }
                    it is RideState.Ready &&
                        it.rideData.vehicleData != null &&
                        it.rideData.vehicleData.doorControlAvailable -> {
                        emit(UnlockState.SlideToUnlock)
                    }
                    else -> {
                        // The ride is in a valid status and the vehicle is autonomous, but door
                        // control is not available yet.
                        emit(UnlockState.NotArrived)
                    }
                }
            } else {
                // A null value hides the unlock UI.
                emit(null)
            }
        }
        // Shared in the scope: a screen made again (a theme switch) goes on with the unlock's timeline, not anew.
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    override fun bindViews() {
        val data = stateFlow.value
        when (data) {
            is RideState.Initial -> return
            is RideState.Ready -> {
                // The unlock shows as in progress while it is asked for.
                stateFlow.value = data.copy(
                    unlockDoorRequested = true,
                )
                // The request runs in a separate coroutine, so bindViews returns right away. The
                // rideId comes from the snapshot read above.
                coroutineScope.launch {
                    val res = unlockDoorAction.unlockDoor(data.rideData.rideId)
                    // On failure the flag goes back to false, so the state shows SlideToUnlock again (a new
                    // slider, at its start) and the error message goes to the signaler.
                    when (res) {
                        is Result2.Failure -> {
                            // update applies the reset to the latest state, not to the earlier
                            // snapshot, so changes made meanwhile are kept. Non-Ready states are
                            // left alone.
                            stateFlow.update { (it as? RideState.Ready)?.copy(unlockDoorRequested = false) ?: it }
                            signaler.forward(
                                MviStore(
                                    status = (res.error as NetworkStatus).message,
                                ),
                            )
                        }
                        is Result2.Success -> Unit
                    }
                }
            }
        }
    }
}
