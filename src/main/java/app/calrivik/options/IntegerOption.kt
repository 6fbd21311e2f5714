/*
 * Renders an editable text field for an integer product field and reports each parsed integer to
 * the caller. The field shows the option's current value and hands typed text back through the
 * callback only when it parses.
 */
package app.calrivik.options

import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import components.LabeledTextField
import product.ProductField
import text.UiText

@Composable
internal fun IntegerOption(
    option: ProductField.IntegerField,
    onIntValueChanged: (Int) -> Unit,
) {
    val value = option.value
    // A null value shows as an empty field instead of the text "null".
    val stringValue = value?.toString().orEmpty()

    LabeledTextField(
        value = stringValue,
        label = UiText.from(option.label),
        onValueChange = { string ->
            string.toIntOrNull()
                ?.let(onIntValueChanged)
        },
        modifier = Modifier.fillMaxWidth(),
        keyboardOptions = KeyboardType.Number,
        imeActions = ImeAction.Next,
    )
}
