/*
 * Shows an alert dialog that lists the payment methods from an options list as radio rows, letting
 * the user pick one and confirm it. The pick is kept in local remembered state, seeded from the
 * current selection. It is reported through the callback only on confirm, while cancel and outside
 * dismissal report null instead. A row tap and a radio tap both write the same state.
 */
package paymentbox.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import composables.showAlertDialogWithButtons
import paymentbox.method.PaymentMethod
import app.resources2.ResourceIds
import app.lists.Options
import text.resolveText

@Composable
fun PaymentMethodSelectionDialog(
    paymentMethodSelections: Options,
    selectedPaymentMethod: PaymentMethod,
    onPaymentMethodChanged: (PaymentMethod?) -> Unit,
) {
    // The state is remembered without a key, so a new selectedPaymentMethod passed in while the
    // dialog stays shown does not replace the user's current pick.
    var selectedMethod by remember { mutableStateOf(selectedPaymentMethod) }

    showAlertDialogWithButtons(
        title = stringResource(R.string.payment_method_selection_title),
        dismissButtonText = stringResource(ResourceIds.cancel),
        confirmButtonText = stringResource(ResourceIds.confirm),
        onClickDismissButton = { onPaymentMethodChanged(null) },
        onClickConfirmButton = { onPaymentMethodChanged(selectedMethod) },
        onDismissRequest = { onPaymentMethodChanged(null) },
        content = {
            LazyColumn {
                // Entries of the options list that are not PaymentMethod are dropped. If none
                // remain, the list is empty, but confirm still reports the initial selection.
                items(paymentMethodSelections.filterIsInstance<PaymentMethod>()) { item ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp)
                            .clickable { selectedMethod = item },
                    ) {
                        // Selection is decided by equality with the held method, so every item
                        // equal to it shows as selected.
                        RadioButton(
                            selected = selectedMethod == item,
                            onClick = { selectedMethod = item },
                        )
                        Text(text = resolveText(item.title))
                    }
                }
            }
        },
    )
}
