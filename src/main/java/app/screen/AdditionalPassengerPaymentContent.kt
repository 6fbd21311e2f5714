package app.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.payment.model.PaymentMethod
import text.UiText

/**
 * The price of the passengers added to a booked ride. The ride edit's version with its payment box
 * (app/ride/edit/AdditionalPassengerPayment.kt) is out of the build, so this one shows the price only.
 */
@Composable
fun AdditionalPassengerPaymentContent(price: UiText, count: Int, onContinueClicked: (PaymentMethod) -> Unit) {
    Text(price.resolve())
}
