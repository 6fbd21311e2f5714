/*
 * Places the ride status screen's map buttons inside a Box and turns each button click into one
 * RideStatusActions value, which goes to a single onClick callback. Each show flag decides whether
 * its button is composed. Every public button composable delegates to MapFloatingActionButton,
 * which sets the size, padding, colors and icon. Nav menu and back go to the top-start corner and
 * share goes to the top-end corner. Edit passengers and my location stack in a bottom-end column
 * shifted by offsetX.
 */
package ride.status

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.res.StringIds
import app.design.DesignDrawableIds
import app.res.DrawableIds
import app.res.RideStatusActions
import app.res.RideStatusStringIds
import composables.FloatingActionButton
import theme.AppTheme

/**
 * Wraps the callback so that the back button sends NavigateBackAction.
 */
private fun dispatchPrimaryAction(function: (RideStatusActions) -> Unit) {
    return function(RideStatusActions.NavigateBackAction)
}

/**
 * Wraps the callback so that the share button sends ShareAction.
 */
private fun dispatchSecondaryAction(function: (RideStatusActions) -> Unit) {
    return function(RideStatusActions.ShareAction)
}

// The offset is applied along the y axis; x stays 0.
private fun Density.horizontalOffset(offsetX: Int): IntOffset {
    return IntOffset(0, offsetX)
}

/**
 * Used by the nav menu button, which therefore sends MapAction.
 */
private fun invokeHandleRideStatusAction(function: (RideStatusActions) -> Unit) {
    return function(RideStatusActions.MapAction)
}

/**
 * Used by the edit-passengers button, so that button sends MyLocationAction.
 */
private fun invokeMyLocationAction(function: (RideStatusActions) -> Unit) {
    return function(RideStatusActions.MyLocationAction)
}

@Composable
fun BackFloatingActionButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    MapFloatingActionButton(
        iconRes = DrawableIds.back,
        labelRes = StringIds.back,
        modifier = modifier,
        onClick = onClick,
    )
}

/**
 * This is the only button given the primary container and content colors; the others keep the
 * surface defaults of MapFloatingActionButton.
 */
@Composable
fun EditPassengersFloatingActionButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    MapFloatingActionButton(
        iconRes = DrawableIds.editPassengers,
        labelRes = StringIds.editPassengers,
        modifier = modifier,
        containerColor = AppTheme.colors.primary,
        contentColor = AppTheme.colors.onPrimary,
        onClick = onClick,
    )
}

@Composable
fun NavMenuFloatingActionButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    MapFloatingActionButton(
        iconRes = DesignDrawableIds.menu,
        labelRes = StringIds.menu,
        modifier = modifier,
        onClick = onClick,
    )
}

@Composable
fun MyLocationFloatingActionButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    MapFloatingActionButton(
        iconRes = DrawableIds.myLocation,
        labelRes = StringIds.myLocation,
        modifier = modifier,
        onClick = onClick,
    )
}

@Composable
fun ShareFloatingActionButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    MapFloatingActionButton(
        iconRes = DrawableIds.share,
        labelRes = RideStatusStringIds.share,
        modifier = modifier,
        onClick = onClick,
    )
}

/**
 * Padding is applied before size, so each button takes 80dp of layout: a 48dp button with 16dp of
 * space on every side. The icon inside is 24dp. A null labelRes leaves the icon without a content
 * description.
 */
@Composable
private fun MapFloatingActionButton(
    iconRes: Int,
    labelRes: Int?,
    modifier: Modifier = Modifier,
    containerColor: Color = AppTheme.colors.surface,
    contentColor: Color = AppTheme.colors.onSurface,
    onClick: () -> Unit,
) {
    FloatingActionButton(
        onClick = onClick,
        enabled = true,
        modifier = modifier.padding(16.dp).size(48.dp),
        backgroundColor = containerColor,
        contentColor = contentColor,
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = labelRes?.let { stringResource(it) },
            modifier = Modifier.size(24.dp),
        )
    }
}

/**
 * Must be called inside a Box, because each button is placed with BoxScope.align against that
 * Box's bounds.
 */
@Composable
fun BoxScope.RideStatusFloatingActionButtonContent(
    showNavMenu: Boolean,
    showBack: Boolean,
    showShare: Boolean,
    showEditPassengers: Boolean,
    showMyLocation: Boolean,
    offsetX: Int,
    modifier: Modifier = Modifier,
    onClick: (RideStatusActions) -> Unit,
) {
    // Nav menu and back both align to TopStart, and each is pushed below the status bar inset.
    if (showNavMenu) {
        NavMenuFloatingActionButton(
            modifier = Modifier.align(Alignment.TopStart).statusBarsPadding(),
            onClick = { invokeHandleRideStatusAction(onClick) },
        )
    }

    if (showBack) {
        BackFloatingActionButton(
            modifier = Modifier.align(Alignment.TopStart).statusBarsPadding(),
            onClick = { dispatchPrimaryAction(onClick) },
        )
    }

    // Share takes the top-end corner, opposite the nav menu and back buttons.
    if (showShare) {
        ShareFloatingActionButton(
            modifier = Modifier.align(Alignment.TopEnd).statusBarsPadding(),
            onClick = { dispatchSecondaryAction(onClick) },
        )
    }

    // offsetX goes through horizontalOffset, so it moves the whole column vertically in pixels.
    // For example, -120 lifts both bottom buttons 120 px. Arrangement.Bottom with End alignment
    // keeps the buttons right-aligned and puts edit passengers above my location.
    Column(
        modifier = modifier.align(Alignment.BottomEnd).wrapContentSize()
            .offset { horizontalOffset(offsetX) },
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.End,
    ) {
        // Edit passengers is added or removed at once, with no animation.
        if (showEditPassengers) {
            EditPassengersFloatingActionButton(
                onClick = { invokeMyLocationAction(onClick) },
            )
        }

        // Only my location animates in and out, driven by showMyLocation. Its click sends
        // ToggleAction.
        AnimatedVisibility(showMyLocation) {
            MyLocationFloatingActionButton(
                onClick = { onClick(RideStatusActions.ToggleAction) },
            )
        }
    }
}
