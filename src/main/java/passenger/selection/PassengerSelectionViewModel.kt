/*
 * Drives the passenger selection dialog. It builds the first PassengerSelectionState from the
 * dialog entries and arguments, then replaces that state on each name edit, option value change or
 * passenger pick. Every update reads state.value, derives new rows and name fields, rebuilds
 * currentPassenger through the selection helpers and writes one copied state back. Name fields
 * exist only when the dialog config allows multiple and a selectable option is present, and option
 * changes reset or hide them. getPassengerSelection reads the final result from the current state.
 */
package passenger.selection

import androidx.lifecycle.viewModelScope
import api.product.mapping.Passenger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow as ViewState
import app.booking2.PassengerOption
import app.booking2.isPublicTransportTicket
import app.booking2.withValue
import app.resources2.ResourceIds
import store.StateStoreFactory
import text.UiText
import passenger.dialog.DialogArguments
import passenger.dialog.SeatEntry

internal class PassengerSelectionViewModel(
    items: List<SeatEntry>,
    passengerDialogArguments: DialogArguments,
) : PassengerSelection() {
    /**
     * Must stay above mutableState. buildState runs inside mutableState's initializer and reads
     * this field, so if it were declared below, buildState would see false.
     */
    private val nameInputEnabled: Boolean = passengerDialogArguments.config.allowMultiple

    private val mutableState: MutableStateFlow<PassengerSelectionState> =
        StateStoreFactory.create(
            initialState = buildState(items, passengerDialogArguments),
            scope = viewModelScope,
            name = "PassengerSelection",
        )

    override val state: ViewState<PassengerSelectionState> = mutableState

    override fun setLastName(lastName: String) {
        val current: PassengerSelectionState = state.value
        // Valid only while the name fields are Available. Calling it when they are Unavailable
        // throws IllegalStateException with "Wrong State".
        val nameInput: NameInputFields.Available =
            current.nameInputFields as? NameInputFields.Available
                ?: error("Wrong State")

        mutableState.value = current.copy(
            nameInputFields = nameInput.copy(lastName = lastName),
        )
    }

    override fun setFirstName(firstName: String) {
        val current: PassengerSelectionState = state.value
        // Same precondition as setLastName. Only firstName changes and lastName is kept.
        val nameInput: NameInputFields.Available =
            current.nameInputFields as? NameInputFields.Available
                ?: error("Wrong State")

        mutableState.value = current.copy(
            nameInputFields = nameInput.copy(firstName = firstName),
        )
    }

    override fun setOptionValue(
        option: PassengerOption,
        value: Any,
    ) {
        val current: PassengerSelectionState = state.value
        val updatedOption: PassengerOption = option.withValue(value)
        // Replaces every row whose option id matches, leaving the other rows and the row order
        // untouched.
        val updatedOptionItems: List<SeatEntry.SeatChoice> =
            current.optionItems.map { entry ->
                if (option.id == entry.option.id) {
                    entry.copy(option = updatedOption)
                } else {
                    entry
                }
            }
        // Branch order matters. A selectable option with name input enabled opens empty name
        // fields, discarding names typed earlier. Any other ticket option, including a selectable
        // one when input is disabled, hides the fields. Anything else keeps the current fields.
        val updatedNameInput: NameInputFields = when {
            updatedOption.isSelectable() && nameInputEnabled ->
                NameInputFields.Available(
                    firstName = "",
                    lastName = "",
                )

            updatedOption.isPublicTransportTicket() ->
                NameInputFields.Unavailable

            else -> current.nameInputFields
        }

        // currentPassenger is rebuilt from the updated rows and name input, so the name check sees
        // the new ticket state. The type stays that of the current passenger.
        mutableState.value = current.copy(
            optionItems = updatedOptionItems,
            nameInputFields = updatedNameInput,
            currentPassenger = buildPassengers(
                entries = updatedOptionItems,
                currentPassenger = current.currentPassenger,
                nameInput = updatedNameInput,
            ),
        )
    }

    override fun selectPassenger(id: String) {
        val current: PassengerSelectionState = state.value
        // Marks rows whose type id equals id. An unknown id leaves no row selected, which gives
        // index -1, while the builder falls back to the last row's type.
        val updatedPassengerItems: List<SeatEntry.PassengerEntry> =
            current.passengerItems.map { entry ->
                entry.copy(selected = entry.type.id == id)
            }

        mutableState.value = current.copy(
            passengerItems = updatedPassengerItems,
            selectedPassengerIndex = updatedPassengerItems.indexOfFirst { entry -> entry.selected },
            currentPassenger = buildPassengersByName(
                entries = updatedPassengerItems,
                seatChoices = current.optionItems,
                nameInput = current.nameInputFields,
            ),
        )
    }

    override fun getPassengerSelection(): Passenger {
        val current: PassengerSelectionState = state.value

        // The name is taken straight from the fields, without the blank and ticket checks used for
        // currentPassenger, so blank names still produce a Name.
        return Passenger(
            name = toNameInput(current.nameInputFields),
            type = current.currentPassenger.type,
            options = current.currentPassenger.options,
        )
    }

    private fun buildState(
        entries: List<SeatEntry>,
        arguments: DialogArguments,
    ): PassengerSelectionState {
        val passengerItems: List<SeatEntry.PassengerEntry> = filterOptionItems(entries)
        val passenger: Passenger? = arguments.passenger
        val passengerName: Passenger.Name? = passenger?.name
        val firstName: String = firstNameOrEmpty(passengerName)
        val lastName: String = lastNameOrEmpty(passengerName)
        // Names start from the passed passenger when there is one, otherwise empty. The fields
        // appear only when enabled and at least one entry is a selectable SeatChoice.
        val nameInputFields: NameInputFields =
            if (nameInputEnabled && entries.any { entry -> isSelectionComplete(entry) }) {
                NameInputFields.Available(
                    firstName = firstName,
                    lastName = lastName,
                )
            } else {
                NameInputFields.Unavailable
            }
        val currentPassenger: Passenger = buildPassengersFromArgs(
            arguments = arguments,
            entries = entries,
            nameInput = nameInputFields,
        )
        // For Edit this is -1 when no passenger row has the edited passenger's type.
        val selectedPassengerIndex: Int = findSelectedIndex(
            arguments = arguments,
            passengers = passengerItems,
        )

        // Only the displayed option rows are sorted by kind; currentPassenger keeps its options in
        // input order. Arrows show only when there are two or more passenger rows.
        return PassengerSelectionState(
            title = toStatusText(arguments),
            cancelButtonText = UiText.CREATOR.fromResource(ResourceIds.cancelLabel),
            addButtonText = UiText.CREATOR.fromResource(ResourceIds.addLabel),
            optionItems = getSortedOptions(entries),
            passengerItems = passengerItems,
            nameInputFields = nameInputFields,
            currentPassenger = currentPassenger,
            selectedPassengerIndex = selectedPassengerIndex,
            showArrows = entries.filterIsInstance<SeatEntry.PassengerEntry>().size > 1,
        )
    }

    private fun firstNameOrEmpty(name: Passenger.Name?): String =
        name?.firstName.orEmpty()

    private fun lastNameOrEmpty(name: Passenger.Name?): String =
        name?.lastName.orEmpty()
}
