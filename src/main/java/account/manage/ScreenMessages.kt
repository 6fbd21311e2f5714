package account.manage

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import text.UiText

/** One-off messages of a screen (errors): each one [emit] sends reaches one collector of [observe] once. */
internal class ScreenMessages {
    private val messages = Channel<UiText>(Channel.BUFFERED)

    fun emit(message: UiText) {
        messages.trySend(message)
    }

    fun observe(): Flow<UiText> = messages.receiveAsFlow()

    companion object {
        /** A new channel for the view model that asks. */
        fun instance() = ScreenMessages()
    }
}
