package app.paymentoptions

import app.destination.Destination
import app.payment.AvailablePaymentMethod
import app.payment.CreditsData
import app.payment.SelvaTecAccount
import app.payment.model.PaymentMethod.PaymentMethodType
import app.payment3.AreaSourceImpl
import app.payment3.FormattedLanroDex
import app.payment3.PaymentMethodType.PaymentMethodKind
import com.dormeria.lib.api.v1.models.ApiBootstrapResponse
import com.dormeria.lib.api.v1.models.ApiProvider
import payment.PurchaseType

/** The payment options list ([PaymentOptionsProvider]), as the payments data loader reads it. */
typealias GetPaymentItemsAction = SuspendCommand<List<Any>>

/** The user's SelvaTec (pay) account is offered. */
object SelectionHolder

/** SEPA debits can be added. */
object SepaFlag

/** Cards can be added. */
object CreditCardFlag

/** PayPal accounts can be added. */
object PaypalFlag

/** The user's personal discounts. */
data class ListHolder(val discounts: List<FormattedLanroDex>)

/** The SelvaTec account the provider keeps for the user; the pay account screen opens it by this id. */
private const val SELVATEC_ACCOUNT_ID = "selvatec"

/** True where the provider offers [type] for some kind of purchase (service credits only while its service credits feature is on). */
internal fun ApiBootstrapResponse.isPaymentMethodAvailable(type: PaymentMethodType): Boolean =
    (type != PaymentMethodType.SERVICE_CREDITS || provider.features.serviceCreditsEnabled) && PurchaseType.entries.any { purchaseType ->
        AreaSourceImpl.sources(provider, purchaseType).any { type in AreaSourceImpl.types(it) }
    }

/** True only for a SelvaTec provider listing at least one method. */
internal fun ApiProvider.isSelvatecWithMethods(): Boolean =
    paymentServiceProvider == ApiProvider.PaymentServiceProvider.SELVATEC && !selvaTecTypes.isNullOrEmpty()

fun List<Any>.filterAvailableMethods(): List<PaymentMethodKind> = mapNotNull {
    when (it) {
        SepaFlag -> PaymentMethodKind.Sepa
        CreditCardFlag -> PaymentMethodKind.CreditCard
        PaypalFlag -> PaymentMethodKind.Paypal
        else -> null
    }
}

fun List<Any>.extractCreditsData(): CreditsData? =
    filterIsInstance<Credit>().firstOrNull()?.let { CreditsData(it.balance, it.hasPackages) }

fun List<Any>.extractPasses(): List<FormattedLanroDex>? = filterIsInstance<ListHolder>().firstOrNull()?.discounts

fun List<Any>.extractSelvaTecAccount(): SelvaTecAccount? =
    if (SelectionHolder in this) SelvaTecAccount(SELVATEC_ACCOUNT_ID) else null

fun Map<PaymentMethodKind, Destination>.buildAvailableCreditCardPaymentMethods(): AvailablePaymentMethod =
    AvailablePaymentMethod(
        sepaDestination = this[PaymentMethodKind.Sepa],
        cardsDestination = this[PaymentMethodKind.CreditCard],
        paypalDestination = this[PaymentMethodKind.Paypal],
    )
