package app.event.relay

import app.event.Consumable
import app.event.SnackbarEventQueue
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.LinkedList
import java.util.Queue

/**
 * Buffers up values while the consumer has not consumed the value that was emitted last.
 */
public class BufferedEventRelay : SnackbarEventQueue {
    private val subject = BehaviorSubject.create<Any>()
    private val queue: Queue<Any> = LinkedList()

    override val output: Observable<Consumable> =
        subject.ofType(Consumable::class.java)

    /**
     * Queueing happens only when both checks pass; once onConsume emits NoValue, the second check
     * fails.
     */
    private fun canEmit(subject: BehaviorSubject<Any>): Boolean {
        return subject.hasValue() && subject.value != NoValue
    }

    /**
     * Runs once per consumed value: emits the next queued event, or NoValue when the queue is
     * empty so the next accept emits directly.
     */
    private fun onConsume() {
        synchronized(queue) {
            val value = queue.poll()
            if (value == null) {
                subject.onNext(NoValue)
            } else {
                subject.onNext(wrapValue(value))
            }
        }
    }

    private fun wrapValue(value: Any): Consumable {
        return ConsumableValue(value, onConsume = ::onConsume)
    }

    /**
     * Locking on queue keeps accept and onConsume from interleaving between the check and the
     * emit.
     */
    override fun accept(event: Any) {
        synchronized(queue) {
            // While observers still hold an unconsumed value, queue the event;
            // otherwise emit it right away.
            if (canEmit(subject)) {
                queue.add(event)
            } else {
                subject.onNext(wrapValue(event))
            }
        }
    }

    // Sentinel emitted when no value is waiting to be consumed
    private object NoValue
}
