package events

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import text.UiText

/** Messages a view model sends to its screen, each shown once, kept until the screen takes them. */
class MessageChannel private constructor() {
    private val channel = Channel<UiText>(Channel.UNLIMITED)

    fun flow(): Flow<UiText> = channel.receiveAsFlow()

    /** [flow] under the name the bookings view model reads it by. */
    fun events(): Flow<UiText> = flow()

    suspend fun emit(message: UiText) = channel.send(message)

    companion object {
        fun create() = MessageChannel()
    }
}
