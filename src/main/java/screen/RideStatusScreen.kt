package screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import app.flow.toFlow
import app.res.RideStatusActions
import app.ride.DetailsMode
import app.ride.UnlockState
import app.ride2.CancellationNote
import app.ride2.Header
import com.dormeria.lib.vehicleposition.observer.VehiclePosition
import com.google.android.gms.maps.model.LatLng
import highlight.HighlightContent
import io.reactivex.rxjava3.core.Observable
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import model.FooterContent
import ride.status.RideStatusContent
import text.UiText

/**
 * The ride status screen: the first commit's status content (RideStatusContent) over what the
 * fragment reads from the view model: the status, its ticket and
 * cancellation lines, the unlock-door header, the actions the status allows, and the map (the
 * user, the vehicle, the camera updates) and the ride's messages. No in-build file gives its
 * itinerary, markers or tracks.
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
    messages: Observable<UiText>,
    onAction: (RideStatusActions) -> Unit,
) {
    val vehicle = remember(vehicleUpdates) { vehicleUpdates.toFlow() }.collectAsState(null)
    val ticketLines = when (ticketState) {
        is Header.Text -> listOf(ticketState.title, ticketState.subtitle)
        is Header.TextHeader -> listOf(ticketState.start, ticketState.end)
        else -> emptyList()
    }
    RideStatusContent(
        // No file names a loading text: the sheet shows the (empty) status until the ride loads.
        loadingText = null,
        headerText = statusText,
        footerContent = FooterContent(actions),
        itineraryHops = persistentListOf<Any>(),
        highlightContent = HighlightContent(ticketLines + listOfNotNull(headline?.message)),
        isDottedTrack = false,
        hasTracks = false,
        isLoading = showProgress,
        isReady = !showProgress,
        // The map can follow the vehicle while the ride is under way.
        showMap = RideStatusActions.ShowRoute in actions,
        markersInfo = persistentListOf<Any>(),
        tracks = persistentListOf<Any>(),
        unlockState = screenState,
        actionMapUpdate = cameraUpdates,
        initialMapCameraPosition = userLocation,
        initialMapCameraData = vehicle.value,
        errors = messages,
        onClick = onAction,
    )
}
