/*
 * Renders a full-width labeled text field for a string product field, showing an empty string when
 * no value is set and passing every edit to the caller.
 */
package app.calrivik.options

import product.ProductField
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import text.UiText
import components.LabeledTextField

@Composable
fun StringOption(option: ProductField.StringField, onStringValueChanged: (String) -> Unit) {
    val modifier = Modifier.fillMaxWidth()
    // The Next IME action lets the keyboard move focus on to the following field.
    LabeledTextField(
        value = option.value ?: "",
        keyboardOptions = KeyboardType.Text,
        imeActions = ImeAction.Next,
        label = UiText.fromString(option.label),
        onValueChange = { value -> onStringValueChanged(value) },
        modifier = modifier,
    )
}
