package navigation

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import text.UiText

/** The messages a view model hands its screen, each shown once: [emit] queues one, [flow] delivers them. */
class NavigatorHolder private constructor() {
    private val messages = Channel<UiText>(Channel.BUFFERED)

    val flow: Flow<UiText> = messages.receiveAsFlow()

    suspend fun emit(message: UiText) = messages.send(message)

    companion object {
        fun create() = NavigatorHolder()
    }
}
