package app.selvatec.contact

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class SupportMessageChannel : ErrorNotifier, SupportMessageReceiver {

  /**
   * Conflated, so a receiver that subscribes later still gets the most recent message, and each
   * message is received once (a later receiver does not get it again).
   */
  private val channel: Channel<String> = Channel(Channel.CONFLATED)

  override val messages: Flow<String> = channel.receiveAsFlow()

  override fun sendMessage(message: String) {
    channel.trySend(message)
  }
}
