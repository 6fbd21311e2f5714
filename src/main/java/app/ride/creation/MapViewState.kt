package app.ride.creation

import api.product.mapping.LocationKind
import app.booking.dates.AnalyticsEventWrapper
import app.booking.dates.PointOfInterestInfoWindowData
import app.booking.model.ProductMarker
import app.map.marker.PositionedMarker
import app.pointofinterest.cluster.PointOfInterestClusterItem
import app.ride.model.Area
import app.ride.model.MapAnalytics
import kotlinx.collections.immutable.ImmutableList
import map.MapTrack
import map.bounds.GeoPoint
import events.UiEvent
import map.viewport.MapViewport

/** What `RideCreationContent` draws on the map; a null item is left off the map. */
data class MapViewState(
    val mapState: MapViewport,
    /** Whether the user may move the camera. */
    val cameraTarget: Boolean,
    val centerPinKind: LocationKind?,
    val isCameraMoving: Boolean,
    val showPinHint: Boolean,
    val markers: ImmutableList<PositionedMarker>,
    val highlightedArea: Area?,
    val areas: ImmutableList<Area>,
    val selectedArea: Area?,
    val productClusters: ImmutableList<ProductMarker>?,
    val pointOfInterestClusters: ImmutableList<PointOfInterestClusterItem>,
    val stationClusters: ImmutableList<PointOfInterestClusterItem>,
    val analytics: MapAnalytics,
    val infoWindow: PointOfInterestInfoWindowData?,
    val userPosition: GeoPoint?,
    val track: ImmutableList<MapTrack>,
    val isPrimaryButtonVisible: Boolean,
    /** Whether the menu button shows its notification dot. */
    val primaryButtonMode: Boolean,
    val isSecondaryButtonVisible: Boolean,
    val isTertiaryButtonVisible: Boolean,
    val mapButtons: AnalyticsEventWrapper,
)

/** What happens on `RideCreationContent`'s map: its taps below, and the camera and touches of the map itself ([RideCreationUiEvent]). */
sealed interface RideCreationUIEvent {
    data class OnRequestProductChanged(val productId: String) : RideCreationUIEvent
    data object CloseInfoWindow : RideCreationUIEvent
    data class GoToPointOfInterest(val pointOfInterest: PointOfInterestClusterItem) : RideCreationUIEvent
    data class MapButtonClicked(val event: UiEvent) : RideCreationUIEvent
}

internal val ProductMarker.productId get() = id

/** The point of interest a cluster item stands for: the item itself. */
internal val PointOfInterestClusterItem.content get() = this

// The map buttons' tap events: the menu, back, product selection and position buttons.
internal val AnalyticsEventWrapper.primary get() = menuFabTapEvent
internal val AnalyticsEventWrapper.secondary get() = backFabTapEvent
internal val AnalyticsEventWrapper.tertiary get() = productSelectionFabTapEvent
internal val AnalyticsEventWrapper.position get() = positionFabTapEvent

// A tap on a cluster (more points of interest) and on one point of interest.
internal val MapAnalytics.clusterClickEvent get() = clusterItemEvent
internal val MapAnalytics.clusterItemClickEvent get() = markerItemEvent
