/*
 * Declares what the ride details screen reads from its view model (a state, three one-off flows
 * and three commands) and the screen's internal state. Data from the data layer becomes a Loaded
 * state through toLoadedState, and each RideDetailsState becomes a ViewState through toViewState.
 * Loaded keeps the fare breakdown, the payment data and the version, but only its rows and
 * cancellable reach the ViewState.
 */
package app.ride.details

import app.fare.FareBreakdown
import app.payment.model.PaymentMethod
import app.ride.rows.DetailRow
import app.ride.rows.PaymentMethodSelection
import app.ui.items.RideDetailsData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import text.UiText

/** What the ride details screen reads from its view model ([RideDetailsViewModel]). */
abstract class RideDetailsComponent : androidx.lifecycle.ViewModel() {
    /**
     * A StateFlow, so the fragment's collectAsStateWithLifecycle always has a current value.
     */
    abstract val state: StateFlow<ViewState>
    abstract val messagesFlow: Flow<UiText>
    abstract val fareBreakdownFlow: Flow<FareBreakdown>
    abstract val paymentMethodDataFlow: Flow<PaymentMethodSelection>

    /**
     * The fragment calls this on ChangePaymentMethod, sendFareBreakdown on ShowFareDetails, and
     * updatePaymentMethod when a method is picked.
     */
    abstract fun sendPaymentMethodData()
    abstract fun updatePaymentMethod(paymentMethod: PaymentMethod)
    abstract fun sendFareBreakdown()
}

/** The ride details while they load, and once loaded. */
sealed interface RideDetailsState {
    /**
     * Loading(true) shows the spinner and Loading(false) shows the empty view.
     */
    data class Loading(val isLoading: Boolean) : RideDetailsState

    /**
     * The fare breakdown and payment data are null when the ride has none.
     */
    data class Loaded(
        val items: List<DetailRow>,
        val cancellable: Boolean,
        val fareBreakdown: FareBreakdown?,
        val paymentMethodData: PaymentMethodSelection?,
        val rideVersion: Int,
    ) : RideDetailsState
}

/** The one-off events that open the fare breakdown and the payment method selection. */
data class FareBreakdownState(val data: FareBreakdown)

data class PaymentMethodDataState(val paymentMethodData: PaymentMethodSelection)

/** A load that stopped without details shows the empty view. */
fun RideDetailsState.toViewState(): ViewState = when (this) {
    is RideDetailsState.Loading -> if (isLoading) ViewState.Loading else ViewState.Empty
    is RideDetailsState.Loaded -> ViewState.Ready(items, cancellable)
}

/**
 * Single details become text and Multiple details become a menu that keeps each action's enabled
 * flag. For example, two actions with the second disabled give two items, the second with enabled
 * false. The subtitle becomes the supporting text. A missing payment section stays null; otherwise
 * its methods become items and its selected method is kept.
 */
fun RideDetailsData.toLoadedState() = RideDetailsState.Loaded(
    items = items.map { row ->
        DetailRow(
            icon = row.icon,
            itemText = row.title,
            trailingElement = when (val detail = row.detail) {
                is detailrows.DetailRow.Value.Single -> DetailRow.TrailingElement.Text(detail.text)
                is detailrows.DetailRow.Value.Multiple -> DetailRow.TrailingElement.Menu(
                    detail.actions.map { DetailRow.TrailingElement.Menu.Item(it.text, it.event, it.enabled) }
                )
            },
            supportingText = row.subtitle,
        )
    },
    cancellable = isCancellable,
    fareBreakdown = fareBreakdown,
    paymentMethodData = paymentMethodData?.let { section ->
        PaymentMethodSelection(section.selected, section.methods.map { PaymentMethodSelection.Item(it.text, it.paymentMethod) })
    },
    rideVersion = rideVersion,
)
