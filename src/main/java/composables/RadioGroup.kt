/*
 * Shows one row per option in a vertical column, each row pairing a radio button with a label.
 * Selection state stays with the caller. isSelected is asked for each option on every composition.
 * A tap anywhere in a row reports that option through onOptionSelected, so the group always
 * reflects the caller's state.
 */
package composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.collections.immutable.ImmutableList as Options
import text.UiText

@Composable
fun <T> RadioGroup(
    options: Options<T>,
    optionsText: (T) -> UiText,
    isSelected: (T) -> Boolean,
    onOptionSelected: (T) -> Unit,
    modifier: Modifier = Modifier
) {
    // selectableGroup marks the column so that accessibility services treat the rows as one group
    // of choices.
    Column(modifier = modifier.selectableGroup()) {

        options.forEach { questionOption ->
            val rowModifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp, horizontal = 8.dp)
                .clickable { onOptionSelected(questionOption) }
            Row(
                modifier = rowModifier,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onClick is null, so the button takes no clicks of its own. The row's clickable
                // handles them, which makes the whole row a single touch target per option.
                RadioButton(
                    selected = isSelected(questionOption),
                    onClick = null,
                    modifier = Modifier.padding(start = 8.dp, end = 4.dp)
                )

                Text(
                    text = optionsText(questionOption).resolve(),
                    modifier = Modifier
                        .padding(start = 24.dp),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}
