package app.calrivik.options

import product.ProductField
import androidx.compose.runtime.Composable
import text.UiText
import util.toIterable
import composables.DropdownMenu

@Composable
fun DropdownOption(
    option: ProductField.ChoiceField,
    onDropdownItemChanged: (newOption: ProductField.ChoiceField.FieldOption) -> Unit
) {
    // With no selected item the menu shows an empty label. The chosen option goes straight to the
    // caller and is not stored here.
    DropdownMenu(
        selectedOptionLabel = option.selectedItem?.text.orEmpty(),
        options = option.items.toIterable(),
        getOptionLabel = { it.text },
        onValueChangedEvent = onDropdownItemChanged,
        headerTitle = UiText.fromString(option.label)
    )
}
