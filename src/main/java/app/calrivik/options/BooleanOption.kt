/*
 * Renders one boolean product field as a row with its label on the left and a switch on the right.
 * The switch shows the field's current value and passes each toggle to the caller; option.value is
 * not changed here.
 */
package app.calrivik.options

import product.ProductField
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import composables.Switch
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text

@Composable
fun BooleanOption(
    option: ProductField.BooleanField,
    onBooleanValueChanged: (value: Boolean) -> Unit
) {
    // The row spans the full width and is at least 56dp tall, so a short label still gets a
    // full-height row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .heightIn(min = 56.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Weight 1 lets the label take whatever width the switch leaves, cut to one line.
        Text(
            text = option.label,
            modifier = Modifier.weight(1f),
            maxLines = 1,
            style = MaterialTheme.typography.body1
        )
        // A null value shows as off.
        Switch(
            checked = option.value ?: false,
            onCheckedChange = { onBooleanValueChanged.invoke(it) }
        )
    }
}
