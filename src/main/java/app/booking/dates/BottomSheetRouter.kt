/*
 * Turns the ride-creation knot's state stream into a stream of bottom sheet contents, one content
 * per state. Each RideState goes through selectContent, which returns either one of the injected
 * content objects or the shared loading sheet. Consecutive equal results are dropped, so
 * subscribers only see a new value when the chosen sheet changes.
 */
package app.booking.dates

import app.booking.model.PassengerAreaStatus.ArrivalStep
import app.booking.model.PassengerAreaStatus.DepartureStep
import app.booking.model.PassengerAreaStatus.FinishedStep
import app.booking.model.PassengerAreaStatus.RideDraftCleared
import app.booking.model.PassengerAreaStatus.RideDraftDetails
import app.booking.model.PassengerAreaStatus.RideDraftLoaded
import app.booking.model.PassengerAreaStatus.ScheduledRideDraft
import app.booking.model.PassengerAreaStatus.TimedRideDraft
import app.booking.model.RideState
import app.booking.model.RideState.Ready
import app.booking.model.RideState.Starting
import app.geo.isProductAvailable
import ride.creation.bottomsheet.BookingBottomSheetContent
import ride.creation.bottomsheet.FixedStationBottomSheetContent
import ride.creation.bottomsheet.LoadingBottomSheet
import ride.creation.bottomsheet.LocationSelectionBottomSheetContent
import ride.creation.bottomsheet.OffersBottomSheetContent
import ride.creation.bottomsheet.OptionsBottomSheetContent
import ride.creation.bottomsheet.PrebookingTimeSelectionContent
import ride.creation.bottomsheet.ProductSelectionContent
import ride.creation.bottomsheet.TimeSelectionBottomSheetContent
import sheet.BottomSheetContent
import io.reactivex.rxjava3.core.Observable
import de.halfbit.knot3.CompositeKnot

/**
 * The knot is only used to build sheetState and is not stored. The origin and destination steps
 * each take their own LocationSelectionBottomSheetContent instance.
 */
internal class BottomSheetRouter(
    knot: CompositeKnot<RideState>,
    private val productSelectionContent: ProductSelectionContent,
    private val timeSelectionContent: TimeSelectionBottomSheetContent,
    private val prebookingTimeContent: PrebookingTimeSelectionContent,
    private val originSelectionBottomSheetContent: LocationSelectionBottomSheetContent,
    private val destinationSelectionBottomSheetContent: LocationSelectionBottomSheetContent,
    private val fixedStationBottomSheetContent: FixedStationBottomSheetContent,
    private val optionsBottomSheetContent: OptionsBottomSheetContent,
    private val offersBottomSheetContent: OffersBottomSheetContent,
    private val bookingBottomSheetContent: BookingBottomSheetContent,
) : ContentSource {

    /**
     * Built once at construction. Two successive Ready states on the same step, such as two on
     * DepartureStep, produce one emission, because distinctUntilChanged compares the resulting
     * contents.
     */
    private val sheetState: Observable<BottomSheetContent<*>> =
        knot.state.map { selectContent(it) }.distinctUntilChanged()

    override fun getContent(): Observable<BottomSheetContent<*>> = sheetState

    private fun selectContent(state: RideState): BottomSheetContent<*> {
        // Starting always yields the LoadingBottomSheet singleton; only Ready states look at their
        // step.
        return when (state) {
            is Starting -> LoadingBottomSheet.INSTANCE
            is Ready -> {
                // This when has no else branch and is used as an expression, so it must cover
                // every step type, and a new step subtype needs a branch here before the code
                // compiles.
                when (state.step) {
                    is FinishedStep -> productSelectionContent
                    is ScheduledRideDraft -> timeSelectionContent
                    is TimedRideDraft -> prebookingTimeContent
                    is DepartureStep -> originSelectionBottomSheetContent
                    is ArrivalStep -> {
                        // The arrival step is the only one that depends on more than the step
                        // type. If isProductAvailable holds for the state, the fixed-station sheet
                        // is shown; otherwise the destination selection sheet is shown.
                        if (state.isProductAvailable()) {
                            fixedStationBottomSheetContent
                        } else {
                            destinationSelectionBottomSheetContent
                        }
                    }

                    is RideDraftLoaded -> optionsBottomSheetContent
                    is RideDraftCleared -> offersBottomSheetContent
                    is RideDraftDetails -> bookingBottomSheetContent
                }
            }
        }
    }
}
