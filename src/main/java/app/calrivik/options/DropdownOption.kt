/*
 * Shows a choice product field as a dropdown that lists its items by their text. The selected
 * item's text is the current value, empty when nothing is selected. Each pick goes straight to the
 * caller.
 */
package app.calrivik.options

import product.ProductField
import androidx.compose.runtime.Composable
import text.UiText
import kotlinx.collections.immutable.toImmutableList as toIterable
import composables.DropdownMenu

@Composable
fun DropdownOption(
    option: ProductField.ChoiceField,
    onDropdownItemChanged: (newOption: ProductField.ChoiceField.FieldOption) -> Unit
) {
    // toIterable is the aliased toImmutableList, so items are handed over as an immutable list.
    DropdownMenu(
        currentValue = option.selectedItem?.text.orEmpty(),
        menuItems = option.items.toIterable(),
        menuItemText = { it.text },
        onMenuItemClicked = onDropdownItemChanged,
        inputLabel = UiText.fromString(option.label)
    )
}
