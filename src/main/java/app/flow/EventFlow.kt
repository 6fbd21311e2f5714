package app.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/** One-off events: each value is kept until one collector takes it, even when none collects yet. */
fun <T> Flow<T>.asEventFlow(scope: CoroutineScope): Flow<T> {
    val events = Channel<T>(Channel.BUFFERED)
    scope.launch { collect { events.send(it) } }
    return events.receiveAsFlow()
}
