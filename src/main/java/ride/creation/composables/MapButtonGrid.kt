/*
 * Builds the floating controls drawn over a map: a four-corner layout, plus back, menu, position
 * and product-selection buttons to place in it. Every button is a 40dp floating action button
 * coloured from AppTheme. On click, each button first logs its optional analytics event through
 * TrackingEvents and then sends its own UiEvent to the caller's callback. The position button also
 * works out whether it is visible and enabled from a VisibilityState and whether the device is a
 * tablet, using a private helper.
 */
package ride.creation.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.analytics.AnalyticsEvent
import app.booking.dates.VisibilityState
import app.resources2.ResourceIds
import events.UiEvent
import app.tracking.TrackingEvents
import theme.AppTheme
import mainscreen.isTablet
import design.PaymentMethodIcon

/**
 * Used here only as the 24dp size of the menu icon.
 */
private val gridSpacing = 24.dp
/**
 * Shared diameter of every button in this file.
 */
private val buttonSize = 40.dp

/**
 * Places four slots in the corners of the area given by modifier. Weighted spacers take the free
 * width in each row and the free height between the rows, so the slots reach the edges only when
 * the modifier gives the grid more room than its content needs.
 */
@Composable
fun MapButtonGrid(
    topLeft: @Composable () -> Unit,
    topRight: @Composable () -> Unit,
    bottomLeft: @Composable () -> Unit, 
    bottomRight: @Composable () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        // Top row
        Row(modifier = Modifier.fillMaxWidth()) {
            topLeft()
            // Takes the remaining width so topRight sits at the right edge.
            Spacer(modifier = Modifier.weight(1f))
            topRight()
        }
        
        // Middle section - takes all available space
        Spacer(modifier = Modifier.weight(1f))
        
        // Bottom row
        Row(modifier = Modifier.fillMaxWidth()) {
            bottomLeft()
            // Same split as the top row, pushing bottomRight to the right edge.
            Spacer(modifier = Modifier.weight(1f))
            bottomRight()
        }
    }
}

/**
 * Logs analyticsEvent when it is non-null, then emits BackClicked; a null event skips only the
 * logging.
 */
@Composable
fun BackButton(
    analyticsEvent: AnalyticsEvent?,
    uiEvent: (UiEvent) -> Unit
) {
    FloatingActionButton(
        modifier = Modifier.size(buttonSize),
        backgroundColor = AppTheme.colors.buttonBackground,
        contentColor = AppTheme.colors.buttonContent,
        onClick = {
            analyticsEvent?.let(TrackingEvents::logEvent)
            uiEvent(UiEvent.BackClicked)
        }
    ) {
        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
    }
}

/**
 * Uses the same click order as BackButton and emits MenuClicked; showBadge adds a small dot over
 * the icon.
 */
@Composable
fun MenuButton(
    showBadge: Boolean,
    analyticsEvent: AnalyticsEvent?,
    uiEvent: (UiEvent) -> Unit
) {
    FloatingActionButton(
        modifier = Modifier.size(buttonSize),
        backgroundColor = AppTheme.colors.buttonBackground,
        contentColor = AppTheme.colors.buttonContent,
        onClick = {
            analyticsEvent?.let(TrackingEvents::logEvent)
            uiEvent(UiEvent.MenuClicked)
        }
    ) {
        // The Box stacks the badge on top of the icon, and both are anchored to its top-start
        // corner by default.
        Box {
            Icon(
                painter = painterResource(id = PaymentMethodIcon.ic_menu),
                contentDescription = stringResource(id = ResourceIds.menu_button_description),
                modifier = Modifier.size(gridSpacing)
            )
            if (showBadge) {
                // Size is applied before padding, so the 12dp box keeps 4dp free at its end and
                // top and paints the circle in the remaining 8dp square.
                Spacer(
                    modifier = Modifier
                        .size(12.dp)
                        .padding(end = 4.dp, top = 4.dp)
                        .background(AppTheme.colors.badge, CircleShape)
                )
            }
        }
    }
}

/**
 * Display decision for the position button: visible drives AnimatedVisibility, and enabled picks
 * the colours and gates clicks.
 */
private data class PositionButtonState(
    val visible: Boolean,
    val enabled: Boolean
)

private fun createPositionButtonState(
    visibilityState: VisibilityState,
    isTablet: Boolean
): PositionButtonState {
    /**
     * Tablets never show the position button, whatever visibilityState says.
     */
    return if (isTablet) {
        PositionButtonState(visible = false, enabled = false)
    } else {
        // Example on a phone: Disabled gives visible true and enabled false, so the button shows
        // in disabled colours and ignores taps. Gone and any other value hide it.
        when (visibilityState) {
            VisibilityState.Enabled -> PositionButtonState(visible = true, enabled = true)
            VisibilityState.Disabled -> PositionButtonState(visible = true, enabled = false)
            VisibilityState.Gone -> PositionButtonState(visible = false, enabled = false)
            else -> PositionButtonState(visible = false, enabled = false)
        }
    }
}

@Composable
fun PositionButton(
    positionButtonState: VisibilityState,
    analyticsEvent: AnalyticsEvent?,
    uiEvent: (UiEvent) -> Unit
) {
    // Evaluated on every recomposition from the current context.
    val isTablet = isTablet(LocalContext.current)
    val state = createPositionButtonState(positionButtonState, isTablet)

    // Showing and hiding are animated instead of the button appearing or vanishing at once.
    AnimatedVisibility(visible = state.visible) {
        FloatingActionButton(
            modifier = Modifier.size(buttonSize),
            backgroundColor = if (state.enabled) AppTheme.colors.buttonBackground else AppTheme.colors.disabledButtonBackground,
            contentColor = if (state.enabled) AppTheme.colors.buttonContent else AppTheme.colors.disabledButtonContent,
            onClick = {
                if (state.enabled) {
                    // Reached only when enabled, so a visible but disabled button neither logs nor
                    // emits PositionClicked.
                    analyticsEvent?.let(TrackingEvents::logEvent)
                    uiEvent(UiEvent.PositionClicked)
                }
            }
        ) {
            Icon(imageVector = Icons.Default.LocationOn, contentDescription = null)
        }
    }
}

/**
 * Uses the same click order as the other buttons, emitting ProductSelectionClicked under a list
 * icon.
 */
@Composable
fun ProductSelectionButton(
    analyticsEvent: AnalyticsEvent?,
    uiEvent: (UiEvent) -> Unit
) {
    FloatingActionButton(
        modifier = Modifier.size(buttonSize),
        backgroundColor = AppTheme.colors.buttonBackground,
        contentColor = AppTheme.colors.buttonContent,
        onClick = {
            analyticsEvent?.let(TrackingEvents::logEvent)
            uiEvent(UiEvent.ProductSelectionClicked)
        }
    ) {
        Icon(imageVector = Icons.Default.List, contentDescription = null)
    }
}
