/*
 * Hosts the passenger selection dialog as a DialogFragment whose Compose content follows the view
 * model's state. Every user action goes through handleAction, which either updates the view model
 * or closes the dialog. The Add action also publishes the selection as a fragment result. Most
 * actions log an analytics event first, and selectEffect chooses that event from the ride type and
 * the allowMultiple flag. Both arguments must be set through newInstance before the view model or
 * any event selection is first used.
 */
package passenger.selection

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.analytics.AnalyticsEvent
import app.analytics.ChangeRideEvent
import app.analytics.CancelOneEvent
import app.analytics.CancelTwoEvent
import app.analytics.CancelThreeEvent
import app.analytics.CancelFourEvent
import app.analytics.DismissOneEvent
import app.analytics.DismissTwoEvent
import app.analytics.DismissThreeEvent
import app.analytics.DismissFourEvent
import app.analytics.IdParameter
import app.analytics.PassengerAddCtaTapEvent
import app.analytics.PassengerEditCtaTapEvent
import app.analytics.RemoveRideEvent
import app.analytics.RideAddPassengerAVEvent
import app.analytics.RideAddPassengerEVEvent
import app.analytics.SameRideEvent
import app.analytics.SelectedEvent
import app.analytics.ValueParameter
import app.arguments.ArgumentDelegate
import app.compose.scaffold.createScreenView
import app.screen.RideType
import app.tracking.TrackingEvents
import passenger.dialog.DialogArguments
import passenger.dialog.SeatEntry

@SuppressLint("InflateParams")
class PassengerSelectionDialog : DialogFragment() {
    /**
     * Becomes true only in the Add branch. onDismiss reads it, so any other way of closing the
     * dialog logs the cancel event.
     */
    private var dismissedWithSelection: Boolean = false

    /**
     * Set by newInstance. Read lazily by the view model factory and by every selectEffect call.
     */
    private var passengerSelectionArg: DialogArguments by ArgumentDelegate()

    private var rideType: RideType by ArgumentDelegate()

    /**
     * The factory lambda runs when the view model is first accessed, so passengerSelectionArg must
     * already be set by then.
     */
    private val viewModel: PassengerSelectionViewModel by viewModels {
        ViewModelFactory(passengerDialogArguments = passengerSelectionArg)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = createScreenView(this) {
        // Recomposes the dialog content each time the view model emits a new state, while the
        // lifecycle is at least STARTED.
        val state by viewModel.state.collectAsStateWithLifecycle()
        PassengerSelectionDialogContent(
            state = state,
            onClick = ::handleAction,
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (dismissedWithSelection) {
            runDismissEffect()
        } else {
            runCancelEffect()
        }
    }

    private fun handleAction(action: PassengerSelectionEvent) = when (action) {
        PassengerSelectionEvent.Dismiss -> dismiss()

        // The flag is set before dismiss(), so onDismiss logs the dismiss event rather than the
        // cancel one. The result is stored under "passenger-selection-bundle" before the dialog
        // closes.
        PassengerSelectionEvent.Add -> {
            dismissedWithSelection = true
            setFragmentResult(
                "passenger-selection-bundle",
                bundleOf("passenger-selection-passenger" to viewModel.getPassengerSelection())
            )
            dismiss()
        }

        is PassengerSelectionEvent.PassengerIndexChanged -> {
            // Both lookups read the current state before selectPassenger runs, so they resolve to
            // the same item. An index outside passengerItems throws.
            dispatchSelection(viewModel.state.value.passengerItems[action.index].type.id)
            viewModel.selectPassenger(viewModel.state.value.passengerItems[action.index].type.id)
        }

        is PassengerSelectionEvent.OptionValueChanged -> {
            // The analytics event is logged before the view model stores the new value.
            emitAfterSelection(action.choice, action.value)
            viewModel.setOptionValue(action.choice.option, action.value)
        }

        is PassengerSelectionEvent.FirstNameChanged -> viewModel.setFirstName(action.name)
        is PassengerSelectionEvent.LastNameChanged -> viewModel.setLastName(action.name)
    }

    /**
     * Logs one of four events tagged with the passenger id. Nothing is logged when selectEffect
     * returns null.
     */
    private fun dispatchSelection(passengerId: String) = selectEffect(
        first = { RideAddPassengerAVEvent(id = passengerId) },
        second = { RideAddPassengerEVEvent(id = passengerId) },
        third = { PassengerAddCtaTapEvent(id = passengerId) },
        fourth = { PassengerEditCtaTapEvent(id = passengerId) },
    )?.let(TrackingEvents::logEvent)

    /**
     * The chosen event is passed to emitResult together with the option's id and the new value.
     */
    private fun emitAfterSelection(seatChoice: SeatEntry.SeatChoice, value: Any?) = selectEffect(
        first = { SelectedEvent },
        second = { SameRideEvent },
        third = { ChangeRideEvent },
        fourth = { RemoveRideEvent },
    )?.let { emitResult(it, seatChoice.option.id, value) }

    private fun runCancelEffect() = selectEffect(
        first = { CancelOneEvent },
        second = { CancelTwoEvent },
        third = { CancelThreeEvent },
        fourth = { CancelFourEvent },
    )?.run(TrackingEvents::logEvent)

    private fun runDismissEffect() = selectEffect(
        first = { DismissOneEvent },
        second = { DismissTwoEvent },
        third = { DismissThreeEvent },
        fourth = { DismissFourEvent },
    )?.run(TrackingEvents::logEvent)

    /**
     * With a null value, the event is logged bare. Otherwise it carries two parameters: for
     * example, option id "x" and value 2 are logged as IdParameter("x") and ValueParameter(2).
     */
    private fun emitResult(event: AnalyticsEvent, analyticsId: String, value: Any?) = when (value) {
        null -> event.run(TrackingEvents::logEvent)
        else -> listOf(IdParameter(analyticsId), ValueParameter(value)).run {
            TrackingEvents.logEvent(event, this)
        }
    }

    // Picks one of the four events by ride type and by the kind of dialog arguments.
    private fun selectEffect(
        first: () -> AnalyticsEvent,
        second: () -> AnalyticsEvent,
        third: () -> AnalyticsEvent,
        fourth: () -> AnalyticsEvent,
    ): AnalyticsEvent? = when {
        // Only the matching lambda is invoked. For example, a Private ride with allowMultiple true
        // gives fourth(). Ride types other than Shared and Private yield null.
        rideType is RideType.Shared && !passengerSelectionArg.config.allowMultiple -> first()
        rideType is RideType.Shared && passengerSelectionArg.config.allowMultiple -> second()
        rideType is RideType.Private && !passengerSelectionArg.config.allowMultiple -> third()
        rideType is RideType.Private && passengerSelectionArg.config.allowMultiple -> fourth()
        else -> null
    }

    companion object {
        /**
         * The ride type is assigned as this.rideType because the parameter shadows the property.
         */
        fun newInstance(arguments: DialogArguments, rideType: RideType): DialogFragment =
            PassengerSelectionDialog().apply {
                passengerSelectionArg = arguments
                this.rideType = rideType
            }
    }
}
