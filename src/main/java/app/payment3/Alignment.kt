package app.payment3

import app.network.status.NetworkStatus
import result.Result2

/** The PayPal client token source (implemented by [PaypalClientTokenRepository]): the graph's [CreatePaypalClientTokenAction]. */
interface Alignment : CreatePaypalClientTokenAction {
    suspend fun fetchClientToken(): Result2<String, NetworkStatus>

    override suspend fun invoke() = fetchClientToken()
}
