package app.bookings

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import text.UiText

/** The messages the bookings screen shows, each once, in the order they were sent; kept until the screen takes them. */
class BookingsMessages private constructor() {
    private val messages = Channel<UiText>(Channel.UNLIMITED)

    fun events(): Flow<UiText> = messages.receiveAsFlow()

    suspend fun emit(message: UiText) = messages.send(message)

    companion object {
        fun create() = BookingsMessages()
    }
}
