/*
 * Maps an API ticketing voucher into the user-facing voucher: toVoucher delegates to buildVoucher,
 * which reads each field, translates the state, converts validity dates to instants and picks
 * display details from the validity block. Price and validity text come from the caller's
 * formatting functions, so the mapper holds no formatting or locale rules of its own.
 */
package app.ticketing2

import api.models.ApiTicketingVoucher
import text.UiText
import java.time.Instant
import ticketing.voucher.UserTicketingVoucher
import datetime.DateTimeConverter
import payment.Money

/**
 * Transforms [ApiTicketingVoucher] into [UserTicketingVoucher].
 */
object VoucherMapper {

    /**
     * @param apiVoucher The API ticketing voucher containing all voucher data
     * @param formatPrice Formats the [Money] into a display text
     * @param formatValidity Formats validity range
     */
    fun toVoucher(
        apiVoucher: ApiTicketingVoucher,
        formatPrice: (Money) -> UiText,
        formatValidity: (from: Instant?, until: Instant?) -> UiText?,
    ): UserTicketingVoucher {
        // The caller's formatting lambdas are passed straight through unchanged.
        return buildVoucher(apiVoucher, formatPrice, formatValidity)
    }

    fun ApiTicketingVoucher.State.toVoucherStatus(): UserTicketingVoucher.VoucherState = when (this) {
        ApiTicketingVoucher.State.INITIATED -> UserTicketingVoucher.VoucherState.INITIATED
        ApiTicketingVoucher.State.CANCELLED -> UserTicketingVoucher.VoucherState.CANCELLED
        ApiTicketingVoucher.State.ISSUED -> UserTicketingVoucher.VoucherState.ISSUED
        ApiTicketingVoucher.State.REDEEMED -> UserTicketingVoucher.VoucherState.REDEEMED
        // UNSUPPORTED has no user state of its own and is shown as CANCELLED.
        ApiTicketingVoucher.State.UNSUPPORTED -> UserTicketingVoucher.VoucherState.CANCELLED
    }

    /**
     * A web URL wins over mobile details when both are present; with no validity block, or neither
     * field set, the result is NotAvailableDetails.
     */
    private fun mapRestriction(validity: ApiTicketingVoucher.Validity?): UserTicketingVoucher.VoucherDisplayDetails =
        when {
            validity?.url != null -> UserTicketingVoucher.VoucherDisplayDetails.WebDetails(url = validity.url!!)
            validity?.mobile != null -> UserTicketingVoucher.VoucherDisplayDetails.MobileDetails(
                customerCode = validity.mobile!!.customerCode,
                host = validity.mobile!!.host,
                issuer = validity.mobile!!.issuer,
                purchaseId = validity.mobile!!.purchaseId,
            )
            else -> UserTicketingVoucher.VoucherDisplayDetails.NotAvailableDetails
        }

    private fun buildVoucher(
        apiVoucher: ApiTicketingVoucher,
        formatPrice: (Money) -> UiText,
        formatValidity: (from: Instant?, until: Instant?) -> UiText?,
    ): UserTicketingVoucher {
        val id = apiVoucher.id
        val status = apiVoucher.state.toVoucherStatus()
        val productName = apiVoucher.product?.name
        val productDescription = apiVoucher.product?.description
        // Amount and currency pass into Money unchanged, so any rounding or currency symbol comes
        // from formatPrice.
        val price = formatPrice(Money(apiVoucher.price.amount, apiVoucher.price.currency))
        // A missing validity block or a missing bound gives a null instant, which formatValidity
        // receives as is, so it must handle either end being open.
        val validFrom = apiVoucher.validity?.from?.let { DateTimeConverter.toInstant(it) }
        val validUntil = apiVoucher.validity?.until?.let { DateTimeConverter.toInstant(it) }
        val validity = formatValidity(validFrom, validUntil)
        val restrictions = apiVoucher.validity?.info
        val renewable = apiVoucher.renewal.renewable
        // Display details are derived from the raw validity block, independent of the dates
        // converted above.
        val displayDetails = mapRestriction(apiVoucher.validity)

        return UserTicketingVoucher(
            id = id,
            name = productName,
            description = productDescription,
            priceText = price,
            validityDate = validity,
            valididtyInfo = restrictions,
            renewable = renewable,
            state = status,
            displayDetails = displayDetails,
        )
    }
}
