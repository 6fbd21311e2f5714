/*
 * Gives the offered credit packages as a list or, in its place, a NetworkStatus.
 */
package app.bootstrap3

import app.network.status.NetworkStatus
import com.dormeria.lib.api.v1.models.ApiOfferedCreditPackage
import result.Result2 as Result

/**
 * The service-credit packages the provider offers.
 */
interface CreditOptionsSource {
    suspend fun loadCreditOptions(): Result<List<ApiOfferedCreditPackage>, NetworkStatus>
}
