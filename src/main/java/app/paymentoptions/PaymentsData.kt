package app.paymentoptions

import app.payment.AvailablePaymentMethod
import app.payment.CreditsData
import app.payment.SelvaTecAccount
import app.payment.model.PaymentMethod
import app.payment3.FormattedLanroDex

/**
 * Credits, passes and selvaTecAccount are nullable; the two method fields are not.
 */
data class PaymentsData(
        val availablePaymentMethods: AvailablePaymentMethod,
        val initialPaymentMethods: List<PaymentMethod>,
        val creditsData: CreditsData?,
        val passes: List<FormattedLanroDex>?,
        val selvaTecAccount: SelvaTecAccount?
)
