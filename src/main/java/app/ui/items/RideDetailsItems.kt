package app.ui.items

import api.models.ApiOption
import api.models.AnyValue
import api.models.Document
import api.models.Ride
import api.product.mapping.RideStatus
import api.product.mapping.toRideStatus
import app.network.status.NetworkStatus
import app.payment3.FormatMoneyAction
import app.ride.details.DetailsEvent
import app.ride.details.ItemType
import app.ride.details.Labels
import com.dormeria.lib.api.v1.models.ApiProduct
import design.PaymentMethodIcon
import detailrows.DetailRow
import kotlinx.coroutines.flow.Flow
import mapping.PassengerSelection
import payment.Money
import result.Result2
import text.UiText

/** The details of a ride, each time the ride changes (implemented by [RideDetailsInteractor]). */
interface RideDetailsSource {
    suspend fun observeRideDetails(rideId: String): Flow<Result2<RideDetailsData, NetworkStatus>>
}

/** Streams the details of a ride from its [RideDetailsSource]. */
class StreamRideDetailsDataAction(private val source: RideDetailsSource) {
    suspend fun load(rideId: String): Flow<Result2<RideDetailsData, NetworkStatus>> = source.observeRideDetails(rideId)
}

/** The amount of a ride's payment; none (as a fare line with no price) while the ride has no fare, which the mapper gives as no currency. */
internal fun key(formatMoneyAction: FormatMoneyAction, fractionDigits: Int, currency: String, amount: Int): UiText =
    if (currency.isEmpty()) UiText.EMPTY else formatMoneyAction.format(Money(amount, currency))

/** The ride's ticket code, once it has one. */
internal fun buildShortCodeItem(ride: Ride): DetailRow? = ride.ticket?.ticketCode?.let {
    DetailRow(icon = PaymentMethodIcon.IC_APP_ICONS_SECONDARY, title = UiText.resource(Labels.rideDetailsTicketCode), detail = DetailRow.Value.Single(UiText.text(it)))
}

/** The number of passengers the ride is booked for. */
internal fun buildRideCountItem(ride: Ride): DetailRow = DetailRow(
    icon = PaymentMethodIcon.BOOK_PASSENGER,
    title = UiText.resource(Labels.rideDetailsPassengers),
    detail = DetailRow.Value.Single(UiText.text(ride.passengerSelections.size.toString())),
)

/** The title of the ride's ticket, when it has one. */
internal fun buildFareTitleItem(ride: Ride): DetailRow? = ride.ticket?.title?.takeIf { it.isNotBlank() }?.let {
    DetailRow(icon = ItemType.title, title = UiText.text(it), detail = DetailRow.Value.Single(UiText.EMPTY))
}

/** One row per passenger type with the number of passengers of it. */
internal fun groupedItems(passengerSelections: List<PassengerSelection>): List<DetailRow> = passengerSelections.map {
    DetailRow(icon = PaymentMethodIcon.PASSENGERS, title = UiText.text(it.name), detail = DetailRow.Value.Single(UiText.text(it.count.toString())))
}

/** The ride's options that the product offers, left out when off, zero or empty. */
internal fun fieldItems(fields: List<ApiOption>, features: List<ApiProduct.RideOptions>): List<DetailRow> = fields.mapNotNull { field ->
    val option = features.find { it.slug == field.slug } ?: return@mapNotNull null
    val value = when (val value = field.value) {
        is AnyValue.BooleanValue -> if (value.value) "" else null
        is AnyValue.IntValue -> value.value.takeIf { it != 0 }?.toString()
        is AnyValue.StringValue -> value.value.takeIf { it.isNotEmpty() }
        else -> value.toString()
    } ?: return@mapNotNull null
    DetailRow(icon = PaymentMethodIcon.DEFAULT, title = UiText.text(option.localizedName), detail = DetailRow.Value.Single(UiText.text(value)))
}

/** The fare is an estimate until a driver accepts the ride. */
internal fun buildWarningItem(ride: Ride): DetailRow? = if (ride.fare != null && ride.toRideStatus() is RideStatus.Pending) {
    DetailRow(icon = ItemType.warning, title = UiText.resource(Labels.rideDetailsFareWarning), detail = DetailRow.Value.Single(UiText.EMPTY))
} else {
    null
}

/** The fare details action only with a fare breakdown; the payment action always, enabled only with payment methods to pick. */
internal fun buildPaymentActions(canShowFareDetails: Boolean, canShowPayment: Boolean): List<DetailRow.Action> = listOfNotNull(
    DetailRow.Action(UiText.resource(Labels.rideDetailsShowFareDetails), DetailsEvent.ShowFareDetails, true).takeIf { canShowFareDetails },
    DetailRow.Action(UiText.resource(Labels.rideDetailsChangePaymentMethod), DetailsEvent.ChangePaymentMethod, canShowPayment),
)

internal fun hasItems(document: Document): Boolean = document.items.isNotEmpty()

/** The sum of the document's lines. */
internal fun totalAmount(document: Document, status: RideStatus): Money =
    Money(document.items.sumOf { (it.price?.amountMinor ?: 0) * it.quantity }, document.items.firstNotNullOfOrNull { it.price?.currencyCode }.orEmpty())
