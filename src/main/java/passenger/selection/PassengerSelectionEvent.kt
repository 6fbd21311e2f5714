package passenger.selection

import passenger.dialog.SeatEntry

/** What the passenger selection dialog's content reports. */
sealed class PassengerSelectionEvent {
    data object Dismiss : PassengerSelectionEvent()

    data object Add : PassengerSelectionEvent()

    data class PassengerIndexChanged(val index: Int) : PassengerSelectionEvent()

    data class OptionValueChanged(val choice: SeatEntry.SeatChoice, val value: Any) : PassengerSelectionEvent()

    data class FirstNameChanged(val name: String) : PassengerSelectionEvent()

    data class LastNameChanged(val name: String) : PassengerSelectionEvent()
}

/** A passenger can be added once the names asked for are given. */
internal fun isConfirmEnabled(state: PassengerSelectionState): Boolean = state.isNameInputValid
