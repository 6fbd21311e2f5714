/*
 * Renders a booking series detail screen from a view state, showing content only when that state
 * is Content. The content is a scrolling column with the title, the description and one card per
 * ride, and below it a cancel button that stays outside the scroll. Each ride card gets its tap
 * behaviour here: a snackbar if selection is blocked, a RideSelected action if the ride has an id,
 * and otherwise nothing. Any other state draws only an empty full-size column.
 */
package app.eldezo.headline

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.bookings.ErrorMessages
import app.resources2.ResourceIds
import composables.RoundedFilledButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import theme.AppTheme

@Composable
fun BookingSeriesDetailScreen(
    viewState: ContentStateMapper,
    snackbarHostState: SnackbarHostState,
    onClick: (SeriesDetailAction) -> Unit
) {
    val context = LocalContext.current
    // Remembered across recompositions and tied to this composable's lifetime, so a snackbar
    // launched from a tap is cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    Column(modifier = Modifier.fillMaxSize()) {
        // Non-Content states have no loading or error UI here, so the screen stays blank for them.
        if (viewState is ContentStateMapper.Content) {
            // The weight(1f) gives the scrolling part only the height left over, which keeps the
            // cancel button and bottom spacer visible instead of pushing them off screen.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(top = 8.dp)
            ) {
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    text = viewState.title.asString(),
                    style = MaterialTheme.typography.body1,
                    color = AppTheme.colors.textPrimary,
                )
                Text(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    text = viewState.description.asString(),
                    style = MaterialTheme.typography.body1,
                    color = AppTheme.colors.textPrimary,
                )
                Spacer(modifier = Modifier.height(16.dp))

                // The blocked check comes first, so it wins even for rides that have an id. For
                // example, with rideSelectionBlocked true and rideId 5, a tap shows the snackbar
                // and sends no RideSelected. An unblocked ride with a null id gets an empty
                // lambda, so the card still takes taps if enabled but does nothing.
                viewState.rides.forEach { series ->
                    val itemClick =
                        if (viewState.rideSelectionBlocked) {
                            { showSnackbar(scope, snackbarHostState, context) }
                        } else if (series.rideId != null) {
                            { onClick.invoke(SeriesDetailAction.RideSelected(series.rideId)) }
                        } else {
                            {}
                        }

                    RideCard(
                        title = series.title.asString(),
                        subtitle = series.subtitle.asString(),
                        iconRes = series.iconRes,
                        enabled = series.enabled,
                        onClick = itemClick
                    )
                }
            }

            // Placed outside the scroll so it is always reachable. Its click always sends
            // SeriesCancelClicked, and cancelEnabled is passed only as the checked flag.
            RoundedFilledButton(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                text = stringResource(ErrorMessages.cancelSeries),
                checked = viewState.cancelEnabled,
                onClick = { onClick(SeriesDetailAction.SeriesCancelClicked) }
            )

            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun RideCard(
    title: String,
    subtitle: String,
    @DrawableRes iconRes: Int,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // The clickable Card overload is experimental Material API, hence the opt-in. When enabled is
    // false the card ignores taps, so neither the snackbar nor the selection can fire for that
    // ride.
    Card(
        modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .heightIn(min = 92.dp)
            .fillMaxWidth(),
        enabled = enabled,
        onClick = { onClick() },
        backgroundColor = AppTheme.colors.surface,
        elevation = 4.dp,
    ) {
        RideCardData(
            title = title,
            subtitle = subtitle,
            iconRes = iconRes,
        )
    }
}

@Composable
private fun RideCardData(
    title: String,
    subtitle: String,
    @DrawableRes iconRes: Int,
) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp)
    ) {
        // SpaceBetween pushes the icon to the far end, and the title is cut to one line so long
        // titles don't push the icon down.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                title,
                maxLines = 1,
                style = MaterialTheme.typography.subtitle1,
                color = AppTheme.colors.textSecondary,
            )
            // A null content description marks the icon as decorative for accessibility services.
            Image(painter = painterResource(iconRes), contentDescription = null)
        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = subtitle,
            style = MaterialTheme.typography.body1,
            color = AppTheme.colors.textSecondary,
        )
    }
}

/**
 * Fire-and-forget: the result of showSnackbar is ignored and any action tap does nothing. Because
 * showSnackbar suspends until the snackbar is dismissed, repeated taps queue up snackbars rather
 * than replacing them.
 */
private fun showSnackbar(
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    context: Context
) {
    scope.launch {
        // Both strings are resolved from the context at tap time, so they follow the current
        // locale and configuration.
        snackbarHostState.showSnackbar(
            message = context.getString(ErrorMessages.rideSelectionUnavailable),
            actionLabel = context.getString(ResourceIds.snackbarAction),
            duration = SnackbarDuration.Short
        )
    }
}
