/*
 * Resolves what a provider accepts in two steps: sources picks the provider's source list for a
 * purchase type, and types turns each source into payment method types. A method type is offered
 * for a purchase when any source for it yields that type. isPaymentMethodAvailable does this check
 * across every purchase type.
 */
package app.payment3

import app.payment.model.PaymentMethod.PaymentMethodType
import app.payment2.PaymentMethod as SelvaTecMethod
import app.payment2.PaymentSource
import app.payment2.RecurringPaymentMethod
import com.dormeria.lib.api.v1.models.ApiProvider
import payment.PurchaseType

/**
 * The payment sources the provider accepts for a kind of purchase, and the payment method types
 * each source offers: a PSP-provided source offers the methods of the provider's PSP.
 */
internal object AreaSourceImpl {
    /**
     * Keeps the provider with the source so types can read the provider's PSP and its method
     * lists. For example, a PSP_PROVIDED source of a Stripe provider whose stripeTypes are [CARD,
     * UNSUPPORTED] yields [CARD].
     */
    class Source(val provider: ApiProvider, val source: PaymentSource)

    /** The provider lists no sources for failed payments: they are owed for rides and settled as rides are paid. */
    fun sources(provider: ApiProvider, purchaseType: PurchaseType): List<Source> = when (purchaseType) {
        PurchaseType.RIDE, PurchaseType.FAILED_PAYMENTS -> provider.ridePaymentMethodTypes
        PurchaseType.SERVICE_CREDITS -> provider.serviceCreditPaymentMethodTypes
        PurchaseType.PERSONAL_DISCOUNT -> provider.personalDiscountPaymentMethodTypes
        PurchaseType.TIP -> provider.tipPaymentMethodTypes
        PurchaseType.TICKETING_PRODUCT -> provider.ticketingPaymentMethodTypes
    }.map { Source(provider, it) }

    /**
     * Cash, service credits and POS each give one fixed type. A null method list from the provider
     * counts as empty, and mapNotNull drops UNSUPPORTED entries.
     */
    fun types(source: Source): List<PaymentMethodType> = when (source.source) {
        PaymentSource.CASH -> listOf(PaymentMethodType.CASH)
        PaymentSource.SERVICE_CREDITS -> listOf(PaymentMethodType.SERVICE_CREDITS)
        PaymentSource.POS_PAYMENT -> listOf(PaymentMethodType.IN_VEHICLE)
        PaymentSource.PSP_PROVIDED -> when (source.provider.paymentServiceProvider) {
            ApiProvider.PaymentServiceProvider.STRIPE -> source.provider.stripeTypes.orEmpty().mapNotNull {
                when (it) {
                    RecurringPaymentMethod.CARD -> PaymentMethodType.CARD
                    RecurringPaymentMethod.SEPA_DEBIT -> PaymentMethodType.SEPA_DEBIT
                    RecurringPaymentMethod.UNSUPPORTED -> null
                }
            }
            ApiProvider.PaymentServiceProvider.SELVATEC -> source.provider.selvaTecTypes.orEmpty().mapNotNull {
                when (it) {
                    SelvaTecMethod.CARD -> PaymentMethodType.CARD
                    SelvaTecMethod.SEPA_DEBIT -> PaymentMethodType.SEPA_DEBIT
                    SelvaTecMethod.PAYPAL -> PaymentMethodType.PAYPAL
                    SelvaTecMethod.UNSUPPORTED -> null
                }
            }
            ApiProvider.PaymentServiceProvider.UNSUPPORTED -> emptyList()
        }
        // These sources yield no type here, so they never make any type available.
        PaymentSource.STRIPE, PaymentSource.SELVATEC, PaymentSource.PUBLIC_TRANSPORT_TICKET, PaymentSource.UNSUPPORTED -> emptyList()
    }
}
