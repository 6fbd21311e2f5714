/*
 * Draws the ride-status map: a Google Map with optional user and vehicle markers, station info
 * bubbles and coloured route polylines, all sharing one remembered icon cache. Camera moves come
 * from the `MapUpdate` stream passed in. Gesture-started camera moves are reported back through
 * `onClick` as `MapGesture`, and taps on bubbles that have a station report `StationSelected`.
 */
package ride.status

import theme.AppTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.compose.CameraMoveStartedReason
import com.google.maps.android.compose.ComposeMapColorScheme
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.GoogleMapComposable
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.MarkerInfoWindow
import com.google.maps.android.compose.Polyline
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberUpdatedMarkerState
import com.dormeria.lib.vehicleposition.observer.VehiclePosition
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.rx3.collect
import java.util.Locale
import map.MapStyleRes
import map.MapTrack
import map.MapZoom
import map.MarkerIconCache
import map.MarkerInfo
import map.MarkerInfoData
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import util.dpToPx

// Rounded bubble with a small tip pointing down from the bottom centre.
private val markerShape = GenericShape { size, _ ->
    val h = size.height / 2f
    val arrowHeight = dpToPx(12)
    val arrowWidth = dpToPx(8)

    // The bubble is cut short by `arrowHeight`, and the tip reaches only `arrowWidth` below it, so
    // a thin strip at the bottom stays empty.
    addRoundRect(RoundRect(Rect(0f, 0f, size.width, size.height - arrowHeight), h, h))
    moveTo(size.width / 2f, size.height - arrowHeight + arrowWidth)
    lineTo(size.width / 2f - arrowWidth, size.height - arrowHeight)
    lineTo(size.width / 2f + arrowWidth, size.height - arrowHeight)
    close()
}

/**
 * Lays out the content of one info bubble, with the title above a caption-styled subtitle, each
 * kept to one line.
 */
@Composable
private fun MarkerContent(
    info: MarkerInfoData,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .shadow(elevation = 8.dp, shape = markerShape)
            .background(color = AppTheme.colors.surface, shape = markerShape)
            .padding(horizontal = 32.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // `Locale.ROOT` makes the upper-casing the same on every device locale.
        Text(text = info.title.resolve().uppercase(Locale.ROOT), maxLines = 1)
        Text(
            text = info.subtitle.resolve(),
            color = AppTheme.colors.onSurface,
            maxLines = 1,
            style = MaterialTheme.typography.caption,
        )
        // Together with the 8 dp bottom padding, this spacer keeps the text above the 12 dp strip
        // that `markerShape` leaves for the tip.
        Spacer(modifier = Modifier.height(height = 12.dp))
    }
}

/**
 * Emits one marker with an info-window bubble for each `MarkerInfo`, using the entry's icon and
 * setting the entry as the marker tag.
 */
@Composable
@GoogleMapComposable
private fun MarkersInfo(
    markersInfo: List<MarkerInfo>,
    markerIconCache: MarkerIconCache,
    onClick: (RideStatusUiCommon.Action) -> Unit,
) {
    // Each `MarkerInfo` destructures into its position and its display data.
    markersInfo.forEach { (point, info) ->
        MarkerInfoWindow(
            state = rememberUpdatedMarkerState(position = point),
            icon = markerIconCache.getIcon(info.iconRes),
            tag = info,
            content = {
                MarkerContent(
                    info = info,
                    modifier = Modifier.clickable(enabled = info.stationId != null) {
                        // The null check is repeated because the lambda sees `stationId` as
                        // nullable even when clicks are enabled.
                        info.stationId?.let { stationId ->
                            onClick(RideStatusUiCommon.Action.StationSelected(stationId))
                        }
                    },
                )
            },
        )
    }
}

/**
 * `bottomPadding` is in pixels. `vehiclePosition` pairs a position with a flag that chooses the
 * active or inactive vehicle icon.
 */
@Composable
fun RideStatusMapContent(
    markersInfo: List<MarkerInfo>,
    tracks: List<MapTrack>,
    actionMapUpdate: Observable<MapUpdate>,
    userPosition: LatLng?,
    vehiclePosition: Pair<VehiclePosition, Boolean>?,
    bottomPadding: Float,
    modifier: Modifier = Modifier,
    onClick: (RideStatusUiCommon.Action) -> Unit,
) {
    // No initial camera position is given here, so the first framing comes from `actionMapUpdate`.
    val cameraPositionState = rememberCameraPositionState { }

    // This effect is keyed on the move reason, so it reruns when the reason changes. Only user
    // gestures raise `MapGesture`, and the animations below do not.
    LaunchedEffect(cameraPositionState.cameraMoveStartedReason) {
        if (cameraPositionState.cameraMoveStartedReason == CameraMoveStartedReason.GESTURE) {
            onClick(RideStatusUiCommon.Action.MapGesture)
        }
    }

    // The `Unit` key starts collection once and keeps it running for as long as this composable
    // stays in the composition.
    LaunchedEffect(Unit) {
        // Bounds updates fit the area with 120 px of padding, and zoom updates centre on a point
        // at region zoom. Both animate over 250 ms, and each `animate` call suspends until its
        // move ends.
        actionMapUpdate
            .collect { action ->
                when (action) {
                    is MapUpdate.Bounds -> cameraPositionState
                        .animate(
                            CameraUpdateFactory.newLatLngBounds(
                                action.bounds,
                                120,
                            ),
                            250,
                        )

                    is MapUpdate.Zoom -> cameraPositionState
                        .animate(
                            CameraUpdateFactory.newLatLngZoom(action.latLng, MapZoom.regionZoom.level),
                            250,
                        )
                }
            }
    }

    val context = LocalContext.current
    // Remembered so that all markers share one icon cache across recompositions.
    val markerIconCache = remember { MarkerIconCache(context) }

    // Rotation and tilt gestures are off, and zooming out is capped at street zoom, so the map
    // stays flat and north-up.
    GoogleMap(
        modifier = modifier.fillMaxSize(),
        cameraPositionState = cameraPositionState,
        properties = MapProperties(
            isIndoorEnabled = false,
            mapStyleOptions = MapStyleOptions.loadRawResourceStyle(context, MapStyleRes.STYLE),
            minZoomPreference = MapZoom.streetZoom.level,
        ),
        uiSettings = MapUiSettings(
            compassEnabled = false,
            indoorLevelPickerEnabled = false,
            mapToolbarEnabled = false,
            myLocationButtonEnabled = false,
            rotationGesturesEnabled = false,
            scrollGesturesEnabledDuringRotateOrZoom = false,
            tiltGesturesEnabled = false,
            zoomControlsEnabled = false,
        ),
        contentPadding = PaddingValues(bottom = with(LocalDensity.current) { bottomPadding.toDp() }),
        mapColorScheme = ComposeMapColorScheme.FOLLOW_SYSTEM,
    ) {
        // Null user or vehicle positions simply omit that marker, and markers and tracks are
        // always drawn.
        userPosition?.let { position ->
            UserPosition(position = position, markerIconCache = markerIconCache)
        }
        vehiclePosition?.let { data ->
            VehicleUpdates(vehiclePosition = data, markerIconCache = markerIconCache)
        }
        MarkersInfo(markersInfo = markersInfo, markerIconCache = markerIconCache, onClick = onClick)
        Tracks(tracks = tracks)
    }
}

/**
 * Draws each track as a polyline in its colour resource. A dotted track uses dots separated by 6
 * px gaps, and a null pattern gives a solid line.
 */
@Composable
@GoogleMapComposable
private fun Tracks(tracks: List<MapTrack>) {
    tracks.forEach { track ->
        Polyline(
            points = track.points,
            color = colorResource(id = track.color),
            pattern = if (track.isDottedTrack) listOf(Dot(), Gap(6f)) else null,
        )
    }
}

/**
 * The centre anchor places the icon's middle on the user's position. `flat` keeps the icon lying
 * on the map surface.
 */
@Composable
@GoogleMapComposable
private fun UserPosition(position: LatLng, markerIconCache: MarkerIconCache) {
    MarkerInfoWindow(
        state = rememberUpdatedMarkerState(position = position),
        icon = markerIconCache.getIcon(R.drawable.ic_map_marker_geo),
        anchor = Offset(0.5f, 0.5f),
        flat = true,
    )
}

/**
 * Shows the vehicle marker with the active or inactive icon chosen by the paired Boolean, turned
 * to the vehicle's heading.
 */
@Composable
@GoogleMapComposable
private fun VehicleUpdates(
    vehiclePosition: Pair<VehiclePosition, Boolean>,
    markerIconCache: MarkerIconCache,
) {
    val (position, isActive) = vehiclePosition

    val iconRes = if (isActive) {
        VehicleIcons.ACTIVE
    } else {
        VehicleIcons.INACTIVE
    }

    // A null heading falls back to 0°, so the icon is drawn unrotated.
    MarkerInfoWindow(
        state = rememberUpdatedMarkerState(position = position.toLatLng()),
        icon = markerIconCache.getIcon(iconRes),
        rotation = position.heading ?: 0f,
    )
}
