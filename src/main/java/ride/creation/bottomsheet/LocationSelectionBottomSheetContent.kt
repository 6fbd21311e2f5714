/*
 * Shows the bottom sheet for picking a ride's departure or arrival location, and routes its taps.
 * The composable draws LocationSelectionContent from the controller's state, showing Loading until
 * that state first emits, and logs a shown event chosen by lounge. Taps come back through
 * handleEvent, which logs a tracking event and then closes or shows through the controller. bind
 * passes the controller and fragment to LocationSearchNavigator, which opens the search screen
 * when the controller emits and hands the picked location back to it.
 */
package ride.creation.bottomsheet

import analytics.ArrivalLocationShown
import analytics.DepartureLocationShown
import analytics.DestinationContinueTap
import analytics.DestinationSearchTap
import app.analytics.SetRouteOriginFormTap
import app.analytics.SetRouteOriginNextCtaTap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import app.booking.dates.LocationSearchState
import app.booking.dates.ScreenController
import sheet.BottomSheetContent
import app.ride.creation.RideCreationFragment
import io.reactivex.rxjava3.disposables.CompositeDisposable
import api.product.mapping.LocationKind
import app.tracking.TrackingEvents

class LocationSelectionBottomSheetContent(
    private val viewModel: ScreenController,
    private val lounge: LocationKind,
) : BottomSheetContent<RideCreationFragment> {

    override val content = @Composable {
        LocationSelectionContent(
            locationState = viewModel.state.collectAsState(LocationSearchState.Loading).value as LocationSearchState,
            onNavigation = { handleEvent(it) },
        )
        val locationKind = lounge
        // Keyed on Unit, the shown event is logged once each time the sheet enters composition,
        // not again when a new state recomposes it.
        LaunchedEffect(Unit) {
            when (locationKind) {
                LocationKind.Departure -> TrackingEvents.logEvent(DepartureLocationShown)
                LocationKind.Arrival -> TrackingEvents.logEvent(ArrivalLocationShown)
            }
        }
    }

    override fun bind(fragment: RideCreationFragment, disposables: CompositeDisposable) {
        bindFragment(fragment, disposables)
    }

    fun bindFragment(fragment: RideCreationFragment, disposables: CompositeDisposable) {
        LocationSearchNavigator.bind(viewModel, fragment, disposables)
    }

    /**
     * Origin and destination taps differ only in the tracking event logged. Both continue taps
     * close through the controller, and both search taps call show.
     */
    private fun handleEvent(destination: NavigationDestination) {
        when (destination) {
            is NavigationDestination.OriginContinue -> {
                TrackingEvents.logEvent(SetRouteOriginNextCtaTap)
                viewModel.close()
            }

            is NavigationDestination.OriginSearch -> {
                TrackingEvents.logEvent(SetRouteOriginFormTap)
                viewModel.show()
            }

            is NavigationDestination.DestinationContinue -> {
                TrackingEvents.logEvent(DestinationContinueTap)
                viewModel.close()
            }

            is NavigationDestination.DestinationSearch -> {
                TrackingEvents.logEvent(DestinationSearchTap)
                viewModel.show()
            }
        }
    }
}
