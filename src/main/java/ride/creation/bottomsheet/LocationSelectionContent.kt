/*
 * Renders the location step of a bottom sheet from a LocationSearchState: nothing while loading,
 * and for content a centered label, an icon beside a tappable location field, and a button. Both
 * taps are forwarded as NavigationDestination values through onNavigation, the field sending
 * state.disabledStyle and the button state.enabledStyle, so the caller decides what happens. The
 * label is also spoken to accessibility services each time it changes.
 */
package ride.creation.bottomsheet

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.booking.dates.LocationSearchState
import app.booking.dates.ModeMarkers

import composables.RoundedFilledButton

import theme.appColors

import uiresources.R


@Composable
internal fun LocationSelectionContent(
  locationState: LocationSearchState,
  onNavigation: (NavigationDestination) -> Unit,
) {
  // Loading draws nothing, so the sheet stays empty until LocationContent arrives.
  when (val state = locationState) {
    is LocationSearchState.Loading -> {}
    is LocationSearchState.LocationContent -> {
      // Padding is applied after fillMaxWidth, so the 16dp inset sits inside the full-width
      // column.
      Column(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
          text = state.label.asString(),
          modifier = Modifier.fillMaxWidth(),
          style = MaterialTheme.typography.subtitle1,
          textAlign = TextAlign.Center,
        )
        Row(modifier = Modifier.fillMaxWidth().padding(top = 16.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
          // With a null contentDescription the icon is treated as decorative; its drawable comes
          // from state.labelResId.
          Icon(
            painter = painterResource(state.labelResId),
            modifier = Modifier.padding(end = 8.dp),
            contentDescription = null,
            tint = appColors().foregroundDefault,
          )
          // weight(1f) gives this text whatever row width the icon leaves, on one ellipsized line.
          // Taps are ignored while locationSelectionEnabled is false.
          Text(
            text = state.locationText.asString(),
            color = state.locationTextState.convertToColor(),
            modifier = Modifier
              .clickable(enabled = state.locationSelectionEnabled, onClick = { onNavigation(state.disabledStyle) })
              .background(appColors().backgroundUtility, RoundedCornerShape(4.dp))
              .height(36.dp)
              .weight(1f)
              .padding(start = 8.dp, top = 12.dp, end = 16.dp),
            style = MaterialTheme.typography.body1,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
          )
        }
        // Enabled by state.confirmButtonEnabled, separately from locationSelectionEnabled on the text above.
        RoundedFilledButton(
          text = stringResource(R.string.reject),
          modifier = Modifier.padding(top = 24.dp),
          checked = state.confirmButtonEnabled,
          onClick = { onNavigation(state.enabledStyle) },
        )
        // These values are read during composition because the effect's coroutine body is not
        // composable and cannot read composition locals itself.
        val view = LocalView.current
        val context = LocalContext.current
        // Keying the effect on the label restarts it only when the label changes by equals, not on
        // every recomposition that keeps an equal label.
        val effect = state.label
        // Announces the label to accessibility services whenever it changes
        LaunchedEffect(effect) {
          view.announceForAccessibility(state.label.resolve(context))
        }
      }
    }
  }
}

/**
 * ModeMarkers is an open Java interface, so any other value takes the raw mode's color.
 */
@Composable
private fun ModeMarkers.convertToColor(): Color =
  when (this) {
    // Matched by equality against the singleton INSTANCE objects, so DefaultMode maps to
    // tagSpecific and InvalidMode to feedbackNegativeHover.
    ModeMarkers.DefaultMode.INSTANCE -> appColors().tagSpecific
    ModeMarkers.InvalidMode.INSTANCE -> appColors().feedbackNegativeHover
    else -> appColors().textSecondary
  }
