/*
 * Shows a vertical list of passenger options and picks a control for each by the kind of its
 * PassengerOption: a switch for boolean, a counter for integer and a text field for string. Every
 * control reports edits through onItemChanged, paired with the SeatChoice it belongs to. All three
 * share the Option layout of an icon, a name row and indented extra texts. The switch and counter
 * hold no state and change only when the caller supplies updated options. The text field keeps its
 * own text and reports it after a pause.
 */
package sylavo

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import composables.Counter
import composables.Switch
import composables.TextInputField as TextFieldLabeled
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce
import passenger.dialog.SeatEntry.SeatChoice
import app.booking2.PassengerOption
import app.booking2.isValueMissing
import theme.AppTheme
import text.UiText
import clipboard.Clipboard

@Composable
fun PassengerSelectionOptionsContent(
    optionItems: ImmutableList<SeatChoice>,
    onItemChanged: (SeatChoice, Any) -> Unit,
) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each item gets 8 dp above and below, so neighbouring items sit 16 dp apart.
        optionItems.forEach { option ->
            Spacer(modifier = Modifier.height(8.dp))
            // The new value is passed up as Any: a Boolean, Int or String matching the option
            // kind, so the handler must branch the same way.
            when (option.option) {
                is PassengerOption.BooleanPassengerOption -> BooleanOption(option) { changed ->
                    onItemChanged(option, changed)
                }

                is PassengerOption.IntegerPassengerOption -> IntegerOption(option) { changed ->
                    onItemChanged(option, changed)
                }

                is PassengerOption.StringPassengerOption -> StringOption(option) { changed ->
                    onItemChanged(option, changed)
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

@Composable
@OptIn(FlowPreview::class)
private fun StringOption(
    option: SeatChoice,
    onChanged: (String) -> Unit
) {
    // The cast holds only because PassengerSelectionOptionsContent dispatches by kind; any other
    // kind would throw ClassCastException.
    val wrappedOption = option.option as PassengerOption.StringPassengerOption
    // This is remembered without a key, so the field starts from the option's value, or empty for
    // null, and later values from the caller do not replace what is shown.
    val textState = remember { mutableStateOf(wrappedOption.value ?: "") }
    Option(option = option) {
        TextFieldLabeled(
            label = UiText.stringValue(wrappedOption.name),
            value = textState.value,
            onValueChange = { textState.value = it },
            modifier = Modifier.fillMaxWidth()
        )
    }
    // Report the typed text only once input has paused for 200 ms
    LaunchedEffect(Unit) {
        // snapshotFlow also emits the starting text, so onChanged receives it 200 ms after the
        // first composition even if nothing is typed.
        snapshotFlow {
            textState.value
        }.debounce(200).collect {
            onChanged(it)
        }
    }
}

@Composable
private fun Option(
    option: SeatChoice,
    optionName: @Composable RowScope.() -> Unit,
) {
    // The icon size plus the gap after it make the 56 dp indent of the texts below.
    val imageSize = 24.dp
    val elementPadding = 32.dp
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(option.iconRes),
                contentDescription = null,
                modifier = Modifier.size(imageSize),
                tint = AppTheme.colors.textPrimary
            )
            Spacer(modifier = Modifier.width(elementPadding))
            optionName()
        }

        // Aligns the texts below with the option name, past the icon
        val backPadding = imageSize + elementPadding
        // Info is shown whether or not a value is set.
        option.option.info?.let {
            Text(
                text = it,
                modifier = Modifier.padding(start = backPadding),
                color = AppTheme.colors.textPrimary
            )
        }
        // The description and link appear only when isValueMissing() returns false for this
        // option.
        if (!option.option.isValueMissing()) {
            option.option.description?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(start = backPadding),
                    color = AppTheme.colors.textPrimary
                )
            }
            option.option.link?.let { link ->
                val context = LocalContext.current
                Text(
                    text = link.text,
                    modifier = Modifier
                        .clickable {
                            Clipboard.copy(context, link.url)
                        }
                        .padding(start = backPadding),
                    color = AppTheme.colors.textAccent
                )
            }
        }
    }
}

@Composable
private fun BooleanOption(
    option: SeatChoice,
    onChanged: (Boolean) -> Unit
) {
    val wrappedOption = option.option as PassengerOption.BooleanPassengerOption
    Option(option) {
        // The name takes the leftover width, which pushes the control to the end of the row.
        Text(
            (option.option).name,
            modifier = Modifier.weight(1f)
        )
        Spacer(Modifier.width(16.dp))
        // A null value shows as off, and toggling only calls onChanged, so the switch moves once
        // the caller supplies the new value.
        var checked = wrappedOption.value ?: false
        Switch(
            checked = checked,
            onCheckedChange = onChanged,
        )
    }
}

@Composable
private fun IntegerOption(
    option: SeatChoice,
    onChanged: (Int) -> Unit
) {
    val wrappedOption = option.option as PassengerOption.IntegerPassengerOption
    // Steps are worked out from the shown count: at 3, plus sends 4 and minus sends 2. A null
    // value counts as 0, and no lower bound is applied here, so minus at 0 sends -1.
    val count = wrappedOption.value ?: 0
    Option(option) {
        Text(
            (option.option).name,
            modifier = Modifier.weight(1f)
        )
        Spacer(Modifier.width(16.dp))
        Counter(
            value = count,
            onAddToValue = {
                onChanged(count + 1)
            },
            onSubtractFromValue = {
                onChanged(count - 1)
            }
        )
    }
}
