/*
 * Lays out the map's four buttons in one column and wraps each shared button composable. The
 * wrappers turn whatever UiEvent a button reports on click into
 * RideCreationUIEvent.MapButtonClicked for the caller. Each wrapper hands its analytics event,
 * possibly null, to the inner button unchanged.
 */
package app.ride.creation.map

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.analytics.AnalyticsEvent
import app.ride.creation.RideCreationUIEvent
import app.ride.model.PositionButtonState
import ride.creation.composables.BackButton
import ride.creation.composables.MenuButton
import ride.creation.composables.ProductSelectionButton

/** The map's buttons in a column: the menu and back buttons at the top, product selection and position at the bottom. */
@Composable
fun MapButtonColumn(
    primary: @Composable () -> Unit,
    secondary: @Composable () -> Unit,
    tertiary: @Composable () -> Unit,
    position: @Composable () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The column fills the height, and the buttons are 8 dp apart.
    Column(modifier.fillMaxHeight(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        primary()
        secondary()
        // This weighted spacer takes all leftover height, pushing the first two buttons to the top
        // and the last two to the bottom.
        Spacer(Modifier.weight(1f))
        tertiary()
        position()
    }
}

/** The menu button, with its notification dot when [showNotificationDot]. */
@Composable
fun PrimaryMapButton(showNotificationDot: Boolean, analyticsEvent: AnalyticsEvent?, uiEvent: (RideCreationUIEvent) -> Unit) =
    MenuButton(showNotificationDot, analyticsEvent) { uiEvent(RideCreationUIEvent.MapButtonClicked(it)) }

/**
 * The back button, which reports its click as MapButtonClicked.
 */
@Composable
fun SecondaryMapButton(analyticsEvent: AnalyticsEvent?, uiEvent: (RideCreationUIEvent) -> Unit) =
    BackButton(analyticsEvent) { uiEvent(RideCreationUIEvent.MapButtonClicked(it)) }

/**
 * The product selection button, which reports its click as MapButtonClicked.
 */
@Composable
fun TertiaryMapButton(analyticsEvent: AnalyticsEvent?, uiEvent: (RideCreationUIEvent) -> Unit) =
    ProductSelectionButton(analyticsEvent) { uiEvent(RideCreationUIEvent.MapButtonClicked(it)) }

/**
 * The library's PositionButton is named in full because this function has the same name. An
 * unqualified call would reach this function itself.
 */
@Composable
fun PositionButton(state: PositionButtonState, analyticsEvent: AnalyticsEvent?, uiEvent: (RideCreationUIEvent) -> Unit) =
    ride.creation.composables.PositionButton(state, analyticsEvent) { uiEvent(RideCreationUIEvent.MapButtonClicked(it)) }
