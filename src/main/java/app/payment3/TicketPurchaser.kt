/*
 * Purchases a ticket for a ticketing id and reports either the voucher id or an error text.
 * purchaseTicket runs PurchaseAction with the payment method, which supplies a purchase id to
 * buildTicketRequest. That converts params and metadata into typed parameters and submits them
 * through the ticketing service on the IO dispatcher, yielding a CallResult. purchaseTicket awaits
 * this result and maps it to a TicketPurchasing.Result.
 */
package app.payment3

import api.models.AnyValue
import api.models.ApiPurchaseTicketRequest
import api.models.ApiTicketingVoucher
import api.models.Position
import app.api.ApiService
import app.payment.response.toApiSummary
import app.resources2.ResourceIds
import network.TicketingService
import app.payment.model.PaymentMethod
import text.UiText
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle
import kotlinx.datetime.Instant

class TicketPurchaser(
    private val purchaseAction: PurchaseAction,
    private val iokiService: ApiService,
    private val ticketingService: TicketingService,
) : TicketPurchasing {
    override suspend fun purchaseTicket(
        ticketingId: String,
        rideId: String?,
        params: Map<String, Any>,
        metadata: Map<String, Any>,
        paymentMethod: PaymentMethod,
    ): TicketPurchasing.Result {
        val call = purchaseAction.execute(paymentMethod) { purchaseId ->
            buildTicketRequest(
                rideId,
                params,
                metadata,
                paymentMethod,
                ticketingId,
                purchaseId,
            )
        }
        // A success value is expected to be an ApiTicketingVoucher, and its voucherId is returned.
        // An unknown error without its own message falls back to the generic cannot-order text.
        return when (val state = call.await()) {
            CallResult.ConnectivityError ->
                TicketPurchasing.Result.Failure(UiText.fromResource(ResourceIds.errorMessageConnection))
            is CallResult.Success ->
                TicketPurchasing.Result.Success((state.value as ApiTicketingVoucher).voucherId)
            is CallResult.UnknownError ->
                TicketPurchasing.Result.Failure(state.message ?: UiText.fromResource(ResourceIds.cantOrderThis))
        }
    }

    private fun buildTicketRequest(
        rideId: String?,
        params: Map<String, Any>,
        metadata: Map<String, Any>,
        paymentMethod: PaymentMethod,
        ticketingId: String,
        purchaseId: String?,
    ): Single<CallResult> {
        // Both maps become Parameter lists in the maps' iteration order. The ride id and purchase
        // id may be null.
        val request = ApiPurchaseTicketRequest(
            rideId,
            params.map { (k, v) -> ApiPurchaseTicketRequest.Parameter(k, v.toParameterValue()) },
            metadata.map { (k, v) -> ApiPurchaseTicketRequest.Parameter(k, v.toParameterValue()) },
            paymentMethod.toApiSummary(),
            purchaseId,
        )
        return rxSingle(Dispatchers.IO) {
            ticketingService.submitTicket(ticketingId, request).toPurchaseStateFromFlow()
        }
    }

    /**
     * Maps supported values to AnyValue variants: 3 becomes IntValue(3) and 3.0 becomes
     * DoubleValue(3.0). A Long or Float matches no branch and throws IllegalArgumentException,
     * which stops the request from being built.
     */
    private fun Any.toParameterValue(): AnyValue =
        when (this) {
            is String -> AnyValue.StringValue(this)
            is Int -> AnyValue.IntValue(this)
            is Double -> AnyValue.DoubleValue(this)
            is Boolean -> AnyValue.BooleanValue(this)
            is Instant -> AnyValue.InstantValue(this)
            is Position -> AnyValue.ApiPointValue(this)
            else -> throw IllegalArgumentException("Unsupported type: ${this::class.java}")
        }
}
