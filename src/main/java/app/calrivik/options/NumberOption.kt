/*
 * Renders an editable text field for a decimal product field and reports each parsed Float to the
 * caller. The displayed text comes from the option's value, so the field reflects whatever value
 * the caller stores back.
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
internal fun NumberOption(
    option: ProductField.NumberField,
    onFloatValueChanged: (Float) -> Unit,
) {
    val value = option.value
    // Float.toString always includes a fraction, so a stored 2f appears as "2.0".
    val stringValue = value?.toString().orEmpty()

    LabeledTextField(
        value = stringValue,
        label = UiText.from(option.label),
        onValueChange = { string ->
            string.toFloatOrNull()
                ?.let(onFloatValueChanged)
        },
        modifier = Modifier.fillMaxWidth(),
        keyboardOptions = KeyboardType.Number,
        imeActions = ImeAction.Done,
    )
}
