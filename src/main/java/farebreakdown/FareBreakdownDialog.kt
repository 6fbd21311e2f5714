/*
 * Shows a fare breakdown in an alert dialog. It lists one row per fare item with its formatted
 * quantity and amount, then a bold total row. Every row is laid out by the private FareRow, and
 * both the OK button and a dismiss request call onDismiss.
 */
package farebreakdown

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.fare.FareBreakdown
import app.resources2.R

/** The fare's items with their amounts, and the total. */
@Composable
fun FareBreakdownDialog(fareBreakdown: FareBreakdown, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.ok)) } },
        text = {
            Column {
                fareBreakdown.items.forEach { item -> FareRow(item.formatQuantity().resolve(), item.amount.resolve(), FontWeight.Normal) }
                // The total row has an empty name, so its amount sits at the row's end like the
                // item amounts and stands apart only by its bold weight.
                FareRow("", fareBreakdown.totalPrice.resolve(), FontWeight.Bold)
            }
        },
    )
}

@Composable
private fun FareRow(name: String, amount: String, weight: FontWeight) {
    Row(Modifier.fillMaxWidth()) {
        // The name takes all the width the amount leaves, which pushes the amount to the row's
        // end.
        Text(name, Modifier.weight(1f))
        Text(amount, fontWeight = weight)
    }
}
