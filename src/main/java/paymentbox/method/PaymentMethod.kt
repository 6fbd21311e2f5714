package paymentbox.method

import androidx.annotation.DrawableRes
import paymentbox.ui.MethodId
import text.UiText

/** A payment method as the payment box shows it: its [title] and [icon]; [id] is what a charge is made with. */
data class PaymentMethod(val id: MethodId?, val title: UiText, @DrawableRes val icon: Int)
