/*
 * Draws the options step of ride creation and reports every tap or edit as an OptionsEvent through
 * onEvent. Two state shapes share one layout: showOptionsContent turns RideOptionsReady into Ready
 * or Loading and calls back in, so only the Ready branch lays the step out. Nothing is remembered
 * in composition, so every shown value changes only when the caller sends a new state.
 */
package ride.creation.bottomsheet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import api.product.mapping.toRequestOptionIconRes
import app.booking.dates.RideOptionsViewState
import app.booking.dates.driverNoteText
import app.booking.model.DriverNote
import app.booking2.RideOption
import com.dormeria.passenger.R
import composables.RoundedFilledButton
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/**
 * The options step: back, the ride's details (shown on a tap), its options, the driver note when
 * the product takes one, and continue.
 */
@Composable
fun OptionsContent(viewState: RideOptionsViewState, onEvent: (OptionsEvent) -> Unit) {
    // Ready draws the step, RideOptionsReady is converted first, Empty draws nothing, and any
    // other state, Loading included, shows a progress indicator.
    when (viewState) {
        is RideOptionsViewState.Ready -> Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { onEvent(OptionsEvent.Stop) }) { OptionsSingletons.titleLambda() }
                Text(stringResource(R.string.options_title), style = MaterialTheme.typography.h6)
            }
            // Tapping the booking info asks for the opposite of showGroup: Hide while the details
            // are shown, Show while they are hidden.
            Text(stringResource(R.string.options_booking_info), Modifier.fillMaxWidth().padding(vertical = 8.dp)
                .clickable { onEvent(if (viewState.showGroup) OptionsEvent.Hide else OptionsEvent.Show) })
            if (viewState.showGroup) {
                listOf(viewState.origin, viewState.destination, viewState.time, viewState.passenger).forEach { Text(it.resolve()) }
            }
            // The option's new value travels as Any inside Custom: a Boolean, Int or String
            // according to the option's kind.
            renderRideOptions(viewState.rideOptions.toImmutableList()) { option, value -> onEvent(OptionsEvent.Custom(option, value)) }
            // DriverNote.Hidden leaves out the note row entirely; any other value shows either the
            // editor or the tappable note.
            if (viewState.driverNote != DriverNote.Hidden) {
                if (viewState.isEditingDriverNote) {
                    // The editor's callback allows null, so orEmpty makes the Message text empty
                    // rather than null.
                    renderEditDriverNote(viewState.driverNote.driverNoteText()) { onEvent(OptionsEvent.Message(it.orEmpty())) }
                    // Done sends Pause to end editing; the editor stays until the state says it is
                    // no longer editing.
                    TextButton(onClick = { onEvent(OptionsEvent.Pause) }) { Text(stringResource(R.string.options_driver_note_done)) }
                } else {
                    // An empty note shows the placeholder prompt instead; tapping either one sends
                    // Resume to start editing.
                    Text(viewState.driverNote.driverNoteText().ifEmpty { stringResource(R.string.options_driver_note) },
                        Modifier.fillMaxWidth().padding(vertical = 8.dp).clickable { onEvent(OptionsEvent.Resume) })
                }
            }
            RoundedFilledButton(stringResource(R.string.options_confirm), Modifier.padding(top = 16.dp)) { onEvent(OptionsEvent.Start) }
        }
        is RideOptionsViewState.RideOptionsReady -> showOptionsContent(viewState, onEvent)
        RideOptionsViewState.Empty -> Unit
        else -> CircularProgressIndicator(Modifier.padding(16.dp))
    }
}

/** The options of the other shape of the state, shown as [OptionsContent] shows its own. */
@Composable
fun showOptionsContent(viewState: RideOptionsViewState, onEvent: (OptionsEvent) -> Unit) {
    if (viewState !is RideOptionsViewState.RideOptionsReady) return OptionsContent(viewState, onEvent)
    OptionsContent(
        with(viewState) {
            // While loading, the options give way to Loading, drawn as a progress indicator;
            // otherwise the fields are copied by position into Ready, so their order must match
            // Ready's constructor.
            if (isLoading) RideOptionsViewState.Loading
            else RideOptionsViewState.Ready(pickupAddress, destinationAddress, rideTime, passengerCount, bookingInfoExpanded, options, driverNote, false)
        },
        onEvent,
    )
}

/** A row for each option, by its kind; an unset value shows as false, 0 or empty. */
@Composable
fun renderRideOptions(options: ImmutableList<RideOption>, onOptionChanged: (RideOption, Any) -> Unit) {
    options.forEach { option ->
        val icon = painterResource(option.type.toRequestOptionIconRes())
        // An unset value is drawn as false, 0 or empty text, so the first change from unset sends
        // true, 1 or the typed text.
        when (option) {
            is RideOption.BooleanRideOption -> renderBooleanOption(option.name, option.value ?: false, icon) { onOptionChanged(option, it) }
            is RideOption.IntegerRideOption -> renderIntegerRideOption(option.name, option.value ?: 0, icon) { onOptionChanged(option, it) }
            is RideOption.StringRideOption -> renderStringRideOption(option.name, option.value ?: "", icon) { onOptionChanged(option, it) }
        }
    }
}

/**
 * The switch reports the new checked state directly; the row only changes once the caller passes
 * the new value back.
 */
@Composable
fun renderBooleanOption(name: String, value: Boolean, icon: Painter, onValueChanged: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null)
        Text(name, Modifier.weight(1f).padding(horizontal = 8.dp))
        Switch(checked = value, onCheckedChange = onValueChanged)
    }
}

/** A count: minus (not below 0) and plus. */
@Composable
fun renderIntegerRideOption(name: String, value: Int, icon: Painter, onValueChanged: (Int) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null)
        Text(name, Modifier.weight(1f).padding(horizontal = 8.dp))
        // Minus is disabled at 0, so a count never goes below zero from here: at 2, minus sends 1
        // and plus sends 3; plus has no upper limit.
        TextButton(onClick = { onValueChanged(value - 1) }, enabled = value > 0) { Text("-") }
        Text(value.toString())
        TextButton(onClick = { onValueChanged(value + 1) }) { Text("+") }
    }
}

@Composable
fun renderStringRideOption(name: String, value: String, icon: Painter, onValueChanged: (String) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null)
        // Every keystroke sends the whole new text; the field shows value, so the caller must feed
        // each edit back or the typing is lost.
        OutlinedTextField(value, onValueChanged, Modifier.weight(1f).padding(start = 8.dp), label = { Text(name) })
    }
}

@Composable
fun renderEditDriverNote(text: String, onTextChanged: (String?) -> Unit) {
    OutlinedTextField(text, onTextChanged, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.options_driver_note)) })
}
