package app.event.relay

import app.event.Consumable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Wraps a [value] in a [Consumable] that calls [onConsume] only the first time it is consumed.
 */
internal class ConsumableValue(
    override val value: Any,
    private val onConsume: () -> Unit,
) : Consumable {

    private val consumed = AtomicBoolean()

    override fun consume() {
        // compareAndSet lets exactly one caller flip the flag, so onConsume runs at most once even
        // when consume calls race.
        if (consumed.compareAndSet(/* expect = */ false, /* update = */ true)) {
            onConsume()
        }
    }
}
