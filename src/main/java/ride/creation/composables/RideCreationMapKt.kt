/*
 * Shows a Google Map for ride creation whose camera follows the caller's MapViewport and reports
 * camera movement back through uiEvent. When the viewport or arrow height changes, a camera update
 * is built: a set position for a Point, or a bounds fit over the map minus the bottom offset for
 * an Area. It is animated after a short delay and may then be stretched further by
 * animateToBoundsIfVisible. Two effects keyed on isMoving send events: one sorts moves into
 * gesture or app, the other sends the resting target and zoom. The map size recorded at layout
 * must exist before any camera sync and before the overlay is drawn.
 */
package ride.creation.composables

import android.graphics.Point
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.geo.toCenterPoint as center
import app.geo.toLatLng
import app.geo.toLatLngBounds
import app.geo.toSinglePoint as toMapViewport
import app.geo.latLngToPoint as toPoint
import app.ride.creation.RideCreationUiEvent
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.compose.CameraMoveStartedReason
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.ComposeMapColorScheme
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.rememberCameraPositionState
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlinx.coroutines.delay
import map.MapZoom
import map.R
import map.viewport.MapViewport

/**
 * Bearing and tilt are left at the builder's defaults, which suit a map whose rotation and tilt
 * gestures are off.
 */
private fun cameraPositionUpdate(newTarget: MapViewport.Point): CameraUpdate {
    val position = CameraPosition.Builder()
        .target(LatLng(newTarget.location.lat, newTarget.location.lng))
        .zoom(newTarget.zoom)
        .build()
    return CameraUpdateFactory.newCameraPosition(position)
}

/**
 * The fit box is the full width by the map height less bottomOffset, with padding in pixels on
 * each side. For example, a 1000px tall map with a 200px arrow fits the area into 800px.
 */
private fun boundsCameraUpdate(newTarget: MapViewport.Area, padding: Int, bottomOffset: Int, mapHeight: Int, mapWidth: Int): CameraUpdate {
    val bounds = LatLngBounds.builder()
        .include(newTarget.max.toLatLng())
        .include(newTarget.min.toLatLng())
        .build()
    return CameraUpdateFactory.newLatLngBounds(bounds, mapWidth, mapHeight - bottomOffset, padding)
}

@Composable
fun RideCreationMap(
    mapViewport: MapViewport,
    isScrollEnabled: Boolean,
    arrowHeight: Int,
    mapOverlay: @Composable (IntSize) -> Unit = {},
    baseMapContent: @Composable () -> Unit = {},
    overlayMapContent: @Composable () -> Unit = {},
    startMarker: @Composable () -> Unit = {},
    endMarker: @Composable () -> Unit = {},
    cameraBoundMarkers: @Composable (CameraPositionState) -> Unit = {},
    cameraBoundLabels: @Composable (CameraPositionState) -> Unit = {},
    cameraBoundShapes: @Composable (CameraPositionState) -> Unit = {},
    routeLine: @Composable () -> Unit = {},
    pickupArea: @Composable () -> Unit = {},
    dropoffArea: @Composable () -> Unit = {},
    bottomContent: @Composable () -> Unit = {},
    uiEvent: (RideCreationUiEvent) -> Unit
) {
    // Keeps the overlay hidden until onMapLoaded fires.
    var isMapLoaded by remember { mutableStateOf(false) }
    // Stays null until the first layout pass, and the camera sync effect returns early while it is
    // null.
    var mapSize by remember { mutableStateOf<IntSize?>(null) }
    // 72dp in pixels, used as bounds padding; at density 3 this is 216px.
    val mapPadding = with(LocalDensity.current) { 72.dp.toPx().toInt() }
    // The initializer runs once, so later viewport changes never reach it. An Area starts at its
    // center with a fixed zoom of 12 rather than fitted bounds.
    val cameraPositionState = rememberCameraPositionState {
        position = when (mapViewport) {
            is MapViewport.Point -> CameraPosition(
                mapViewport.center().toLatLng(),
                mapViewport.zoom,
                0f,
                0f
            )
            is MapViewport.Area -> CameraPosition(
                mapViewport.center().toLatLng(), 12f, 0f, 0f
            )
        }
    }

    // Runs on first composition and each time isMoving flips, at both the start and the end of a
    // move. A gesture reason sends both user events; every other reason sends CameraMovedByApp.
    LaunchedEffect(cameraPositionState.isMoving) {
        if (cameraPositionState.cameraMoveStartedReason == CameraMoveStartedReason.GESTURE) {
            uiEvent(RideCreationUiEvent.CameraMovedByUser)
            uiEvent(RideCreationUiEvent.MapInteraction)
        } else {
            uiEvent(RideCreationUiEvent.CameraMovedByApp)
        }
    }
    // A new arrowHeight or viewport cancels any running delay or animation and starts over.
    // mapSize is not a key, so a size that arrives later does not start this effect by itself.
    LaunchedEffect(arrowHeight, mapViewport) {
        val size = mapSize ?: return@LaunchedEffect
        // A Point already matching the camera is skipped; an Area always goes on.
        if (!isCameraOutOfSync(cameraPositionState.position, mapViewport)) return@LaunchedEffect
        val cameraUpdate = when (mapViewport) {
            is MapViewport.Point -> cameraPositionUpdate(mapViewport)
            is MapViewport.Area -> boundsCameraUpdate(
                mapViewport, mapPadding, arrowHeight, size.height, size.width
            )
        }
        // Cancellation can arrive during the delay or during either animation, and it is caught
        // here so the effect just stops.
        try {
            delay(250)
            cameraPositionState.animate(cameraUpdate, 750)
            // Runs after the fit finishes. It only changes anything for an Area whose south-west
            // corner ends up behind the bottom offset.
            cameraPositionState.animateToBoundsIfVisible(mapViewport, size.height, arrowHeight, mapPadding)
        } catch (e: CancellationException) {
            // a cancelled camera animation ends the effect quietly
        }
    }

    // the first camera state after composition is not reported as a move
    var isInitialCameraPosition by remember { mutableStateOf(true) }
    // Reports only when the camera stops. A target of exactly 0,0 is ignored, and the flag skips
    // the first run whatever its outcome.
    LaunchedEffect(cameraPositionState.isMoving) {
        val cameraPosition = cameraPositionState.position
        if (!cameraPositionState.isMoving &&
            cameraPosition.target != LatLng(0.0, 0.0) &&
            !isInitialCameraPosition
        ) {
            // The resting target becomes a Point viewport that keeps the current zoom.
            val newPoint = cameraPosition.target.toPoint().toMapViewport(cameraPosition.zoom)
            uiEvent(RideCreationUiEvent.CameraMoved(newPoint))
        }
        isInitialCameraPosition = false
    }

    // Scrolling follows isScrollEnabled. Rotation and tilt stay off, so bearing and tilt remain 0,
    // as in the initial positions.
    val mapUiSettings = MapUiSettings(
        compassEnabled = false,
        indoorLevelPickerEnabled = false,
        mapToolbarEnabled = false,
        myLocationButtonEnabled = false,
        rotationGesturesEnabled = false,
        scrollGesturesEnabled = isScrollEnabled,
        scrollGesturesEnabledDuringRotateOrZoom = false,
        tiltGesturesEnabled = false,
        zoomControlsEnabled = false
    )
    val minZoom = MapZoom.worldZoom.level
    // The style is loaded from the raw resource on every recomposition.
    val mapStyle = MapStyleOptions.loadRawResourceStyle(LocalContext.current, R.raw.map_style)
    val mapProperties = MapProperties(
        isIndoorEnabled = false,
        mapStyleOptions = mapStyle,
        minZoomPreference = minZoom
    )
    // Children stack in order: map, then the overlay, then bottomContent on top.
    Box {
        GoogleMap(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { coordinates -> mapSize = coordinates.size },
            cameraPositionState = cameraPositionState,
            properties = mapProperties,
            uiSettings = mapUiSettings,
            onMapClick = { uiEvent(RideCreationUiEvent.MapInteraction) },
            onMapLoaded = { isMapLoaded = true },
            mapColorScheme = ComposeMapColorScheme.FOLLOW_SYSTEM
        ) {
            // Content is added in this order: areas first, then camera-bound items, then the route
            // line and markers.
            baseMapContent()
            dropoffArea()
            pickupArea()
            // These three get the camera state so their content can change with the camera.
            cameraBoundMarkers(cameraPositionState)
            cameraBoundLabels(cameraPositionState)
            cameraBoundShapes(cameraPositionState)
            routeLine()
            startMarker()
            endMarker()
            overlayMapContent()
        }
        // The overlay needs both a loaded map and a known size, which it receives in pixels.
        if (isMapLoaded) {
            mapSize?.let { size ->
                mapOverlay(size)
            }
        }
        bottomContent()
    }
}

/**
 * Point values are compared exactly, float zoom included, so any small difference triggers an
 * animation. Any Area counts as out of sync, so every Area change animates again.
 */
private fun isCameraOutOfSync(position: CameraPosition, mapViewport: MapViewport): Boolean {
    val zoom = position.zoom
    val target = position.target.toPoint()
    return when (mapViewport) {
        is MapViewport.Point -> mapViewport.location != target || mapViewport.zoom != zoom
        is MapViewport.Area -> true
    }
}

// Stretches the bounds downwards when the area's south-west corner lies behind the bottom offset.
private suspend fun CameraPositionState.animateToBoundsIfVisible(
    mapViewport: MapViewport,
    mapHeight: Int,
    bottomOffset: Int,
    padding: Int
) {
    // Returns without moving when there is no projection, the viewport is not an Area, or the Area
    // has no bounding box.
    val currentProjection = projection ?: return
    val rectangle = mapViewport as? MapViewport.Area ?: return
    val latLngBounds = rectangle.boundingBox?.toLatLngBounds() ?: return
    val southwestScreenPoint = currentProjection.toScreenLocation(latLngBounds.southwest)
    val visibleHeight = mapHeight - bottomOffset
    // Screen y grows downward. With a 1000px map and a 200px offset the visible height is 800, so
    // a corner at y 850 goes on and one at 700 returns.
    if (southwestScreenPoint.y < visibleHeight) return

    // Distance in pixels from the area's center to the middle of the visible part. A center at y
    // 500 against 800 / 2 = 400 gives 100; the integer division drops any odd pixel.
    val screenHeight = abs(currentProjection.toScreenLocation(latLngBounds.center).y - visibleHeight / 2)
    // Moves the corner down by twice that distance, for example 850 + 200 = 1050.
    val screenPoint = Point(southwestScreenPoint.x, southwestScreenPoint.y + screenHeight * 2)
    val location = currentProjection.fromScreenLocation(screenPoint)
    // The new bounds span from the original north-east corner to that lower point and are fitted
    // over the whole map with no bottom offset.
    val bounds = LatLngBounds.builder().include(latLngBounds.northeast).include(location).build()
    val update = CameraUpdateFactory.newLatLngBounds(bounds, padding)
    animate(update, 500)
}
