/*
 * Shows a date product field as a read-only outlined text field holding its formatted date, or
 * empty text when there is none. Typing does nothing because onValueChange is empty. Tapping hands
 * the field's id to the caller.
 */
package app.calrivik.options

import product.ProductField
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import text.UiText
import androidx.compose.material.TextFieldDefaults
import composables.LabeledOutlinedTextField

@Composable
fun DateOption(
    option: ProductField.DateField,
    onDateClicked: (dateFieldId: String) -> Unit
) {
    // The field is disabled so clicks reach the modifier; its disabled colors keep the enabled look.
    val defaultColors = TextFieldDefaults.outlinedTextFieldColors()
    // textColor(true) and labelColor(true, false, …) read the enabled, non-error default colors;
    // the remembered interaction source keeps one instance across recompositions.
    val colors = TextFieldDefaults.outlinedTextFieldColors(
        disabledTextColor = defaultColors.textColor(true).value,
        disabledLabelColor = defaultColors.labelColor(true, false, remember { MutableInteractionSource() }).value
    )
    // Passing option.id lets one callback serve several date fields.
    LabeledOutlinedTextField(
        value = option.formattedDate.orEmpty(),
        onValueChange = {},
        label = UiText.fromString(option.label),
        enabled = false,
        colors = colors,
        modifier = Modifier
            .clickable { onDateClicked.invoke(option.id) }
            .fillMaxWidth()
    )
}
