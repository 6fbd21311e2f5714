package app.payment.response

import app.payment2.PaymentSource as ApiPaymentSource
import com.dormeria.lib.api.v1.models.ApiPaymentMethodResponse
import com.dormeria.lib.api.v1.models.ApiPaymentMethodResponse.Summary.Kind as ApiPaymentMethodType
import java.time.LocalDate
import app.logging.LogLevel
import app.logging.Logger
import app.payment.model.PaymentMethod
import app.payment.model.PaymentServiceProvider

private fun toCreditCard(response: ApiPaymentMethodResponse): PaymentMethod.CardPaymentMethod? {
    fun ApiPaymentMethodResponse.getId() = id
    fun ApiPaymentMethodResponse.getSummaryValue() = summary?.title
    fun ApiPaymentMethodResponse.getProvider() = paymentMethodType.toProvider()
    fun ApiPaymentMethodResponse.getExpiry() = summary?.expiration

    val id = response.getOrLog { getId() } ?: return null
    val summary = response.getOrLog { getSummaryValue() } ?: return null
    // Sources other than Stripe and Selvatec map to null, so such cards are dropped and logged as a
    // missing property.
    val provider = response.getOrLog { getProvider() } ?: return null
    val expiryDateString = response.getOrLog { getExpiry() } ?: return null
    val expiry = LocalDate.parse(expiryDateString)
    return PaymentMethod.CardPaymentMethod(id, summary, provider, expiry)
}

private fun toPayPal(response: ApiPaymentMethodResponse): PaymentMethod.PayPalPaymentMethod? {
    fun ApiPaymentMethodResponse.getPayPalId() = id
    fun ApiPaymentMethodResponse.getSummaryHolder() = summary?.title

    val id = response.getOrLog { getPayPalId() } ?: return null
    val summary = response.getOrLog { getSummaryHolder() } ?: return null
    return PaymentMethod.PayPalPaymentMethod(id, summary)
}

/**
 * A SEPA debit response is built as PaymentMethod.PayPal, carrying the provider and an optional
 * mandate URL.
 */
private fun toSepaDebit(response: ApiPaymentMethodResponse): PaymentMethod.PayPal? {
    fun ApiPaymentMethodResponse.getSepaId() = id
    fun ApiPaymentMethodResponse.getSummaryIban() = summary?.title
    fun ApiPaymentMethodResponse.getSepaProvider() = paymentMethodType.toProvider()

    val id = response.getOrLog { getSepaId() } ?: return null
    val summary = response.getOrLog { getSummaryIban() } ?: return null
    val provider = response.getOrLog { getSepaProvider() } ?: return null
    // The mandate URL is read without getOrLog, so a null URL passes through instead of dropping
    // the method.
    return with(response.summary) {
        PaymentMethod.PayPal(
            id,
            summary,
            provider,
            this?.mandateUrl
        )
    }
}

// Returns the property's value, logging an error when it is missing.
private fun <T> ApiPaymentMethodResponse.getOrLog(property: ApiPaymentMethodResponse.() -> T?): T? {
    // The lambda runs with the response as its receiver, so a builder's local extension functions
    // can be passed directly.
    val result = property(this)
    return if (result == null) {
        // Checking isLoggable first means the message, which embeds the whole response's toString,
        // is only built when ERROR logging is enabled.
        if (Logger.isLoggable(LogLevel.ERROR)) {
            Logger.error(this, "Can't convert payment method. Property missing: $this", null)
        }
        null
    } else {
        result
    }
}

fun ApiPaymentMethodResponse.toDomain(): PaymentMethod? =
    when (summary?.kind) {
        ApiPaymentMethodType.CREDIT_CARD -> toCreditCard(this)
        ApiPaymentMethodType.SEPA_DEBIT -> toSepaDebit(this)
        ApiPaymentMethodType.PAYPAL -> toPayPal(this)
        ApiPaymentMethodType.CASH -> PaymentMethod.Cash
        ApiPaymentMethodType.SERVICE_CREDITS -> PaymentMethod.ServiceCredits
        ApiPaymentMethodType.POS_PAYMENT -> PaymentMethod.InVehiclePaymentMethod
        ApiPaymentMethodType.UNSUPPORTED -> {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(this, "Can't convert payment method. Unsupported type: $this", null)
            }
            null
        }
        null -> {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(this, "Can't convert payment method. Missing type: $this", null)
            }
            null
        }
    }

private fun ApiPaymentSource.toProvider(): PaymentServiceProvider? =
    when (this) {
        ApiPaymentSource.STRIPE -> PaymentServiceProvider.StripeProvider
        ApiPaymentSource.SELVATEC -> PaymentServiceProvider.SelvatecProvider
        // Listing each remaining source instead of using else keeps the when exhaustive, so a new
        // source must be classified explicitly.
        ApiPaymentSource.UNSUPPORTED,
        ApiPaymentSource.CASH,
        ApiPaymentSource.SERVICE_CREDITS,
        ApiPaymentSource.PUBLIC_TRANSPORT_TICKET,
        ApiPaymentSource.POS_PAYMENT,
        ApiPaymentSource.PSP_PROVIDED -> null
    }
