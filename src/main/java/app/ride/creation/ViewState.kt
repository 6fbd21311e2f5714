/*
 * Holds one immutable snapshot of the ride-creation map screen, covering the viewport, button
 * visibility, product markers, service areas, points of interest, user location and the centre
 * pin.
 */
package app.ride.creation

import app.booking.dates.AnalyticsEventWrapper
import app.booking.dates.AreaToShow
import app.booking.dates.PointOfInterestAnalyticsEvents
import app.booking.dates.PointOfInterestInfoWindowData
import app.booking.dates.SelectedProductArea
import api.product.mapping.LocationKind
import map.viewport.MapViewport
import app.lists.Options
import map.bounds.GeoPoint

/**
 * As a data class, copy() builds a new state from a single changed field, and equality compares
 * all fields.
 */
internal data class ViewState(
    val mapViewport: MapViewport,
    val isMapDraggingEnabled: Boolean,
    val isProductSelectionButtonVisible: Boolean,
    val isMenuButtonAvailable: Boolean,
    val isBackButtonVisible: Boolean,
    val menuButtonNotificationDotVisible: Boolean,
    val analyticsEvents: AnalyticsEventWrapper,
    val productMarkers: Options?,
    val selectedProductArea: SelectedProductArea?,
    val drtArea: Options,
    val intermodalArea: AreaToShow?,
    val pois: Options,
    val poiStations: Options,
    val poiInfoWindowData: PointOfInterestInfoWindowData?,
    val poiAnalyticsEvents: PointOfInterestAnalyticsEvents,
    val userLocation: GeoPoint?,
    val mapCenterPin: LocationKind?,
    val mapCenterPinLift: Boolean,
    val serviceAreaErrorBubbleVisible: Boolean,
    val markersInfo: Options,
    val tracks: Options
)
