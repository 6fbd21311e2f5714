package app.ride

/** What the unlock-door header of the ride status shows. */
sealed class UnlockState {
    /** The line under the header, a string resource id; no state gives one. */
    val description: Int? get() = null

    data object NotArrived : UnlockState()
    data object SlideToUnlock : UnlockState()
    data object UnlockInProgress : UnlockState()
    data object Unlocked : UnlockState()
    data class ContactHelpService(val phoneNumber: String) : UnlockState()
}
