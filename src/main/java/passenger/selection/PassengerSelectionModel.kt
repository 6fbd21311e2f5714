package passenger.selection

import androidx.lifecycle.ViewModel
import api.product.mapping.Passenger
import app.booking2.PassengerOption
import kotlinx.coroutines.flow.StateFlow
import passenger.dialog.SeatEntry

/** The passenger selection dialog's view model: its state and what the dialog's actions change. */
internal abstract class PassengerSelection : ViewModel() {
    abstract val state: StateFlow<PassengerSelectionState>
    abstract fun setLastName(lastName: String)
    abstract fun setFirstName(firstName: String)
    abstract fun setOptionValue(option: PassengerOption, value: Any)
    abstract fun selectPassenger(id: String)
    abstract fun getPassengerSelection(): Passenger
}

/** The order of the dialog's rows: passenger types, then the options to set, then known options. */
internal object SortKeys {
    fun of(entry: SeatEntry): Int = when (entry) {
        is SeatEntry.PassengerEntry -> 0
        is SeatEntry.SeatChoice -> 1
        is SeatEntry.OptionEntry -> 2
    }
}
