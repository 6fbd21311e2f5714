package app.payment3

import app.api2.mapAll
import app.api2.toErrorPayload
import app.network.status.NetworkStatus
import app.payment.response.PaymentRepository
import network.GetPaymentService
import result.Result2

/** Deletes a payment method at the API, then reloads the repository so its stream gives the list without it. */
class PaymentMethodRemover(
    private val getPaymentService: GetPaymentService,
    private val repository: PaymentRepository,
) : RemovePaymentMethodAction {
    override suspend fun execute(id: String): Result2<Unit, NetworkStatus> =
        getPaymentService.deletePaymentMethod(id).mapAll(
            onSuccess = { },
            onApiError = { error -> error.toErrorPayload()?.let { NetworkStatus.Known(it) } ?: NetworkStatus.Unknown },
            onConnectivityError = { NetworkStatus.Connectivity },
            onGenericError = { NetworkStatus.Unknown },
        ).also { if (it is Result2.Success) repository.getPaymentMethods() }
}
