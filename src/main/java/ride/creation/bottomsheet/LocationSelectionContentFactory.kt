/*
 * Builds location sheets around a shared controller. The two methods differ only in the
 * LocationKind they pass, which decides whether the sheet logs the departure or the arrival shown
 * event.
 */
package ride.creation.bottomsheet

import app.booking.dates.ScreenController
import api.product.mapping.LocationKind

class LocationSelectionContentFactory {

    fun createArrivalContent(viewModel: ScreenController): LocationSelectionBottomSheetContent {
        return LocationSelectionBottomSheetContent(
            viewModel = viewModel,
            lounge = LocationKind.Arrival,
        )
    }

    fun createDepartureContent(viewModel: ScreenController): LocationSelectionBottomSheetContent {
        return LocationSelectionBottomSheetContent(
            viewModel = viewModel,
            lounge = LocationKind.Departure,
        )
    }
}
