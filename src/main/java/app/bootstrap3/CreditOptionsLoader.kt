/*
 * Returns the credit packages offered by the provider in the session bootstrap. It fails with a
 * cancel failure only when no bootstrap is available.
 */
package app.bootstrap3

import app.bootstrap2.SessionManager
import app.bootstrap2.getBootstrapOrNull
import app.network.status.NetworkStatus
import com.dormeria.lib.api.v1.models.ApiOfferedCreditPackage
import result.Result2 as Result

class CreditOptionsLoader(
    private val bootstrapRepository: SessionManager,
) : CreditOptionsSource {

    override suspend fun loadCreditOptions(): Result<List<ApiOfferedCreditPackage>, NetworkStatus.Failure> {
        val bootstrapResponse = bootstrapRepository.getBootstrapOrNull()
            ?: return NetworkStatus.CancelFailure.result()
        // A missing credit options block or package list counts as success with an empty list.
        val options = bootstrapResponse.provider.creditOptions?.packages
            ?: return Result.Success(emptyList())
        return Result.Success(options)
    }
}
