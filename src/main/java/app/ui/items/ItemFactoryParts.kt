package app.ui.items

import api.models.Document
import api.models.Ride
import api.product.mapping.toRideStatus
import app.booking2.RideOption
import app.payment3.FormatMoneyAction
import com.dormeria.lib.api.v1.models.ApiMoney
import payment.Money
import text.UiText
import api.product.mapping.RideStatus as ApiRideStatus

/*
 * What ItemFactoryKt (the helpers of an older ride details interactor) calls under its own names,
 * over the in-build ride: its status tree, the ride's and the document's accessors as methods.
 */

/** The ride's status as the older details read it: requested (not yet, or accepted), active, finished. */
internal sealed class DetailsRideStatus {
    sealed class Requested : DetailsRideStatus() {
        data object Pending : Requested()
        data object Unassigned : Requested()
        data object Accepted : Requested()
    }

    data object Active : DetailsRideStatus()
    data object Finished : DetailsRideStatus()
}

internal fun Ride.toDetailsRideStatus(): DetailsRideStatus = when (val status = toRideStatus()) {
    ApiRideStatus.Pending.NotStarted -> DetailsRideStatus.Requested.Unassigned
    is ApiRideStatus.Pending -> DetailsRideStatus.Requested.Pending
    is ApiRideStatus.Cancelled, is ApiRideStatus.Ongoing.DroppedOff, ApiRideStatus.Ongoing.Finished -> DetailsRideStatus.Finished
    is ApiRideStatus.Ongoing.Accepted, ApiRideStatus.Ongoing.Pickup.DriverEnRoute -> DetailsRideStatus.Requested.Accepted
    else -> if (status is ApiRideStatus.Closed) DetailsRideStatus.Finished else DetailsRideStatus.Active
}

internal fun Ride.booking() = booking

internal fun Ride.title() = ticket?.title.orEmpty()

internal fun Ride.passengers() = passengerSelections

/** The fare is shown once the ride has one. */
internal fun Ride.isFareShown() = fare != null

internal fun Document.entries() = items

internal fun Document.paidAmount(): ApiMoney? = (overridePrice ?: price)?.let { ApiMoney(it.amount, it.currency) }

/** The sum of the document's lines. */
internal fun Document.estimatedAmount() =
    ApiMoney(items.sumOf { (it.price?.amountMinor ?: 0) * it.quantity }, items.firstNotNullOfOrNull { it.price?.currencyCode }.orEmpty())

internal fun RideOption.getValue(): Any? = when (this) {
    is RideOption.BooleanRideOption -> value
    is RideOption.IntegerRideOption -> value
    is RideOption.StringRideOption -> value
}

/** An estimate is formatted with its prefix. */
internal fun FormatMoneyAction.format(amount: Money, isEstimated: Boolean): UiText = format(amount, withPrefix = isEstimated)
