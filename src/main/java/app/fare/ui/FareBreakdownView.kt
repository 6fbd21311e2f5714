/*
 * Shows the fare as an alert dialog with one row per item (formatted quantity, then amount) and a
 * last row with an empty label and the total price; OK and dismissing outside both call onDismiss.
 */
package app.fare.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.fare.FareBreakdown
import app.resources2.ResourceIds

/** The fare's lines (quantity and name, amount) and its total, in a dialog. */
@Composable
fun FareBreakdown.FareBreakdownView(onDismiss: () -> Unit) = AlertDialog(
    onDismissRequest = onDismiss,
    confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(ResourceIds.string.ok)) } },
    text = {
        Column {
            (items.map { it.formatQuantity().resolve() to it.amount.resolve() } + ("" to totalPrice.resolve())).forEach { (name, amount) ->
                Row(Modifier.fillMaxWidth()) {
                    // The weight hands the label all width the amount leaves, pushing every
                    // amount, the total's too, to the row's right edge.
                    Text(name, Modifier.weight(1f))
                    Text(amount)
                }
            }
        }
    },
)
