package app.paymentoptions

import app.payment.AvailablePaymentMethod
import app.payment.CreditsData
import app.payment.SelvaTecAccount

/**
 * Credits, passes and selvaTecAccount are nullable; the two method fields are not.
 */
data class PaymentsData(
        val availablePaymentMethods: AvailablePaymentMethod,
        val initialPaymentMethods: List<PaymentMethod>,
        val creditsData: CreditsData?,
        val passes: List<Pass>?,
        val selvaTecAccount: SelvaTecAccount?
)
