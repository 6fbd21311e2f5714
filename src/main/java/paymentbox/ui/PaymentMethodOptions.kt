package paymentbox.ui

import app.lists.Options
import kotlinx.collections.immutable.toImmutableList
import paymentbox.method.PaymentMethod

/** The id of the payment method a charge is made with. */
typealias MethodId = String

/** The payment methods as the selection dialog's options. */
fun List<PaymentMethod>.toOptions(): Options = toImmutableList()
