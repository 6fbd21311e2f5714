/*
 * Checks two event relays that hand out one event at a time and hold back later ones until the
 * current one is consumed. The buffered relay pushes events to subscribers, and the queueing relay
 * is read through its flow.
 */
package app.event.relay

import app.event.Consumable
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class EventRelaysTest {

    @Test
    fun bufferedRelayHoldsEventsUntilTheLastOneIsConsumed() {
        val relay = BufferedEventRelay()
        val seen = mutableListOf<Consumable>()
        // Subscribing before any event arrives means every delivery is recorded in seen, in order.
        relay.output.subscribe { seen += it }
        relay.accept("a")
        relay.accept("b")
        assertEquals(listOf("a"), seen.map { it.value })
        seen[0].consume()
        // Consuming the same event twice releases only the one pending event, so b arrives once
        // and nothing more.
        seen[0].consume()
        assertEquals(listOf("a", "b"), seen.map { it.value })
        seen[1].consume()
        // Nothing is pending now, so c is delivered as soon as it is accepted.
        relay.accept("c")
        assertEquals(listOf("a", "b", "c"), seen.map { it.value })
    }

    @Test
    fun queueingRelayHandsOutTheNextEventOnlyAfterConsumption() = runBlocking {
        val relay = QueueingEventRelay()
        relay.emit("a")
        relay.emit("b")
        val first = relay.flow.first()
        // Reading the flow again before consuming returns the same head event, a, and not b.
        assertEquals("a", relay.flow.first().value)
        first.consume()
        assertEquals("b", relay.flow.first().value)
    }
}
