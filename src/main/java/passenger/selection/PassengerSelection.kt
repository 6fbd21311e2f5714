/*
 * Turns the dialog's seat entries and name fields into a Passenger and into the values the
 * selection screen starts with. Each internal function is a thin wrapper over a private helper.
 * The view model calls them when it builds its first state and after each option or passenger
 * change. Every builder drops options for which isValueMissing holds. It takes the passenger type
 * from the selected PassengerEntry or from the current passenger. It sets a name only when both
 * fields are non-blank and no kept option is a public transport ticket. The filter and sort
 * helpers split a mixed SeatEntry list into passenger rows and option rows, the option rows
 * ordered by option kind.
 */
package passenger.selection

import api.product.mapping.Passenger
import app.booking2.PassengerOption
import app.booking2.PassengerType as ProductType
import app.booking2.isPublicTransportTicket
import app.booking2.isValueMissing
import app.screen.StyleResIds
import text.UiText
import passenger.dialog.DialogArguments
import passenger.dialog.SeatEntry

internal fun toStatusText(arguments: DialogArguments): UiText = toAvailabilityText(arguments)

internal fun isSelectionComplete(entry: SeatEntry): Boolean = hasSelectableSeat(entry)

/**
 * True only when both checks pass: the option is a public transport ticket and isValueMissing also
 * holds for it.
 */
internal fun PassengerOption.isSelectable(): Boolean =
    this.isPublicTransportTicket() && this.isValueMissing()

internal fun buildPassengers(
    entries: List<SeatEntry.SeatChoice>,
    currentPassenger: Passenger,
    nameInput: NameInputFields,
): Passenger =
    buildWithSeatList(entries, currentPassenger, nameInput)

internal fun buildPassengersByName(
    entries: List<SeatEntry.PassengerEntry>,
    seatChoices: List<SeatEntry.SeatChoice>,
    nameInput: NameInputFields,
): Passenger =
    buildWithNameList(entries, seatChoices, nameInput)

internal fun buildPassengersFromArgs(
    arguments: DialogArguments,
    entries: List<SeatEntry>,
    nameInput: NameInputFields,
): Passenger =
    buildFromState(arguments, entries, nameInput)

internal fun findSelectedIndex(
    arguments: DialogArguments,
    passengers: List<SeatEntry.PassengerEntry>,
): Int =
    indexOfPassenger(arguments, passengers)

internal fun filterOptionItems(entries: List<SeatEntry>): List<SeatEntry.PassengerEntry> =
    filterBookedPassengers(entries)

internal fun getSortedOptions(entries: List<SeatEntry>): List<SeatEntry.SeatChoice> =
    filterAndSortOptions(entries)

internal fun toNameInput(nameInput: NameInputFields): Passenger.Name? =
    toNameInputOrNull(nameInput)

/**
 * Unavailable counts as valid, so a screen without name fields is never blocked by them. Available
 * needs both names non-blank, so "Ana" with "  " fails.
 */
internal val PassengerSelectionState.isNameInputValid: Boolean
    get() = nameInputFields is NameInputFields.Unavailable ||
        (nameInputFields is NameInputFields.Available &&
            nameInputFields.firstName.isNotBlank() &&
            nameInputFields.lastName.isNotBlank())

/**
 * Edit and Add map to different style resources, used as the dialog title.
 */
private fun toAvailabilityText(arguments: DialogArguments): UiText =
    when (arguments) {
        is DialogArguments.Edit -> UiText.CREATOR.fromResource(StyleResIds.labelStyle)
        is DialogArguments.Add -> UiText.CREATOR.fromResource(StyleResIds.baseStyle)
    }

private fun hasSelectableSeat(entry: SeatEntry): Boolean {
    // Passenger rows never count. A SeatChoice counts only when its option is selectable.
    val choice = entry as? SeatEntry.SeatChoice ?: return false

    return choice.option?.isSelectable() == true
}

private fun buildSeatSelection(
    entries: List<SeatEntry>,
    nameInput: NameInputFields,
): Passenger {
    // Options are read from SeatChoice entries only. Those for which isValueMissing holds are
    // dropped before the ticket check and before they become the passenger's options.
    val selectedOptions: List<PassengerOption> = entries
        .filterIsInstance<SeatEntry.SeatChoice>()
        .map { it.option }
        .filterNot { option -> option.isValueMissing() }
    val hasTicket: Boolean = selectedOptions.any { option -> option.isPublicTransportTicket() }
    // The type comes from the selected passenger row, or from the last row when none is selected.
    // An entry list with no PassengerEntry makes entries.last() throw NoSuchElementException.
    val selectedType: ProductType = findSelectedOption(
        entries.filterIsInstance<SeatEntry.PassengerEntry>(),
    ).type

    return Passenger(
        name = toAvailableNameInput(nameInput = nameInput, hasTicket = hasTicket),
        type = selectedType,
        options = selectedOptions,
    )
}

/**
 * Keeps the current passenger's type and recomputes only the options and the name, as needed after
 * an option value change.
 */
private fun buildWithSeatList(
    entries: List<SeatEntry.SeatChoice>,
    currentPassenger: Passenger,
    nameInput: NameInputFields,
): Passenger {
    val selectedOptions: List<PassengerOption> = entries
        .map { it.option }
        .filterNot { option -> option.isValueMissing() }
    val hasTicket: Boolean = selectedOptions.any { option -> option.isPublicTransportTicket() }

    return Passenger(
        name = toAvailableNameInput(nameInput = nameInput, hasTicket = hasTicket),
        type = currentPassenger.type,
        options = selectedOptions,
    )
}

/**
 * Takes the type from the newly selected passenger row while reusing the option rows and name
 * fields already held.
 */
private fun buildWithNameList(
    entries: List<SeatEntry.PassengerEntry>,
    seatChoices: List<SeatEntry.SeatChoice>,
    nameInput: NameInputFields,
): Passenger {
    val selectedOptions: List<PassengerOption> = seatChoices
        .map { it.option }
        .filterNot { option -> option.isValueMissing() }
    val hasTicket: Boolean = selectedOptions.any { option -> option.isPublicTransportTicket() }
    val selectedType: ProductType = findSelectedOption(entries).type

    return Passenger(
        name = toAvailableNameInput(nameInput = nameInput, hasTicket = hasTicket),
        type = selectedType,
        options = selectedOptions,
    )
}

/**
 * Edit returns the passenger passed in unchanged, ignoring entries and name input. Add builds a
 * new passenger from the entries.
 */
private fun buildFromState(
    arguments: DialogArguments,
    entries: List<SeatEntry>,
    nameInput: NameInputFields,
): Passenger =
    when (arguments) {
        is DialogArguments.Edit -> arguments.passenger
        is DialogArguments.Add -> {
            // Available is passed on as a data-class copy with the same names. Unavailable is an
            // object and passes as is.
            val nameFields = when (nameInput) {
                is NameInputFields.Available -> nameInput.copy()
                is NameInputFields.Unavailable -> nameInput
            }

            buildSeatSelection(entries = entries, nameInput = nameFields)
        }
    }

/**
 * Edit picks the first row whose type equals the edited passenger's type, and yields -1 if none
 * matches. Add always starts at index 0, even for an empty list.
 */
private fun indexOfPassenger(
    arguments: DialogArguments,
    passengers: List<SeatEntry.PassengerEntry>,
): Int =
    when (arguments) {
        is DialogArguments.Edit -> passengers.indexOfFirst { entry ->
            entry.type == arguments.passenger.type
        }
        is DialogArguments.Add -> 0
    }

/**
 * sortedBy is stable, so entries of the same kind keep their input order. For example, String,
 * Boolean, Integer, Boolean becomes Boolean, Boolean, Integer, String.
 */
private fun sortByOptionKind(choices: List<SeatEntry.SeatChoice>): List<SeatEntry.SeatChoice> =
    choices.sortedBy { entry ->
        optionKindRank(entry.option)
    }

private fun optionKindRank(option: PassengerOption): Int =
    when (option) {
        is PassengerOption.BooleanPassengerOption -> 0
        is PassengerOption.IntegerPassengerOption -> 1
        is PassengerOption.StringPassengerOption -> 2
    }

// Falls back to the last passenger, marked as selected, when none is selected.
private fun findSelectedOption(entries: List<SeatEntry.PassengerEntry>): SeatEntry.PassengerEntry =
    entries.find { it.selected } ?: entries.last().copy(selected = true)

/**
 * Keeps every PassengerEntry, selected or not, in input order, and drops SeatChoice entries.
 */
private fun filterBookedPassengers(entries: List<SeatEntry>): List<SeatEntry.PassengerEntry> =
    entries.filterIsInstance<SeatEntry.PassengerEntry>()

private fun filterAndSortOptions(entries: List<SeatEntry>): List<SeatEntry.SeatChoice> {
    val choices: List<SeatEntry.SeatChoice> = entries.filterIsInstance<SeatEntry.SeatChoice>()

    return sortByOptionKind(choices)
}

/**
 * Copies both fields as typed, blank or not, with no ticket check. Unavailable gives null.
 */
private fun toNameInputOrNull(nameInput: NameInputFields): Passenger.Name? =
    when (nameInput) {
        is NameInputFields.Available ->
            Passenger.Name(
                firstName = nameInput.firstName,
                lastName = nameInput.lastName,
            )
        is NameInputFields.Unavailable -> null
    }

private fun toAvailableNameInput(
    nameInput: NameInputFields,
    hasTicket: Boolean,
): Passenger.Name? {
    // Only Available can yield a name. Unavailable returns null at once.
    val availableNameInput = nameInput as? NameInputFields.Available ?: return null
    val hasValidNames: Boolean = availableNameInput.firstName.isNotBlank() &&
        availableNameInput.lastName.isNotBlank()

    // Example: "Ana"/"Berg" with no ticket option gives a name. The same names with any kept
    // ticket option give null, and "Ana"/"" gives null too.
    return when {
        !hasValidNames -> null
        hasTicket -> null
        else -> Passenger.Name(
            firstName = availableNameInput.firstName,
            lastName = availableNameInput.lastName,
        )
    }
}
