/*
 * Loads the shop configuration from the ticketing service and returns its attributes as purchase
 * form fields, or a NetworkStatus on failure. mapAll sends each outcome kind to one handler:
 * success converts attributes through ShopAttributeFactory, while API, connectivity and generic
 * failures are logged and turned into a status.
 */
package app.ticketing

import api.models.ShopConfig
import app.api2.logError
import app.api2.mapAll
import app.api2.toErrorPayload
import app.logging.LogLevel
import app.logging.Logger
import app.network.status.NetworkStatus
import app.time.TimeProvider2
import network.TicketingService
import product.ProductField
import product.ProductField.FieldUsage
import response.ApiResult
import result.Result2

internal class ShopConfigRepository(
    private val ticketingService: TicketingService,
    private val timeProvider: TimeProvider2,
) : ShopConfigSource {

    override suspend fun loadShopConfig(): Result2<List<ProductField>, NetworkStatus> {
        val result = ticketingService.getShopConfig()
        return result.mapAll(
            onSuccess = { it.toProducts() },
            onApiError = ::mapApiError,
            onConnectivityError = ::mapConnectivityError,
            onGenericError = ::mapGenericError,
        )
    }

    /**
     * Unsupported attributes come back null from the factory and are dropped, so the list can be
     * shorter than attributes.
     */
    private fun ShopConfig.toProducts(): List<ProductField> =
        attributes.mapNotNull { attr ->
            ShopAttributeFactory.create(
                attr,
                FieldUsage.PURCHASE,
                timeProvider
            )
        }

    private fun mapApiError(error: ApiResult.ApiError): NetworkStatus {
        logError(error, ::shopConfigLoadMessage)
        // An API error whose payload cannot be read still yields a status, NetworkStatus.Unknown.
        return error.toErrorPayload()?.let { NetworkStatus.Known(it) } ?: NetworkStatus.Unknown
    }

    private fun shopConfigLoadMessage() = "Get get shop configuration"

    /**
     * Connectivity failures map to NetworkStatus.Connectivity, separate from the Unknown used for
     * generic failures; the warning is skipped when WARN logging is off.
     */
    private fun mapConnectivityError(failure: ApiResult.ConnectivityFailure): NetworkStatus {
        if (Logger.isEnabled(LogLevel.WARN)) Logger.warn(this, "Connectivity error. Failed to get shop configuration", failure.throwable)
        return NetworkStatus.Connectivity
    }

    private fun mapGenericError(completed: ApiResult.Completed): NetworkStatus {
        if (Logger.isEnabled(LogLevel.WARN)) Logger.warn(this, "Generic error. Failed to get shop configuration", completed.throwable)
        return NetworkStatus.Unknown
    }
}
