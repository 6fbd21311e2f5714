/*
 * Checks how parsePaymentMethod turns a PaymentMethodDto into a PaymentMethod, or into null when
 * it cannot. A credit-card DTO needs an expiry string, which is parsed as an ISO date, and a kind
 * that names a provider. Cash needs neither an id nor any detail fields. SEPA-debit details from a
 * provider become PaymentMethod.PayPal with a null expiry.
 */
package app.payment.response

import api.models.PaymentMethodDto
import api.models.PaymentMethodDto.PaymentMethodDetails
import api.models.PaymentMethodDto.PaymentMethodDetails.DetailsType
import api.models.PaymentMethodKind
import app.payment.model.PaymentMethod
import app.payment.model.PaymentServiceProvider
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PaymentMethodParsingTest {
    /**
     * Every card built here has id "pm-1" and the digits "4242", so only the kind and the expiry
     * change between cases.
     */
    private fun card(kind: PaymentMethodKind, expiry: String?) =
        PaymentMethodDto("pm-1", kind, PaymentMethodDetails(DetailsType.CREDIT_CARD, "4242", expiry))

    @Test
    fun cardOrSepaDebitOfAProviderBecomesItsMethodAndCashNeedsNoDetails() {
        // The expiry "2030-01-31" becomes LocalDate.of(2030, 1, 31), and the STRIPE kind becomes
        // StripeProvider.
        assertEquals(
            PaymentMethod.CardPaymentMethod("pm-1", "4242", PaymentServiceProvider.StripeProvider, LocalDate.of(2030, 1, 31)),
            card(PaymentMethodKind.STRIPE, "2030-01-31").parsePaymentMethod(),
        )
        // A null id is accepted for cash.
        assertEquals(PaymentMethod.Cash, PaymentMethodDto(null, PaymentMethodKind.CASH, PaymentMethodDetails(DetailsType.CASH)).parsePaymentMethod())
        assertEquals(
            PaymentMethod.PayPal("pm-1", "DE89 **** 3000", PaymentServiceProvider.StripeProvider, null),
            PaymentMethodDto("pm-1", PaymentMethodKind.STRIPE, PaymentMethodDetails(DetailsType.SEPA_DEBIT, "DE89 **** 3000")).parsePaymentMethod(),
        )
    }

    @Test
    fun missingFieldsProvidersAndTypesGiveNoMethod() {
        // A card with no expiry gives null, not a card without a date.
        assertNull(card(PaymentMethodKind.STRIPE, null).parsePaymentMethod())
        // a card with no payment service provider behind it
        assertNull(card(PaymentMethodKind.CASH, "2030-01-31").parsePaymentMethod())
        // An UNSUPPORTED details type gives null, and so do missing details on the next line.
        assertNull(PaymentMethodDto("pm-1", PaymentMethodKind.STRIPE, PaymentMethodDetails(DetailsType.UNSUPPORTED)).parsePaymentMethod())
        assertNull(PaymentMethodDto("pm-1", PaymentMethodKind.STRIPE, null).parsePaymentMethod())
    }
}
