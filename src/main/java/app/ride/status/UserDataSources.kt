package app.ride.status

import api.models.ApiPersonalDiscount
import api.models.PaymentMethodContainer
import app.payment3.LanroDexFormatter
import network.GetPaymentService
import response.ApiResult
import result.Result2

/*
 * What UserDataLoader calls under its own names, over the in-build members: the bootstrap's flags
 * as RideStatusKt reads them, the user's personal discounts and their lines.
 */

internal val PaymentMethodContainer?.isEditable: Boolean get() = RideStatusKt.isEditable(this)

internal val PaymentMethodContainer?.isCancellable: Boolean get() = RideStatusKt.isCancellable(this)

internal fun PaymentMethodContainer.getStatusText(): String? = RideStatusKt.getStatusText(this)

internal suspend fun GetPaymentService.getPaymentDetails(): Result2<List<ApiPersonalDiscount>, ApiResult> =
    when (val result = getLanroDex()) {
        is Result2.Success -> Result2.Success(result.data.body)
        is Result2.Failure -> Result2.Failure(result.error)
    }

internal fun LanroDexFormatter.format(discounts: List<ApiPersonalDiscount>) = describeDiscounts(discounts)

/** An answer of the backend that is an error is an application failure; no connection and other failures keep their throwable. */
internal fun <T, R> Result2<T, ApiResult>.foldResult(
    success: (T) -> R,
    application: (Throwable) -> R,
    connectivity: (ApiResult.ConnectivityFailure) -> R,
    internalServer: (ApiResult.Completed) -> R,
): R = when (this) {
    is Result2.Success -> success(data)
    is Result2.Failure -> when (val error = error) {
        is ApiResult.ApiError -> application(Exception("HTTP ${error.httpStatusCode}"))
        is ApiResult.ConnectivityFailure -> connectivity(error)
        is ApiResult.Completed -> internalServer(error)
    }
}
