/*
 * Maps an ApiResult to a NetworkStatus for display; an ApiError without an error payload, and
 * Completed, both yield Unknown.
 */
package purchases.ui

import response.ApiResult
import app.api2.toErrorPayload
import app.network.status.NetworkStatus

fun ApiResult.toDisplayStatus(): NetworkStatus = when (this) {
    is ApiResult.ConnectivityFailure -> NetworkStatus.Connectivity
    is ApiResult.ApiError -> this.toErrorPayload()?.let { NetworkStatus.Known(it) } ?: NetworkStatus.Unknown
    is ApiResult.Completed -> NetworkStatus.Unknown
}
