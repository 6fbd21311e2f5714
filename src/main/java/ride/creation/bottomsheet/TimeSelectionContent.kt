/*
 * Draws the time step of ride creation: which of the now and later buttons appear depends on the
 * ToggleState, and a tap on one reports TimeNow or TimeLater through onEvent.
 */
package ride.creation.bottomsheet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Column
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.booking.dates.ToggleState
import com.dormeria.passenger.R
import composables.RoundedFilledButton

/**
 * The time step: a ride now, later (pre-booked), or both, as the product offers; a disabled
 * state shows its choices without taking taps.
 */
@Composable
fun showProgressView(state: ToggleState, onEvent: (TimeOption) -> Unit) {
    // The state gives (now, later, enabled): NowLaterState shows both buttons, and a ToggleState
    // of any other kind shows neither and counts as disabled.
    val (now, later, enabled) = when (state) {
        is ToggleState.NowState -> Triple(true, false, state.isEnabled)
        is ToggleState.NowLaterState -> Triple(true, true, state.isEnabled)
        is ToggleState.PrebookState -> Triple(false, true, state.isEnabled)
        else -> Triple(false, false, false)
    }
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResource(R.string.time_selection_title), style = MaterialTheme.typography.h6)
        Row(Modifier.fillMaxWidth().padding(top = 16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // When disabled the buttons still show, but the tap is dropped here as well as passed
            // to the button as checked.
            if (now) RoundedFilledButton(stringResource(R.string.time_selection_now), checked = enabled) { if (enabled) onEvent(TimeOption.TimeNow.INSTANCE) }
            if (later) RoundedFilledButton(stringResource(R.string.time_selection_later), checked = enabled) { if (enabled) onEvent(TimeOption.TimeLater.INSTANCE) }
        }
    }
}
