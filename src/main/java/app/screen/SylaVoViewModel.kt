package app.screen

import androidx.lifecycle.ViewModel
import api.product.mapping.Passenger
import app.booking2.BookingConstraints
import app.payment.model.PaymentMethod
import app.screen.selection.Selection
import java.util.Optional
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import livedata.Event
import passenger.dialog.DialogArguments
import text.UiText

/** Whether the payment of added passengers shows in place of the save button. */
sealed class EditChange {
    data object Hidden : EditChange()

    data class Shown(val currencySymbol: UiText, val price: Int) : EditChange()
}

/** The ride the passenger selection dialog picks for: none yet, or a booked ride; the dialog's analytics tell shared from private rides. */
sealed class RideType : java.io.Serializable {
    data object None : RideType()

    data class Existing(val rideId: String) : RideType()

    data object Shared : RideType()

    data object Private : RideType()
}

/** A row of the passenger list: the passenger at [Existing.index], or the row that adds one. */
sealed class PassengerItem {
    data class Existing(val index: Int) : PassengerItem()

    data object Add : PassengerItem()
}

/**
 * The passenger list being edited: rows open the passenger selection dialog, its passenger is added or put in place,
 * saving hands the list back; leaving with changes asks first. The menu item, shown once the list changed, restores
 * the list the screen opened with.
 */
class SylaVoViewModel(
    private val initialPassengers: List<Passenger>,
    private val constraints: BookingConstraints,
) : ViewModel() {

    class Builder(private val passengers: List<Passenger>, private val constraints: BookingConstraints) {
        fun build() = SylaVoViewModel(passengers, constraints)
    }

    private val passengers = MutableStateFlow(initialPassengers)
    private val selections = Channel<Selection>(Channel.BUFFERED)
    private val selected = Channel<List<Passenger>>(Channel.BUFFERED)
    private val done = Channel<Unit>(Channel.BUFFERED)
    private val confirm = Channel<Unit>(Channel.BUFFERED)

    val stateModel: StateFlow<EditChange> = MutableStateFlow(EditChange.Hidden)
    val passengersFlow: Flow<List<Passenger>> = passengers
    val selectionFlow: Flow<Selection> = selections.receiveAsFlow()
    val passengersSelectedFlow: Flow<List<Passenger>> = selected.receiveAsFlow()
    val doneFlow: Flow<Unit> = done.receiveAsFlow()
    val confirmFlow: Flow<Unit> = confirm.receiveAsFlow()
    val optionalFlow: Flow<Optional<UiText>> = passengers.map {
        if (it == initialPassengers) Optional.empty() else Optional.of(UiText.Resource(R.string.sylavo_reset_passengers))
    }
    val progressFlow: Flow<Boolean> = MutableStateFlow(false)
    val enabledFlow: Flow<Boolean> = progressFlow.map { !it }

    // An existing ride's passengers are changed (and the added ones paid) through the ride edit, which is out of the
    // build (app/ride/edit): its dialogs, its cancellation and its payment are not reached here.
    val dialogFlow: Flow<Event<UiText>> = emptyFlow()
    val dismissFlow: Flow<UiText> = emptyFlow()
    val cancelFlow: Flow<Unit> = emptyFlow()

    fun showError(paymentMethod: PaymentMethod) = Unit

    fun bindDelegate(item: PassengerItem) {
        val group = DialogArguments.Group(constraints.passengerTypes)
        val config = DialogArguments.Config(constraints.userShouldEnterNameIfNoPublicTransportTicket)
        selections.trySend(
            when (item) {
                PassengerItem.Add -> Selection.Add(DialogArguments.Add(group, config))
                is PassengerItem.Existing ->
                    Selection.Edit(item.index, DialogArguments.Edit(passengers.value[item.index], group, config))
            }
        )
    }

    fun addPassenger(passenger: Passenger) {
        passengers.value += passenger
    }

    fun updatePassenger(index: Int, passenger: Passenger) {
        passengers.value = passengers.value.toMutableList().also { it[index] = passenger }
    }

    fun refresh() {
        passengers.value = initialPassengers
    }

    fun submit() {
        selected.trySend(passengers.value)
    }

    fun dismiss() {
        (if (passengers.value == initialPassengers) done else confirm).trySend(Unit)
    }

    fun onConfirmationAccepted() {
        done.trySend(Unit)
    }
}
