package paymentbox.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.payment.model.PaymentMethod
import payment.PurchaseType

/**
 * [ChargeablePaymentBox] under the names the ride edit gives its parameters. The box offers every method its
 * purchase type allows; it has no card-free mode, so [showNonCardOnly] changes nothing.
 */
@Composable
fun chargeablePaymentBox(
    priceString: String,
    description: String,
    cardUseCaseGoal: PurchaseType,
    showNonCardOnly: Boolean,
    buttonProperties: ButtonProperties,
    onContinueClicked: (PaymentMethod) -> Unit,
    modifier: Modifier = Modifier,
) = ChargeablePaymentBox(priceString, description, cardUseCaseGoal, true, buttonProperties, onContinueClicked, modifier)
