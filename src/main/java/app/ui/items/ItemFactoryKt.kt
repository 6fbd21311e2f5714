/*
 * Turns rides, fare documents, passenger options and requested ride options into `DetailItem` rows
 * for ride details, and builds the action buttons shown with them. Each private extension returns
 * one row, a list of rows, or null when its row does not apply, so callers can drop it with
 * `listOfNotNull`. Passenger options from every passenger are merged by id into one row per
 * option. Requested options are matched against the product catalogue, and those with no match or
 * an unset value are dropped. Fare amounts are picked by ride status and turned into `Money` keys.
 */
package app.ui.items

import app.booking2.PassengerOption
import app.booking2.RideOption
import app.booking2.getValue
import app.booking2.withTypedValue
import app.payment3.FormatMoneyAction
import app.resources2.ResourceIds
import app.ride.details.DetailsEvent
import app.ride.details.ItemType
import app.ride.details.Labels
import com.dormeria.lib.api.v1.models.ApiMoney
import api.models.ApiOption
import com.dormeria.lib.api.v1.models.ApiProduct
import api.models.Document
import api.models.Ride
import api.product.mapping.ApiProductMapper
import api.product.mapping.Passenger
import app.ui.items.DetailsRideStatus as RideStatus
import api.product.mapping.toPassengerOptionIconRes
import api.product.mapping.toRequestOptionIconRes
import app.ui.items.toDetailsRideStatus as toRideStatus
import detailitem.DetailItem
import design.PaymentMethodIcon
import payment.Money
import text.UiText

/**
 * Copies only amount and currency into a `Money`, which `keyFor` returns as the key.
 */
private fun ApiMoney.toKey() = Money(amount = amount, currency = currency)

// Accepted and active rides use the paid amount, all others the estimate.
private fun Document.keyFor(status: RideStatus) = when (status) {
    is RideStatus.Requested.Accepted, is RideStatus.Active -> paidAmount()!!
    is RideStatus.Requested.Pending, is RideStatus.Finished, RideStatus.Requested.Unassigned ->
        estimatedAmount()
}.toKey()

/**
 * True when the document has at least one entry.
 */
private fun Document.hasItems() = entries().isNotEmpty()

private fun List<Passenger>.groupedItems(): List<DetailItem> {
    // A linked map keeps rows in the order each option id first appears across all passengers.
    val grouped = linkedMapOf<String, Pair<PassengerOption, Any?>>()

    // Merges options sharing an id: booleans are counted, integers summed, strings collected.
    fun accumulate(
        item: PassengerOption,
        initialValue: () -> Any?,
        next: (Any?) -> Any?
    ) {
        val existing = grouped[item.id]
        if (existing == null) {
            grouped[item.id] = item to initialValue()
        } else {
            val currentValue = existing.second

            grouped[item.id] = existing.copy(second = next(currentValue))
        }
    }

    // Flattens every passenger's options into one list, so the same option id from different
    // passengers lands in one group.
    val options = map { it.options }.flatten()

    // Options are walked id by id, but the `accumulate` calls give the same totals as a single
    // pass. For example, integer values 2 and 3 sum to 5, two boolean entries count as 2, and
    // strings "a", null, "b" join to "a, b".
    options.map { option -> option.id }.distinct().forEach { id ->
        options.filter { it.id == id }.forEach { item ->
            when (item) {
                is PassengerOption.IntegerPassengerOption -> accumulate(
                    item,
                    initialValue = { item.value ?: 0 },
                    next = { value -> (value as Int?)?.let { it + (item.value ?: 0) } }
                )

                is PassengerOption.BooleanPassengerOption -> accumulate(
                    item,
                    initialValue = { 1 },
                    next = { it as Int + 1 }
                )

                is PassengerOption.StringPassengerOption -> accumulate(
                    item,
                    initialValue = { listOf(item.value) },
                    next = { it as List<String?> + listOf(item.value) }
                )
            }
        }
    }

    return grouped.map { (_, pair) ->
        val (item, value) = pair

        // Boolean and integer groups both hold an `Int` by now. String groups hold a list whose
        // nulls are filtered out before joining.
        DetailItem(
            payload = item.type.toPassengerOptionIconRes(),
            text = UiText.text(item.name),
            content = DetailItem.Content.Text(
                text = when (item) {
                    is PassengerOption.BooleanPassengerOption -> UiText.text((value as Int).toString())
                    is PassengerOption.IntegerPassengerOption -> UiText.text((value as Int).toString())
                    is PassengerOption.StringPassengerOption -> UiText.text((value as List<String?>).filterNotNull().joinToString())
                }
            )
        )
    }
}

/**
 * Returns null when there is no booking or it has no verification code.
 */
private fun Ride.linkItem() = booking()?.verificationCode?.let {
    DetailItem(
        payload = PaymentMethodIcon.IC_APP_ICONS_SECONDARY,
        text = UiText.resource(Labels.rideDetailsTicketCode),
        content = DetailItem.Content.Text(UiText.text(it))
    )
}

/**
 * Blank titles give no row; the title goes in the label and the content stays empty.
 */
private fun Ride.titleItem() = title().takeIf { it.isNotBlank() }?.let {
    DetailItem(
        payload = ItemType.title,
        text = UiText.text(it),
        content = DetailItem.Content.Text(UiText.EMPTY)
    )
}

/**
 * The count covers every passenger in the ride, whatever options they have.
 */
private fun Ride.countItem() = DetailItem(
    payload = PaymentMethodIcon.BOOK_PASSENGER,
    text = UiText.resource(Labels.rideDetailsPassengers),
    content = DetailItem.Content.Text(UiText.text(passengers().size.toString()))
)

/**
 * The warning appears only when the fare is shown and the ride is still pending or unassigned.
 */
private fun Ride.warningItem(): DetailItem? {
    if (!isFareShown()) return null

    val status = toRideStatus()

    if (status is RideStatus.Requested.Pending || status is RideStatus.Requested.Unassigned) {
        return DetailItem(
            payload = ItemType.warning,
            text = UiText.resource(Labels.rideDetailsFareWarning),
            content = DetailItem.Content.Text(UiText.EMPTY)
        )
    }
    return null
}

/**
 * Marks the formatted amount as estimated only for documents of type `ESTIMATE`.
 */
private fun FormatMoneyAction.key(amount: Int, currency: String, type: Document.Type) =
    format(amount = Money(amount, currency), isEstimated = type == Document.Type.ESTIMATE)

private fun List<ApiOption>.fieldItems(products: List<ApiProduct>): List<DetailItem> {
    // Requested options whose slug matches no catalogue option id are dropped by `mapNotNull`.
    val options = ApiProductMapper.toRideOptions(products, false)

    return mapNotNull { option ->
        options.find { it.id == option.slug }?.withTypedValue(option.value)
    }.filterNot {
        // Drops unset options: false booleans, zero integers, and null or empty strings.
        when (it) {
            is RideOption.BooleanRideOption -> it.value == false
            is RideOption.IntegerRideOption -> it.value == 0
            is RideOption.StringRideOption -> it.value.isNullOrEmpty()
        }
    }.map {
        DetailItem(
            payload = it.type.toRequestOptionIconRes(),
            text = UiText.text(it.name),
            content = DetailItem.Content.Text(
                text = UiText.text(it.getValue().toString())
            )
        )
    }
}

/**
 * The fare-details action appears only when allowed. The payment action is always present but
 * disabled when `canShowPayment` is false, and it always comes after fare details.
 */
private fun actionItems(
    canShowFareDetails: Boolean,
    canShowPayment: Boolean
) = listOfNotNull(
    DetailItem.Content.Actions.Action(
        text = UiText.resource(Labels.rideDetailsShowFareDetails),
        event = DetailsEvent.ShowFareDetails,
        enabled = true
    ).takeIf { canShowFareDetails },
    DetailItem.Content.Actions.Action(
        text = UiText.resource(Labels.rideDetailsChangePaymentMethod),
        event = DetailsEvent.ChangePaymentMethod,
        enabled = canShowPayment
    )
)
