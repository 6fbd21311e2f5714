package vehicledetails

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Call
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.flow.collectEach
import app.home.HomeState
import app.home.HomeStrings
import composables.showAlertDialog
import kotlinx.coroutines.flow.Flow
import text.UiText

/**
 * The vehicle of the ride: where the ride stands, the vehicle's licence plate once a driver took the ride, and the
 * vehicle's location text. While a call is being asked for
 * ([HomeState.isLoading]) a dialog asks to confirm it; the outcome of each request comes as a snackbar from [actions].
 */
@Composable
fun HomeScaffoldContent(
    state: HomeState,
    snackbarHostState: SnackbarHostState,
    actions: Flow<Any?>,
    onRetryClick: () -> Unit,
    onAction: (EditAction) -> Unit,
) {
    val context = LocalContext.current
    LaunchedEffect(Unit) { actions.collectEach { snackbarHostState.showSnackbar((it as UiText).asString(context)) } }

    Column(modifier = Modifier.padding(16.dp)) {
        IconButton(onClick = { onAction(EditAction.NavigateBack) }) { Icon(Icons.Default.ArrowBack, contentDescription = null) }
        val ride = state.ride
        if (ride == null) {
            Text(stringResource(HomeStrings.homeLoading))
        } else {
            Text(ride.state.name)
            ride.vehicle?.let { Text(it.licensePlate) }
            Text(ride.rideLocation?.coordinates ?: stringResource(HomeStrings.homeEmptyMessage))
        }
    }
    if (state.isLoading) {
        showAlertDialog(
            onDismissRequest = onRetryClick,
            confirmButtonText = stringResource(HomeStrings.homeConfirm),
            onClickConfirmButton = { onAction(EditAction.Refresh) },
            dismissButtonText = stringResource(HomeStrings.homeDismiss),
            onClickDismissButton = onRetryClick,
            title = stringResource(HomeStrings.homeSubtitle),
        )
    }
}

/** The screen's top bar: its title and the call button, which asks to confirm the call (the loading flag). */
@Composable
fun HomeTopBarMenu(state: HomeState, onLoadingChange: (Boolean) -> Unit) = TopAppBar(
    title = { Text(stringResource(HomeStrings.homeTitle)) },
    actions = {
        IconButton(onClick = { onLoadingChange(true) }, enabled = state.ride != null) {
            Icon(Icons.Default.Call, contentDescription = stringResource(HomeStrings.homeRefresh))
        }
    },
)
