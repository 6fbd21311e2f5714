/*
 * Turns each stored ride update into a RideDetailsData result for the details screen. For every
 * ride it receives, observeRideDetails looks up the ride's product, builds the optional fare
 * breakdown and payment picker section, and then assembles the ordered list of detail rows. Every
 * builder below works only from the ride, the loaded product and payment methods, and the injected
 * formatting actions. A ride whose product cannot be found produces a failure result for that
 * update only, and the flow keeps observing later ride updates.
 */
package app.ui.items

import app.payment3.CheckoutState
import app.payment3.FormatMoneyAction
import app.payment3.PelnoLinProvider
import app.bootstrap.SuspendAction
import detailrows.DetailRow
import detailrows.PaymentSection
import app.ride.details.ItemType
import app.ride.details.Labels
import app.fare.FareBreakdown
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx3.asFlow
import app.transit.schedule.loadProducts
import com.dormeria.lib.api.v1.models.ApiProduct.RideOptions as Feature
import mapping.PassengerSelection
import mapping.PaymentMethod
import api.product.mapping.RideStatus
import mapping.toPassengerSelections
import mapping.toPaymentMethod
import api.product.mapping.toRideStatus
import api.models.Document
import api.models.Ride
import app.network.status.NetworkStatus
import notifications.NotificationIcon
import payment.Money
import payment.PurchaseType
import app.resources2.ResourceIds
import app.payment.response.parsePaymentMethod
import result.Result2
import result.getOrNull
import result.success
import app.ride3.DatabaseStore
import text.UiText
import app.payment.model.PaymentMethod as SavedPaymentMethod

/**
 * Implementation of [RideDetailsSource].
 * Observes the ride from [DatabaseStore], looks up its product and maps both to [RideDetailsData].
 */
class RideDetailsInteractor(
    private val rideObserver: DatabaseStore,
    private val getAllProductsAction: SuspendAction,
    private val formatMoneyAction: FormatMoneyAction,
    private val formatPaymentMethodAction: CheckoutState,
    private val loadPelnoLinAction: PelnoLinProvider,
) : RideDetailsSource {

    /**
     * The returned flow is cold: observing starts when a collector subscribes. Each ride update
     * leads to exactly one emission, either a failure or a success.
     */
    override suspend fun observeRideDetails(rideId: String): Flow<Result2<RideDetailsData, NetworkStatus>> = flow {
        rideObserver.observe(rideId).asFlow().collect { ride ->
            val products = getAllProductsAction.loadProducts().getOrNull()
            val product = products?.firstOrNull { it.id == ride.productId }
            if (product == null) {
                // return@collect leaves only this lambda call, so the next ride emission is still
                // processed after a failure.
                emit(NetworkStatus.failure())
                return@collect
            }

            val fareBreakdown = buildFareBreakdown(ride)
            // A failed payment setup does not count as an error here. It gives an empty list, and
            // buildPaymentSection then returns null for that list.
            val paymentMethods = when (val setupResult = loadPelnoLinAction.getPelnoLin(PurchaseType.RIDE)) {
                is Result2.Success -> setupResult.data.paymentMethods
                is Result2.Failure -> emptyList()
            }
            val paymentMethodData = buildPaymentSection(ride, paymentMethods)

            val passengerSelections = toPassengerSelections(
                passengerCounts = ride.passengerSelections,
                product = product,
                fleetPricing = false,
            )

            // These two flags only record whether the breakdown and the payment section were
            // built. buildStatusItem passes them to buildPaymentActions for the Other payment
            // case.
            val items = assembleItems(
                ride = ride,
                features = product.productRideOptions,
                passengerSelections = passengerSelections,
                hasFareBreakdown = fareBreakdown != null,
                hasPaymentMethodData = paymentMethodData != null,
            )

            // rideVersion is copied from the ride, so a consumer can tell which ride update
            // produced this result.
            emit(success(
                RideDetailsData(
                    items = items,
                    isCancellable = ride.cancellable,
                    fareBreakdown = fareBreakdown,
                    paymentMethodData = paymentMethodData,
                    rideVersion = ride.version,
                ),
            ))
        }
    }

    // ─── Item Assembly ─────────────────────────────────────────────────

    private fun assembleItems(
        ride: Ride,
        features: List<Feature>,
        passengerSelections: List<PassengerSelection>,
        hasFareBreakdown: Boolean,
        hasPaymentMethodData: Boolean,
    ): List<DetailRow> = buildList {
        // The add order below is the display order: short code, status/payment, ride count, fare
        // amount, fare title, passenger groups, fields, then warning. Builders that return null
        // are skipped, and the ride count row is always added.
        buildShortCodeItem(ride)?.let(::add)

        buildStatusItem(ride, hasFareBreakdown, hasPaymentMethodData)?.let(::add)

        add(buildRideCountItem(ride))

        buildAmountItem(ride)?.let(::add)

        buildFareTitleItem(ride)?.let(::add)

        addAll(groupedItems(passengerSelections))

        addAll(fieldItems(ride.fields, features))

        buildWarningItem(ride)?.let(::add)
    }

    // ─── Status / Payment ──────────────────────────────────────────────

    private fun buildStatusItem(
        ride: Ride,
        hasFareBreakdown: Boolean,
        hasPaymentMethodData: Boolean,
    ): DetailRow? {
        val paymentMethod = toPaymentMethod(ride)
        // The row depends on how toPaymentMethod classifies the ride. None adds no row, Card shows
        // its display name, Unknown shows a fixed label, and Cash shows its formatted positive
        // amount.
        return when (paymentMethod) {
            PaymentMethod.None -> null
            is PaymentMethod.Card -> DetailRow(
                icon = NotificationIcon.wallet,
                title = UiText.fromString(paymentMethod.displayName),
                detail = DetailRow.Value.Single(UiText.EMPTY),
            )
            PaymentMethod.Unknown -> DetailRow(
                icon = NotificationIcon.wallet,
                title = UiText.fromResource(ResourceIds.notificationsPaymentMethodUnknown),
                detail = DetailRow.Value.Single(UiText.EMPTY),
            )
            is PaymentMethod.Cash -> DetailRow(
                icon = NotificationIcon.wallet,
                title = key(
                    formatMoneyAction,
                    paymentMethod.fractionDigits,
                    paymentMethod.currency,
                    paymentMethod.positiveAmount,
                ),
                detail = DetailRow.Value.Single(UiText.EMPTY),
            )
            is PaymentMethod.Other -> buildPaymentItems(
                paymentMethod,
                buildPaymentActions(hasFareBreakdown, hasPaymentMethodData),
            )
        }
    }

    // ─── Payment Section Builder ───────────────────────────────────────

    private fun buildPaymentSection(
        ride: Ride,
        paymentMethods: List<SavedPaymentMethod>,
    ): PaymentSection? {
        // The section exists only when at least one saved method is available and the ride is an
        // onboard pickup or still pending. Otherwise the result's paymentMethodData is null.
        if (paymentMethods.isEmpty()) return null
        val status = ride.toRideStatus()
        // Payment picker is only offered for onboard or pending rides
        val isOnboardRide = status is RideStatus.Ongoing.Pickup.Onboard || status is RideStatus.Pending
        if (!isOnboardRide) return null

        // Parse ride.paymentMethod DTO into typed PaymentMethod
        val initialSelected = ride.paymentMethod?.parsePaymentMethod()

        // selected is null when the ride has no payment method or when parsing it yields null.
        // Each saved method becomes an entry whose label uses the MEDIUM format style.
        return PaymentSection(
            selected = initialSelected,
            methods = paymentMethods.map { method ->
                PaymentSection.Entry(
                    paymentMethod = method,
                    text = formatPaymentMethodAction.formatPaymentMethod(method, CheckoutState.FormatStyle.MEDIUM),
                )
            },
        )
    }

    // ─── Amount / Payment Method Items ─────────────────────────────────

    private fun buildAmountItem(ride: Ride): DetailRow? {
        // A ride without a fare gets no amount row. The detail text formats the total from its
        // minor units and currency code.
        val fare = ride.fare ?: return null
        return DetailRow(
            icon = ItemType.fare,
            title = UiText.fromResource(Labels.rideDetailsFare),
            detail = DetailRow.Value.Single(formatMoneyAction.format(Money(fare.total.amountMinor, fare.total.currencyCode))),
        )
    }

    private fun buildPaymentMethodItem(paymentMethod: PaymentMethod.Other): DetailRow = DetailRow(
        icon = NotificationIcon.wallet,
        title = formatPaymentMethod(paymentMethod),
        detail = DetailRow.Value.Single(formatPaymentAmount(paymentMethod)),
    )

    /**
     * The actions are shown as a Multiple value. The subtitle inlines the formatted method name
     * and amount into the select-payment label.
     */
    private fun buildSplitPaymentItem(
        paymentMethod: PaymentMethod.Other,
        actions: List<DetailRow.Action>,
    ): DetailRow = DetailRow(
        icon = NotificationIcon.wallet,
        title = UiText.fromResource(Labels.rideDetailsStatusSelectPaymentMethod),
        detail = DetailRow.Value.Multiple(actions),
        subtitle = UiText.fromResource(
            Labels.rideDetailsStatusSelectPaymentMethodInline,
            formatPaymentMethod(paymentMethod),
            formatPaymentAmount(paymentMethod),
        ),
    )

    // ─── Fare Breakdown ───────────────────────────────────────────────

    private fun buildFareBreakdown(ride: Ride): FareBreakdown? {
        val document = ride.document ?: return null
        // Lines are sorted by sortKey before mapping, so the breakdown order does not depend on
        // the order of the document's lines.
        val items = document.items
            .sortedBy { it.sortKey }
            .map { buildFareLine(it) }
        // The total depends on the ride status as well as the document. It is computed before the
        // hasItems check, so an unused total is still formatted.
        val total = formatMoneyAction.format(totalAmount(document, ride.toRideStatus()))
        return if (hasItems(document)) FareBreakdown(items, total) else null
    }

    private fun buildFareLine(line: Document.Line): FareBreakdown.Item = FareBreakdown.Item(
        name = line.name ?: "",
        quantity = line.quantity,
        amount = line.price?.let { formatMoneyAction.format(Money(it.amountMinor * line.quantity, it.currencyCode)) } ?: UiText.EMPTY,
    )

    /**
     * When the DTO does not parse into a saved payment method, the title falls back to empty text
     * instead of failing.
     */
    private fun formatPaymentMethod(paymentMethod: PaymentMethod.Other): UiText =
        paymentMethod.dto.parsePaymentMethod()?.let { formatPaymentMethodAction.formatPaymentMethod(it, CheckoutState.FormatStyle.MEDIUM) } ?: UiText.EMPTY

    // ─── Payment Builders ──────────────────────────────────────────────

    private fun formatPaymentAmount(paymentMethod: PaymentMethod.Other): UiText = key(
        formatMoneyAction,
        paymentMethod.fractionDigits,
        paymentMethod.currency,
        paymentMethod.amount,
    )

    // A single row without actions, otherwise a row listing the actions
    private fun buildPaymentItems(
        paymentMethod: PaymentMethod.Other,
        actions: List<DetailRow.Action>,
    ): DetailRow = if (actions.isEmpty()) {
        buildPaymentMethodItem(paymentMethod)
    } else {
        buildSplitPaymentItem(paymentMethod, actions)
    }
}
