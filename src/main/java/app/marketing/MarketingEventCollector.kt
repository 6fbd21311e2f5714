package app.marketing

import lj.A_2
import lj.H_2
import lj.g_2
import lj.i_2
import messagecenter.OnShowMessageCenterListener

/**
 * Collectors get events derived from the private sharedFlow, never the flow itself.
 */
class MarketingEventCollector : EventSource, OnShowMessageCenterListener {
    private val sharedFlow: A_2<String> = H_2.b(1)

    override val events: g_2<String> = i_2.R(sharedFlow) {
        sharedFlow.k()
    }
}
