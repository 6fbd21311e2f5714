package events

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/** One-off events of [this], held in [scope] until a collector takes each of them once. */
fun <T> Flow<T>.toEventFlow(scope: CoroutineScope): Flow<T> {
    val channel = Channel<T>(Channel.UNLIMITED)
    scope.launch { collect { channel.send(it) } }
    return channel.receiveAsFlow()
}
