package app.ride

/** What the unlock-door header of the ride status shows. */
sealed class UnlockState {
    data object NotArrived : UnlockState()
    data object SlideToUnlock : UnlockState()
    data object UnlockInProgress : UnlockState()
    data object Unlocked : UnlockState()
    data class ContactHelpService(val phoneNumber: String) : UnlockState()
}
