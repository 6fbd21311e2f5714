package app.calrivik.options

import product.ProductField
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import text.UiText
import composables.labeledTextFieldString

@Composable
fun StringOption(option: ProductField.StringField, onStringValueChanged: (String) -> Unit) {
    val modifier = Modifier.fillMaxWidth()
    // A null value is shown as an empty field. ImeAction.Next moves focus onward instead of
    // finishing input.
    labeledTextFieldString(
        value = option.value ?: "",
        keyboardType = KeyboardType.Text,
        imeAction = ImeAction.Next,
        label = UiText.fromString(option.label),
        onValueChange = { value -> onStringValueChanged(value) },
        modifier = modifier,
    )
}
