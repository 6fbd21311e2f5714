/*
 * Gathers the marketing actions, an identifier string and the event source behind one dependency
 * interface, and keeps a single process-wide graph in its companion object for components that are
 * not built with injection.
 */
package app.marketing

import marketingaction.InitializeMarketingAction
import marketingaction.MarketingAttributeAction
import marketingaction.MarketingUserAction
import marketingaction.MarketingStatusAction
import marketingaction.MarketingMessageAction
import marketingaction.MarketingInboxAction
import marketingaction.MarketingOptInAction
import marketingaction.MarketingEventAction
import marketingaction.GetMarketingConfiguration
import marketingaction.DeInitializeMarketingAction
import marketingaction.MarketingOptOutAction

interface AppGraph {

    fun marketingEventAction(): MarketingEventAction

    fun marketingUserAction(): MarketingUserAction

    fun marketingOptInAction(): MarketingOptInAction

    fun marketingOptOutAction(): MarketingOptOutAction

    fun marketingIdentifier(): String

    fun initializeMarketingAction(): InitializeMarketingAction

    fun marketingAttributeAction(): MarketingAttributeAction

    fun marketingMessageAction(): MarketingMessageAction

    fun marketingInboxAction(): MarketingInboxAction

    fun marketingStatusAction(): MarketingStatusAction

    fun deInitializeMarketingAction(): DeInitializeMarketingAction

    fun getMarketingConfiguration(): GetMarketingConfiguration

    fun eventSource(): EventSource

    companion object Instance {
        /**
         * The instance is lateinit, so it must be assigned before it is first read; a read before
         * then throws UninitializedPropertyAccessException.
         */
        lateinit var instance: AppGraph

        /** The holder itself: the graph is read from it where a component uses it. */
        fun get(): Instance = this
    }
}
