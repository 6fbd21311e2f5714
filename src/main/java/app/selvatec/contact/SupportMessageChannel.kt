package app.selvatec.contact

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class SupportMessageChannel : ErrorNotifier, SupportMessageReceiver {

  /**
   * replay = 1 lets a receiver that subscribes later still get the most recent message.
   */
  private val channel: MutableSharedFlow<String> = MutableSharedFlow(replay = 1)

  override val messages: Flow<String> = channel

  override fun sendMessage(message: String) {
    channel.tryEmit(message)
  }
}
