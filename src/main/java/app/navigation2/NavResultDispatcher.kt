/*
 * Runs the registered result blocks one after another, each after a backoff delay, and returns the
 * first outcome any of them produces. awaitResult wraps the block list in RetryingResultFlow,
 * whose collector calls collectResult for each block and passes on only non-null outcomes.
 * firstOrNull therefore stops at the first Success, Failed or Empty outcome. If every block
 * returns null, the result is a default Success.
 */
package app.navigation2

import app.destination.Destination
import app.navigation2.Feature.NavigationOutcome
import app.logging.LogLevel
import app.logging.Logger
import app.logging.logWarn
import app.retry.retryDelays
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.firstOrNull
import java.io.IOException
import java.util.concurrent.CancellationException

class NavResultDispatcher {

    data class Result(val destination: Destination, val isRootWorkflow: Boolean = false)

    /**
     * Blocks are tried in the order they were added, and each awaitResult call goes over the whole
     * list again.
     */
    private val blocks = mutableListOf<suspend () -> Result?>()

    fun addBlock(block: suspend () -> Result?) {
        blocks.add(block)
    }

    suspend fun awaitResult(): NavigationOutcome {
        val retryingResultFlow = RetryingResultFlow(blocks.asFlow(), this)
        val flow: Flow<NavigationOutcome> = retryingResultFlow
        // firstOrNull cancels the upstream flow after the first emitted outcome, so blocks later
        // in the list never run once an earlier one yields an outcome.
        val outcome = flow.firstOrNull()
        return outcome ?: NavigationOutcome.Success()
    }

    private suspend fun collectResult(
        block: suspend () -> Result?,
        sequence: Sequence<Long> = retryDelays()
    ): NavigationOutcome? {
        try {
            // Each attempt waits the head of the sequence, in seconds. Retries pass on only the
            // tail, so the delays are used up one per attempt.
            delay(sequence.first() * 1000) // Backoff

            val navResult = block()
            return if (navResult != null) {
                NavigationOutcome.Success(navResult.destination, navResult.isRootWorkflow)
            } else {
                null
            }
        } catch (e: IOException) {
            if (Logger.isEnabled(LogLevel.WARN)) {
                Logger.warn(
                    block,
                    "Could not determine result",
                    e
                )
            }
            // An IO failure is not retried and ends the whole search with Failed.
            return NavigationOutcome.Failed
        } catch (e: CancellationException) {
            block.logWarn(e)
            // Only these checks' own cancellation ends them; a request that a logout cancelled has them run again.
            currentCoroutineContext().ensureActive()
            return NavigationOutcome.Empty
        } catch (e: RetryableException) {
            // Retry once after a day
            if (Logger.isEnabled(LogLevel.WARN)) {
                Logger.warn(
                    block,
                    "Could not determine result. App version is outdated.",
                    e
                )
            }
            // The one-element sequence replaces whatever remained of the normal backoff schedule
            // for this block.
            return collectResult(block, sequenceOf(86400L) /*24h*/)
        } catch (e: Exception) {
            if (Logger.isEnabled(LogLevel.ERROR)) {
                Logger.error(
                    block,
                    "Could not determine result",
                    e
                )
            }
            // Other errors retry with the tail of the sequence. Once the tail is empty,
            // sequence.first() throws NoSuchElementException, which lands here with hasNext false
            // and returns Empty. For example, with delays [a, b] the block runs after a, again
            // after b, and the third call returns Empty.
            return if (sequence.iterator().hasNext()) {
                collectResult(block, sequence.drop(1))
            } else {
                NavigationOutcome.Empty
            }
        }
    }

    class RetryingResultFlow(
        private val flow: Flow<suspend () -> Result?>,
        private val dispatcher: NavResultDispatcher
    ) : Flow<NavigationOutcome> {

        override suspend fun collect(collector: FlowCollector<NavigationOutcome>) {
            flow.collect(RetryingResultCollector(collector, dispatcher))
        }

        class RetryingResultCollector(
            private val collector: FlowCollector<NavigationOutcome>,
            private val dispatcher: NavResultDispatcher
        ) : FlowCollector<suspend () -> Result?> {

            /**
             * A null outcome is dropped so the next block gets a turn, while a non-null outcome
             * goes downstream.
             */
            override suspend fun emit(value: suspend () -> Result?) {
                val outcome = dispatcher.collectResult(value)
                if (outcome != null) {
                    collector.emit(outcome)
                }
            }
        }
    }
}
