package app.payment3

import api.models.AnyValue
import api.models.ApiPurchaseTicketRequest
import api.models.ApiTicketingVoucher
import api.models.Position
import app.api.ApiService
import app.payment.response.toApiSummary
import app.resources2.ResourceIds
import ij.g0_2
import network.TicketingService
import app.payment.model.PaymentMethod
import qj.c_2
import qj.r_2
import text.UiText
import ui.u_2
import vj.i_2

class TicketPurchaser(
    private val purchaseAction: PurchaseAction,
    private val iokiService: ApiService,
    private val ticketingService: TicketingService,
) : TicketPurchasing {
    override suspend fun purchaseTicket(
        ticketingId: String,
        productId: String,
        params: Map<String, Any>,
        metadata: Map<String, Any>,
        paymentMethod: PaymentMethod,
    ): TicketPurchasing.Result {
        // The action supplies the purchaseId that goes into the ticket request.
        val call = purchaseAction.execute(paymentMethod) { purchaseId ->
            buildTicketRequest(
                productId,
                params,
                metadata,
                paymentMethod,
                ticketingId,
                purchaseId,
            )
        }
        // Every purchase state maps to a result. A connectivity error gives the connection
        // message. Success gives the voucher id. Other errors give their own message or a generic
        // fallback.
        return when (val state = c_2.b(call)) {
            PurchaseState.ConnectivityError ->
                TicketPurchasing.Result.Failure(UiText.fromResource(ResourceIds.errorMessageConnection))
            is PurchaseState.Success ->
                TicketPurchasing.Result.Success((state.data as ApiTicketingVoucher).voucherId)
            is PurchaseState.Error ->
                TicketPurchasing.Result.Failure(state.message ?: UiText.fromResource(ResourceIds.cantOrderThis))
        }
    }

    private fun buildTicketRequest(
        productId: String,
        params: Map<String, Any>,
        metadata: Map<String, Any>,
        paymentMethod: PaymentMethod,
        ticketingId: String,
        purchaseId: String,
    ): u_2<PurchaseState> {
        // Params and metadata are converted entry by entry. One unsupported value throws here,
        // before the ticketing service is called.
        val request = ApiPurchaseTicketRequest(
            productId,
            params.map { (k, v) -> ApiPurchaseTicketRequest.Parameter(k, v.toParameterValue()) },
            metadata.map { (k, v) -> ApiPurchaseTicketRequest.Parameter(k, v.toParameterValue()) },
            paymentMethod.toApiSummary(),
            purchaseId,
        )
        return r_2.b(g0_2.d()) {
            PurchaseResultMapper.toPurchaseStateFromFlow(ticketingService.submitTicket(ticketingId, request))
        }
    }

    /**
     * Only these exact types are accepted. Long, Float or null-free wrappers of other numeric
     * types throw IllegalArgumentException.
     */
    private fun Any.toParameterValue(): AnyValue =
        when (this) {
            is String -> AnyValue.StringValue(this)
            is Int -> AnyValue.IntValue(this)
            is Double -> AnyValue.DoubleValue(this)
            is Boolean -> AnyValue.BooleanValue(this)
            is i_2 -> AnyValue.InstantValue(this)
            is Position -> AnyValue.ApiPointValue(this)
            else -> throw IllegalArgumentException("Unsupported type: ${this::class.java}")
        }
}
