/*
 * Holds everything the passenger selection screen renders: texts, option rows, passenger rows,
 * name fields, the passenger built so far and the selected row index. Each view model update
 * replaces the whole state with a copy. toString lists all nine fields under the name State.
 */
package passenger.selection

import api.product.mapping.Passenger
import text.UiText
import passenger.dialog.SeatEntry

internal data class PassengerSelectionState(
    val title: UiText,
    val cancelButtonText: UiText,
    val addButtonText: UiText,
    val optionItems: List<SeatEntry.SeatChoice>,
    val passengerItems: List<SeatEntry.PassengerEntry>,
    val nameInputFields: NameInputFields,
    val currentPassenger: Passenger,
    val selectedPassengerIndex: Int,
    val showArrows: Boolean,
) {
    override fun toString(): String =
        "State(title=$title, cancelButtonText=$cancelButtonText, addButtonText=$addButtonText, " +
            "optionItems=$optionItems, passengerItems=$passengerItems, nameInputFields=$nameInputFields, " +
            "currentPassenger=$currentPassenger, selectedPassengerIndex=$selectedPassengerIndex, " +
            "showArrows=$showArrows)"
}
