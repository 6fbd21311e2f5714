/*
 * Shows a date-and-time product field as two read-only outlined text fields side by side, one for
 * the date and one for the time. Both carry the field's label and show empty text when their part
 * is null. Each has its own callback taking no arguments, so the caller must already know which
 * field was tapped.
 */
package app.calrivik.options

import product.ProductField
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import text.UiText
import androidx.compose.material.TextFieldDefaults
import composables.LabeledOutlinedTextField

@Composable
fun DateTimeOption(
    option: ProductField.DateTimeField,
    onDateClicked: () -> Unit,
    onTimeClicked: () -> Unit
) {
    // Both fields are disabled so clicks reach the modifier; their disabled colors keep the enabled look.
    val defaultColors = TextFieldDefaults.outlinedTextFieldColors()
    // weight(1f) on both fields gives them equal shares of the row's width.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // textColor(true) and labelColor(true, false, …) read the enabled, non-error defaults.
        // Both color sets are built this same way, each with its own remembered interaction
        // source.
        val dateColors = TextFieldDefaults.outlinedTextFieldColors(
            disabledTextColor = defaultColors.textColor(true).value,
            disabledLabelColor = defaultColors.labelColor(true, false, remember { MutableInteractionSource() }).value
        )
        // Tapping the date half calls onDateClicked only.
        LabeledOutlinedTextField(
            value = option.date.orEmpty(),
            onValueChange = {},
            label = UiText.fromString(option.label),
            enabled = false,
            colors = dateColors,
            modifier = Modifier
                .clickable { onDateClicked.invoke() }
                .weight(1f)
        )
        val timeColors = TextFieldDefaults.outlinedTextFieldColors(
            disabledTextColor = defaultColors.textColor(true).value,
            disabledLabelColor = defaultColors.labelColor(true, false, remember { MutableInteractionSource() }).value
        )
        // Uses the same label as the date half, so both fields show option.label. Tapping this
        // half calls onTimeClicked only.
        LabeledOutlinedTextField(
            value = option.time.orEmpty(),
            onValueChange = {},
            label = UiText.fromString(option.label),
            enabled = false,
            colors = timeColors,
            modifier = Modifier.clickable { onTimeClicked.invoke() }.weight(1f)
        )
    }
}
