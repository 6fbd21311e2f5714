package screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import app.flow.toFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.RideStatusActions
import app.ride.DetailsMode
import app.ride.UnlockState
import com.dormeria.lib.vehicleposition.observer.VehiclePosition
import com.dormeria.passenger.R
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import kotlinx.collections.immutable.ImmutableList
import app.ride2.CancellationNote
import app.ride2.Header
import ride.status.MapUpdate
import ride.status.RideStatusFloatingActionButtonContent
import ride.status.RideStatusMapContent
import ride.status.RideStatusUiCommon
import ride.status.RideStatusUnlockDoorHeaderContent
import text.UiText

/**
 * The ride status screen (empty while the ride loads): the ride's status, its timeline header, a
 * cancellation's note, and the actions the status allows, over the map (RideStatusMapContent:
 * the vehicle, the user, the camera updates).
 */
@Composable
fun RideStatusScreen(
    headline: CancellationNote?,
    statusText: UiText,
    ticketState: Header,
    detailsMode: DetailsMode,
    showProgress: Boolean,
    showPaymentAction: Boolean,
    showThirdPartyTickets: Boolean,
    showTouchCard: Boolean,
    showInfoIcon: Boolean,
    vehicleUpdates: Observable<Pair<VehiclePosition, Boolean>>,
    userLocation: LatLng?,
    vehiclePosition: VehiclePosition?,
    actions: ImmutableList<RideStatusActions>,
    ticketProducts: ImmutableList<String>,
    timePasses: ImmutableList<LatLng>,
    screenState: UnlockState?,
    cameraUpdates: Observable<*>,
    onAction: (RideStatusActions) -> Unit,
) {
    Box(Modifier.fillMaxSize()) {
    // The map under the status: the user's and the vehicle's positions, the camera moves asked for.
    val vehicle = remember(vehicleUpdates) { vehicleUpdates.toFlow() }.collectAsState(null)
    RideStatusMapContent(
        markersInfo = emptyList(), tracks = emptyList(),
        actionMapUpdate = remember(cameraUpdates) { cameraUpdates.ofType(MapUpdate::class.java) },
        userPosition = userLocation, vehiclePosition = vehicle.value, bottomPadding = 0f,
        onClick = { if (it is RideStatusUiCommon.Action.StationSelected) onAction(RideStatusActions.SelectItem(it.stationId)) },
    )
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        screenState?.let { RideStatusUnlockDoorHeaderContent(it, onClick = onAction) }
        Text(statusText.resolve(), style = MaterialTheme.typography.h6)
        if (ticketState is Header.Text) {
            Text(ticketState.title.resolve())
            Text(ticketState.subtitle.resolve())
        }
        if (ticketState is Header.TextHeader) {
            Text(ticketState.start.resolve())
            Text(ticketState.end.resolve())
        }
        headline?.let { Text(it.message.resolve()) }
        actions.forEach { action ->
            Button(onClick = { onAction(action) }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                Text(stringResource(labelOf(action)))
            }
        }
    }
    // The map's buttons: my location follows the vehicle while the ride is under way.
    RideStatusFloatingActionButtonContent(
        showNavMenu = false, showBack = false, showShare = false, showEditPassengers = false,
        showMyLocation = RideStatusActions.ShowRoute in actions, offsetX = 0, onClick = onAction,
    )
    }
}

private fun labelOf(action: RideStatusActions): Int = when (action) {
    RideStatusActions.OpenRideDetails -> R.string.ride_status_open_ride_details
    else -> R.string.ride_status_show_route
}
