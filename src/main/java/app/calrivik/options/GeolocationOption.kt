/*
 * Shows a geolocation product field as a full-width, read-only outlined text field labelled with
 * the field's label. Tapping it calls the caller's callback with no arguments.
 */
package app.calrivik.options

import product.ProductField
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import text.UiText
import text.resolveText
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextFieldDefaults
import composables.LabeledOutlinedTextField

@Composable
fun GeolocationOption(
    option: ProductField.GeoField,
    onGeolocationClicked: () -> Unit
) {
    // orEmpty shows empty text when resolveText returns null.
    LabeledOutlinedTextField(
        value = resolveText(option.geolocation).orEmpty(),
        onValueChange = {},
        label = UiText.fromString(option.label),
        enabled = false,
        colors = TextFieldDefaults.outlinedTextFieldColors(
            disabledTextColor = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
            disabledLabelColor = MaterialTheme.colors.onSurface.copy(alpha = 0.6f)
        ),
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onGeolocationClicked.invoke() }
    )
}
