package app.ride.creation

import api.product.mapping.LocationKind
import app.booking.dates.PointOfInterestAnalyticsEvents
import app.booking.dates.PointOfInterestInfoWindowData
import app.booking.model.ProductMarker
import app.ride.creation.ui.ToolbarState
import com.dormeria.lib.api.v1.models.PassengerApiArea
import kotlinx.collections.immutable.ImmutableList
import map.bounds.GeoPoint
import map.viewport.MapViewport
import ride.creation.bottomsheet.ProductSelectionViewState

/** Everything the ride creation screen shows at one moment. */
data class RideCreationUiState(
    val cameraPosition: MapViewport,
    val isLoading: Boolean,
    val showBackButton: Boolean,
    val showHelpButton: Boolean,
    val showCloseButton: Boolean,
    val showSettingsButton: Boolean,
    val toolbarState: ToolbarState,
    val products: ImmutableList<ProductMarker>?,
    val selectedProductArea: PassengerApiArea?,
    val mapMarkers: ImmutableList<GeoPoint>,
    val selection: ProductSelectionViewState?,
    val routeSegments: ImmutableList<GeoPoint>,
    val stopMarkers: ImmutableList<GeoPoint>,
    val pointOfInterestInfoWindow: PointOfInterestInfoWindowData?,
    val pointOfInterestAnalyticsEvents: PointOfInterestAnalyticsEvents,
    val selectedOption: String?,
    val locationKind: LocationKind?,
    val isSheetExpanded: Boolean,
    val isSheetVisible: Boolean,
    val serviceAreas: ImmutableList<PassengerApiArea>,
    val restrictedAreas: ImmutableList<PassengerApiArea>,
)
