package app.event.relay

import app.event.SuspendConsumable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Wraps a [value] to be consumed with a [SuspendConsumable] suspending function for consumption.
 */
internal class SuspendSingleUseValue(
    override val value: Any,
    private val onConsume: suspend () -> Unit,
) : SuspendConsumable {

    private val consumed = AtomicBoolean()

    override suspend fun consume() {
        // Only the first consume runs onConsume, even under concurrent calls; later calls return
        // without suspending.
        if (consumed.compareAndSet(/* expect = */ false, /* update = */ true)) {
            onConsume()
        }
    }
}
