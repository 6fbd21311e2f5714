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
internal fun IntegerOption(
    option: ProductField.IntegerField,
    onIntValueChanged: (Int) -> Unit,
) {
    val value = option.value
    // A null value shows an empty field.
    val stringValue = value?.toString().orEmpty()

    // Text that doesn't parse as an Int (empty, a lone "-", overflow) is dropped, so the field
    // keeps showing the previous option value.
    LabeledTextField(
        value = stringValue,
        label = UiText.from(option.label),
        onValueChange = { string ->
            string.toIntOrNull()
                ?.let(onIntValueChanged)
        },
        modifier = Modifier.h(),
        keyboardOptions = r_2.b.d(),
        imeActions = y_2.b.d(),
    )
}
