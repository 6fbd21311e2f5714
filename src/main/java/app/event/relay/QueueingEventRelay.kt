package app.event.relay

import app.event.SettingsRepository
import app.event.SuspendConsumable
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

public class QueueingEventRelay : SettingsRepository {
    /**
     * replay = 1 keeps the current unconsumed value; an empty replay cache means nothing is
     * outstanding.
     */
    private val sharedFlow = MutableSharedFlow<Any>(replay = 1)
    private val queue: Queue<Any> = LinkedList()
    private val mutex = Mutex()

    /**
     * Exposes incoming events as a filtered flow of [SuspendConsumable] values.
     */
    override val flow: Flow<SuspendConsumable> =
        FilteringFlow(upstream = sharedFlow)

    /**
     * The first event goes out at once; later ones wait in the queue until the current value is
     * consumed.
     */
    override suspend fun emit(value: Any) {
        // hold a lock so we don't race emit() and onConsume()
        mutex.withLock {
            if (sharedFlow.replayCache.isEmpty()) {
                sharedFlow.emit(wrapValue(value))
            } else {
                queue.add(value)
            }
        }
    }

    /**
     * Called once per consumed value. An empty queue clears the replay cache, so the next emit is
     * sent directly instead of queued.
     */
    private suspend fun onConsume() {
        mutex.withLock {
            val value = queue.poll()
            if (value == null) {
                sharedFlow.resetReplayCache()
            } else {
                sharedFlow.emit(wrapValue(value))
            }
        }
    }

    private fun wrapValue(value: Any): SuspendConsumable {
        return SuspendSingleUseValue(
            value = value,
            onConsume = ::onConsume,
        )
    }

    /**
     * Flow wrapper that will only collect values that are [SuspendConsumable] and pass them
     * to the intended receipients.
     */
    private class FilteringFlow(private val upstream: Flow<Any>) : Flow<SuspendConsumable> {
        /**
         * Each collector gets its own FilteringCollector over the shared upstream; with replay 1 a
         * new collector first receives the outstanding value.
         */
        override suspend fun collect(collector: FlowCollector<SuspendConsumable>) {
            upstream.collect(FilteringCollector(collector))
        }

        private class FilteringCollector(private val downstream: FlowCollector<SuspendConsumable>) :
            FlowCollector<Any> {
            override suspend fun emit(value: Any) {
                when (value) {
                    is SuspendConsumable -> downstream.emit(value)
                    else -> {
                        // values of other types are dropped
                    }
                }
            }
        }
    }
}
