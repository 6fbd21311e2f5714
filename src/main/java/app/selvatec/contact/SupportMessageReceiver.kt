package app.selvatec.contact

import kotlinx.coroutines.flow.Flow

/**
 * The read side of the support channel: messages that should lead the user to support.
 */
interface SupportMessageReceiver {

  val messages: Flow<String>
}
