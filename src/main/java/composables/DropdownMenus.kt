package composables

import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.DropdownMenu as MaterialDropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import kotlinx.collections.immutable.ImmutableList as Options
import text.UiText

/**
 * A dropdown menu that shows the current value in a read-only text field and lists the menu items
 * when expanded.
 * @param currentValue The value that is currently selected in the dropdown menu.
 * @param menuItems The menu items to display in the dropdown menu.
 * @param menuItemText A function that returns the text to display for a menu item.
 * @param onMenuItemClicked The function to call when a menu item is clicked.
 * @param modifier The modifier for this dropdown menu.
 * @param inputLabel The label to display for the dropdown menu.
 * @param enabled Whether the dropdown button is enabled.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun <T> DropdownMenu(
    currentValue: String,
    menuItems: Options<T>,
    menuItemText: (T) -> String,
    onMenuItemClicked: (T) -> Unit,
    modifier: Modifier = Modifier,
    inputLabel: UiText = UiText.Empty,
    enabled: Boolean = true,
) {
    var expanded by remember { mutableStateOf(false) } // Set the mutable state snapshot variable to false.
    // The expand callback reads this updated state, so it sees the latest enabled value rather
    // than the one captured when the callback was first remembered.
    val currentEnabled by rememberUpdatedState(enabled)

    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = {
            // Toggles only while enabled; the requested state itself is not used.
            if (currentEnabled) {
                // Flipping the current value means a second click on the box closes an open menu.
                expanded = !expanded
            }
        },
        modifier = modifier,
    ) {
        val defaultColors = TextFieldDefaults.textFieldColors()
        val textFieldModifier = Modifier.focusable().fillMaxWidth()
        val textColor = defaultColors.textColor(enabled).value
        // Remembered so the same instance is passed to the label color lookup on every
        // recomposition.
        val interactionSource = remember { MutableInteractionSource() }
        // The text field itself stays disabled, so its disabled colors follow the enabled state.
        val textFieldColors =
            TextFieldDefaults.textFieldColors(
                disabledTextColor = textColor,
                disabledLabelColor = defaultColors.labelColor(enabled, !enabled, interactionSource).value,
            )
        // The field is read-only and disabled, so it never accepts typing. The shown value changes
        // only through currentValue, which is why onValueChange does nothing.
        TextInputField(
            value = currentValue,
            label = inputLabel,
            onValueChange = {},
            modifier = textFieldModifier,
            readOnly = true,
            enabled = false,
            colors = textFieldColors,
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
        )
        // Dismissing the menu closes it without calling onMenuItemClicked.
        MaterialDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
        ) {
            // One item is shown per entry, in the order forEach yields them. With no entries, the
            // expanded menu is empty.
            menuItems.forEach { menuItem: T ->
                DropdownMenuItem(
                    onClick = {
                        onMenuItemClicked(menuItem)
                        expanded = false
                    },
                ) {
                    // Each item is limited to a single line, and longer text is clipped.
                    Text(
                        text = menuItemText(menuItem),
                        maxLines = 1,
                        style = MaterialTheme.typography.body1,
                    )
                }
            }
        }
    }
}
