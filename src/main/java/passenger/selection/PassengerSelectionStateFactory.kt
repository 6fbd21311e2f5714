/*
 * Turns a set of seat entry lists into one ordered list and wraps it in a
 * PassengerSelectionViewModel. The view model also receives the dialog arguments this factory was
 * built with.
 */
package passenger.selection

import passenger.dialog.DialogArguments
import passenger.dialog.SeatEntry

class PassengerSelectionStateFactory(
    val passengerDialogArguments: DialogArguments,
) {
    /**
     * Entries are flattened, so equal entries from different lists all remain. An empty set
     * produces a view model with no items.
     */
    internal fun create(passengers: Set<List<SeatEntry>>): PassengerSelectionViewModel =
        passengers.flatten()
            .sortedWith(PassengerComparator())
            .run {
                PassengerSelectionViewModel(
                    items = this,
                    passengerDialogArguments = passengerDialogArguments,
                )
            }

    private class PassengerComparator : Comparator<SeatEntry> {
        /**
         * Ordering follows SortKeys.of for each entry. sortedWith is stable, so entries with equal
         * keys keep their flattened order.
         */
        override fun compare(lhs: SeatEntry, rhs: SeatEntry): Int {
            val result = compareValues(
                SortKeys.of(lhs),
                SortKeys.of(rhs),
            )
            return result
        }
    }
}
