/*
 * Adapts the ride status screen's loosely typed inputs to the typed map and sheet composables.
 * RideStatusMap keeps only entries of the expected types, turns the scene's camera updates into
 * MapUpdate values and maps the map's own actions onto RideStatusActions; the header, unlock and
 * footer parts lay out the sheet and pass every tap to onClick unchanged.
 */
package ride.status

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.base.EditAction
import app.base.LocationUpdate
import app.res.RideStatusActions
import app.ride.UnlockState
import com.dormeria.lib.vehicleposition.observer.VehiclePosition
import com.dormeria.passenger.R
import com.google.android.gms.maps.model.LatLng
import highlight.HighlightContent
import io.reactivex.rxjava3.core.Observable
import map.MapTrack
import map.MarkerInfo
import model.FooterContent
import text.UiText
import text.resolveText

/** The ride status map under the sheet: [bottomPadding] px of it are under the sheet. */
@Composable
internal fun RideStatusMap(
    markersInfo: List<*>,
    tracks: List<*>,
    actionMapUpdate: Observable<*>,
    userPosition: LatLng?,
    vehiclePosition: Pair<*, *>?,
    bottomPadding: Float,
    onClick: (RideStatusActions) -> Unit,
) = RideStatusMapContent(
    markersInfo.filterIsInstance<MarkerInfo>(),
    tracks.filterIsInstance<MapTrack>(),
    // The ride's scene (MapScene) gives its camera moves as LocationUpdate/EditAction: the map's Zoom/Bounds.
    remember(actionMapUpdate) {
        // Cast to Any, then map: LocationUpdate becomes Zoom at its location and EditAction
        // becomes Bounds; anything else passes through and is dropped by ofType unless it is
        // already a MapUpdate. remember, keyed on the observable, keeps this chain until a new
        // observable arrives.
        actionMapUpdate.cast(Any::class.java).map { update ->
            when (update) {
                is LocationUpdate -> MapUpdate.Zoom(update.location)
                is EditAction -> MapUpdate.Bounds(update.bounds)
                else -> update
            }
        }.ofType(MapUpdate::class.java)
    },
    userPosition,
    (vehiclePosition?.first as? VehiclePosition)?.let { it to (vehiclePosition.second == true) },
    bottomPadding,
    onClick = {
        when (it) {
            is RideStatusUiCommon.Action.StationSelected -> onClick(RideStatusActions.SelectItem(it.stationId))
            // Map gestures and station taps are the only two map actions, so the when needs no
            // else.
            RideStatusUiCommon.Action.MapGesture -> onClick(RideStatusActions.MapGesture)
        }
    },
)

/** The map's buttons, moved up with the sheet by [offsetY] px: my location while the ride can be followed. */
@Composable
internal fun BoxScope.RideStatusMapOverlay(
    isDottedTrack: Boolean,
    hasTracks: Boolean,
    isLoading: Boolean,
    isReady: Boolean,
    showMap: Boolean,
    offsetY: Int,
    onClick: (RideStatusActions) -> Unit,
) = RideStatusFloatingActionButtonContent(
    showNavMenu = false, showBack = false, showShare = false, showEditPassengers = false,
    showMyLocation = isReady && showMap, offsetX = offsetY, onClick = onClick,
)

/** The sheet's head: the ride's status and its highlighted lines. */
@Composable
internal fun RideStatusHeader(headerText: UiText, highlightContent: HighlightContent, modifier: Modifier) {
    Column(modifier.padding(horizontal = 16.dp)) {
        Text(resolveText(headerText), style = MaterialTheme.typography.h6)
        // Each highlighted line becomes its own Text under the status; an empty list leaves only
        // the status.
        highlightContent.lines.forEach { Text(resolveText(it)) }
    }
}

@Composable
internal fun RideStatusUnlockContent(unlockState: UnlockState, modifier: Modifier, onClick: (RideStatusActions) -> Unit) =
    RideStatusUnlockDoorHeaderContent(unlockState, modifier, onClick)

/** The sheet's foot: a button for each action the status allows. */
@Composable
internal fun RideStatusFooter(footerContent: FooterContent, modifier: Modifier, onClick: (RideStatusActions) -> Unit) {
    Column(modifier.padding(horizontal = 16.dp)) {
        // One full-width button per action, in list order; an empty list draws no buttons, and a
        // tap hands that action back as is.
        footerContent.actions.forEach { action ->
            Button(onClick = { onClick(action) }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                Text(stringResource(labelOf(action)))
            }
        }
    }
}

/**
 * OpenRideDetails gets its own label; every other action, whatever it does, is labelled as showing
 * the route.
 */
private fun labelOf(action: RideStatusActions): Int = when (action) {
    RideStatusActions.OpenRideDetails -> R.string.ride_status_open_ride_details
    else -> R.string.ride_status_show_route
}
