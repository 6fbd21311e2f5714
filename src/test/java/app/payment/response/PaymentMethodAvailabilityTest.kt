/*
 * Checks which payment method types a payment profile offers, depending on its provider and the
 * kinds of payment it allows.
 */
package app.payment.response

import api.models.PaymentMethodKind
import api.models.PaymentProfile
import api.models.PaymentProfile.ProviderType
import api.models.PspMethodType
import api.models.StripePaymentMethodType
import app.payment.model.PaymentMethod.PaymentMethodType
import org.junit.Assert.assertEquals
import org.junit.Test

class PaymentMethodAvailabilityTest {
    /**
     * The profile lists card and PayPal as PSP methods, but only card for Stripe, and service
     * credits are off.
     */
    private fun item(provider: ProviderType, kinds: Set<PaymentMethodKind>) = PaymentProfileItem(
        PaymentProfile(provider, listOf(PspMethodType.CARD, PspMethodType.PAYPAL), listOf(StripePaymentMethodType.CARD),
            kinds, emptySet(), emptySet(), emptySet(), PaymentProfile.ServiceCredits(false), null),
    )

    /**
     * Keeps the types in enum order, so the expected lists follow that order.
     */
    private fun PaymentProfileItem.available() = PaymentMethodType.entries.filter { isPaymentMethodAvailable(it) }

    @Test
    fun providerMethodsNeedThePspKindAndTheProvidersOwnListPaypalOnlyThroughSelvatec() {
        val psp = setOf(PaymentMethodKind.PSP_PROVIDED, PaymentMethodKind.CASH, PaymentMethodKind.SERVICE_CREDITS)
        assertEquals(listOf(PaymentMethodType.CARD, PaymentMethodType.PAYPAL, PaymentMethodType.CASH), item(ProviderType.SELVATEC, psp).available())
        // Stripe's own list has only card, so PayPal drops out.
        assertEquals(listOf(PaymentMethodType.CARD, PaymentMethodType.CASH), item(ProviderType.STRIPE, psp).available())
        // Without the PSP-provided kind, no provider method is offered, only cash.
        assertEquals(listOf(PaymentMethodType.CASH), item(ProviderType.SELVATEC, setOf(PaymentMethodKind.CASH)).available())
    }
}
