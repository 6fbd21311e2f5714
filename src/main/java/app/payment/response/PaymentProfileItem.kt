package app.payment.response

import api.models.PaymentProfile

/** Something that carries the operator's payment profile, whose methods [isPaymentMethodAvailable] checks. */
class PaymentProfileItem(val paymentProfile: PaymentProfile)
