package app.calrivik.options

import Z0.r_2
import Z0.y_2
import androidx.compose.foundation.layout.h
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
    val stringValue = value?.toString().orEmpty()

    // Text that doesn't parse as a Float is dropped, and the field keeps the previous value; a
    // stored 1 is shown as "1.0".
    LabeledTextField(
        value = stringValue,
        label = UiText.from(option.label),
        onValueChange = { string ->
            string.toFloatOrNull()
                ?.let(onFloatValueChanged)
        },
        modifier = Modifier.h(),
        keyboardOptions = r_2.b.d(),
        imeActions = y_2.b.b(),
    )
}
