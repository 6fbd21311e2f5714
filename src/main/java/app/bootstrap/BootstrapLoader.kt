/*
 * Fetches the bootstrap through the session manager and turns its outcome into the result
 * library's success or failure form.
 */
package app.bootstrap

import app.bootstrap2.SessionManager
import result.failure
import result.success
import workers.NetworkWorkersPolicy

class BootstrapLoader(
    private val bootstrapRepository: SessionManager,
) : SuspendAction {

    /**
     * The Failure branch ignores its contents and always reports NetworkWorkersPolicy.FACTORY.
     * Success keeps only the products.
     */
    override suspend fun load() = when (val bootstrapResult = bootstrapRepository.fetchBootstrap()) {
        is SessionManager.BootstrapResult.Failure -> NetworkWorkersPolicy.FACTORY.failure()
        is SessionManager.BootstrapResult.Success -> bootstrapResult.bootstrap.products.success()
    }
}
