package app.payment3

import app.api2.mapAll
import app.api2.toErrorPayload
import app.network.status.NetworkStatus
import app.payment.response.PaymentRepository
import com.dormeria.lib.api.v1.models.ApiPaymentMethodCreationRequest
import network.GetPaymentService
import result.Result2

/** Adds a Stripe payment method set up by the app at the API, then reloads the repository so its stream gives the list with it. */
class StripePaymentMethodAdder(
    private val getPaymentService: GetPaymentService,
    private val repository: PaymentRepository,
) : AddStripePaymentMethodAction {
    override suspend fun execute(paymentMethodId: String): Result2<Unit, NetworkStatus> =
        getPaymentService.addPaymentMethod(
            ApiPaymentMethodCreationRequest("stripe", ApiPaymentMethodCreationRequest.Details(paymentMethodId, null, null)),
        ).mapAll(
            onSuccess = { },
            onApiError = { error -> error.toErrorPayload()?.let { NetworkStatus.Known(it) } ?: NetworkStatus.Unknown },
            onConnectivityError = { NetworkStatus.Connectivity },
            onGenericError = { NetworkStatus.Unknown },
        ).also { if (it is Result2.Success) repository.getPaymentMethods() }
}
