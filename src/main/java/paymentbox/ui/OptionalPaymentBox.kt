package paymentbox.ui

import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.payment.model.PaymentMethod
import payment.PurchaseType

/**
 * The payment box of an offer, the user's method preselected: [description] is the price, [title]
 * the line below it; the button pays with the selected method. With [infoButton] an info button
 * beside the price calls [onCancelClick] (when given). While [showLoading] a progress bar stands
 * above the box.
 */
@Composable
fun OptionalPaymentBox(
    title: String,
    description: String,
    purchaseType: PurchaseType,
    infoButton: Boolean,
    progressButton: ButtonProperties,
    showLoading: Boolean,
    onPayClick: (PaymentMethod) -> Unit,
    modifier: Modifier = Modifier,
    onCancelClick: (() -> Unit)?,
) {
    if (showLoading) LinearProgressIndicator(modifier)
    PaymentBox(description, title, purchaseType, progressButton, true, { method -> method?.let(onPayClick) }, null,
        onCancelClick.takeIf { infoButton }, modifier)
}
