/*
 * Turns a PaymentMethodDto from the API into a domain PaymentMethod, or null when it can't.
 * parsePaymentMethod switches on details.type. Cash, service-credit and POS types map straight to
 * singleton objects. Card, SEPA and PayPal go through parsers that read each required field
 * through the private property extensions. getOrLog wraps each read, so a missing field logs an
 * error with the whole DTO before the parser returns null, and a missing or UNSUPPORTED type is
 * logged the same way.
 */
package app.payment.response

import api.models.ApiMoney2
import api.models.PaymentMethodDto
import api.models.PaymentMethodKind
import app.logging.LogLevel
import app.logging.Logger
import payment.Money
import app.payment.model.PaymentMethod
import app.payment.model.PaymentServiceProvider
import java.time.LocalDate

/**
 * Runs block on the DTO and returns its value unchanged. It logs only on null and only when ERROR
 * level is enabled, so the caller still decides what null means.
 */
private fun <T> PaymentMethodDto.getOrLog(block: PaymentMethodDto.() -> T?): T? =
    block().also {
        if (it == null && Logger.isLoggable(LogLevel.ERROR)) {
            Logger.error(this, "Can't convert payment method. Property missing: $this", null)
        }
    }

private fun PaymentMethodDto.parseCardMethod(): PaymentMethod.CardPaymentMethod? {
    val id = getOrLog { cardId } ?: return null
    val last4 = getOrLog { cardLast4 } ?: return null
    val provider = getOrLog { cardProvider } ?: return null
    val expiry = getOrLog { cardExpiry } ?: return null
    // Fields are read in order, and the first missing one stops parsing, so at most one error is
    // logged per DTO. The expiry text goes to LocalDate.parse, which expects ISO yyyy-MM-dd text
    // and throws DateTimeParseException on anything else instead of returning null.
    return PaymentMethod.CardPaymentMethod(id, last4, provider, LocalDate.parse(expiry)!!)
}

private fun PaymentMethodDto.parseSepaMethod(): PaymentMethod.PayPal? {
    val id = getOrLog { sepaId } ?: return null
    val iban = getOrLog { sepaIban } ?: return null
    val provider = getOrLog { sepaProvider } ?: return null
    // payerId is optional and read directly from details, so its absence neither logs nor fails
    // the parse.
    return PaymentMethod.PayPal(id, iban, provider, details?.payerId)
}

private fun PaymentMethodDto.parsePaypalMethod(): PaymentMethod.PayPalPaymentMethod? {
    val id = getOrLog { paypalId } ?: return null
    val email = getOrLog { paypalEmail } ?: return null
    return PaymentMethod.PayPalPaymentMethod(id, email)
}

internal fun ApiMoney2.toPaymentMethodRecord() = Money(amount, currency)

internal fun PaymentMethodDto.parsePaymentMethod(): PaymentMethod? = when (details?.type) {
    null -> {
        if (Logger.isLoggable(LogLevel.ERROR)) {
            Logger.error(this, "Can't convert payment method. Missing type: $this", null)
        }
        null
    }
    PaymentMethodDto.PaymentMethodDetails.DetailsType.CREDIT_CARD       -> parseCardMethod()
    PaymentMethodDto.PaymentMethodDetails.DetailsType.SEPA_DEBIT        -> parseSepaMethod()
    PaymentMethodDto.PaymentMethodDetails.DetailsType.PAYPAL            -> parsePaypalMethod()
    PaymentMethodDto.PaymentMethodDetails.DetailsType.CASH              -> PaymentMethod.Cash
    PaymentMethodDto.PaymentMethodDetails.DetailsType.SERVICE_CREDITS   -> PaymentMethod.ServiceCredits
    PaymentMethodDto.PaymentMethodDetails.DetailsType.POS_PAYMENT       -> PaymentMethod.InVehiclePaymentMethod
    PaymentMethodDto.PaymentMethodDetails.DetailsType.UNSUPPORTED       -> {
        if (Logger.isLoggable(LogLevel.ERROR)) {
            Logger.error(this, "Can't convert payment method. Unsupported type: $this", null)
        }
        null
    }
}

/**
 * The same id and details.number back different fields per type: number holds the card's last four
 * digits, the SEPA IBAN or the PayPal email.
 */
private val PaymentMethodDto.cardId:       String? get() = id
private val PaymentMethodDto.cardLast4:    String? get() = details?.number
/**
 * Only STRIPE and SELVATEC kinds produce a provider; any other kind makes card and SEPA parsing
 * return null.
 */
private val PaymentMethodDto.cardProvider: PaymentServiceProvider? get() = kind.toPaymentServiceProvider()
private val PaymentMethodDto.cardExpiry:   String? get() = details?.expiry

private val PaymentMethodDto.sepaId:       String? get() = id
private val PaymentMethodDto.sepaIban:     String? get() = details?.number
private val PaymentMethodDto.sepaProvider: PaymentServiceProvider? get() = kind.toPaymentServiceProvider()

private val PaymentMethodDto.paypalEmail:    String? get() = details?.number
private val PaymentMethodDto.paypalId:      String? get() = id

private fun PaymentMethodKind.toPaymentServiceProvider(): PaymentServiceProvider? = when (this) {
    PaymentMethodKind.CASH,
    PaymentMethodKind.PSP_PROVIDED,
    PaymentMethodKind.PUBLIC_TRANSPORT_TICKET,
    PaymentMethodKind.SERVICE_CREDITS,
    PaymentMethodKind.POS_PAYMENT,
    PaymentMethodKind.UNSUPPORTED       -> null
    PaymentMethodKind.STRIPE            -> PaymentServiceProvider.StripeProvider
    PaymentMethodKind.SELVATEC            -> PaymentServiceProvider.SelvatecProvider
}
