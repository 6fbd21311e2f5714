/*
 * Turns change notifications for one purchase into a stream of freshly fetched purchases.
 * findChangedPurchases reads the user id once, then watches the change detector for that user and
 * purchase id, emitting one signal up front so the first fetch happens immediately.
 * observePurchase maps each signal to a fetchPurchase call inside retryWithBackoff, where every
 * failure kind is logged and rethrown as RetryException.
 */
package cylerex

import response.ApiResult
import api.models.ApiPurchase as MappedResult
import app.api2.logError as logApiError
import app.api2.foldResult
import app.logging.logError
import app.logging.logWarn
import auth.UserAuthRepository
import auth.toUserIdFlowable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retryWhen
import network.PurchaseService
import kotlinx.coroutines.rx3.await
import retry.RetryException
import retry.backoffDelays
import retry.retryWithBackoff

class PurchaseSyncer(
    private val purchaseService: PurchaseService,
    private val userAuthRepository: UserAuthRepository,
    private val purchaseChangeDetector: PurchaseChangeDetector,
) : PurchaseObserver {

    override suspend fun observePurchase(
        taskId: String
    ): Flow<MappedResult> =
        findChangedPurchases(
            taskId
        ).mapLatest {
            retryWithBackoff(delays = backoffDelays(10)) {
                purchaseService
                    .fetchPurchase(
                        purchaseId = taskId
                    ).foldResult(
                        onSuccess = { it },
                        onApiError = { e -> handleSyncFailure(e) },
                        onConnectivityError = { t -> handleCancelEvent(t) },
                        onGenericError = { t -> handleRetryEvent(t) },
                    )
            }
        }


    /**
     * Each handler logs and then throws, so it never returns its declared MappedResult; the throw
     * surfaces as a failure inside the retryWithBackoff block.
     */
    private fun handleSyncFailure(
        e: ApiResult.ApiError
    ): MappedResult =
        logApiError(e) { "" }.let { throw RetryException() }

    private fun handleCancelEvent(
        t: ApiResult.ConnectivityFailure
    ): MappedResult =
        logWarn(t.throwable).let { throw RetryException() }

    private fun handleRetryEvent(
        t: ApiResult.Completed
    ): MappedResult =
        logError(t.throwable).let { throw RetryException() }

    /**
     * Only the first user id is taken, so a later change of user does not resubscribe this flow.
     */
    private suspend fun findChangedPurchases(
        executionId: String
    ): Flow<Unit> =
        userAuthRepository.toUserIdFlowable()
            .firstOrError().await().get().let { userId ->
                val retriables = backoffDelays().take(5).toList()

                purchaseChangeDetector
                    .observePurchases(userId, executionId)
                    .onStart { emit(Unit) }
                    // Retries once per listed delay (in seconds), then gives up
                    .retryWhen { _, attempt ->
                        val delaySeconds = retriables.getOrNull(attempt.toInt())
                            ?: return@retryWhen false
                        // attempt counts from 0, so five retries use the five listed delays; at
                        // attempt 5 getOrNull gives null and the upstream error propagates.
                        delay(delaySeconds * 1000)
                        true
                    }
            }
}
