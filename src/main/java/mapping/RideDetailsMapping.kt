package mapping

import api.models.PaymentMethodDto
import api.models.Ride
import com.dormeria.lib.api.v1.models.ApiProduct

/** How a ride is paid, as its details show it; amounts in minor units of [currency]. */
sealed interface PaymentMethod {
    data object None : PaymentMethod
    data object Unknown : PaymentMethod
    data class Card(val displayName: String) : PaymentMethod
    data class Cash(val fractionDigits: Int, val currency: String, val positiveAmount: Int) : PaymentMethod
    data class Other(val dto: PaymentMethodDto, val fractionDigits: Int, val currency: String, val amount: Int) : PaymentMethod
}

/** A passenger type of the ride's product and how many of the ride's passengers are of it. */
data class PassengerSelection(val name: String, val count: Int)

/** The payment of [ride]: none without a payment method, unknown when the method names no kind it tells. */
fun toPaymentMethod(ride: Ride): PaymentMethod {
    val dto = ride.paymentMethod ?: return PaymentMethod.None
    val total = ride.fare?.total
    return when (dto.details?.type) {
        null, PaymentMethodDto.PaymentMethodDetails.DetailsType.UNSUPPORTED -> PaymentMethod.Unknown
        PaymentMethodDto.PaymentMethodDetails.DetailsType.CREDIT_CARD -> PaymentMethod.Card(dto.details.number.orEmpty())
        PaymentMethodDto.PaymentMethodDetails.DetailsType.CASH ->
            PaymentMethod.Cash(FRACTION_DIGITS, total?.currencyCode.orEmpty(), total?.amountMinor ?: 0)
        else -> PaymentMethod.Other(dto, FRACTION_DIGITS, total?.currencyCode.orEmpty(), total?.amountMinor ?: 0)
    }
}

/** The ride's passengers counted by type, named as [product] names its passenger types. */
fun toPassengerSelections(
    passengerCounts: List<Ride.PassengerSelection>,
    product: ApiProduct,
    fleetPricing: Boolean,
): List<PassengerSelection> = passengerCounts.groupingBy { it.type }.eachCount().map { (type, count) ->
    PassengerSelection(product.passengerTypes.find { it.slug == type }?.localizedName ?: type, count)
}

private const val FRACTION_DIGITS = 2
