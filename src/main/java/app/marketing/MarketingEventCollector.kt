/*
 * Turns message-center show requests into a flow of message ids that a collector subscribing after
 * the request still receives once.
 */
package app.marketing

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onEach
import messagecenter.OnShowMessageCenterListener

class MarketingEventCollector : EventSource, OnShowMessageCenterListener {
    private val sharedFlow: MutableSharedFlow<String> = MutableSharedFlow(1)

    /**
     * Clearing the replay cache after each collected id keeps a later collector from getting the
     * same id again.
     */
    override val events: Flow<String> = sharedFlow.onEach {
        sharedFlow.resetReplayCache()
    }

    override fun onShowMessageCenter(messageId: String) {
        sharedFlow.tryEmit(messageId)
    }
}
